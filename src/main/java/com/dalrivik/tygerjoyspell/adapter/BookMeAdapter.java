/*
 * Binds each Book in the list to one shelf row showing cover, name, word count and progress. A row
 * is built from item_book_me once and is then reused through the ViewHolder kept in the view's
 * tag. update swaps in a whole new list and redraws. Tapping a row's delete label passes that
 * row's position to the DeleteBookCallBack given by the caller, and the caller does the removal.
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

/**
 * This lists the books on the user's shelf. The delete control reports the row position to the
 * callback.
 */
public class BookMeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Book> list;
	private SelectBookActivity.DeleteBookCallBack callback;

	/**
	 * A null list becomes an empty one, here and in update, so getCount returns 0 instead of
	 * failing.
	 */
	public BookMeAdapter(Context context, ArrayList<Book> list, SelectBookActivity.DeleteBookCallBack mcallback) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_book_me, null);
			holder.book_iv = (ImageView) convertView.findViewById(R.id.book_iv);
			holder.bookname_tv = (TextView) convertView.findViewById(R.id.bookname_tv);
			holder.book_wordnumber_tv = (TextView) convertView.findViewById(R.id.book_wordnumber_tv);
			holder.book_progress_tv = (TextView) convertView.findViewById(R.id.book_progress_tv);
			holder.book_delete_tv = (TextView) convertView.findViewById(R.id.book_delete_tv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The listener is set again on every bind, so a recycled row reports the position it shows
		// now rather than the one it was first built for.
		holder.book_delete_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.Delete(position);
			}
		});

		holder.bookname_tv.setText(book.getBook_name());
		// The word count gets a suffix; for example, 250 shows "250个单词".
		holder.book_wordnumber_tv.setText(book.getWord_count() + "个单词");
		// For example, 30 learned of 250 shows "已学30/250".
		holder.book_progress_tv.setText("已学" + book.getLearned_word_count() + "/" + book.getWord_count());
		Glide.with(mContext)
				.load(book.getBook_cover())
				.placeholder(R.drawable.app_img_fail)
				.into(holder.book_iv);

		return convertView;
	}

	class ViewHolder {
		ImageView book_iv;
		TextView bookname_tv, book_wordnumber_tv, book_progress_tv, book_delete_tv;
	}

}
