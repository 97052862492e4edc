/*
 * Shows the three challenge entry images and links each one to the book the server lists for it.
 * onCreate wires the click handlers and then requests sightwordbooks. On code "0", each entry's
 * id, name and cover go into list_book, and initData matches books by exact name to the listen,
 * whack-a-mole and pronunciation images, loading their covers with Glide. The listen and
 * whack-a-mole images start ChallengeActivity with flag 1 or 2 and the matched book, or show a
 * no-data toast until a book has matched. The pronunciation image only shows an in-development
 * toast.
 */
package com.dalrivik.tygerjoyspell.challenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Book;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeListActivity extends BaseActivity {
	private ImageView back_iv;
	private ImageView challenge_lesten_iv;
	private ImageView challenge_dadishu_iv;
	private ImageView challenge_say_iv;
	/**
	 * Rebuilt on each successful reply; null until the first one.
	 */
	private ArrayList<Book> list_book;
	private BaseHttpControl control;
	/**
	 * These three stay null until initData finds a book with the matching name, and the click
	 * handlers check them.
	 */
	private Book book_listen;
	private Book book_dadishu;
	private Book book_saying;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_list);
		initView();
		action();
		// Clicks are live before the reply arrives; until books match they only show a toast.
		getBook();
	}

	@Override
	public void initView() {
		back_iv = (ImageView) findViewById(R.id.top_back_iv);
		challenge_dadishu_iv = (ImageView) findViewById(R.id.challenge_dadishu_iv);
		challenge_lesten_iv = (ImageView) findViewById(R.id.challenge_listen_iv);
		challenge_say_iv = (ImageView) findViewById(R.id.challenge_say_iv);
	}
	
	
	/**
	 * 查找后台有没有打地鼠 , 听音选单词 ,发音大比拼这些信息
	 */
	private void getBook() {
		control = new BaseHttpControl();
		String url = Urls.baseUrl + "sightwordbooks";
		new BaseHttpRequest(this, url, null, "GET", null, control, new BaseHttpCallBack() {
			
			@Override
			public void success(String httpResult, String url) {
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(httpResult);
					String status = jsonObject.getString("code");
					String result = jsonObject.getString("result");
					if (status.equals("0")) {
						list_book = new ArrayList<Book>();
						JSONArray ja = new JSONArray(result);
						// An empty array, a non-zero code, a parse error or a failed request
						// leaves every entry unmatched, so the images keep what the layout shows
						// and clicks only show a toast.
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								Book book = new Book();
								JSONObject jb = ja.getJSONObject(i);
								// The id, name and cover are read from each entry; an entry without a
								// cover keeps the placeholder.
								book.setBook_id(jb.getLong("book_id"));
								book.setBook_cover(jb.optString("book_cover", null));
								book.setBook_name(jb.getString("book_name"));
								list_book.add(book);
							}
							initData();
						} else {
							
						}
					}
				} catch (Exception e) {
					
				}
			}
			
			@Override
			public void fail(String httpResult, String url) {
				
			}
		}, true, baseHandler);
		
	}
	
	/**
	 * 获取图片
	 */
	private void initData() {
		if (list_book == null || list_book.size() == 0)
			return;
		for (int i = 0; i < list_book.size(); i++) {
			Book book = list_book.get(i);
			// Names are compared exactly; when several books share a name, the last one sets both
			// the image and the click target.
			if ("看图听音选单词".equals(book.getBook_name())) {
				Glide.with(getApplicationContext()).load(book.getBook_cover()).placeholder(R.drawable.challenge_listen_bg).into(challenge_lesten_iv);
				book_listen =  book;
				
			} else if ("打地鼠".equals(book.getBook_name())) {
				Glide.with(getApplicationContext()).load(book.getBook_cover()).placeholder(R.drawable.challenge_dadishu_bg).into(challenge_dadishu_iv);;
				book_dadishu = book;
				
			} else if ("发音大比拼".equals(book.getBook_name())) {
				Glide.with(getApplicationContext()).load(book.getBook_cover()).placeholder(R.drawable.challenge_say_bg).into(challenge_say_iv);;
				book_saying = book;
			}
		}
		
	}

	@Override
	public void action() {
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		challenge_dadishu_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (book_dadishu == null) {
					ToastUtil.showMessage(getApplicationContext(), "暂无数据", 300);
				} else {
					Intent intent = new Intent(ChallengeListActivity.this, ChallengeActivity.class);
					// Flag 2 makes ChallengeActivity load the whack-a-mole fragment and upload to
					// the hearing endpoint.
					intent.putExtra("flag", 2);
					intent.putExtra("book", book_dadishu);
					startActivity(intent);
				}
				
				
			}
		});
		challenge_lesten_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (book_listen == null) {
					ToastUtil.showMessage(getApplicationContext(), "暂无数据", 300);
				} else {
					Intent intent = new Intent(ChallengeListActivity.this, ChallengeActivity.class);
					// Flag 1 selects the listening fragment and the observation upload endpoint.
					intent.putExtra("flag", 1);
					intent.putExtra("book", book_listen);
					startActivity(intent);
				}
				
				
			}
		});
		challenge_say_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No book is needed here; the pronunciation entry never starts a challenge.
				ToastUtil.showMessage(getApplicationContext(), "正在开发中", 300);
				
			}
		});
	}
}
