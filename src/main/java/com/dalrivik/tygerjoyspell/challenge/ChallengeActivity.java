/*
 * Runs one timed word challenge or a word-book practice session, one question fragment per word.
 * It fetches the book detail and takes its word list from the first module resource of the first
 * level map of the first directory. A challenge starts a 60-second countdown whose stop callback
 * uploads the score, shuffles the word order in randomCommon, and posts message 1 so that initdata
 * runs from the handler. Practice (flag 4) walks the intent's words in order and picks each
 * fragment from the word's own sight word type. When the words run out, a challenge uploads and
 * opens the ranking screen, and practice just finishes.
 */
package com.dalrivik.tygerjoyspell.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Associated_word;
import com.dalrivik.tygerjoyspell.mode.Book;
import com.dalrivik.tygerjoyspell.mode.BookDetailbean;
import com.dalrivik.tygerjoyspell.mode.Level_maps;
import com.dalrivik.tygerjoyspell.mode.Module_resources;
import com.dalrivik.tygerjoyspell.mode.Unit;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.LogUtils;
import com.dalrivik.tygerjoyspell.util.TimeCount;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.CommonChallengeDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挑战赛内容 
 * flag 1 听音选单词       2打地鼠  3答题 4词本练习
 */
public class ChallengeActivity extends BaseActivity {

	private ImageView back_iv;
	private TextView time_tv;
	private Book book;
	private long directory_id;
	/**
	 * Its length is sent as wrong_sight_word_count and the array itself as wrong_sight_word_ids in
	 * uploadData.
	 */
	public JSONArray jsonerror;
	private Level_maps maps;
	/**
	 * Set by getBook; in a challenge it is the question pool, and in every mode it is the pool
	 * that randomOption draws distractors from.
	 */
	public ArrayList<Associated_word> list_word;
	private long practise_bookid;
	/**
	 * Read from the intent in initView with a default of 1; it also picks the upload endpoint and,
	 * outside practice, the fragment kind.
	 */
	private int flag = 1;
	/**
	 * Starts at -1 because initdata increments before reading, so the first call shows position 0.
	 */
	public int index = -1;
	private BaseHttpControl control;
	private String name;
	private TextView title_tv;
	public Associated_word currentWord;
	public int screenHeight;
	public int screenWidth;
	ArrayList<Associated_word> list_option;
	/**
	 * Sent as sight_word_count in uploadData; nothing in this class raises it.
	 */
	public int right_number = 0;
	private String type;
	public ArrayList<Associated_word> list_practise_word;
	/**
	 * Filled by randomCommon with a permutation of 0..n-1; initdata maps index through it to
	 * choose the word.
	 */
	ArrayList<Integer> list_number;// 随机的数字集合
	private FragmentManager fm;
	/**
	 * Set only when a type 2 fragment is loaded, and never reset; from then on every touch
	 * position is forwarded to it.
	 */
	DadishuFragment dadishuFragment = null;
	private DisplayMetrics dm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge);
		initView();
		action();
	}

	@Override
	public void initView() {
		// 获取当前屏幕
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		back_iv = (ImageView) findViewById(R.id.top_back_iv);
		time_tv = (TextView) findViewById(R.id.challenge_time_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		fm = getSupportFragmentManager();

		flag = getIntent().getIntExtra("flag", 1);
		jsonerror = new JSONArray();
		if (flag == 4) {
			time_tv.setVisibility(View.GONE);
			// Practice needs at least one word in the "word" extra, because the first word's book
			// id decides which book is fetched for distractors.
			list_practise_word = (ArrayList<Associated_word>) getIntent().getSerializableExtra("word");
			practise_bookid = list_practise_word.get(0).getBook_id();
			title_tv.setText("词本练习");
			getBook(practise_bookid);
		} else {
			book = (Book) getIntent().getSerializableExtra("book");
			// The countdown shows in time_tv and uploads on stop, whether or not every word was
			// answered.
			TimeCount.getInstance().start(this, time_tv, 60, new TimeCallback() {

				@Override
				public void stop() {
					uploadData();
				}
			});
			getBook(book.getBook_id());
		}
	}

	/**
	 * Passed to TimeCount.start in initView, where its stop implementation uploads the results.
	 */
	public interface TimeCallback {
		public void stop();
	}

	/**
	 * Message 1, sent by randomCommon after shuffling, shows the first question through initdata;
	 * any other message is ignored.
	 */
	private Handler hander = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initdata();

				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch position is forwarded before normal dispatch, so the fragment sees touches
		// anywhere on the screen, not only on its own views.
		if (dadishuFragment != null)
			dadishuFragment.updateView((int) ev.getX(), (int) ev.getY());
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 上传成绩
	 */
	private void uploadData() {
		// The body carries book and directory, the correct count, the wrong count and ids, a fixed
		// duration of 60 and the total word count.
		JSONObject ob = new JSONObject();
		try {
			ob.put("book_id", book.getBook_id());
			ob.put("directory_id", directory_id);
			ob.put("sight_word_count", right_number);
			ob.put("wrong_sight_word_count", jsonerror.length());
			ob.put("duration", 60);
			ob.put("wrong_sight_word_ids", jsonerror);
			ob.put("total_sight_word_count", list_word.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Flag 1 maps to observation, flag 2 to hearing, and any other value to reading.
		if (flag == 1)
			type = "observation";
		else if (flag == 2)
			type = "hearing";
		else
			type = "reading";

		String url = Urls.baseUrl + "sightword/" + type;
		control = new BaseHttpControl();
		new BaseHttpRequest(this, url, ob, "POST", null, control, new BaseHttpCallBack() {

			@Override
			public void success(String httpResult, String url) {
				@SuppressWarnings("unused")
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(httpResult);
					String status = jsonObject.getString("code");
					@SuppressWarnings("unused")
					String result = jsonObject.getString("result");
					// On code "0" the ranking opens with flag 2 and the same type, so it queries
					// that endpoint's ranking by book id; any other code or an unparsable reply
					// just closes the screen.
					if (status.equals("0")) {

						Intent intent = new Intent(ChallengeActivity.this, ChallengeRankActivity.class);
						intent.putExtra("bookid", book.getBook_id());
						intent.putExtra("directoryid", directory_id);
						intent.putExtra("type", type);
						intent.putExtra("flag", 2);

						startActivity(intent);
						finish();
					} else {
						finish();
					}

				} catch (Exception e) {
					ToastUtil.showMessage(getApplicationContext(), getString(R.string.app_http_data_exception), 300);
					finish();
				}

			}

			@Override
			public void fail(String httpResult, String url) {
				finish();
			}

		}, true, baseHandler);

	}

	/**
	 * 查找book详情
	 * 
	 * @param id
	 */
	private void getBook(long id) {
		// Only the first directory, its first level map and that map's first module resource are
		// used.
		String url = Urls.baseUrl + "books" + "/" + id;
		control = new BaseHttpControl();
		new BaseHttpRequest(this, url, null, "GET", null, control, new BaseHttpCallBack() {

			@Override
			public void success(String httpResult, String url) {
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(httpResult);
					String status = jsonObject.getString("code");
					String result = jsonObject.getString("result");
					if (status.equals("0")) {
						BookDetailbean bean = gson.fromJson(result, BookDetailbean.class);
						Unit unit = bean.getDirectories().get(0);
						// Kept for the score upload and for the ranking screen's extras.
						directory_id = unit.getDirectory_id();
						maps = unit.getLevel_maps().get(0);
						list_word = maps.getModule_resources().get(0).getEnglish_words();
						// Practice goes straight to the first question; a challenge shuffles first
						// and reaches initdata through the handler.
						if (flag == 4) {
							initdata();
						} else {
							// 乱序
							randomCommon(list_word.size());
						}

					} else {
						finish();
					}
				} catch (Exception e) {
					// A book without directories, level maps or words cannot be played.
					ToastUtil.showMessage(getApplicationContext(), getString(R.string.app_http_data_exception), 300);
					finish();
				}
			}

			@Override
			public void fail(String httpResult, String url) {
				finish();
			}
		}, true, baseHandler);
	}

	/**
	 * 从词本中删除已答对的单词
	 * 
	 * @param id
	 * @param sight_word_type
	 */
	public void deleteWord(long id, final int sight_word_type) {
		// Only practice sends the DELETE, with type=2 and the word id and sight word type as query
		// parameters; other modes ignore the call.
		if (flag == 4) {
			String url = Urls.baseUrl + "wordbook/words?type=2&word_id=" + id + "&sight_word_type=" + sight_word_type;
			control = new BaseHttpControl();
			new BaseHttpRequest(this, url, null, "DELETE", null, control, new BaseHttpCallBack() {

				@Override
				public void success(String httpResult, String url) {
					@SuppressWarnings("unused")
					Gson gson = new Gson();
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						String status = jsonObject.getString("code");
						@SuppressWarnings("unused")
						String result = jsonObject.getString("result");
						if (status.equals("0")) {

						}

					} catch (Exception e) {
					}
				}

				@Override
				public void fail(String httpResult, String url) {

				}

			}, false, baseHandler);
		}

	}

	public void initdata() {
		// The index is raised first; reaching the list size ends the session, by finishing in
		// practice or by uploading in a challenge.
		index++;
		if (flag == 4) {

			if (index == list_practise_word.size()) {
				finish();
			} else {
				currentWord = list_practise_word.get(index);

				// Options come from the fetched book's list_word, not from the practice list; null
				// means fewer than four distinct names, so the session stops.
				list_option = randomOption(list_word.size(), currentWord);
				if (list_option == null) {
					ToastUtil.showMessage(getApplicationContext(), "单词不足，无法出题", 300);
					finish();
					return;
				}

				// Each practice word picks its own fragment, so one session can mix fragment
				// kinds.
				int type = currentWord.getSight_word_type();
				loadFragment(type);
			}
		} else {
			if (index == list_word.size()) {
				uploadData();
			} else {
				// The index maps through the shuffled positions: with list_number [2, 0, 1], the
				// first question uses list_word[2].
				int p=list_number.get(index);
				currentWord = list_word.get(p);
				
					list_option = randomOption(list_word.size(), currentWord);
					if (list_option == null) {
						ToastUtil.showMessage(getApplicationContext(), "单词不足，无法出题", 300);
						finish();
						return;
					}
		
				loadFragment(flag);
			}

		}

	}

	/**
	 * Types 1 to 3 replace fl_challenge with a new fragment; any other value changes nothing, and
	 * the previous question stays shown. commitAllowingStateLoss lets the swap go through even
	 * after the activity state has been saved.
	 */
	public void loadFragment(int i) {
		if (i == 1) {
			FragmentTransaction bt = fm.beginTransaction();
			bt.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_left_out);
			bt.replace(R.id.fl_challenge, new ListenFragment());
			bt.commitAllowingStateLoss();

		} else if (i == 2) {
			dadishuFragment = new DadishuFragment();
			FragmentTransaction bt = fm.beginTransaction();
			bt.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_left_out);
			bt.replace(R.id.fl_challenge, dadishuFragment);
			bt.commitAllowingStateLoss();
		} else if (i == 3) {
			FragmentTransaction bt = fm.beginTransaction();
			bt.setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_left_out);
			bt.replace(R.id.fl_challenge, new SayingFragment());
			bt.commitAllowingStateLoss();
		}

	}

	@Override
	public void action() {
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finishActivity();
			}
		});
	}

	@Override
	protected void onDestroy() {
		TimeCount.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In practice the back key finishes at once, since finishActivity shows no dialog
			// there.
			finishActivity();
			// 由确认对话框决定是否退出
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Practice exits at once; a challenge asks for confirmation first, and cancel leaves
	 * everything as it was.
	 */
	private void finishActivity() {
		if (flag == 4) {
			finish();
		} else {
			CommonChallengeDialog dialog = new CommonChallengeDialog(this, new CommonChallengeDialog.CommonCallBack() {

				@Override
				public void success() {
					finish();
				}

				@Override
				public void cancel() {
				}
			}, "挑战还未结束", "继续挑战", "确认退出");
			dialog.show();
		}
	}

	/**
	 * 乱序
	 * 
	 * @param n
	 */
	public void randomCommon(int n) {

		list_number = new ArrayList<Integer>();

		long time = System.currentTimeMillis();

		int count = 0;

		// Random values in [0, n) are drawn and only new ones kept until n are collected, giving a
		// permutation; for example n = 3 could yield [1, 0, 2], and n = 0 leaves the list empty.
		while (count < n) {

			int num = (int) (Math.random() * (n));
			if (!list_number.contains(num)) {// 判断内容是否重复
				count++;
				list_number.add(num);
			}
		}
		// Logs the shuffle time in milliseconds.
		LogUtils.e(System.currentTimeMillis() - time + "--------jieshu");
		// Posting through the handler shows the first question on a later pass of the message
		// queue instead of inside this call.
		hander.sendEmptyMessage(1);
	}

	/**
	 * 随机一个正确答案, 在集合里乱序获得错误的
	 * @param number 
	 * 
	 * @param word
	 * @return
	 */
	public ArrayList<Associated_word> randomOption(int number, Associated_word word) {
		@SuppressWarnings("unused")
		long time = System.currentTimeMillis();
		// Four options: one answer and three distractors.
		int n = 4;
		Random r = new Random();
		ArrayList<String> list_result = new ArrayList<String>();
		ArrayList<Associated_word> list_option_word = new ArrayList<Associated_word>();
		// 添加正确的单词
		list_result.add(word.getEnglish_word_name());
		
		// The loop needs at least four distinct word names among list_word and the word, or it never
		// ends: with fewer the book cannot be played, and null is returned. The correct word's name
		// is already in list_result, so it is never picked as a distractor.
		HashSet<String> names = new HashSet<String>();
		names.add(word.getEnglish_word_name());
		for (Associated_word w : list_word) {
			names.add(w.getEnglish_word_name());
		}
		if (names.size() < n) {
			return null;
		}
		// Starts at 1 to count the answer already in list_result.
		int count = 1;
		while (count < n) {

			// Callers pass list_word.size(). Distractors are matched by name, so a name that
			// occurs twice in the list is picked at most once.
			int num = r.nextInt(number);
			String name = list_word.get(num).getEnglish_word_name();
			if (!list_result.contains(name)) {// 判断内容是否重复
				count++;
				list_result.add(name);
				Associated_word w = list_word.get(num);
				// The flag is set on the list_word objects themselves, so it reflects only the
				// latest call that touched each word.
				w.setIsanSwer(false);
				list_option_word.add(w);
			}
		}
		// Inserts the answer at a random position from 0 to 3; for example i = 2 gives [d1, d2,
		// answer, d3].
		int i = r.nextInt(n);
		word.setIsanSwer(true);
		list_option_word.add(i, word);
		return list_option_word;
	}

}
