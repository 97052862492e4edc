/*
 * Lists word-book catalogs in item_wordbook rows, each with the catalog name and its count of
 * unmastered words. The practise and view buttons pass the row position to WordBookActivity's
 * WordCallback with an action code: 2 to practise, 1 to view the words. The phonetic entry opens
 * BaseKnowledgeLearnActivity directly. The list is set only at construction, with null replaced by
 * an empty list.
 */
package com.dalrivik.tygerjoyspell.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.home.BaseKnowledgeLearnActivity;
import com.dalrivik.tygerjoyspell.home.WordBookActivity;
import com.dalrivik.tygerjoyspell.mode.Wordbook;

import java.util.ArrayList;

public class WordBookAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Wordbook> list;
	private WordBookActivity.WordCallback callback;

	public WordBookAdapter(Context context, ArrayList<Wordbook> list, WordBookActivity.WordCallback callback) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<Wordbook>() : list;
		this.callback = callback;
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
		final Wordbook word = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wordbook, null);

			holder.word_play__tv = (TextView) convertView.findViewById(R.id.word_play_tv);
			holder.content_tv = (TextView) convertView.findViewById(R.id.word_tv);
			holder.number_tv = (TextView) convertView.findViewById(R.id.number_tv);
			holder.practise_btn = (Button) convertView.findViewById(R.id.practice_btn);
			holder.check_word_btn = (Button) convertView.findViewById(R.id.check_word_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 2 hides the phonetic entry and every other type shows it. The else branch also
		// restores the entry on a recycled row that last showed a type 2 catalog.
		if (word.getType()==2) {
			holder.word_play__tv.setVisibility(View.GONE);
		} else {
			holder.word_play__tv.setVisibility(View.VISIBLE);
		}
		holder.content_tv.setText(word.getCatalog_name());
		holder.number_tv.setText("未掌握单词数：" + word.getWord_count());
		holder.practise_btn.setOnClickListener(new View.OnClickListener() {// 点击练习
					@Override
					public void onClick(View arg0) {
						callback.OnclickCallback(position, 2);
				}
		});
		holder.word_play__tv.setOnClickListener(new View.OnClickListener() {//音标学习
					@Override
					public void onClick(View arg0) {
						// The catalog name travels as the "ipa" extra. word is final, so the
						// listener uses the item bound to this row.
						Intent intent = new Intent(mContext, BaseKnowledgeLearnActivity.class);
						intent.putExtra("ipa", word.getCatalog_name());
						mContext.startActivity(intent);
				}
				
		});
		holder.check_word_btn.setOnClickListener(new View.OnClickListener() {// 点击查看单词
					@Override
					public void onClick(View arg0) {
						callback.OnclickCallback(position, 1);
				}
		});

		return convertView;
	}

	class ViewHolder {
		TextView content_tv, number_tv, word_play__tv;
		Button practise_btn, check_word_btn;
	}

}
