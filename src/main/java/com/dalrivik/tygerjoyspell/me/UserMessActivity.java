/*
 * Shows the signed-in user's id and name from Constants, with rows that open the nickname and
 * class screens. The back arrow in the top bar finishes the screen. initView sets the layout and
 * finds the views, and action then attaches the listeners, so the two must run in that order.
 */
package com.dalrivik.tygerjoyspell.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.widget.TopBarView;
import com.dalrivik.tygerjoyspell.widget.UserCenterItem;

/**
 * 个人信息
 *
 */
public class UserMessActivity extends BaseActivity {
	
	
	private TopBarView usermessages_headBar;
	
	
	private UserCenterItem uci_user_messages_nickname;
	
	private UserCenterItem uci_user_messages_mygrade;
	
	private UserCenterItem uci_user_messages_myclass;
	
	private UserCenterItem uci_user_messages_books;
	
	/**
	 * Holds this so the listeners can use it as the Context for their intents.
	 */
	private Activity mActivity;
	
	
	private TextView tv_user_infos_name;
	
	private TextView tv_user_infos_id;
	
	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because action uses the views it looks up.
		initView();
		action();
	}
	
	@Override
	public void initView() {
		setContentView(R.layout.pager_user_messages);
		mActivity=this;
		usermessages_headBar=(TopBarView) mActivity.findViewById(R.id.usermessages_headBar);
		tv_user_infos_id=(TextView) mActivity.findViewById(R.id.tv_user_infos_id);
		tv_user_infos_name=(TextView) mActivity.findViewById(R.id.tv_user_infos_name);
		// The concatenation makes a String, so the text overload of setText is used.
		tv_user_infos_id.setText(Constants.userId+"");
		tv_user_infos_name.setText(Constants.userName);
		uci_user_messages_nickname=(UserCenterItem) mActivity.findViewById(R.id.uci_user_messages_nickname);
		uci_user_messages_mygrade = (UserCenterItem) mActivity.findViewById(R.id.uci_user_messages_mygrade);
		uci_user_messages_myclass=(UserCenterItem) mActivity.findViewById(R.id.uci_user_messages_myclass);
		uci_user_messages_books=(UserCenterItem) mActivity.findViewById(R.id.uci_user_messages_books);
		usermessages_headBar.mTvTitle.setText("个人信息");
	}


	@Override
	public void action() {
		usermessages_headBar.mTvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 String nickname="";
		if(nickname!=null){
			uci_user_messages_nickname.tv_front.setVisibility(View.VISIBLE);
			uci_user_messages_nickname.tv_front.setText(nickname);
		}
		// Opens ChangeNickNameActivity with a plain intent; no result is expected back.
		uci_user_messages_nickname.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, ChangeNickNameActivity.class));
			}
		});
		// Opens ClassesActivity the same way; the grade and books rows get no listener here.
		uci_user_messages_myclass.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, ClassesActivity.class));
			}
		});
		
	}
	
	/**
	 * Only passes the result on to BaseActivity.
	 */
	@Override
	protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
