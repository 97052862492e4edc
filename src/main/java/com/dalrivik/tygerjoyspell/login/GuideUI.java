/*
 * First-run guide screen whose only button marks the guide as seen and moves on to login.
 */
package com.dalrivik.tygerjoyspell.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;

/**
 * 首次启动的引导页
 */
public class GuideUI extends BaseActivity {
	private Button start_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		action();
	}

	@Override
	public void initView() {
		start_btn = (Button) findViewById(R.id.guide_start_btn);
	}

	@Override
	public void action() {
		start_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// WelcomeUI skips the guide once this is 1.
				SharedPreferencesUitls.saveInt(getApplicationContext(), "isOpenMainPager", 1);
				// finish removes the guide from the back stack, so pressing Back on the login
				// screen does not return here.
				startActivity(new Intent(GuideUI.this, LoginActivity.class));
				finish();
			}
		});
	}
}
