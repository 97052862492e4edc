/*
 * This registration step takes the phone number and code passed in as the "tel" and "code" extras,
 * checks the user name and both password entries, and POSTs them as JSON to the registry endpoint.
 * onCreate must call initView before action, because action attaches listeners to views that
 * initView looks up. A reply whose code is 0 opens LoginActivity and closes this screen.
 */
package com.dalrivik.tygerjoyspell.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class CompleteInfoActivity extends BaseActivity {

	private Activity mActivity;

	private EditText name_et;
	private EditText pwd_et;
	private Button sure_btn;
	/**
	 * Read from the launching Intent's "tel" extra in initView; null if that extra is absent.
	 */
	private String phone;
	private String code;
	private EditText pwd_again_et;
	private BaseHttpControl control;

	private TopBarView topbarview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completepwd);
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

	@Override
	public void initView() {
		mActivity = this;
		control = new BaseHttpControl();
		phone = getIntent().getStringExtra("tel");
		code = getIntent().getStringExtra("code");
		name_et = (EditText) findViewById(R.id.set_name_et);
		pwd_et = (EditText) findViewById(R.id.set_pwd_et);
		sure_btn = (Button) findViewById(R.id.regist_submit_btn);
		pwd_again_et = (EditText) findViewById(R.id.set_pwd_repeat_et);
		topbarview = (TopBarView) findViewById(R.id.topbarview);
		// Hides the top bar's back arrow, while the back text view wired in action still closes
		// the screen.
		topbarview.getmTopBack().setVisibility(View.GONE);
		topbarview.mTvTitle.setText("设置用户名和密码");
		topbarview.setActivity(mActivity);

		control = new BaseHttpControl();
	}

	@Override
	public void action() {
		topbarview.mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes without registering; nothing typed here is kept.
				finish();
			}
		});
		sure_btn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// All three inputs are trimmed, so spaces at either end are neither counted in the
				// length check nor sent.
				String user_name = name_et.getText().toString().trim();
				String password = pwd_et.getText().toString().trim();
				String passwordAgain = pwd_again_et.getText().toString().trim();
				// 名字不能为空
				if (user_name.isEmpty()) {
					// The checks run in order and only the first failure is shown; nothing is sent
					// until all of them pass.
					ToastUtil.showMessage(CompleteInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT);
				} else if (password.isEmpty() || password.length() > 14
						|| password.length() < 6) {
					// The length is counted after trimming and must be 6 to 14 inclusive: 5
					// characters is rejected, 6 and 14 pass, and 15 is rejected.
					ToastUtil.showMessage(CompleteInfoActivity.this,
							"密码不能为空并大于6位小于14位", Toast.LENGTH_SHORT);
				} else if (!password.equals(passwordAgain)) {
					ToastUtil.showMessage(CompleteInfoActivity.this,
							"两次密码输入不符", Toast.LENGTH_SHORT);
				} else {
					String url = Urls.baseCommonUrl + "registry";

					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("username", user_name);
						jsonObject.put("password", password);
						// If the "tel" or "code" extra was missing, phone or code is null, and
						// org.json's put with a null value removes that key, so the request goes
						// out without it.
						jsonObject.put("mobile", phone);
						jsonObject.put("captcha_code", code);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// callBack, declared below, is passed in to receive the reply; baseHandler is
					// inherited from BaseActivity.
					new BaseHttpRequest(
							mActivity, url, jsonObject, "POST", null, control,
							callBack, true, baseHandler);
				}
			}
		});
	}

	/**
	 * Field initializer that runs at construction, before onCreate, so it exists before the submit
	 * button can be pressed.
	 */
	BaseHttpCallBack callBack = new BaseHttpCallBack() {
		@Override
		public void success(String httpResult, String url) {
			try {
				JSONObject jsonObject = new JSONObject(httpResult);
				// getString turns a numeric code into text, so both 0 and "0" match. Any other
				// code leaves the user on this screen with the server's message, which BaseHttpCode
				// has toasted. A missing "code" key throws JSONException and shows no message.
				if (jsonObject.getString("code").equals("0")) {
					ToastUtil.showMessage(getApplicationContext(), "注册成功", 300);
					startActivity(new Intent(CompleteInfoActivity.this,
							LoginActivity.class));
					// Finishing after starting LoginActivity removes this screen from the back
					// stack, so Back from the login screen does not return here.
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
