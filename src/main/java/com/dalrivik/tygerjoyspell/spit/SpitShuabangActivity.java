/*
 * Result screen for a unit. It reads the unit name, directory id, level map, a number, a JSON list
 * of wrong word ids and the Unit from its intent. It lists the unit's "单词表" words grouped by spell
 * name, as the home screen does, and marks each word whose id is in the wrong list. It also
 * requests the unit's ranking from the server and fills the list adapter when the response
 * arrives. onCreate runs initView, which reads the extras and creates the adapter, then action,
 * initData and getBangdan, so the extras are read before they are used. The learn button starts
 * SpitActivity with flag 3 and the level map received, and the ranking button opens
 * ChallengeRankActivity for the same directory.
 */
package com.dalrivik.tygerjoyspell.spit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.adapter.BangdanAdapter;
import com.dalrivik.tygerjoyspell.challenge.ChallengeRankActivity;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Bangdan;
import com.dalrivik.tygerjoyspell.mode.BangdanBean;
import com.dalrivik.tygerjoyspell.mode.Level_maps;
import com.dalrivik.tygerjoyspell.mode.Unit;
import com.dalrivik.tygerjoyspell.mode.Word;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 刷榜单
 *
 * @ClassName: SpitShuabangActivity
 */
public class SpitShuabangActivity extends BaseActivity {

    private TopBarView topbarview;

    private ListView listview;

    private BangdanAdapter adapter;

    private Button learn_btn, bangdan_btn;

    private LinearLayout unit_state_ll;

    private ArrayList<Word> list_word;
    private HashMap<String, ArrayList<Word>> map;
    private ArrayList<String> list_title;

    /**
     * The level map received in the intent; the learn button forwards it, while initData looks up
     * its own "单词表" map from the unit.
     */
    private Level_maps maps;

    private ArrayList<Bangdan> list_bangdan;
    private String name;
    private long directory_id;
    private int number;
    private BaseHttpControl control;
    /**
     * Sent to SpitActivity as the flow flag, alongside 1 and 2 from the home screen.
     */
    private int flag = 3;
    private String jsonerror;
    /**
     * Word ids parsed from the "errorid" extra; initData uses them to decide which words get the
     * error mark.
     */
    private ArrayList<Long> error_id;
    private Unit unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuabang);
        initView();
        action();
        initData();
        getBangdan();
    }

    @Override
    public void initView() {

        name = getIntent().getStringExtra("name");
        // Falls back to 0 when the extra is missing; the ranking request and both buttons use this
        // value.
        directory_id = getIntent().getLongExtra("directoryid", 0);
        maps = (Level_maps) getIntent().getSerializableExtra("levelmap");
        number = getIntent().getIntExtra("number", 0);
        // Expected as a JSON array of word ids; initData calls isEmpty on it, so the extra must be
        // non-null.
        jsonerror = getIntent().getStringExtra("errorid");
        unit = (Unit) getIntent().getSerializableExtra("unit");
        control = new BaseHttpControl();
        topbarview = (TopBarView) findViewById(R.id.topbarview);
        topbarview.getmTopBack().setVisibility(View.GONE);
        topbarview.mTvTitle.setText(name);
        topbarview.setActivity(this);
        list_title = new ArrayList<>();
        map = new HashMap<>();
        learn_btn = (Button) findViewById(R.id.spit_start_learn_btn);
        bangdan_btn = (Button) findViewById(R.id.spit_bangdan_btn);
        unit_state_ll = (LinearLayout) findViewById(R.id.unit_state_ll);
        listview = (ListView) findViewById(R.id.rank_listview);
        // list_bangdan is still unset here; the rows arrive later through adapter.update once the
        // ranking request succeeds.
        adapter = new BangdanAdapter(getApplicationContext(), list_bangdan, 1, number);
        listview.setAdapter(adapter);
    }

    private void initData() {

        error_id = new ArrayList<Long>();
        // For "[12,40]" error_id becomes [12, 40]; an empty string skips parsing and leaves the
        // list empty.
        if (!jsonerror.isEmpty()) {
            try {
                JSONArray ja = new JSONArray(jsonerror);
                if (ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        error_id.add(ja.getLong(i));
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // This local shadows the maps field, so the word rows come from the unit's "单词表" map, not
        // from the level map passed in.
        Level_maps maps = getLevelMaps("单词表");
        // Without a word list no words are shown.
        if (maps == null || maps.getModule_resources().get(0).getEnglish_spell_words() == null) {
            return;
        }
        list_word = maps.getModule_resources().get(0).getEnglish_spell_words();
        for (int i = 0; i < list_word.size(); i++) {
            Word word = list_word.get(i);
            String name = word.getSpell_name();
            if (map.containsKey(word.getSpell_name())) {
                ArrayList<Word> list = map.get(name);
                list.add(word);
            } else {
                list_title.add(name);
                ArrayList<Word> list = new ArrayList<>();
                list.add(word);
                map.put(name, list);
            }
        }
        for (int i = 0; i < list_title.size(); i++) {
            LinearLayout title_ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_spit_home_title_ll,
                    null);
            TextView title_tv = (TextView) title_ll.findViewById(R.id.title_tv);
            title_tv.setText(list_title.get(i));
            unit_state_ll.addView(title_ll);
            ArrayList<Word> list = map.get(list_title.get(i));
            for (int j = 0; j < list.size(); j++) {
                Word word = list.get(j);
                LinearLayout word_item_ll = (LinearLayout) LayoutInflater.from(this).inflate(
                        R.layout.item_spit_home_word_ll, null);
                TextView word_tv = (TextView) word_item_ll.findViewById(R.id.word_tv);
                TextView word_erro_tv = (TextView) word_item_ll.findViewById(R.id.word_error_tv);
                // A word row shows word_error_tv only when its id appears among the parsed error
                // ids; other rows keep the layout's default.
                if (error_id.contains(word.getEnglish_spell_word_id())) {
                    word_erro_tv.setVisibility(View.VISIBLE);
                }
                word_tv.setText(word.getEnglish_spell_word_name());
                unit_state_ll.addView(word_item_ll);
            }

        }
    }

    /**
     * 获得levelmaps
     *
     * @param name
     * @return
     */
    private Level_maps getLevelMaps(String name) {
        if (unit.getLevel_maps() != null) {
            ArrayList<Level_maps> list = unit.getLevel_maps();
            for (int i = 0; i < list.size(); i++) {
                Level_maps maps = list.get(i);
                if (maps.getLevel_map_name().equals(name)) {
                    return maps;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 获得榜单
     */
    private void getBangdan() {

        // The ranking is requested for the directory id taken from the intent, passed as a query
        // parameter.
        String url = Urls.baseUrl + "unitlevelranking?directory_id=" + directory_id;
        control = new BaseHttpControl();
        new BaseHttpRequest(this, url, null, "GET", null, control, new BaseHttpCallBack() {

            @Override
            public void success(String httpResult, String url) {
                Gson gson = new Gson();
                BangdanBean bean = gson.fromJson(httpResult, BangdanBean.class);
                // Code 0 means success: the result list replaces the adapter's data; any other
                // code shows the server's message as a toast.
                if (bean.getCode() == 0) {
                    list_bangdan = bean.getResult();
                    adapter.update(list_bangdan);
                } else {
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
        learn_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No finish call here, so this screen stays in the back stack behind SpitActivity.
                Intent intent = new Intent(SpitShuabangActivity.this, SpitActivity.class);
                intent.putExtra("flag", flag);
                intent.putExtra("name", name);
                intent.putExtra("directoryid", directory_id);
                intent.putExtra("levelmap", maps);
                intent.putExtra("unit", unit);
                startActivity(intent);
            }
        });
        bangdan_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The ranking screen gets the same directory id and number this screen received.
                Intent intent = new Intent(SpitShuabangActivity.this, ChallengeRankActivity.class);
                intent.putExtra("directoryid", directory_id);
                intent.putExtra("number", number);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
