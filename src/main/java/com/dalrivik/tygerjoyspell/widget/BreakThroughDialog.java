/*
 * Result dialog for a rank value. Rank 3, 2 or 1 sets a gold, silver or copper image on the rank
 * view; any other value swaps the top, background and rank images for failure artwork. Either
 * button closes the dialog and then reports cancel or success through a
 * CommonChallengeDialog.CommonCallBack.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;

public class BreakThroughDialog extends Dialog implements View.OnClickListener {
	private TextView cancel, sure;
	private int content;
	private CommonChallengeDialog.CommonCallBack callBack = null;
	private ImageView rank_top_iv,rank_bg_iv,rank_iv;


	public BreakThroughDialog(Context context, CommonChallengeDialog.CommonCallBack callBack,int rank) {
		super(context, R.style.LoadingDialog);
		this.callBack = callBack;
		// Only 1, 2 and 3 count as a medal rank; 0, negatives and anything above 3 show the
		// failure layout.
		this.content=rank;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breakthrough_dialog);
		cancel = (TextView) findViewById(R.id.cancel_tv);
		sure = (TextView) findViewById(R.id.sure_tv);
		rank_top_iv  = (ImageView) findViewById(R.id.breakthrough_top_iv);
		rank_iv  = (ImageView) findViewById(R.id.breakthrough_rank_iv);
		rank_bg_iv  = (ImageView) findViewById(R.id.breakthrough__iv);

		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);




		// Touches outside do not close it, so the dialog only goes away through a button or the
		// back key.
		setCanceledOnTouchOutside(false);

		if (content==3){
			rank_iv.setBackgroundResource(R.drawable.gold_bg);
		}else if (content==2){
			rank_iv.setBackgroundResource(R.drawable.silver_bg);
		}else if (content==1){
			rank_iv.setBackgroundResource(R.drawable.copper_bg);
		}else{
			rank_top_iv.setBackgroundResource(R.drawable.breakthrough_fail_top_bg);
			rank_bg_iv.setBackgroundResource(R.drawable.breakthrough_fail_bg);
			rank_iv.setBackgroundResource(R.drawable.breakthrough_fail);
		}

	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before the callback runs, so the callback may open another dialog
		// without this one staying on screen.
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



}
