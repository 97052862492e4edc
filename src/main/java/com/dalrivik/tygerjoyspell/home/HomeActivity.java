/*
 * Home screen that shows the chosen textbook with its unit and word progress, plus buttons that
 * open each feature. Progress is read from SharedPreferences in onResume rather than once in
 * onCreate, so values saved by other screens appear on return. open wires each button to start one
 * activity.
 */
package com.dalrivik.tygerjoyspell.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.book.SelectBookActivity;
import com.dalrivik.tygerjoyspell.challenge.ChallengeListActivity;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.me.UserCenterActivity;
import com.dalrivik.tygerjoyspell.spit.UnitListActivity;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

/**
 * 首页：当前课本、学习进度和各功能入口
 */
public class HomeActivity extends BaseActivity {
	private TopBarView topbarview;
	private TextView book_tv, unit_tv, word_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		action();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored book is the one chosen last in SelectBookActivity.putBook.
		Constants.bookid = SharedPreferencesUitls.getLong(this, Constants.BOOKID, 0);
		book_tv.setText(SharedPreferencesUitls.getString(this, Constants.BOOKNAME, ""));
		// For example, 3 units learned out of 10 shows "已学单元：3/10".
		unit_tv.setText("已学单元：" + SharedPreferencesUitls.getInt(this, Constants.UNITCURRENT, 0) + "/"
				+ SharedPreferencesUitls.getInt(this, Constants.UNITCOUNT, 0));
		word_tv.setText("已学单词：" + SharedPreferencesUitls.getInt(this, Constants.WORDCURRENT, 0) + "/"
				+ SharedPreferencesUitls.getInt(this, Constants.WORDCOUNT, 0));
	}

	@Override
	public void initView() {
		topbarview = (TopBarView) findViewById(R.id.topbarview);
		topbarview.setActivity(this);
		topbarview.mTvTitle.setText("首页");
		book_tv = (TextView) findViewById(R.id.home_book_tv);
		unit_tv = (TextView) findViewById(R.id.home_unit_tv);
		word_tv = (TextView) findViewById(R.id.home_word_tv);
	}

	@Override
	public void action() {
		open(R.id.home_unit_btn, UnitListActivity.class);
		open(R.id.home_challenge_btn, ChallengeListActivity.class);
		open(R.id.home_ipa_btn, BaseKnowledgeActivity.class);
		open(R.id.home_wordbook_btn, WordBookActivity.class);
		open(R.id.home_me_btn, UserCenterActivity.class);
		open(R.id.home_book_btn, SelectBookActivity.class);
	}

	/**
	 * Binds the button with this id to start cls from this activity; cls is final so the listener
	 * can capture it.
	 */
	private void open(int id, final Class<?> cls) {
		((Button) findViewById(id)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, cls));
			}
		});
	}
}
