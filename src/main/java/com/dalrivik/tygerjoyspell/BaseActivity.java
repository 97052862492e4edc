/*
 * Base class for the app's screens. onCreate hides the title bar, registers the activity with
 * AppManager and builds the loading dialog. baseHandler shows that dialog on message 21 and hides
 * it on 22, and onDestroy dismisses it and drops it. onResume and onPause report page start and
 * end to MobclickAgent. The logged-in user id sits in a static field shared by every instance,
 * with saved preferences as a fallback, and the token and user-name getters resolve that id before
 * asking a lazily created UserInfoDao.
 */
package com.dalrivik.tygerjoyspell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.dalrivik.tygerjoyspell.db.UserInfoDao;
import com.dalrivik.tygerjoyspell.util.AppManager;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;
import com.dalrivik.tygerjoyspell.util.StringUtils;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.util.UIUtils;
import com.dalrivik.tygerjoyspell.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends FragmentActivity {
	public static boolean phoneChangeFlag = false;// 判断手机号是否修改成功
	private static String userid; // 登陆后获取的用户id
	public String userName = null;
	private ConnectivityManager manager;
	private static final int NETWORKTYPE_WIFI = 0x01;
	private static final int NETWORKTYPE_MOBILE = 0x02;
	/** 加载进度条 */
	private LoadingDialog dialog;
	/** 网络访问的等待提示框 **/
	private LoadingDialog loadingDialog = null;
	public static int studyCurrentPosition = 0;
	public static boolean ifChangeStudyPage = false;// 判断学单词的时候 是否自动跳转到下个界面的标志
	private UserInfoDao dao;

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that builds the
	 * activity. Any other message code is ignored, and so are both codes once onDestroy has set
	 * dialog to null.
	 */
	public Handler baseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				// 显示加载进度条
				if (dialog != null) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
				break;
			case 22:
				// 隐藏加载进度条
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before any content view is set, so subclasses
		// must call setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		AppManager appManager = AppManager.getAppManager();
		appManager.addActivity(this);

		createDialog();
	}

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 事件处理
	 */
	public abstract void action();

	/**
	 * 页面统计开始
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Every subclass reports its page start under the same fixed page name, and onPause ends
		// that same name.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SplashScreen");
	}

	/**
	 * 页面统计结束
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SplashScreen");
	}

	/**
	 * 创建对话框
	 */
	private void createDialog() {
		dialog = new LoadingDialog(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// After this, baseHandler messages that arrive late do nothing, because both cases check
		// for null.
		dialog = null;
	}

	/**
	 * 判断网络是否连接
	 */
	public boolean hasInternetConnected() {
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取代表联网状态的NetWorkInfo对象
		if (manager != null) {
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (null != info) {
				// A network that is still connecting also counts as connected here.
				if (info.isConnectedOrConnecting()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 判断WiFi网络是否可用
	 */
	public boolean isWifiConnected() {
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiInfo != null) {
			return mWiInfo.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * 判断移动网络是否可用
	 */
	public boolean isMobileConnected() {
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			return mobileInfo.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * Looks in the static field first, then in the "userid" preference, and does not copy the
	 * preference value back into the static field. If both are empty it shows a toast, finishes
	 * the activity and returns "" rather than null.
	 */
	public String getUserid() {
		String id = userid;
		if (StringUtils.isEmpty(userid)) {

			id = SharedPreferencesUitls.getString(UIUtils.getContext(), "userid", null);
		}
		if (StringUtils.isEmpty(id)) {
			ToastUtil.showMessage(this, "您还没有登录，请重新登录", Toast.LENGTH_SHORT);
			this.finish();
			id = "";
		}


		return id;
	}

	public String getRefreshToken() {
		// Each getUserid call can repeat the toast and finish when no id exists; the DAO is then
		// queried with "".
		if (StringUtils.isEmpty(getUserid())) {
			setUserid(getUserid());
		}
		if(dao == null){
			dao = new UserInfoDao();
		}

		return dao.getRefreshToken(getUserid());
	}

	public String getAccessToken() {
		if (StringUtils.isEmpty(getUserid())) {
			setUserid(getUserid());
		}
		if(dao == null){
			dao = new UserInfoDao();
		}

		return dao.getAccessToken(getUserid());
	}

	public String getUserName() {
		if (StringUtils.isEmpty(getUserid())) {
			setUserid(getUserid());
		}
		if(dao == null){
			dao = new UserInfoDao();
		}

		return dao.getUserName(getUserid());
	}

	

	/**
	 * 获取当前网络类型：1 为WiFi，2 为移动网络，0 为无连接或其他
	 */
	public int getInternetType() {
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// 获取代表联网状态的NetWorkInfo对象
		NetworkInfo netInfo = manager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			String typeName = netInfo.getTypeName();
			// Only the type names WIFI and MOBILE are matched, ignoring case; any other connected
			// type returns 0, as does having no connection.
			if (typeName.equalsIgnoreCase("WIFI")) {
				return NETWORKTYPE_WIFI;
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				return NETWORKTYPE_MOBILE;
			}
		}
		return 0;
	}

	/**
	 * Writes the static field, so the id becomes visible to every BaseActivity instance at once.
	 */
	public void setUserid(String userid) {
		BaseActivity.userid = userid;
	}

}
