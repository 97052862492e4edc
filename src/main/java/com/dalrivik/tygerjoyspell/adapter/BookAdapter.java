/*
 * Fills item_all_book rows from Book items for the book selection screen. Each row shows the name,
 * word count, learner count, a status badge and a cover loaded with Glide. Its collect and learn
 * buttons report the row position through SelectBookActivity's BookCallback. update swaps in the
 * new list, or an empty one for null, and redraws.
 */
package com.dalrivik.tygerjoyspell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.book.SelectBookActivity;
import com.dalrivik.tygerjoyspell.mode.Book;

import java.util.ArrayList;

public class BookAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Book> list;
	/**
	 * It receives positions into this adapter's list, so the owner has to resolve them against the
	 * list it last passed in.
	 */
	private SelectBookActivity.BookCallback callback;

	public BookAdapter(Context context, ArrayList<Book> list, SelectBookActivity.BookCallback mcallback) {
		this.mContext = context;
		if (list == null) {
			this.list = new ArrayList<Book>();
		} else
			this.list = list;
		this.callback = mcallback;
	}

	public void update(ArrayList<Book> list) {
		if (list == null) {
			this.list = new ArrayList<Book>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		Book book = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_book, null);
			holder.book_iv = (ImageView) convertView.findViewById(R.id.book_iv);
			holder.bookname_tv = (TextView) convertView.findViewById(R.id.bookname_tv);
			holder.book_wordnumber_tv = (TextView) convertView.findViewById(R.id.book_wordnumber_tv);
			holder.book_learnpeopel_tv = (TextView) convertView.findViewById(R.id.book_learnpeopel_tv);
			holder.book_status_tv = (TextView) convertView.findViewById(R.id.book_status_tv);
			holder.book_collect_tv = (TextView) convertView.findViewById(R.id.book_collect_tv);
			holder.book_learn_tv = (TextView) convertView.findViewById(R.id.book_learn_tv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Status 1, 2 and 3 choose the collected, learning and learned backgrounds; any other
		// status clears the one a recycled row may still show.
		int status = book.getStatus();
		if (status == 1) {
			holder.book_status_tv.setBackgroundResource(R.drawable.book_collect_bg);
		} else if (status == 2) {
			holder.book_status_tv.setBackgroundResource(R.drawable.book_leaning_bg);
		} else if (status == 3) {
			holder.book_status_tv.setBackgroundResource(R.drawable.book_learned_bg);
		} else {
			holder.book_status_tv.setBackgroundResource(0);
		}
		// Listeners are attached again on every bind, so a recycled row reports its current
		// position rather than the one it was inflated for.
		holder.book_collect_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.collect(position);
			}
		});
		holder.book_learn_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.startlearn(position);
			}
		});

		holder.bookname_tv.setText(book.getBook_name());
		// Example: a word count of 300 displays as "300个单词".
		holder.book_wordnumber_tv.setText(book.getWord_count() + "个单词");
		holder.book_learnpeopel_tv.setText(book.getLearning_count() + "人正在学习切分单词");
		// The placeholder shows until the cover loads. Loading into a recycled ImageView replaces
		// the earlier request Glide made for that view.
		Glide.with(mContext)
				.load(book.getBook_cover())
				.placeholder(R.drawable.app_img_fail)
				.into(holder.book_iv);

		return convertView;
	}

	class ViewHolder {
		ImageView book_iv;
		TextView bookname_tv, book_wordnumber_tv, book_learnpeopel_tv, book_status_tv, book_collect_tv, book_learn_tv;
	}

}
