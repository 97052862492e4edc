/*
 * Two-button confirm dialog built on the common_dialog layout: content text and button labels come
 * from the constructor, and each button tap closes the dialog before calling cancel() or success()
 * on its CommonCallBack.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
	private TextView cancel, sure;
	private String content;
	private CommonCallBack callBack = null;
	private String sureText,cancelText;


	/**
	 * The cancel label comes before the confirm label; callBack must not be null once a button is
	 * tapped.
	 */
	public CommonDialog(Context context, CommonCallBack callBack, String content,String cancelText,String okText) {
		super(context, R.style.LoadingDialog);
		this.callBack = callBack;
		this.content=content;
		this.sureText=okText;
		this.cancelText=cancelText;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog);
		TextView answer_content=(TextView) findViewById(R.id.content);
		cancel = (TextView) findViewById(R.id.cancel_tv);
		sure = (TextView) findViewById(R.id.sure_tv);

		cancel.setOnClickListener(this);
		cancel.setText(cancelText);
		sure.setText(sureText);
		sure.setOnClickListener(this);
		answer_content.setText(content);


		// A touch outside closes the dialog without calling either callback method, because only
		// the button clicks reach onClick.
		setCanceledOnTouchOutside(true);

	}

	@Override
	public void onClick(View v) {
		cancel();
		switch (v.getId()) {
		case R.id.cancel_tv:
			callBack.cancel();
			break;
		case R.id.sure_tv:
			callBack.success();
			break;
		}

	}

	/**
	 * A separate type from CommonChallengeDialog.CommonCallBack, so one object can serve both
	 * dialogs only by implementing both interfaces.
	 */
	public interface CommonCallBack {

		public void cancel();

		public void success();


	}
}
