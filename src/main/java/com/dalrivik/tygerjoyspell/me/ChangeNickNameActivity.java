/*
 * Nickname settings screen that checks the trimmed text when save is tapped. The checks run in
 * order: not empty, 4 to 16 characters, not digits only, and none of the listed punctuation. The
 * first check that fails shows a toast and ends the click handler.
 */
package com.dalrivik.tygerjoyspell.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.util.StringUtils;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称页面
 */
public class ChangeNickNameActivity extends BaseActivity

{
	private TopBarView change_nickname_headBar;
	private EditText et_new_nickname;
	private String oldNickName;
	private Button bt_save_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		action();
	}

	@Override
	public void initView() {
		setContentView(R.layout.pager_change_nickname);
		change_nickname_headBar = (TopBarView) findViewById(R.id.change_nickname_headBar);
		et_new_nickname = (EditText) findViewById(R.id.et_new_nickname);
		bt_save_nickname = (Button) findViewById(R.id.bt_save_nickname);
		change_nickname_headBar.mTvTitle.setText("昵称设置");
		change_nickname_headBar.setActivity(ChangeNickNameActivity.this);

	}

	@Override
	public void action() {
		change_nickname_headBar.mTvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		bt_save_nickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nickname = et_new_nickname.getEditableText().toString()
						.trim();
				if (StringUtils.isEmpty(nickname)) {
				
					ToastUtil.showMessage(ChangeNickNameActivity.this,
							"昵称不能为空",Toast.LENGTH_SHORT);
					return;
				}
				
				// Length counts UTF-16 units, so each common Chinese character counts as one.
				// Example: "ab" fails here, while "1234" passes and is caught by the digits check
				// below.
				if(nickname.length()<4||nickname.length()>16){
					
					ToastUtil.showMessage(ChangeNickNameActivity.this,
							"昵称须长度为4-16位的英文字母、数字或中文组成",
							Toast.LENGTH_SHORT);
					
					return;
				}
				
				
				// Full match on digits only; an empty string would also match, but it was already
				// rejected above.
				if(regExPattern("^[0-9]*$",nickname)){
					
					ToastUtil.showMessage(ChangeNickNameActivity.this,
							"不能为纯数字",
							Toast.LENGTH_SHORT);
					
					return;
				}
			    
				// Matches when any one character from the bracket class, ASCII or full-width
				// punctuation, appears anywhere in the name.
				if(regExPattern("^.*[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？].*$",nickname)){
					ToastUtil.showMessage(ChangeNickNameActivity.this,
							"不能有特殊字符",
							Toast.LENGTH_SHORT);
					return;
					
				}
				
			}
		});

	}

	
	/**
	 * Compiles the pattern on each call and uses matches, so the whole string must fit; patterns
	 * meant to find a character anywhere wrap it in .* themselves.
	 */
	private boolean regExPattern(String regEx,String nickname){
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(nickname);
		return m.matches();
	}

}
