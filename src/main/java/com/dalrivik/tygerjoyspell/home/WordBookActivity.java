/*
 * Lists the word book catalogs fetched from the wordbook endpoint and routes taps on them. The
 * list loads in onResume, and each row reports a position and kind through WordCallback. The
 * callback either opens WordBookListActivity for that catalog, or fetches the catalog's words with
 * WordBookListActivity.getWords and starts practice. Catalogs of type 1 practise in SpitActivity
 * with one question per word; other types go to ChallengeActivity with the words themselves. Both
 * practice screens receive flag 4 and the catalog name.
 */
package com.dalrivik.tygerjoyspell.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.adapter.WordBookAdapter;
import com.dalrivik.tygerjoyspell.challenge.ChallengeActivity;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Questions;
import com.dalrivik.tygerjoyspell.mode.Word;
import com.dalrivik.tygerjoyspell.mode.Wordbook;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.spit.SpitActivity;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 单词本：按目录列出未掌握的单词
 */
public class WordBookActivity extends BaseActivity {
	private TopBarView topbarview;
	private ListView listview;
	private ArrayList<Wordbook> list;
	/**
	 * One request control is shared by the list load and the practice fetches.
	 */
	private BaseHttpControl control;

	public interface WordCallback {
		public void OnclickCallback(int position, int kind);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_book);
		initView();
		action();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, since practice removes the words answered right.
		getWordbook();
	}

	@Override
	public void initView() {
		topbarview = (TopBarView) findViewById(R.id.topbarview);
		topbarview.setActivity(this);
		topbarview.mTvTitle.setText("单词本");
		listview = (ListView) findViewById(R.id.wordbook_listview);
		control = new BaseHttpControl();
	}

	@Override
	public void action() {
	}

	private void getWordbook() {
		String url = Urls.baseUrl + "wordbook";
		new BaseHttpRequest(this, url, null, "GET", null, control, new BaseHttpCallBack() {

			@Override
			public void success(String httpResult, String url) {
				try {
					JSONObject jsonObject = new JSONObject(httpResult);
					// Only code "0" fills the list and sets a new adapter. Other codes, failures
					// and parse errors leave the screen as it was, and a parse error is only
					// printed.
					if ("0".equals(jsonObject.getString("code"))) {
						list = new Gson().fromJson(jsonObject.getString("result"),
								new TypeToken<ArrayList<Wordbook>>() {
								}.getType());
						listview.setAdapter(new WordBookAdapter(WordBookActivity.this, list, callback));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void fail(String httpResult, String url) {
			}
		}, true, baseHandler);
	}

	/**
	 * kind 1 shows the catalog's words, kind 2 practises them.
	 */
	private WordCallback callback = new WordCallback() {

		@Override
		public void OnclickCallback(int position, int kind) {
			// list is read here only after a successful load, since rows that call back exist only
			// once the adapter is set.
			Wordbook book = list.get(position);
			// Any kind other than 1 practises.
			if (kind == 1) {
				Intent intent = new Intent(WordBookActivity.this, WordBookListActivity.class);
				intent.putExtra("catalogid", book.getCatalog_id());
				intent.putExtra("type", book.getType());
				intent.putExtra("name", book.getCatalog_name());
				startActivity(intent);
			} else {
				practise(book);
			}
		}
	};

	private void practise(final Wordbook book) {
		WordBookListActivity.getWords(this, control, book.getType(), book.getCatalog_id(),
				new WordBookListActivity.WordsCallBack() {

			@Override
			public void words(ArrayList<?> words) {
				// An empty catalog shows a short toast and starts nothing.
				if (words.isEmpty()) {
					ToastUtil.showMessage(getApplicationContext(), "暂无单词", 300);
					return;
				}
				Intent intent;
				if (book.getType() == 1) {
					ArrayList<Questions> questions = new ArrayList<Questions>();
					// For type 1, getWords parses the words as Word objects, so each is cast and
					// mapped to its associated question.
					for (Object word : words) {
						questions.add(((Word) word).getAssociated_question());
					}
					intent = new Intent(WordBookActivity.this, SpitActivity.class);
					intent.putExtra("questions", questions);
					intent.putExtra("catalogid", book.getCatalog_id());
				} else {
					intent = new Intent(WordBookActivity.this, ChallengeActivity.class);
					intent.putExtra("word", words);
				}
				intent.putExtra("flag", 4);
				intent.putExtra("name", book.getCatalog_name());
				startActivity(intent);
			}
		});
	}
}
