/*
 * Class selection screen whose rows are ClassesInfosItem views. A row whose radio button gets
 * checked writes its id into classid and calls changeRadioButtonStatus, which leaves only the
 * matching row checked. This gives a single choice across buttons that share no RadioGroup.
 */
package com.dalrivik.tygerjoyspell.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级页面
 */
public class ClassesActivity extends BaseActivity
{
	private TopBarView classes_headBar;
	private TextView tv_classes_count;
	private LinearLayout ll_classesItems;
	private ClassesInfosItem item;
	/**
	 * Id of the selected class; public so each row can set it before calling
	 * changeRadioButtonStatus.
	 */
	public long classid;
	private List<ClassesInfosItem> items;
	private long oldClass_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		action();
	}

	@Override
	public void initView() {

		setContentView(R.layout.pager_classes);
		classes_headBar = (TopBarView) findViewById(R.id.classes_headBar);
		tv_classes_count = (TextView) findViewById(R.id.tv_classes_count);
		ll_classesItems = (LinearLayout) findViewById(R.id.ll_classesItems);
	
		classes_headBar.mTvTitle.setText("我的班级");
		classes_headBar.setActivity(ClassesActivity.this);
		classes_headBar.getRightText().setText("保存");

	}

	@Override
	public void action() {
		
		classes_headBar.mTvBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		classes_headBar.getRightText().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		// The list starts empty here; changeRadioButtonStatus walks whatever rows it holds.
		items = new ArrayList<ClassesInfosItem>();
		
	}
	
	
	/**
	 * 改变单选按钮的状态
	 */
	public void changeRadioButtonStatus() {

		// Compares by id, so rows sharing an id would all stay checked. Unchecking a button calls
		// the row's listener with false, which it ignores, and checking an already checked button
		// calls nothing, so this does not recurse.
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {

				ClassesInfosItem classesInfosItem = items.get(i);
				if (classesInfosItem.classid == this.classid) {
					classesInfosItem.setItemChecked(true);
				} else {
					classesInfosItem.setItemChecked(false);

				}

			}
		}

	}

}
