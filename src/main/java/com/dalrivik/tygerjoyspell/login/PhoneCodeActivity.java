/*
 * Drives the phone verification step that both registration and password reset go through. The
 * "flag" extra picks the endpoints: "1" uses the findpassword URLs and any other value uses the
 * registry URLs. Pressing the code button POSTs the number to a mobilecaptcha URL. On success,
 * MyThread counts down from 60 through myHandler, and the button cannot resend until the count is
 * back at 1. Pressing next POSTs the number and code to a mobilecaptchavalidation URL. On success,
 * it passes both on as "tel" and "code" to ResetPwdActivity or CompleteInfoActivity.
 */
package com.dalrivik.tygerjoyspell.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalrivik.tygerjoyspell.widget.CommonDialog;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeActivity extends BaseActivity {
	private EditText phone_name_et,code_et;
	private Activity mActivity;
	private Button sure_btn,code_btn;
	private BaseHttpControl control;
	private TopBarView topbarview;
	/**
	 * Seconds left before another code can be requested. It starts at 0 and stays at 1 once a
	 * countdown ends, and the code button only sends while it is at most 1.
	 */
	private int myProgress;
	/**
	 * MyThread reads this only when it starts. onStop clears it and onResume sets it again, so a
	 * countdown already running does not stop when it changes.
	 */
	private boolean threadFlag = true;
	private String flag="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonecode);
		initView();
		action();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private String phoneNumb;
	private String registCode;
	
	String url;
	/**
	 * One callback serves both requests; it tells them apart by whether the URL contains
	 * "mobilecaptchavalidation".
	 */
	BaseHttpCallBack callBack = new BaseHttpCallBack() {
		@Override
		public void success(String httpResult, String url) {	
			try {
				JSONObject jsonObject=new JSONObject(httpResult);
				if(jsonObject.getString("code").equals("0")){					
					if(url.contains("mobilecaptchavalidation")){
						if (flag.equals("1")) { // 忘记密码
							Intent intent = new Intent(PhoneCodeActivity.this,ResetPwdActivity.class);
							intent.putExtra("tel",phoneNumb);// 手机
							intent.putExtra("code",registCode);// 验证码
							startActivity(intent);
							finish();
						} else {						
							Intent intent = new Intent(PhoneCodeActivity.this,CompleteInfoActivity.class);
							intent.putExtra("tel",phoneNumb);// 手机
							intent.putExtra("code",registCode);// 验证码
							startActivity(intent);
							finish();
						}
					}else{
						// A code-sending request succeeded, so the 60-second resend countdown
						// starts.
						new MyThread().start();										
					}
				}else if(jsonObject.getString("code").equals("10011")){
					CommonDialog dialog = new CommonDialog(mActivity, new CommonDialog.CommonCallBack() {
						
						@Override
						public void success() {
							finish();
						}
						
						@Override
						public void cancel() {
							flag = "1";
						}
					},"该手机号码已注册，请直接登录", "找回密码","登入");
					dialog.show();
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
	 * Created on the UI thread, so button text changes from MyThread run there. When myProgress
	 * reaches 1, the label goes back to the request text and threadFlag is set again.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (myProgress == 1) {
					code_btn.setText("获取验证码");
					threadFlag = true;
				} else {
					code_btn.setText(myProgress+"s后可重发");
				}
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		threadFlag = true;
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		threadFlag = false;
		super.onStop();
	}
	
	@Override
	public void initView() {
		mActivity = this;
		control = new BaseHttpControl();
		// Becomes null if the extra is missing, and the flag.equals checks below would then throw.
		flag = getIntent().getStringExtra("flag");
		phone_name_et = (EditText)findViewById(R.id.regiscode_name_et);
		code_et = (EditText)findViewById(R.id.regist_code_et);
		sure_btn = (Button)findViewById(R.id.phonecode_next_btn);
		code_btn = (Button)findViewById(R.id.phonecode_getcode_btn);
		
		topbarview = (TopBarView)findViewById(R.id.topbarview);
		topbarview.getmTopBack().setVisibility(View.GONE);
		topbarview.mTvTitle.setText("验证码");
		topbarview.setActivity(mActivity);
		
		control = new BaseHttpControl();
	}

	@Override
	public void action() {	
		
		topbarview.getmTopBack().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		code_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 发送验证码		
				if (myProgress <= 1) {
					phoneNumb = phone_name_et.getText().toString().trim();
					// Only a number of exactly 11 characters after trimming is sent. For example,
					// "1380013800" (10 digits) shows the toast and no request is made.
					if (phoneNumb.length() == 0|| phoneNumb.length() != 11) {
						ToastUtil.showMessage(PhoneCodeActivity.this, "请输入有效手机号码",
								Toast.LENGTH_SHORT);
						return;
					} else {
						if (flag.equals("1")){
							url =  Urls.baseCommonUrl+"findpassword/mobilecaptcha";
						} else {
							url = Urls.baseCommonUrl+ "registry/mobilecaptcha";
						}
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("mobile", phoneNumb);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new BaseHttpRequest(mActivity, url, jsonObject,
								"POST", null, control, callBack, true,
								baseHandler);
					}
				}		
			}
		});
		
		sure_btn.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) { // 获得手机号和验证码
				phoneNumb = phone_name_et.getText().toString().trim();
				registCode = code_et.getText().toString().trim();
				// Only the code is checked here; the phone number is sent as typed, trimmed, and
				// not checked for length.
				if (registCode.isEmpty()) {
					ToastUtil.showMessage(PhoneCodeActivity.this, "请输入验证码",Toast.LENGTH_SHORT);
				} else { // 手机验证码			
					if (flag.equals("1")){
						url =  Urls.baseCommonUrl+"findpassword/mobilecaptchavalidation";
					} else {
						url = Urls.baseCommonUrl+ "registry/mobilecaptchavalidation";
					}
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("captcha_code", registCode);
						jsonObject.put("mobile", phoneNumb);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new BaseHttpRequest(PhoneCodeActivity.this.mActivity, url, jsonObject, "POST",
							null, control, callBack, true, baseHandler);
				}
			}
		});
	}
	
	/**
	 * Counts i from 60 down to 1, one per second. Each step stores i in myProgress and posts
	 * message 1, so the button shows 60 down to 2 seconds and then the request label at 1. The
	 * loop stops early once the activity is finishing.
	 */
	class MyThread extends Thread {
		@Override
		public void run() {
			if (threadFlag) {
				for (int i = 60; i > 0 && !isFinishing(); i--) {
					if (i >0 && i<= 60) { 
						try {
							myProgress = i;
							myHandler.sendEmptyMessage(1);
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}				
				}
			}
		}
	}
}
