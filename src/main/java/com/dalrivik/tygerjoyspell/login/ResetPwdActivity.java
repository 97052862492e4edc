/*
 * Sets a new password for a phone number that PhoneCodeActivity has already verified, using the
 * "tel" and "code" extras it passes in. Pressing submit trims both password fields, requires a
 * length of 6 to 14 and two matching entries, then POSTs password, mobile and captcha_code to
 * baseCommonUrl + "findpassword". On code "0", callBack shows a toast, opens LoginActivity and
 * closes this screen.
 */
package com.dalrivik.tygerjoyspell.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity {
	private EditText pwd_et,pwd_again_et;
	private Activity mActivity;
	private BaseHttpControl control;
	private Button sure_btn;
	private TopBarView topbarview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpwd);
		initView();
		action();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Read once in initView from the intent extras and sent back unchanged as mobile and
	 * captcha_code, so the server checks the same number and code that PhoneCodeActivity
	 * validated.
	 */
	private String phone;
	private String code;
	@Override
	public void initView() {
		mActivity = this;
		control = new BaseHttpControl();	
		phone = getIntent().getStringExtra("tel");
		code = getIntent().getStringExtra("code");
		pwd_et = (EditText)findViewById(R.id.set_pwd_et);
		sure_btn = (Button)findViewById(R.id.regist_submit_btn);
		pwd_again_et = (EditText)findViewById(R.id.set_pwd_repeat_et);
		topbarview = (TopBarView)findViewById(R.id.topbarview);
		
		topbarview.getmTopBack().setVisibility(View.GONE);
		topbarview.mTvTitle.setText("设置用户名和密码");
		topbarview.setActivity(mActivity);
		
		control = new BaseHttpControl();
	}
	
	@Override
	public void action() {
		topbarview.mTvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sure_btn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				String password = pwd_et.getText().toString().trim(); // 密码
				String passwordAgain = pwd_again_et.getText().toString().trim(); // 确认密码
				// Lengths 6 to 14 inclusive pass: "abc123" (6) is accepted, while "abc12" (5) or a
				// 15-character password shows the toast. Checking happens after trim, so
				// surrounding spaces do not count.
				if (password.isEmpty() || password.length() >14 || password.length() < 6) {
					ToastUtil.showMessage(ResetPwdActivity.this,
							"密码不能为空并大于6位小于14位", Toast.LENGTH_SHORT);
				} else if (!password.equals(passwordAgain)) {
					ToastUtil.showMessage(ResetPwdActivity.this,
							"两次密码输入不符", Toast.LENGTH_SHORT);
				} else {
					String url = Urls.baseCommonUrl + "findpassword";
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("password", password);
						jsonObject.put("mobile", phone);
						jsonObject.put("captcha_code", code);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new BaseHttpRequest(mActivity, url, jsonObject, "POST",null,
							control, callBack,true,baseHandler);
				}
			}
		});
	}
		
	BaseHttpCallBack callBack = new BaseHttpCallBack() {
		@Override
		public void success(String httpResult, String url) {
			try {
				JSONObject jsonObject=new JSONObject(httpResult);
				String status=jsonObject.getString("code");
				// Only code "0" is acted on. Any other code, a failed request or a JSON error
				// leaves the user here with no message.
				if (status.equals("0")) {
					ToastUtil.showMessage(mActivity, "重置密码成功", 300);	
					// This opens a new LoginActivity, which fills its fields from the saved
					// account and the last password typed there, not the new one.
					startActivity(new Intent(ResetPwdActivity.this,LoginActivity.class));
					finish();					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void fail(String httpResult, String url) {
		}
	};	
		
}
