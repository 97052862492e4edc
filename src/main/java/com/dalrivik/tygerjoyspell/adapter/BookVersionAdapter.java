package com.dalrivik.tygerjoyspell.adapter;

import android.content.Context;

import com.dalrivik.tygerjoyspell.mode.BookAttr;

import java.util.ArrayList;

/**
 * Book version names of the version popup's grid; the caller appends the "全部" entry.
 */
public class BookVersionAdapter extends PeriodAdapter {

	public BookVersionAdapter(Context context, ArrayList<BookAttr> list) {
		super(context, list);
	}

	@Override
	protected String getName(BookAttr attr) {
		return attr.getBook_version();
	}

}
