/*
 * Lets a user log in with an account name and password, and links to the screens for registering
 * and resetting a password. initView fills the two fields from SharedPreferences and action wires
 * the buttons; pressing login saves both fields, checks them, then POSTs them as JSON to
 * Urls.LoginUrl. callBack handles the reply: on code "0" it saves the user's name, id and token
 * and opens either book selection or the home screen, depending on whether a book id has been
 * saved. Register and forgot password both open PhoneCodeActivity, with a "flag" extra that picks
 * the flow.
 */
package com.dalrivik.tygerjoyspell.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.book.SelectBookActivity;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.home.HomeActivity;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.NetWorkUtils;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private Button sure_btn;// 登录按钮
	private EditText pwd_et, username_et;// 密码、用户名
	/**
	 * Same object as this, set in initView; used as the Context for toasts, preferences and
	 * requests.
	 */
	private Activity mActivity;
	/**
	 * Passed with each BaseHttpRequest from this screen; getUserInfo replaces it with a new
	 * instance before its request.
	 */
	private BaseHttpControl control;
	private TopBarView topbarview;
	private TextView regist_tv,
			forgetpwd_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		action();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override	
	public void initView() {
		mActivity = this;
		control = new BaseHttpControl();
		username_et = (EditText) findViewById(R.id.login_name_et);
		pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		sure_btn = (Button) findViewById(R.id.login_btn);
		topbarview = (TopBarView)findViewById(R.id.topbarview);
		
		topbarview.getmTopBack().setVisibility(View.GONE);
		topbarview.mTvTitle.setText("泰格趣拼");
		topbarview.mTvBack.setBackgroundDrawable(null);
		topbarview.setActivity(mActivity);
		
		regist_tv = (TextView)findViewById(R.id.login_regis_tv);
		forgetpwd_tv = (TextView)findViewById(R.id.login_forget_pwd_tv);
		
		// Fills in the values saved by the last login attempt, or "" if none, so a returning user
		// can log in straight away.
		username_et.setText(SharedPreferencesUitls.getString(getApplicationContext(), "account", ""));
		pwd_et.setText(SharedPreferencesUitls.getString(getApplicationContext(), "pwd", ""));
	}
	
	@Override
	public void action() {
		regist_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// "2" makes PhoneCodeActivity use the registry endpoints; the forgot password link
				// below passes "1" for the findpassword endpoints.
				Intent intent = new Intent(LoginActivity.this,PhoneCodeActivity.class);
				intent.putExtra("flag","2");
				startActivity(intent);
			}
		});
		forgetpwd_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,PhoneCodeActivity.class);
				intent.putExtra("flag","1");
				startActivity(intent);
			}
		});
		pwd_et.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;  
				// The Next key on the password field only hides the keyboard and consumes the
				// event; for any other action it returns false so the system handles it.
				if (actionId ==  EditorInfo.IME_ACTION_NEXT) { 
					InputMethodManager imm = (InputMethodManager) v 
				    .getContext().getSystemService( 
				    Context.INPUT_METHOD_SERVICE); 
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							      InputMethodManager.RESULT_UNCHANGED_SHOWN);                     
						} 
					
	                handled = true;
				}
				return handled;			
			}			
		});
		sure_btn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				String name =  username_et.getText().toString();
				String pwd = pwd_et.getText().toString();
				// Both fields are saved before any checks, so an empty name or password also
				// overwrites the stored value.
				SharedPreferencesUitls.saveString(mActivity, "account", name);
				SharedPreferencesUitls.saveString(getApplicationContext(), "pwd", pwd);
				if (name.isEmpty()) {
					Toast.makeText(LoginActivity.this, "请输入用户名", 500).show();
					return;
				} else if (pwd.isEmpty()) {
					Toast.makeText(LoginActivity.this, "请输入密码", 500).show();
					return;
				} else {
					// With no connection it only shows a toast and sends no request.
					if (!NetWorkUtils.hasInternetConnected(mActivity)) {
						ToastUtil.showMessage(mActivity,"网络未连接",500);
					} else {
						baseHandler.sendEmptyMessage(21);
						// Constants.userName is set before the reply arrives, so it holds the
						// typed name even if the login then fails.
						Constants.userName = name;
						JSONObject ob = null;
						try {
							ob = new JSONObject();
							ob.put("account", name);
							ob.put("password", pwd);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// The reply goes to callBack with Urls.LoginUrl as its url, and that is
						// how success() tells a login reply apart.
						new BaseHttpRequest(LoginActivity.this.mActivity,Urls.LoginUrl, ob, "POST", null,
								control, callBack, true, baseHandler);
					}
				}
			}
		});
	}
	
	/**
	 * Shared by login and getUserInfo. A reply with no "code" or "result" key throws
	 * JSONException, which is only printed, so nothing happens on screen.
	 */
	BaseHttpCallBack callBack = new BaseHttpCallBack() {
		@Override
		public void success(String httpResult, String url) {
			Gson gson=new Gson();
			JSONObject jb;
			try {
				JSONObject jsonObject=new JSONObject(httpResult);
				String status=jsonObject.getString("code");
				String result = jsonObject.getString("result");
				Intent intent;
				
				// Only code "0" counts as success; any other code shows the server's "message" as
				// a toast and the user stays on this screen.
				if ("0".equals(status)) {	
					jb = new JSONObject(result);
					// Only the login reply is acted on. A successful getUserInfo reply is parsed
					// into jb and then ignored.
					if (url.equals(Urls.LoginUrl)) { 
						SharedPreferencesUitls.saveString(getApplicationContext(), "first",
								"false");// 不是第一次登陆 
						SharedPreferencesUitls.saveString(getApplicationContext(), "username",
								jb.getString("username"));
						SharedPreferencesUitls.saveString(getApplicationContext(),
								"userid", jb.getString("uid"));
						
						Constants.AccessToken = jb.getString("token");
						Constants.userId = jb.getInt("uid");
						// A stored BOOKID of 0, or none at all (default 0), sends the user to
						// SelectBookActivity; for example, 5 sets Constants.bookid = 5 and opens
						// HomeActivity.
						long bookid = SharedPreferencesUitls.getLong(getApplicationContext(), "BOOKID", 0);
						if (bookid==0) { // 尚未选择课本
							intent = new Intent(LoginActivity.this,SelectBookActivity.class);
							startActivity(intent);
							// finish() takes the login screen off the back stack, so pressing Back
							// from the next screen does not return here.
							finish();
						} else {
							Constants.bookid = bookid;
							intent = new Intent(LoginActivity.this, HomeActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}else{
					ToastUtil.showMessage(mActivity, jsonObject.getString("message"), 300);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		@Override
		public void fail(String httpResult, String url) {

		}
	};
	
	/**
	 * Sends a GET to baseUrl + "students/" + Constants.userId, so userId has to be set first. For
	 * example, uid 42 gives ".../students/42".
	 */
	public void getUserInfo() {
		control = new BaseHttpControl();
		String user_url = Urls.baseUrl + "students/" + Constants.userId;
		new BaseHttpRequest(mActivity, user_url, null, "GET", null, control,
				callBack, true, baseHandler);
	}

}
