/*
 * Password change screen. On confirm it checks the three fields, then posts the old and new
 * passwords as JSON to the changepassword endpoint, and callBack closes the page when the reply
 * code is "0". The request controller is held so onDestroy can stop an outstanding request.
 * mActivity gives the anonymous callback an activity to show toasts on and to pass to the request.
 */
package com.dalrivik.tygerjoyspell.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.StringUtils;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ModifyPasswordActivity extends BaseActivity {
	private TopBarView change_pass_headBar;
	private EditText et_change_pass_currentpass;
	private EditText et_change_pass_newpass;
	private EditText et_change_pass_confirmpass;
	private Button confirm_btn;
	private long userid;
	private Activity mActivity;
	private BaseHttpControl control;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		mActivity = this;
		initView();
		action();
	}

	@Override
	public void initView() {
		change_pass_headBar = (TopBarView) findViewById(R.id.change_pass_headBar);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		et_change_pass_currentpass = (EditText) findViewById(R.id.old_pwd_et);
		et_change_pass_newpass = (EditText) findViewById(R.id.new_pwd_et);
		et_change_pass_confirmpass = (EditText) findViewById(R.id.confirm_pwd_et);
		change_pass_headBar.setTitle("修改密码");
	}

	@Override
	public void action() {
		change_pass_headBar.mTvBack.setOnClickListener(new View.OnClickListener() {
			// 关闭当前页面
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 确认按钮的响应事件

		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当前密码
				String currentPass = et_change_pass_currentpass.getEditableText()
						.toString();
				// 输入的第一次新密码
				String newPass = et_change_pass_newpass.getEditableText().toString();
				// 输入的第二次新密码
				String confirmPass = et_change_pass_confirmpass.getEditableText()
						.toString();
				// Only the first failing check is shown, and the fields are not trimmed. Example:
				// new "abc" with confirm "abd" passes both empty checks and reaches the mismatch
				// toast.
				if (StringUtils.isEmpty(currentPass)) {
					ToastUtil.showMessage(ModifyPasswordActivity.this,
							"当前密码不能为空", 300);
				} else if (StringUtils.isEmpty(newPass)
						|| StringUtils.isEmpty(confirmPass)) {
					ToastUtil.showMessage(ModifyPasswordActivity.this,
							"密码不能为空", 300);
				} else if (!newPass.equals(confirmPass)) {
					ToastUtil.showMessage(ModifyPasswordActivity.this,
							"两次密码输入不一致", 300);
				} else {
					// 请求接口地址
					String changePassUrl = Urls.baseCommonUrl +"changepassword";
					// 请求参数信息
					JSONObject jsonObject = new JSONObject();

					try {
						// put fails only on a null name or a non-finite number, so these literal
						// keys with string values do not reach the catch.
						jsonObject.put("old_password", currentPass);
						jsonObject.put("new_password", newPass);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Each valid tap makes a new controller that replaces the field, so onDestroy
					// stops only the latest one.
					control = new BaseHttpControl();
					new BaseHttpRequest(mActivity, changePassUrl, jsonObject,
							"POST", null, control, callBack, true,
							baseHandler);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page on its first press, and repeats from a held key are skipped.
		// Returning true marks every key event as handled, so none reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return true;
	}

	/**
	 * 设置密码回调信息
	 */
	BaseHttpCallBack callBack = new BaseHttpCallBack() {

		@Override
		public void success(String httpResult,String url) {
			// 如果修改成功
			try {
				JSONObject json = new JSONObject(httpResult);
				String code = json.getString("code");
				// Only code "0" shows success and closes the page. Other codes and non-JSON bodies
				// leave the page open with BaseHttpCode's toast (the server's message or the
				// data-exception text); a missing "code" leaves it open with no message.
				if (code.equals("0")) {
					ToastUtil.showMessage(
							mActivity, "修改密码成功",
							300);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail(String httpResult,String url) {

		}

	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A controller exists only if a change request was sent.
		if(control != null){
			control.stop();
			control = null;
		}
	}

}
