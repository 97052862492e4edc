/*
 * Shows the words of one word book catalog in a grid and plays their audio. initView reads the
 * catalog id, type and title from the intent, and it must run before getWords so the request uses
 * them. getWords, also called from WordBookActivity, fetches the catalog and parses it into Word
 * items for type 1 or Associated_word items otherwise, and the grid adapter is chosen to match.
 * Adapters call back through PlayAudioCallBack, which downloads the audio into a local cache if
 * needed and plays it with a speaker animation on the tapped icon.
 */
package com.dalrivik.tygerjoyspell.home;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.adapter.WordBook_wordAdapter;
import com.dalrivik.tygerjoyspell.adapter.WordBook_word_challengedapter;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Associated_word;
import com.dalrivik.tygerjoyspell.mode.Word;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.MediaPlayerUtil;
import com.dalrivik.tygerjoyspell.util.PlayMediaAnimation;
import com.dalrivik.tygerjoyspell.widget.TopBarView;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 单词本中一个目录的单词
 */
public class WordBookListActivity extends BaseActivity {
	private TopBarView topbarview;
	private GridView gridview;
	private long catalogid;
	private int type;
	private BaseHttpControl control;

	public interface PlayAudioCallBack {
		public void playAudio(String url, ImageView icon);
	}

	/** Gets a catalog's words: Word for type 1 (spelling words), Associated_word for type 2 (sight words). */
	public interface WordsCallBack {
		public void words(ArrayList<?> list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_book_list);
		initView();
		action();
		// The unchecked casts below hold because getWords parses with the same type value.
		getWords(this, control, type, catalogid, new WordsCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void words(ArrayList<?> list) {
				if (type == 1) {
					gridview.setAdapter(new WordBook_wordAdapter(WordBookListActivity.this, (ArrayList<Word>) list, callBack));
				} else {
					gridview.setAdapter(new WordBook_word_challengedapter(WordBookListActivity.this,
							(ArrayList<Associated_word>) list, callBack));
				}
			}
		});
	}

	@Override
	public void initView() {
		topbarview = (TopBarView) findViewById(R.id.topbarview);
		topbarview.setActivity(this);
		topbarview.mTvTitle.setText(getIntent().getStringExtra("name"));
		gridview = (GridView) findViewById(R.id.wordbook_gridview);
		// When the extras are missing, the catalog is 0 and the type is 1.
		catalogid = getIntent().getLongExtra("catalogid", 0);
		type = getIntent().getIntExtra("type", 1);
		control = new BaseHttpControl();
	}

	@Override
	public void action() {
	}

	/**
	 * Static and package-private so WordBookActivity can reuse it with its own activity and
	 * control. The callback runs only for code "0"; failures and parse errors produce nothing
	 * beyond a printed trace.
	 */
	static void getWords(BaseActivity activity, BaseHttpControl control, final int type, long catalogid,
			final WordsCallBack callBack) {
		// For example, type 2 and catalog 15 append "wordbook/words?type=2&catalog_id=15" to the
		// base URL.
		String url = Urls.baseUrl + "wordbook/words?type=" + type + "&catalog_id=" + catalogid;
		new BaseHttpRequest(activity, url, null, "GET", null, control, new BaseHttpCallBack() {

			@Override
			public void success(String httpResult, String url) {
				try {
					JSONObject jsonObject = new JSONObject(httpResult);
					if ("0".equals(jsonObject.getString("code"))) {
						callBack.words(new Gson().fromJson(jsonObject.getString("result"), type == 1
								? new TypeToken<ArrayList<Word>>() {
								}.getType() : new TypeToken<ArrayList<Associated_word>>() {
								}.getType()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String httpResult, String url) {
			}
		}, true, activity.baseHandler);
	}

	/**
	 * The last URL path segment names the cached file under AudioFileDir; a missing file is
	 * downloaded there first.
	 */
	private PlayAudioCallBack callBack = new PlayAudioCallBack() {

		@Override
		public void playAudio(String url, final ImageView icon) {
			String[] names = url.split("/");
			// For example, a URL ending in "/audio/cat.mp3" is cached as AudioFileDir + "cat.mp3",
			// so two URLs with the same last segment share one file.
			final File file = new File(Constants.AudioFileDir + names[names.length - 1]);
			if (file.exists()) {
				play(file, icon);
			} else {
				new HttpUtils().download(url, file.getAbsolutePath(), new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						play(file, icon);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// A failed download is only logged, so nothing plays.
						Log.e(e.getMessage());
					}
				});
			}
		}
	};

	/**
	 * Each play makes a new MediaPlayer, and the icon's animation is tied to it.
	 */
	private void play(File file, ImageView icon) {
		AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(R.drawable.play_media);
		MediaPlayer mediaPlayer = new MediaPlayer();
		new MediaPlayerUtil(this, mediaPlayer).playAccordingToTheFilePath(file.getAbsolutePath());
		PlayMediaAnimation.palyMediaAnimation(this, icon, mediaPlayer, ad, R.drawable.speaker2);
	}
}
