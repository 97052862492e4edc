/*
 * Grid adapter over BookAttr rows that shows one name per row, by default the period name.
 * Subclasses change only getName, so the same rows can show grade or version names instead. List
 * handling, row reuse through the ViewHolder tag, and update's swap-and-redraw stay shared.
 */
package com.dalrivik.tygerjoyspell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.mode.BookAttr;

import java.util.ArrayList;

/**
 * Period names of the grade popup's list; GradeAdapter and BookVersionAdapter show the other names
 * of the same rows.
 */
public class PeriodAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BookAttr> list;

	public PeriodAdapter(Context context, ArrayList<BookAttr> list) {
		this.mContext = context;
		// A null list is replaced by an empty one, here and in update, so getCount is 0 rather
		// than failing.
		if (list == null) {
			this.list = new ArrayList<BookAttr>();
		} else
			this.list = list;
	}

	public void update(ArrayList<BookAttr> list) {
		if (list == null) {
			this.list = new ArrayList<BookAttr>();
		} else
			this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_book_attr, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.attr_name_tv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		holder.name_tv.setText(getName(list.get(position)));
		return convertView;
	}

	/**
	 * Override point for subclasses, called once for each bound row with that row's BookAttr.
	 */
	protected String getName(BookAttr attr) {
		return attr.getPeriod_name();
	}

	class ViewHolder {
		TextView name_tv;
	}

}
