/*
 * PeriodAdapter variant that shows each BookAttr's grade name and keeps the parent's list handling
 * and row layout.
 */
package com.dalrivik.tygerjoyspell.adapter;

import android.content.Context;

import com.dalrivik.tygerjoyspell.mode.BookAttr;

import java.util.ArrayList;

/**
 * Grade names of the grade popup's grid.
 */
public class GradeAdapter extends PeriodAdapter {

	public GradeAdapter(Context context, ArrayList<BookAttr> list) {
		super(context, list);
	}

	@Override
	protected String getName(BookAttr attr) {
		return attr.getGrade_name();
	}

}
