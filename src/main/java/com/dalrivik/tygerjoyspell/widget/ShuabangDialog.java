/*
 * Dialog showing a rank number with success or failure artwork. isSuccess chooses the top image,
 * the background of the rank row and the main image, while the rank number is shown in both cases.
 * Either button closes the dialog first and then calls cancel() or success() on the
 * ShuabangCallBack.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;

public class ShuabangDialog extends Dialog implements View.OnClickListener {
	private TextView cancel, sure,rank_tv;
	private int content;
	private ShuabangCallBack callBack = null;
	private ImageView rank_top_iv,rank_bg_iv;
	private LinearLayout rank_ll;
	private boolean isSuccess;


	public ShuabangDialog(Context context, ShuabangCallBack callBack,int rank,boolean isSuccess) {
		super(context, R.style.LoadingDialog);
		this.callBack = callBack;
		this.content=rank;
		this.isSuccess=isSuccess;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuabang_dialog);
		cancel = (TextView) findViewById(R.id.cancel_tv);
		sure = (TextView) findViewById(R.id.sure_tv);
		rank_top_iv  = (ImageView) findViewById(R.id.breakthrough_top_iv);
		rank_tv  = (TextView) findViewById(R.id.breakthrough_rank_tv);
		rank_bg_iv  = (ImageView) findViewById(R.id.breakthrough__iv);
		rank_ll  = (LinearLayout) findViewById(R.id.breakthrough_rank_ll);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);



		// Outside touches are ignored, so only a button or the back key closes the dialog.
		setCanceledOnTouchOutside(false);

		// The same three views are set in both branches, so every shown dialog has all three
		// backgrounds set.
		if (isSuccess){
			rank_top_iv.setBackgroundResource(R.drawable.breakthrough_succe_bg);
			rank_ll.setBackgroundResource(R.drawable.rank_forword_bg);
			rank_bg_iv.setBackgroundResource(R.drawable.shuabang_succe);
			// Appending "" turns the int into text; TextView.setText(int) would read the number as
			// a string resource id.
			rank_tv.setText(content+"");
		}else{
			rank_top_iv.setBackgroundResource(R.drawable.breakthrough_fail_bg);
			rank_ll.setBackgroundResource(R.drawable.rank_back_bg);
			rank_bg_iv.setBackgroundResource(R.drawable.shuabang_fail);
			rank_tv.setText(content+"");
		}

	}

	@Override
	public void onClick(View v) {
		// Closes the dialog before the callback, so the callback can show further UI without this
		// dialog remaining.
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

	public interface ShuabangCallBack {

		public void cancel();

		public void success();


	}
}
