/*
 * Fills item_gridview_wordbook cells from Word items. The name label shows the English spelling,
 * and the content label shows the word's spell parts joined by a separator. A tap on the speaker
 * looks up an audio URL on the associated word and passes it, with the icon view, to
 * WordBookListActivity's PlayAudioCallBack, which does the playback. update replaces the list, or
 * uses an empty one for null, and refreshes.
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
import com.dalrivik.tygerjoyspell.mode.Sound_mark_parts;
import com.dalrivik.tygerjoyspell.mode.SpellPart;
import com.dalrivik.tygerjoyspell.mode.Word;

import java.util.ArrayList;

public class WordBook_wordAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Word> list;
	private WordBookListActivity.PlayAudioCallBack callback;

	public WordBook_wordAdapter(Context context, ArrayList<Word> list, WordBookListActivity.PlayAudioCallBack mcallback) {
		this.mContext = context;
		this.list = list == null ? new ArrayList<Word>() : list;
		this.callback = mcallback;

	}

	public void update(ArrayList<Word> list) {
		if (list == null) {
			this.list = new ArrayList<Word>();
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
		final Word word = list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_wordbook, null);
			holder.content_tv = (TextView) convertView.findViewById(R.id.wordbook_content_tv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.wordbook_name_tv);
			holder.speaker_tv = (ImageView) convertView.findViewById(R.id.speaker_iv);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		ArrayList<SpellPart> list_spellpart = word.getSpell_parts();
		if (null != list_spellpart && list_spellpart.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < list_spellpart.size(); i++) {
				SpellPart s = list_spellpart.get(i);
				sb.append(s.getText() + "  /  ");
			}
			// Example: the parts "ta" and "ble" build "ta  /  ble  /  ", and removing the last
			// five characters leaves "ta  /  ble". The size check above ensures there is at least
			// one separator to remove.
			String s = sb.substring(0, sb.length() - "  /  ".length());// 去掉末尾的空格和斜杠
			holder.content_tv.setText(s);
		} else {
			// An empty or missing part list clears the label, so a recycled cell does not keep
			// another word's parts.
			holder.content_tv.setText("");
		}

		final ImageView tv = holder.speaker_tv;
		holder.speaker_tv.setOnClickListener(new View.OnClickListener() {//播放声音
			@Override
			public void onClick(View arg0) {
				// Uses only the first sound mark part and its first audio. The word needs an
				// associated word with at least one of each when the speaker is tapped.
				Sound_mark_parts sound = word.getAssociated_word().getSound_mark_parts().get(0);
				String url = sound.getAudios().get(0).getFile_url();
				callback.playAudio(url, tv);
			}
		});

		holder.name_tv.setText(word.getEnglish_spell_word_name());

		return convertView;
	}

	class ViewHolder {
		TextView content_tv, name_tv;
		ImageView speaker_tv;
	}

}
