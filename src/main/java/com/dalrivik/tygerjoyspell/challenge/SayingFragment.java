/*
 * Shows the challenge's current word for read-aloud practice: its text, its first picture when
 * there is one, and its audio, which plays as soon as it is on disk. The word comes from the
 * owning ChallengeActivity's currentWord, so the fragment must be attached to that activity. The
 * two answer buttons write the outcome into the activity's shared state (right_number or
 * jsonerror) and then call its initdata to move on.
 */
package com.dalrivik.tygerjoyspell.challenge;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalrivik.tygerjoyspell.BaseFragment;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.mode.Associated_word;
import com.dalrivik.tygerjoyspell.mode.Sound_mark_parts;
import com.dalrivik.tygerjoyspell.util.MediaPlayerUtil;
import com.dalrivik.tygerjoyspell.util.PlayMediaAnimation;

import java.io.File;

/**
 * 跟读：显示当前单词并播放读音，孩子读完后自己选择读对或读错
 */
public class SayingFragment extends BaseFragment {
	private View view;
	private ChallengeActivity activity;
	private ImageView pictrue_iv, speaker_view;
	private File file;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_saying, container, false);
		activity = (ChallengeActivity) getActivity();
		initView();
		action();
		return view;
	}

	private void initView() {
		pictrue_iv = (ImageView) view.findViewById(R.id.listen_pictrue_iv);
		speaker_view = (ImageView) view.findViewById(R.id.speaker_view);
		Associated_word word = activity.currentWord;
		((TextView) view.findViewById(R.id.saying_word_tv)).setText(word.getEnglish_word_name());
		// Only the first sound mark part is used. Its first audio is played, and when word class
		// parts exist, the first image of the first part is shown.
		Sound_mark_parts sound = word.getSound_mark_parts().get(0);
		if (sound.getWord_class_parts() != null) {
			String file_url = sound.getWord_class_parts().get(0).getImages().get(0).getFile_url();
			Glide.with(this).load(file_url).placeholder(R.drawable.image_load_fail).into(pictrue_iv);
		}
		// Same cache rule as ListenFragment: the last URL path segment names the file.
		String url = sound.getAudios().get(0).getFile_url();
		String[] names = url.split("/");
		file = new File(Constants.AudioFileDir + names[names.length - 1]);
		// A cached file plays at once. Otherwise the file is downloaded to that path and played on
		// success; a failed download plays nothing.
		if (file.exists()) {
			playAudio();
		} else {
			new HttpUtils().download(url, file.getAbsolutePath(), new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					playAudio();
				}

				@Override
				public void onFailure(HttpException e, String msg) {
				}
			});
		}
	}

	private void playAudio() {
		// Each call makes a fresh MediaPlayer, and the speaker animation is tied to it even when
		// no file exists to play.
		AnimationDrawable ad = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.play_media_white);
		MediaPlayer mediaPlayer = new MediaPlayer();
		if (file.exists()) {
			new MediaPlayerUtil(mActivity, mediaPlayer).playAccordingToTheFilePath(file.getAbsolutePath());
		}
		PlayMediaAnimation.palyMediaAnimation(mActivity, speaker_view, mediaPlayer, ad, R.drawable.speaker_white2);
	}

	private void action() {
		speaker_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playAudio();
			}
		});
		((Button) view.findViewById(R.id.saying_right_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A word read right is removed through deleteWord by its id and sight word type,
				// and it is counted in right_number before the next step.
				activity.deleteWord(activity.currentWord.getEnglish_word_id(), activity.currentWord.getSight_word_type());
				activity.right_number++;
				activity.initdata();
			}
		});
		((Button) view.findViewById(R.id.saying_wrong_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A word read wrong only has its id added to jsonerror and is not removed.
				activity.jsonerror.put(activity.currentWord.getEnglish_word_id());
				activity.initdata();
			}
		});
	}
}
