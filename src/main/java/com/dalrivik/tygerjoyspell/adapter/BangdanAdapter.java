/*
 * Binds Bangdan ranking entries to item_challenge_rank rows. The list is kept non-null: both the
 * constructor and update put an empty list in place of null, and update also redraws. flag chooses
 * between two column layouts, and number is the total shown after the word count.
 */
package com.dalrivik.tygerjoyspell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.mode.Bangdan;
import com.dalrivik.tygerjoyspell.widget.CircleImageView;

import java.util.ArrayList;

public class BangdanAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Bangdan> list;
	/**
	 * A value of 1 shows duration, with the word count over number; any other value shows the
	 * score and the plain count.
	 */
	private int flag = 1;
	private int number;

	public BangdanAdapter(Context context, ArrayList<Bangdan> list, int flag, int number) {
		this.mContext = context;
		if (list == null) {
			this.list = new ArrayList<Bangdan>();
		} else
			this.list = list;
		this.flag = flag;
		this.number = number;
	}

	public void update(ArrayList<Bangdan> list) {
		if (list == null) {
			this.list = new ArrayList<Bangdan>();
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
		// Rows are recycled, and an existing view brings its holder back from the tag. So every
		// view below must be set on each call, or it keeps the previous row's values.
		ViewHolder holder = new ViewHolder();
		final Bangdan bangdan = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_challenge_rank, null);
			holder.rank_tv = (TextView) convertView.findViewById(R.id.rank_tv);
			holder.photo_iv = (CircleImageView) convertView.findViewById(R.id.photo_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.rank_icon_tv = (TextView) convertView.findViewById(R.id.rank_icon_tv);
			holder.word_number_tv = (TextView) convertView.findViewById(R.id.word_number_tv);
			holder.score_tv = (TextView) convertView.findViewById(R.id.score_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rank_tv.setText(bangdan.getRank() + "");
		holder.name_tv.setText(bangdan.getUser_name());

		// 复用的条目可能曾被隐藏排名图标
		holder.rank_icon_tv.setVisibility(View.VISIBLE);
		// Only ranks 1, 2 and 3 keep the icon, each with its own background; every other rank
		// hides it.
		if (bangdan.getRank() == 1) {
			holder.rank_icon_tv.setBackgroundResource(R.drawable.rank_1_bg);
		} else if (bangdan.getRank() == 2) {
			holder.rank_icon_tv.setBackgroundResource(R.drawable.rank_2_bg);
		} else if (bangdan.getRank() == 3) {
			holder.rank_icon_tv.setBackgroundResource(R.drawable.rank_3_bg);
		} else {
			holder.rank_icon_tv.setVisibility(View.GONE);
		}

		// Example: with duration 45, spell count 12 and number 20, the columns read "45" and
		// "12/20". With another flag and score 88, they read "88" and "12".
		if (flag == 1) {
			holder.score_tv.setText(bangdan.getDuration() + "");
			holder.word_number_tv.setText(bangdan.getSpell_word_count() + "/" + number);
		} else {
			holder.score_tv.setText(bangdan.getScore() + "");
			holder.word_number_tv.setText(bangdan.getSpell_word_count() + "");
		}

		return convertView;
	}

	class ViewHolder {
		TextView rank_tv, name_tv, rank_icon_tv, word_number_tv, score_tv;
		CircleImageView photo_iv;
	}

}
