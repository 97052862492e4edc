/*
 * Shows the hosting SpitActivity's current question (its list_question at its index), plays the
 * question's audio clip from a local cache or after downloading it, and lists the first option
 * group's choices as tappable rows. The first tap grades the answer: it marks the correct row and
 * the tapped wrong row, then either reports the word to activity.deleteWord or appends the
 * question and word ids to the activity's error arrays. After 500 ms it asks the activity to load
 * the next fragment. Option rows and the question text share the answered flag, so only one tap
 * can advance. The activity must set index and list_question before this fragment's view is
 * created.
 */
package com.dalrivik.tygerjoyspell.spit;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalrivik.tygerjoyspell.BaseFragment;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.mode.Question_option_group;
import com.dalrivik.tygerjoyspell.mode.Question_options;
import com.dalrivik.tygerjoyspell.mode.Questions;
import com.dalrivik.tygerjoyspell.util.MediaPlayerUtil;
import com.dalrivik.tygerjoyspell.util.PlayMediaAnimation;
import com.dalrivik.tygerjoyspell.util.UIUtils;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;

public class BreakThroughFragment extends BaseFragment {
	private SpitActivity activity;
	private View view;
	private Questions question;
private ImageView speaker_view;
/**
 * Reloaded on every playAudio call and handed to PlayMediaAnimation for the speaker icon.
 */
AnimationDrawable ad = null;

/**
 * Cache path built in initView; the speaker tap and the download callback both play this same
 * file.
 */
File file;
private LinearLayout group_ll;
private TextView question_tv;
private MediaPlayer mediaPlayer;
private MediaPlayerUtil mediaPlay;
private ArrayList<TextView> list_view;
private Handler baseHandler;
/**
 * Set by the first option tap or question-text tap and never cleared, since each question gets a
 * new fragment instance.
 */
private boolean answered = false;
	
public BreakThroughFragment(){}
public BreakThroughFragment(Handler handler){
	this.baseHandler  = handler;
}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_breakthrough, container, false);
		// The host must be a SpitActivity, because initView reads its list_question and index
		// right after.
		activity = (SpitActivity) getActivity();
		initView();
		return view;
	}
	
	private void initView(){
		group_ll = (LinearLayout) view.findViewById(R.id.question_group_ll);
		question_tv = (TextView) view.findViewById(R.id.question_tv);
		question = activity.list_question.get(activity.index);
		question_tv.setText(Html.fromHtml(question.getQuestion_dry().getContent()));
		Question_option_group group = question.getQuestion_option_groups().get(0);
		final ArrayList<Question_options> list = group.getQuestion_options();

		speaker_view = (ImageView) view.findViewById(R.id.speaker_view);
		// Only the first attachment is used; the cache name is the URL's last path segment, so
		// ".../a/cat.mp3" is stored as Constants.AudioFileDir + "cat.mp3".
		String url = question.getQuestion_dry().getAttachments().get(0).getFile_url();
		String[] names = url.split("/");
		String filename = names[names.length-1];
		file = new File(Constants.AudioFileDir+filename);

		// A cached clip plays at once; otherwise it is downloaded to the same path and played when
		// the download succeeds.
		if (file.exists()) {
			playAudio(file);
		} else {
			downloadAudio(url, Constants.AudioFileDir+filename);
		}

		list_view = new ArrayList<TextView>();
		for (int i = 0; i < list.size(); i++) {
			final TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_question, null);
			tv.setText(Html.fromHtml(list.get(i).getContent()));
			// Height is 40 dp converted to pixels, while setMargins takes raw pixels, so the 10
			// top and bottom margins are pixels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,UIUtils.dip2px(40));
			layoutParams.setMargins(0, 10, 0, 10);
			tv.setLayoutParams(layoutParams);
			// the plain tag marks the correct option, the keyed tag holds the option's position
			if(list.get(i).isIs_answer()){
				tv.setTag(true);
			}else{
				tv.setTag(false);
			}
			tv.setTag(R.id.tag_text_id, i);
			list_view.add(tv);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the first tap on an option counts; the next question follows it.
					if(answered){
						return;
					}
					answered = true;
					int index = (int) tv.getTag(R.id.tag_text_id);
					// Every correct row gets the right-answer background. If the tapped row is
					// correct, the word is passed to deleteWord; otherwise the question id and
					// word id go into the error arrays once for each untapped correct row. Only a
					// tapped wrong row gets the error background.
					for (int j = 0; j < list_view.size(); j++) {
						TextView t = list_view.get(j);
						if((boolean)t.getTag()){
							t.setBackgroundResource(R.drawable.shape_rectangle_right);
							t.setTextColor(Color.parseColor("#ffffff"));
							if(j == index){
								activity.deleteWord(question.getEnglish_spell_words().get(0).getEnglish_spell_word_id());
							}else{
								activity.ja_question_error.put(question.getQuestion_id());
								activity.ja_wordid_error.put(question.getEnglish_spell_words().get(0).getEnglish_spell_word_id());
							}
						}else{
							if(j == index){
								t.setBackgroundResource(R.drawable.shape_rectangle_error);
								t.setTextColor(Color.parseColor("#ffffff"));
							}
						}
					}
					// The delay leaves the colours visible before the activity replaces this
					// fragment.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							activity.loadFragment();
						}
					}, 500);
				}
			});
			group_ll.addView(tv);
		}
	}
	
	/**
	 * Called from onActivityCreated, so the views found in initView already exist.
	 */
	private void action(){
		question_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the question text skips to the next question without grading it or
				// recording an error.
				if(!answered){
					answered = true;
					activity.loadFragment();
				}
			}
		});

		speaker_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playAudio(file);
			}
		});

	}
	/**
	 * Uses xUtils HttpUtils; on success it plays the file field, whose path equals target, and a
	 * failure is only logged.
	 */
	private void downloadAudio(String url, String target) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, target, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> response) {
				playAudio(file);
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				Log.e(exception.getMessage());
			}
		});
	}

	/**
	 * Each call releases the previous MediaPlayer and makes a new one. The speaker animation starts
	 * even if the file does not exist.
	 */
	private void playAudio(File file) {
		ad = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.play_media_white);

		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlay = new MediaPlayerUtil(mActivity, mediaPlayer);

		if (file.exists()) {
			mediaPlay.playAccordingToTheFilePath(file.getAbsolutePath());
		}
		PlayMediaAnimation.palyMediaAnimation(mActivity, speaker_view, mediaPlayer, ad,
				R.drawable.speaker_white2);
	}

	@Override
	public void onDestroy() {
		// Releases the last player that playAudio created.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		action();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
