/*
 * Runs a sequence of study or quiz screens chosen by the "flag" intent extra. Flag 1 steps through
 * words with SpitFragment, flags 2 and 3 step through a level's questions with
 * BreakThroughFragment under a timer, and flag 4 practises questions passed in directly. The
 * public index, lists and error arrays are state that the fragments read and write. loadFragment
 * advances index and swaps in a new fragment until the list runs out. At the end of a flag 2 or 3
 * run, the score is posted, and the server's reply picks one of three dialogs through mHandler;
 * each dialog opens either ChallengeRankActivity or SpitShuabangActivity.
 */
package com.dalrivik.tygerjoyspell.spit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.challenge.ChallengeRankActivity;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Level_maps;
import com.dalrivik.tygerjoyspell.mode.Module_resources;
import com.dalrivik.tygerjoyspell.mode.Questions;
import com.dalrivik.tygerjoyspell.mode.Unit;
import com.dalrivik.tygerjoyspell.mode.Word;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.TimeCount;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.BreakThroughDialog;
import com.dalrivik.tygerjoyspell.widget.CommonChallengeDialog;
import com.dalrivik.tygerjoyspell.widget.ShuabangDialog;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpitActivity extends BaseActivity {
private FragmentManager fm;
private TextView title_tv;
private ImageView back_iv;
private TextView time_tv;

/**
 * Fragments read the entry at index from one of these two lists, depending on flag.
 */
public ArrayList<Word> list_word;
public ArrayList<Questions> list_question;
private long directory_id;

private String name;
private int flag = 1;
private BaseHttpControl control;
/**
 * Starts at -1 because loadFragment increments first, so the first fragment shows entry 0.
 */
public int index = -1;

/**
 * Ids of missed questions; its length is subtracted from the total to get the correct count sent
 * on upload.
 */
public JSONArray ja_question_error;
/**
 * Word ids of misses, passed as a JSON string to SpitShuabangActivity.
 */
public JSONArray ja_wordid_error;

private Unit unit ;
private long catalogid;
private Level_maps maps;
/**
 * grade, rank and isEffective are filled from the upload reply and passed to the dialogs.
 */
int grade = 0;
int rank = 0;
boolean isEffective = false;

@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spit);
		initView();
		action();
	}

	@Override
	public void initView() {
		fm = getSupportFragmentManager();
		title_tv = (TextView) findViewById(R.id.title_spit_tv);
		back_iv = (ImageView) findViewById(R.id.top_back_iv);
		time_tv = (TextView) findViewById(R.id.challenge_time_tv);
		
		ja_question_error = new JSONArray();
		ja_wordid_error = new JSONArray();
		
		flag = getIntent().getIntExtra("flag", 1);
		name = getIntent().getStringExtra("name");
		
		// Flag 4 has no timer and takes its questions and catalog id from the intent.
		if(flag == 4){ // 单词本
			time_tv.setVisibility(View.GONE);
			list_question = (ArrayList<Questions>) getIntent().getSerializableExtra("questions");
			catalogid = getIntent().getLongExtra("catalogid", 0);
		}else{
			//开始计时
			TimeCount.getInstance().start(this, time_tv);
			
			// For flags 1 to 3, levelmap must be present, and only its first module resource is
			// used.
			directory_id = getIntent().getLongExtra("directoryid", 0);
			maps = (Level_maps) getIntent().getSerializableExtra("levelmap");
			unit = (Unit) getIntent().getSerializableExtra("unit");
			ArrayList<Module_resources> list_resources = maps.getModule_resources();
			if(flag == 1){
				time_tv.setVisibility(View.GONE);
				list_word = list_resources.get(0).getEnglish_spell_words();
			}else if(flag == 2||flag==3){
				list_question =list_resources.get(0).getQuestions();
			}
		}
		title_tv.setText(name);
		// Shows the first screen; later screens come from fragments calling loadFragment.
		loadFragment();
	};
	
	public void loadFragment(){
		// With 5 questions, calls one to five show indexes 0 to 4, and the sixth call reaches 5 >
		// 4 and ends the run.
		index++;
		if (flag == 2||flag==3||flag==4) {
			if(index > list_question.size()-1){
				if(flag==4){
					finish();
					ToastUtil.showMessage(getApplicationContext(), "练习结束", 500);
				}else{
					// The value stop returns is sent as the run's duration.
					long time = TimeCount.getInstance().stop();
					
					JSONObject ob = new JSONObject();
					try {
						ob.put("book_id", Constants.bookid );
						ob.put("directory_id", directory_id);
						// For example, 10 questions with 3 recorded errors gives 7 correct.
						ob.put("correct_spell_word_count", (list_question.size()-ja_question_error.length()));
						ob.put("total_spell_word_count", list_question.size());
						ob.put("duration",time);
						ob.put("wrong_question_ids", ja_question_error);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					uploadData(ob);
				}
			}else {
				FragmentTransaction bt = fm.beginTransaction();
				bt.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_left_out);
				// Each new fragment reads index when its view is created; commitAllowingStateLoss
				// lets this run from a delayed post even after state is saved.
				bt.replace(R.id.fl_challenge, new BreakThroughFragment());
				bt.commitAllowingStateLoss();
			}
		} else {
			if(index > list_word.size()-1){
				finish();
				ToastUtil.showMessage(getApplicationContext(), "学习结束", 500);
			}else {
				FragmentTransaction bt = fm.beginTransaction();
				bt.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_left_out);
				bt.replace(R.id.fl_challenge, new SpitFragment());
				bt.commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * Always goes back to a SpitFragment; at index 0 it only shows a toast and keeps the current
	 * screen.
	 */
	public void loadLastFragment(){
		if(index == 0){
			ToastUtil.showMessage(getApplicationContext(), "前面已经没有单词", 300);
		}else{
			index--;
			FragmentTransaction bt = fm.beginTransaction();
			bt.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_left_out);
			bt.replace(R.id.fl_challenge, new SpitFragment());
			bt.commitAllowingStateLoss();
		}
	}
	/**
	 * Only flag 4 sends a request: a DELETE to the wordbook words endpoint with this word id and
	 * catalogid. The reply is parsed but changes no state.
	 */
	public void deleteWord(long id){
		if(flag==4){
			String url =  Urls.baseUrl+"wordbook/words?type="+1+"&word_id="+id+"&catalog_id="+catalogid;
			control = new BaseHttpControl();			
			new BaseHttpRequest(this, url, null, "DELETE",null,control,
					new BaseHttpCallBack() {
	
						@Override
						public void success(String httpResult, final String url) {	
							Gson gson = new Gson();
							try {
								JSONObject jsonObject = new JSONObject(httpResult);
								String status = jsonObject.getString("code");
								String result = jsonObject.getString("result");
								if (status.equals("0")) {
								} 
							} catch (Exception e) {
							}
						}
		
						@Override
						public void fail(String httpResult, String url) {
						}
					}, false,baseHandler);
		}
	}
	
	 // 进阶赛点升级弹窗
	private void BreakThroughDialog(){
		 // The dialog receives grade. Success opens the rank screen; cancel opens
		 // SpitShuabangActivity with the wrong word ids. Both close this activity.
		 BreakThroughDialog dialog = new BreakThroughDialog(this, new CommonChallengeDialog.CommonCallBack() {
			 
		@Override
		public void success() {
			Intent intent = new Intent(SpitActivity.this, ChallengeRankActivity.class);
			intent.putExtra("directoryid", directory_id);
			intent.putExtra("flag", 1);
			intent.putExtra("number", list_question.size());
			startActivity(intent);
			finish();
		}
		
		@Override
		public void cancel() {
			// 进入专项刷榜页面
			Intent intent = new Intent(SpitActivity.this, SpitShuabangActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("unit", unit);
			intent.putExtra("directoryid", directory_id);
			intent.putExtra("levelmap", maps);
			intent.putExtra("errorid", ja_wordid_error.toString());
			intent.putExtra("number", list_question.size());
			startActivity(intent);
			finish();
		}
		},grade);
		 dialog.show();
	 }
	 // 进阶赛点刷榜弹窗
	private void showShuabangDialog() {
			
			// Receives rank and isEffective from the upload reply and routes the same way as the
			// level-up dialog.
			ShuabangDialog dialog = new ShuabangDialog(this,new ShuabangDialog.ShuabangCallBack() {

				@Override
				public void success() {
					Intent intent = new Intent(SpitActivity.this, ChallengeRankActivity.class);
					intent.putExtra("directoryid", directory_id);
					intent.putExtra("flag", 1);
					intent.putExtra("number", list_question.size());
					startActivity(intent);
					finish();
				}

				@Override
				public void cancel() {
					// 进入专项刷榜页面
					Intent intent = new Intent(SpitActivity.this, SpitShuabangActivity.class);
					intent.putExtra("name", name);
					intent.putExtra("unit", unit);
					intent.putExtra("directoryid", directory_id);
					intent.putExtra("levelmap", maps);
					intent.putExtra("errorid", ja_wordid_error.toString());
					intent.putExtra("number", list_question.size());
					startActivity(intent);
					finish();
				}
			},rank,isEffective);
			dialog.show();
	}
	 // 专项刷新刷榜弹窗
		private void showRandomShuabangDialog() {
			// n is from 0 to 29 and is shown as the rank with effective false; cancel passes an
			// empty errorid.
			int n = new Random().nextInt(30);
			
			ShuabangDialog dialog1 = new ShuabangDialog(this,new ShuabangDialog.ShuabangCallBack() {
			
			@Override
			public void success() {
				Intent intent = new Intent(SpitActivity.this, ChallengeRankActivity.class);
				intent.putExtra("directoryid", directory_id);
				intent.putExtra("flag", 1);
				intent.putExtra("number", list_question.size());
				startActivity(intent);
				finish();
			}
			
			@Override
			public void cancel() {
				Intent intent = new Intent(SpitActivity.this, SpitShuabangActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("unit", unit);
				intent.putExtra("directoryid", directory_id);
				intent.putExtra("levelmap", maps);
				intent.putExtra("errorid", "");
				intent.putExtra("number", list_question.size());
				startActivity(intent);
				finish();
			}
			},n,false);
			dialog1.show();
		}
	
	//上传关卡数据
	private void uploadData(JSONObject ob){
		// Posts the run summary built in loadFragment to the unitlevel endpoint.
		String url =  Urls.baseUrl+"unitlevel";
		control = new BaseHttpControl();			
		new BaseHttpRequest(this, url, ob, "POST",null,control,
				new BaseHttpCallBack() {

					@Override
					public void success(String httpResult, final String url) {	
						Gson gson = new Gson();
						try {
							JSONObject jsonObject = new JSONObject(httpResult);
							String  status = jsonObject.getString("code");
							String ret = jsonObject.getString("result");
							if (status.equals("0")) {
								// A result longer than 5 characters is read as an object with
								// effective, rank and grade, and flag 2 or 3 picks message 1 or 2.
								// A shorter result sends message 3, the random-rank dialog.
								if(ret != null && ret.length()>5){
									JSONObject ob = new JSONObject(ret);
									isEffective = ob.getBoolean("effective");
									rank = ob.getInt("rank");
									grade = ob.getInt("grade");
								
									if(flag ==2){
										mHandler.sendEmptyMessage(1);
									}else if(flag ==3){
										mHandler.sendEmptyMessage(2);
									}
								}else{
									mHandler.sendEmptyMessage(3);
								}
							} else {
								// A non-zero code or an unreadable reply closes the activity with
								// no dialog.
								finish();
							}
						} catch (Exception e) {
							finish();
						}
					}
	
					@Override
					public void fail(String httpResult, String url) {
						// If the upload fails, the activity closes without showing any dialog, as it
						// does for a refused or unreadable answer above.
						finish();
					}
				}, true,baseHandler);
	}
	@Override
	public void action() {
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Stops the timer started in initView when the activity goes away, whether or not the run
		// finished.
		TimeCount.getInstance().stop();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finishActivity();
			// The back key is taken here, so only the dialog's confirm button finishes.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void finishActivity(){
			// Confirming closes the activity; cancelling leaves the run where it was.
			CommonChallengeDialog dialog = new CommonChallengeDialog(this, new CommonChallengeDialog.CommonCallBack() {
			
			@Override
			public void success() {
				finish();
			}
			
			@Override
			public void cancel() {
			}
			},"闯关还未结束","保持进度","确认退出");	
		dialog.show();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Message 1 is the level-up dialog, 2 the ranking dialog and 3 the random-rank dialog,
			// all sent from the upload reply.
			switch (msg.what) {
			case 1:
				BreakThroughDialog();
				break;
			case 2:
				showShuabangDialog();
				break;
			case 3:
				showRandomShuabangDialog();
				break;
			default:
				break;
			}
			// Still calls the base dispatch, which reaches the default handleMessage after a
			// dialog is shown.
			super.dispatchMessage(msg);
		};
	};
}
