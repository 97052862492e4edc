/*
 * Title bar layout. The attribute constructor inflates top_bar_view into the view and keeps
 * references to its parts, and the getters hand them to callers. A tap on the back area finishes
 * the Activity given to setActivity(); with no Activity set, the tap does nothing.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;

public class TopBarView extends LinearLayout {

	private Activity mActivity;
	private LinearLayout mTopBack;
	public ImageView mTvBack;
    public ImageView mIvRight;
    public TextView mTvTitle;
    private TextView navi_right,navi_middle_right;
	private RelativeLayout rl;

	/**
	 * Inflates nothing, so every field stays null and setTitle() or the getters would not work on
	 * an instance made this way.
	 */
	public TopBarView(Context context) {
		super(context);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.top_bar_view, this, true);
		mTopBack = (LinearLayout) findViewById(R.id.top_back_btn);
        mTvBack = (ImageView) findViewById(R.id.top_back_tv);
		mTvTitle =(TextView) findViewById(R.id.top_title);
		// onClickListener is a field initializer, so it is already set when this constructor body
		// runs.
		mTopBack.setOnClickListener(onClickListener);
		navi_right=(TextView) findViewById(R.id.navi_right);
		navi_middle_right=(TextView) findViewById(R.id.navi_middle_right);
		rl=(RelativeLayout) findViewById(R.id.top_rl);

	}
/**
 * Must be called for the back area to do anything; the listener checks for null and otherwise
 * ignores the tap.
 */
public void setActivity(Activity activity){
        this.mActivity = activity;
	}
	public void setTitle(String s){
		mTvTitle.setText(s);
	}
public TextView getMiddleRightText(){
	return navi_middle_right;
}
	public TextView getRightText(){
		return navi_right;
	}
public LinearLayout getmTopBack(){
	return mTopBack;
}
    public RelativeLayout getRelativeLayout(){
        return rl;
    }

	/**
	 * Only the back area uses this listener; clicks from other ids fall into the empty default
	 * branch.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_btn:
				if(mActivity != null)
					mActivity.finish();
				break;
			default:
				break;
			}
		}
	};
}
