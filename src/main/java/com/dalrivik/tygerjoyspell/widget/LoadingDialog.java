/*
 * A dialog in the LoadingDialog style holding only an indeterminate spinner; a touch outside
 * leaves it open.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.dalrivik.tygerjoyspell.R;

/**
 * 加载中对话框: a spinning progress bar.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}

}
