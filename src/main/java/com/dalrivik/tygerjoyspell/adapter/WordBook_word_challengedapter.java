/*
 * Shows Associated_word items in the same item_gridview_wordbook cell used for spell-part words,
 * with only the English word name and the speaker icon visible. A speaker tap takes the first
 * audio of the word's first sound mark part and hands its URL and the icon to PlayAudioCallBack.
 * The list is kept non-null, and update replaces it and refreshes the grid.
 */
package com.dalrivik.tygerjoyspell.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.home.WordBookListActivity;
import com.dalrivik.tygerjoyspell.mode.Associated_word;
import com.dalrivik.tygerjoyspell.mode.Sound_mark_parts;

import java.util.ArrayList;

public class WordBook_word_challengedapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Associated_word> list;
	private WordBookListActivity.PlayAudioCallBack callback;

	public WordBook_word_challengedapter(Context context, ArrayList<Associated_word> list, WordBookListActivity.PlayAudioCallBack mcallback) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<Associated_word>() : list;
		this.callback = mcallback;
	}

	public void update(ArrayList<Associated_word> list) {
		if (list == null) {
			this.list = new ArrayList<Associated_word>();
		} else {
			this.list = list;
		}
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
		final Associated_word word = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_wordbook, null);
			holder.content_tv = (TextView) convertView.findViewById(R.id.wordbook_content_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.wordbook_name_tv);
			holder.line_tv = (TextView) convertView.findViewById(R.id.line_tv);
			holder.speaker_tv = (ImageView) convertView.findViewById(R.id.speaker_iv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// The content and divider views come from the shared layout. Hiding both on every bind
		// keeps only the name and speaker visible, recycled cells included.
		holder.content_tv.setVisibility(View.GONE);
		final ImageView tv = holder.speaker_tv;
		holder.speaker_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// word is final and captured on each bind, so a tap plays this cell's current
				// item. Like the spell-part grid, it expects at least one sound mark part that
				// carries at least one audio.
				Sound_mark_parts sound = word.getSound_mark_parts().get(0);
				String url = sound.getAudios().get(0).getFile_url();
				callback.playAudio(url, tv);
			
			}
		});

		holder.name_tv.setText(word.getEnglish_word_name());
		holder.line_tv.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView content_tv, name_tv, line_tv;
		ImageView speaker_tv;
	}

}
