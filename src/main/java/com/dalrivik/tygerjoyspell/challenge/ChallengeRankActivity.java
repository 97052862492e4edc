/*
 * Shows a ranking list and the current user's own row. The "flag" extra selects the source: 2, as
 * sent by ChallengeActivity, reads bookid and type and queries sightword/<type>/ranking. Any other
 * value reads a word total, queries the unit level ranking by directory_id and relabels the
 * columns as duration and word count. The adapter is created empty in initView and filled through
 * update when the reply arrives. The entry whose user id equals Constants.userId fills the header.
 */
package com.dalrivik.tygerjoyspell.challenge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.adapter.BangdanAdapter;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Bangdan;
import com.dalrivik.tygerjoyspell.mode.BangdanBean;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.ToastUtil;

import java.util.ArrayList;

public class ChallengeRankActivity extends BaseActivity {
	private ImageView back_iv;
	private ListView listview;
	/**
	 * Null until a successful reply; the adapter is first built with it in that state.
	 */
	private ArrayList<Bangdan> list_bangdan;
	private TextView title_tv;
	private TextView share_tv;
	private BangdanAdapter adapter;
	private BaseHttpControl control;
	private long directory_id;
	private TextView total_score_tv;
	private TextView word_number_tv;
	private int flag = 1;
	private Bangdan bangdan;
	private TextView rank_name_tv;
	private TextView rank_tatal_score_tv;
	private TextView rank_tv;
	private TextView rank_word_number_tv;
	private int number;//单词总数
	private long bookid;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenge_rank);
		initView();
		action();
		getBangdan();
	}

	@Override
	public void initView() {
		total_score_tv = (TextView) findViewById(R.id.total_score_tv);
		word_number_tv = (TextView) findViewById(R.id.word_number_tv);
		
		flag = getIntent().getIntExtra("flag", 1);
		// The word total is read only when the flag is not 2; with flag 2 it stays 0 and the
		// adapter is given 0.
		if (flag == 2) {
			bookid = getIntent().getLongExtra("bookid", 0);
			type = getIntent().getStringExtra("type");
		} else {
			number = getIntent().getIntExtra("number", 0);
			total_score_tv.setText("时长");
			word_number_tv.setText("单词数");
		}
		// Read in both modes; under flag 2 it is carried along but the book id decides the query.
		directory_id = getIntent().getLongExtra("directoryid", 0);
		back_iv = (ImageView) findViewById(R.id.top_back_iv);
		share_tv = (TextView) findViewById(R.id.rank_share_tv);
		listview = (ListView) findViewById(R.id.bangdan_listview);
		title_tv = (TextView) findViewById(R.id.title_tv);
		rank_name_tv = (TextView) findViewById(R.id.rank_name_tv);
		rank_tatal_score_tv = (TextView) findViewById(R.id.rank_tatal_score_tv);
		rank_tv = (TextView) findViewById(R.id.rank_tv);
		rank_word_number_tv = (TextView) findViewById(R.id.rank_word_number_tv);
		// The list is handed over later through update, once the ranking reply has been parsed.
		adapter = new BangdanAdapter(this, list_bangdan, flag,number);
		listview.setAdapter(adapter);
		
	}

	private void getBangdan() {
		String url;
		if(flag==1){
			url = Urls.baseUrl + "unitlevelranking?directory_id="+directory_id;
		}else{
		 url =Urls.baseUrl+"sightword/"+type+"/ranking?book_id="+bookid;
		}
		control = new BaseHttpControl();
		new BaseHttpRequest(this, url, null, "GET", null, control, new BaseHttpCallBack() {
			
			@Override
			public void success(String httpResult, String url) {
				Gson gson = new Gson();
				BangdanBean bean = gson.fromJson(httpResult, BangdanBean.class);
				// Code 0 shows the results; any other code shows the server's message instead.
				if(bean.getCode()==0){
					list_bangdan = bean.getResult();
					adapter.update(list_bangdan);
					if (list_bangdan != null && list_bangdan.size() > 0) {
						for (int i = 0; i < list_bangdan.size(); i++) {
							Bangdan b = list_bangdan.get(i);
							// Every row is checked; when several rows match the user id, the last
							// one fills the header.
							if (Constants.userId == b.getUser_id()) {
								bangdan = b;
								rank_name_tv.setText(b.getUser_name());
								rank_tv.setText("排名 " +b.getRank());
								
								if (flag == 1) {
									rank_tatal_score_tv.setText("时长 "+ b.getDuration());
									// Shows correct words over the unit total; for example 12 of
									// 20 words reads 单词数 12/20.
									rank_word_number_tv.setText("单词数 "+ b.getSpell_word_count()+"/"+number);
								} else {
									// The sight word rankings show score and correct word count,
									// without a total.
									rank_tatal_score_tv.setText("总得分 "+b.getScore());
									rank_word_number_tv.setText("正确单词数 "+b.getSpell_word_count());
								}
							}
						}
					}
					
				}else{
					ToastUtil.showMessage(getApplicationContext(), bean.getMessage(), 300);
				}
			}
			
			@Override
			public void fail(String httpResult, String url) {
				
			}
		}, true, baseHandler);
	}

	@Override
	public void action() {
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		share_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
