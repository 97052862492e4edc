/*
 * Splash screen that fades and scales in its root view, then, once the animation ends, asks the
 * server whether this app version needs an upgrade, or goes straight to routing when offline. The
 * version reply is parsed in checkVersion: status 200 routes on, 80001 opens an upgrade dialog
 * whose cancel routes on, and a failure of the request also routes on. Routing in GoSelectActivity
 * reads saved preferences to choose the guide, login or home screen, then closes this one. The
 * request controller is kept in a field so onDestroy can stop it.
 */
package com.dalrivik.tygerjoyspell.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.home.HomeActivity;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.NetWorkUtils;
import com.dalrivik.tygerjoyspell.util.PackageUtils;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;
import com.dalrivik.tygerjoyspell.util.StringUtils;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.util.UIUtils;
import com.dalrivik.tygerjoyspell.widget.UploadDailog;
import com.dalrivik.tygerjoyspell.widget.VersionDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  类说明:欢迎界面
 */
public class WelcomeUI extends BaseActivity implements Animation.AnimationListener {
	
	/**
	 * Saved user id, read in GoSelectActivity; when it is empty or absent the user is sent to
	 * login.
	 */
	private String userid;
	/**
	 * Kept so that fail acts only when the reported URL equals this version-check URL.
	 */
	private String versionUrl;
	private BaseHttpControl control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initView();
	}

	@Override
	public void initView() {
		//设置缩放动画
		View rootView = findViewById(R.id.rl_welcome_root);
		// Scales from 90% to full size about the view's centre over one second; fill-after keeps
		// the last frame.
		ScaleAnimation scaleAnima = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnima.setDuration(1000);
		scaleAnima.setFillAfter(true);
		//设置渐变动画
		AlphaAnimation alphaAnima = new AlphaAnimation(0.1f, 1.0f);
		alphaAnima.setDuration(3000);
		alphaAnima.setFillAfter(true);
		//设置动画集合
		AnimationSet setAnima = new AnimationSet(false);
		setAnima.addAnimation(scaleAnima);
		setAnima.addAnimation(alphaAnima);
		//监听动画结束事件
		setAnima.setAnimationListener(this);
		rootView.startAnimation(setAnima);
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		//动画结束后,跳转到下一个界面
		if (NetWorkUtils.hasInternetConnected(this)) { // 联网请求版本
			// The query carries the installed version name and a fixed platform tag; the reply
			// goes to callBack.
			versionUrl = Urls.baseHost + "upgrade?ver="
					+ PackageUtils.getVersionName() + "&p=androidphone";
			control = new BaseHttpControl();
			new BaseHttpRequest(this, versionUrl, null, "GET", null, control, callBack,
					false, baseHandler);
		} else{
		    // Without a connection no version check is made.
		    GoSelectActivity();
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	@Override
	public void action() {

	}
	
	//版本判断信息回调
	private void checkVersion(String resutl) {
		try {
			// Any parse failure lands in the catch and leaves this screen showing, including a
			// missing status or message key, since getString throws for an absent key.
			JSONObject jsonObject = new JSONObject(resutl);
			String status = jsonObject.getString("status");
			jsonObject.getString("message");
			if ("200".equals(status)) {
				//跳转到下一个界面
				
				GoSelectActivity();
				
			} else if ("80001".equals(status)) {
				//需要升级
				String result = jsonObject.getString("result");
				// The text of the result value is parsed again as an object that must carry ver,
				// url and changelog.
				JSONObject jsonObject1 = new JSONObject(result);
				String version = jsonObject1.getString("ver");
				String url = jsonObject1.getString("url");
				String content = jsonObject1.getString("changelog");
				// Shared flag marking that the welcome check found an upgrade.
				Constants.welcome_check = true;
				ShowUpdateVersion(version, url, content);
			} else {
				// Unknown statuses only show a toast with the code; no navigation follows.
				ToastUtil.showMessage(UIUtils.getContext(), "版本信息获取失败"+status,
						Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	BaseHttpCallBack callBack = new BaseHttpCallBack() {
		@Override
		public void success(String httpResult,String url) {
			checkVersion(httpResult);
		}

		@Override
		public void fail(String httpResult,String url) {
			// Failures for other URLs are ignored. For the version request the error text is shown
			// and the user is routed on anyway, so a failed check does not block startup.
			if(url.equals(versionUrl)){
				ToastUtil.showMessage(UIUtils.getContext(), httpResult,
						Toast.LENGTH_SHORT);
				GoSelectActivity();
			}
		}

	};
	
	private void ShowUpdateVersion(final String apkVertion,final String apkUrl,String content){
		new VersionDialog(this, new VersionDialog.VersionCallBack() {
			@Override
			public void success() {
				// Accepting opens the download dialog with the new package's URL and version and
				// does not route on.
				new UploadDailog(WelcomeUI.this, apkUrl, apkVertion).show();
			}

			@Override
			public void cancel() {
				GoSelectActivity();
			}
		}, content).show();
	}
	
	//根据引导页状态和登录状态跳转到对应界面
	public void GoSelectActivity(){
		// Defaults to 0 when never saved, so a first run goes to the guide; only the value 1 skips
		// it. Example: flag 1 with an empty userid opens LoginActivity, and flag 1 with an id
		// opens HomeActivity.
		int isOpenMainPager = SharedPreferencesUitls.getInt(UIUtils.getContext(), "isOpenMainPager", 0);
		// 获取userid
		userid = SharedPreferencesUitls.getString(UIUtils.getContext(),"userid", null);
		
		String username  = SharedPreferencesUitls.getString(UIUtils.getContext(),"username", null);
		// Cached in the shared Constants field; it is null when no name was saved.
		Constants.userName = username;
		
		Intent intent = null;
		
		if (isOpenMainPager == 1) {
			if (StringUtils.isEmpty(userid)) {
				intent = new Intent(WelcomeUI.this, LoginActivity.class);
			} else {
				intent = new Intent(WelcomeUI.this, HomeActivity.class);
			}
		} else {
			intent = new Intent(this, GuideUI.class);
		}
		
		startActivity(intent);
		// Finishing takes the splash off the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A controller exists only if the version request was started.
		if(control != null){
			control.stop();
			control = null;
		}
	}

}
