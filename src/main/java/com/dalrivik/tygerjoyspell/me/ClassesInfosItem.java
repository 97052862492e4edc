/*
 * Row view for one class: three labelled text lines and a radio button inflated from item_classes.
 * When its button becomes checked it pushes its classid to the owning ClassesActivity, which then
 * unchecks every other row.
 */
package com.dalrivik.tygerjoyspell.me;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;

/**
 * 
 * 班级item信息view
 * 
 */
public class ClassesInfosItem extends LinearLayout implements
		CompoundButton.OnCheckedChangeListener {
	private View view;
	private TextView tv_item_classes_1;
	private TextView tv_item_classes_2;
	private TextView tv_item_classes_3;
	private RadioButton rb;
	private Activity mActivity;
	public long classid;

	/**
	 * The context must be a ClassesActivity; any other type throws ClassCastException at the cast.
	 */
	public ClassesInfosItem(Context context,long classid) {
		super(context);
		mActivity = (ClassesActivity) context;
		this.classid = classid;
		init(context);
	}

	/**
	 * This XML constructor sets neither the owning activity nor classid.
	 */
	public ClassesInfosItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// inflate就是把一个xml布局文件，转换成view对象
		view = View.inflate(context, R.layout.item_classes, this);
		tv_item_classes_1 = (TextView) view
				.findViewById(R.id.tv_item_classes_1);
		tv_item_classes_2 = (TextView) view
				.findViewById(R.id.tv_item_classes_2);
		tv_item_classes_3 = (TextView) view
				.findViewById(R.id.tv_item_classes_3);
		rb = (RadioButton) view.findViewById(R.id.rb);
		rb.setOnCheckedChangeListener(this);

	}

	public void setText1(String classid) {
		tv_item_classes_1.setText("班级号：" + classid);
	}

	public void setText2(String classname) {
		tv_item_classes_2.setText("班级名称：" + classname);
	}

	public void setText3(String schoolname) {
		tv_item_classes_3.setText("所属学校：" + schoolname);
	}

	public void setItemChecked(boolean flag) {
		rb.setChecked(flag);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a check is acted on; the unchecks made by changeRadioButtonStatus arrive here as
		// false.
		if (isChecked == true) {
			((ClassesActivity) mActivity).classid = this.classid;

			((ClassesActivity) mActivity).changeRadioButtonStatus();

		}

	}

}
