/*
 * A list-row layout that inflates item_spit_ll into itself and exposes its three text views for
 * the caller to fill.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;

public class SpitLinearLayout extends LinearLayout {

	private TextView content_tv,content_type_tv,line_tv;

	/**
	 * Only this constructor inflates the layout.
	 */
	public SpitLinearLayout(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_spit_ll, this, true);
		content_tv=(TextView) findViewById(R.id.content_tv);
		content_type_tv=(TextView) findViewById(R.id.content_type_tv);
		line_tv=(TextView) findViewById(R.id.line_tv);

	}

	/**
	 * Does not inflate anything, so when built from XML all three getters return null.
	 */
	public SpitLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public  TextView getContentTv(){
		return content_tv;

	}
	public  TextView getContentTypeTv(){
		return content_type_tv;

	}
	public  TextView getlineTv(){
		return line_tv;

	}
}
