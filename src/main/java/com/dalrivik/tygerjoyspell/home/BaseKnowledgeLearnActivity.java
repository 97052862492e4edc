/*
 * Shows one phonetic entry fetched from the server and lets the user hear its sounds and watch its
 * videos. onCreate runs initView to read the "ipa" extra, then action to wire the back arrow, then
 * getData to request the entry. On a zero result code the first IPa is stored and initLinearlayout
 * inflates one row per detail into learn_ll. Tapping a speaker or a sample plays an audio file
 * from Constants.AudioFileDir, downloading it there first when it is absent. Rows with a movie get
 * their own video player tied to their SurfaceView. The audio path shares the file, mediaPlayer,
 * mediaPlay and ad fields, and every play replaces them.
 */
package com.dalrivik.tygerjoyspell.home;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Audio;
import com.dalrivik.tygerjoyspell.mode.IPa;
import com.dalrivik.tygerjoyspell.mode.IPaDetail;
import com.dalrivik.tygerjoyspell.mode.IpaBean;
import com.dalrivik.tygerjoyspell.mode.Sample;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.MediaPlayerUtil;
import com.dalrivik.tygerjoyspell.util.PlayMediaAnimation;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

// 音标学习界面的Act
public class BaseKnowledgeLearnActivity extends BaseActivity {

	/**
	 * The entry the rows are built from; it stays null until a request succeeds with a non-empty
	 * result list.
	 */
	IPa ipa;
	LinearLayout learn_ll;
	private ImageView top_back_iv;
	private MediaPlayerUtil mediaPlay;
	private MediaPlayer mediaPlayer;
	AnimationDrawable ad = null;
	private BaseHttpControl control;
	/**
	 * Filled from the launching intent's "ipa" extra and sent as the ipa_names query value;
	 * getStringExtra gives null when the extra is absent.
	 */
	String ipa_str = "";
	/**
	 * The last audio file chosen by a tap. Both download callbacks read this field when they
	 * finish, so they play whatever the latest tap stored here.
	 */
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseknowledge_learn);
		initView();
		action();
		// getData must run after initView, because the URL needs ipa_str and the rows go into
		// learn_ll.
		getData();
	}

	/**
	 * Sends a GET for ipas?ipa_names=<ipa_str> and parses the body with Gson into IpaBean. Code 0
	 * with a non-empty result builds the rows; code 0 with a null or empty list draws nothing; any
	 * other code toasts the server message. The fail callback does nothing, so a failed request
	 * leaves the screen without rows.
	 */
	private void getData() {
		// 请求数据
		String url = Urls.baseUrl + "ipas?ipa_names=" + ipa_str;
		control = new BaseHttpControl();
		new BaseHttpRequest(this, url, null, "GET", null,
				control, new BaseHttpCallBack() {

					@Override
					public void success(String httpResult, String url) {

						Gson gson = new Gson();

						IpaBean bean = gson.fromJson(httpResult, IpaBean.class);

						if (bean.getCode() == 0) {

							ArrayList<IPa> list_ipa = bean.getResult();

							if (list_ipa != null && list_ipa.size() > 0) {

								// Only the first entry is shown, even when the server returns
								// several.
								ipa = list_ipa.get(0);
								initLinearlayout();

							}

						} else {

							ToastUtil.showMessage(getApplicationContext(),
									bean.getMessage(), 300);

						}

					}

					@Override
					public void fail(String httpResult, String url) {

					}
				}, true, baseHandler);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {

		ipa_str = getIntent().getStringExtra("ipa");
		top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
		learn_ll = (LinearLayout) findViewById(R.id.learn_ll);
		mediaPlayer = new MediaPlayer();

	}

	/**
	 * For each detail of ipa, inflates item_baseknowledge_learn and fills the entry name, the
	 * detail text and a 1-based index, so detail 0 shows "1". It then wires the speaker and up to
	 * two samples, sets up or hides the video area, and appends the row to learn_ll in list order.
	 * When the details are null or empty it returns with no rows.
	 */
	private void initLinearlayout() {

		ArrayList<IPaDetail> list_detail = ipa.getDetails(); // 细节

		if (list_detail == null || list_detail.size() == 0)
			return;

		for (int i = 0; i < list_detail.size(); i++) {

			LinearLayout ipa_ll = (LinearLayout) LayoutInflater
					.from(BaseKnowledgeLearnActivity.this).inflate(
							R.layout.item_baseknowledge_learn, null);

			// 初始化控件
			TextView tv_name1 = (TextView) ipa_ll
					.findViewById(R.id.item_learn_name1); // 名字1
			TextView tv_name2 = (TextView) ipa_ll
					.findViewById(R.id.item_learn_name2); // 名字2
			TextView tv_name_index = (TextView) ipa_ll
					.findViewById(R.id.item_learn_index); // 序号
			TextView tv_simple1 = (TextView) ipa_ll
					.findViewById(R.id.simple_tv1); // 示例1
			final TextView tv_simple2 = (TextView) ipa_ll
					.findViewById(R.id.simple_tv2); // 示例2

			LinearLayout surface_ll = (LinearLayout) ipa_ll
					.findViewById(R.id.sufaceview_ll); // 视频切换的linear

			final ImageView speaker_iv = (ImageView) ipa_ll
					.findViewById(R.id.speaker_iv); // 喇叭标志

			final SurfaceView surfaceView = (SurfaceView) ipa_ll
					.findViewById(R.id.item_surfaceView);

			// 给控件设置值
			final IPaDetail detail = list_detail.get(i);

			tv_name1.setText(ipa.getEnglish_ipa_name());
			tv_name2.setText(detail.getText());
			tv_name_index.setText((i + 1) + "");

			// 添加喇叭的点击事件
			speaker_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (detail.getAudio() != null) {

						String url = detail.getAudio().getFile_url();

						if (!url.isEmpty()) {

							// The cache name is the text after the last '/', so "a/b/c.mp3"
							// becomes Constants.AudioFileDir + "c.mp3". A cached file plays at
							// once; otherwise it is downloaded to that path and played when the
							// download succeeds.
							String[] names = url.split("/");
							String filename = names[names.length - 1];

							file = new File(Constants.AudioFileDir + filename);

							if (file.exists()) {

								playAudio(file, speaker_iv);

							} else {

								downloadAudio(url, Constants.AudioFileDir
										+ filename, speaker_iv);

							}

						}

					}

				}

			});

			// 给示例添加事件
			final ArrayList<Sample> list_sample = detail.getSamples();

			// With no samples, both sample views keep their layout text and get no click listener.
			if (list_sample == null || list_sample.size() <= 0) {
			} else {

				// Only the first two samples reach the row: index 0 fills tv_simple1 and index 1
				// fills tv_simple2, and later ones are skipped.
				for (int j = 0; j < list_sample.size(); j++) {

					if (j == 0) {

						tv_simple1.setText(list_sample.get(j).getName());
						tv_simple1.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Samples use the same cache-or-download path as the speaker but
								// pass no ImageView, so no speaker animation runs.
								Audio audio = list_sample.get(0).getAudio();

								if (audio != null && !audio.getFile_url().isEmpty()) {

									String url = audio.getFile_url();
									String[] names = url.split("/");
									String filename = names[names.length - 1];

									file = new File(Constants.AudioFileDir + filename);

									if (file.exists()) {

										playAudio(file, null);

									} else {

										downloadAudio(url, Constants.AudioFileDir
												+ filename);

									}

								}

							}
						});

					} else if (j == 1) {

						tv_simple2.setText(list_sample.get(1).getName());
						tv_simple2.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Audio audio = list_sample.get(1).getAudio();

								if (audio != null && !audio.getFile_url().isEmpty()) {

									String url = audio.getFile_url();
									String[] names = url.split("/");
									String filename = names[names.length - 1];

									file = new File(Constants.AudioFileDir
											+ filename);

									if (file.exists()) {

										playAudio(file, null);

									} else {

										downloadAudio(url,
												Constants.AudioFileDir
														+ filename);

									}

								}

							}
						});

					}

				}

			}

			// 没有视频则隐藏视频区域
			if (detail.getMovie() == null) {

				surface_ll.setVisibility(View.GONE);

			} else {

				// 播放视频
				playVedio(surfaceView, detail);

			}

			learn_ll.addView(ipa_ll);

		}

	}

	/**
	 * Gives each row its own MediaPlayer, which starts by itself once prepared, plays while the
	 * surface lasts and is released with the screen.
	 */
	private void playVedio(SurfaceView surfaceView,final IPaDetail detail) {

		// A player separate from the mediaPlayer field, so each row's video runs apart from audio
		// playback.
		final MediaPlayer mediaPlayer_vedio = new MediaPlayer();
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		// 对MediaPlayer添加监听事件
		mediaPlayer_vedio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				mediaPlayer_vedio.start();
			}
		});

		// The surface drives this player. surfaceCreated loads the movie URL and prepareAsync
		// leads to onPrepared starting playback; surfaceDestroyed stops it.
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

				if (mediaPlayer_vedio != null) {

					mediaPlayer_vedio.stop();
					// After release this player cannot be used again, so it is released only when
					// the screen goes away; leaving it for a while resets it, and surfaceCreated
					// plays the video again on return.
					if (isFinishing() || isChangingConfigurations()) {
						mediaPlayer_vedio.release();
					} else {
						mediaPlayer_vedio.reset();
					}

				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {

				// Resetting first lets setDataSource succeed after an earlier reset or playback,
				// for example when the surface is created again after the user returns.
				mediaPlayer_vedio.reset();

				try {

					mediaPlayer_vedio.setDisplay(holder);
					mediaPlayer_vedio.setDataSource(BaseKnowledgeLearnActivity.this, Uri.parse(detail.getMovie().getFile_url()));
					mediaPlayer_vedio.prepareAsync();
					
				} catch (IOException e) {

					// An IOException from setDataSource is only printed, so that row shows no
					// video.
					e.printStackTrace();
				}

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

			}
		});

		// Each ACTION_DOWN toggles between pause and play. Returning true consumes every touch on
		// the surface.
		surfaceView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					if (mediaPlayer_vedio.isPlaying()) {

						mediaPlayer_vedio.pause();

					} else {

						mediaPlayer_vedio.start();
					}

					break;
				}

				return true;
			}
		});

	}

	/**
	 * Creates a new MediaPlayer and MediaPlayerUtil on each call and plays the file's absolute
	 * path if it exists. It then gives the player and the play_media_listen animation to
	 * PlayMediaAnimation with the given view, which is null for samples.
	 */
	private void playAudio(File file, final ImageView iv) {
		
		// The cast requires play_media_listen to be an animation-list drawable.
		ad = (AnimationDrawable) getResources().getDrawable(
				R.drawable.play_media_listen);

		mediaPlayer = new MediaPlayer();
		mediaPlay = new MediaPlayerUtil(this, mediaPlayer);

		if (file.exists()) {

			mediaPlay.playAccordingToTheFilePath(file.getAbsolutePath());

		}

		PlayMediaAnimation.palyMediaAnimation(this, iv, mediaPlayer, ad,
				R.drawable.play_media_listen);

	}

	/**
	 * Downloads url to target with HttpUtils. On success it plays the shared file field, which the
	 * tap set before starting this download; on failure it only logs the error message.
	 */
	private void downloadAudio(String url, String target, final ImageView iv) {

		HttpUtils httpUtils = new HttpUtils();
		
		httpUtils.download(url, target, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

				playAudio(file, iv);

			}

			@Override
			public void onFailure(HttpException error, String message) {

				Log.e(error.getMessage());

			}
		});

	}

	/**
	 * Same as the three-argument download, but with no view to animate.
	 */
	private void downloadAudio(String url,String target) {
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, target, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				
				playAudio(file, null);
				
			}

			@Override
			public void onFailure(HttpException error, String message) {
				
				Log.e(error.getMessage());
				
			}
		});
		
	}
	
	@Override
	public void action() {

		// The back arrow finishes the screen.
		top_back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
