/*
 * Entry screen for one unit: reads the Unit passed under "unit", titles the top bar with its
 * directory name, and lists the words of its "单词表" level map grouped by spell name. Two buttons
 * start SpitActivity and finish this screen. The learn button needs words in the "单词表" map and
 * sends flag 1. The challenge button needs questions in the "单元闯关" map and sends flag 2 with the
 * directory id. getLevelMaps finds a level map by exact name, and every lookup here reads only the
 * first module resource of the map it returns. If a level map or its list is missing, the button
 * shows "暂无资源" for 300 instead of starting anything.
 */
package com.dalrivik.tygerjoyspell.spit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.mode.Level_maps;
import com.dalrivik.tygerjoyspell.mode.Unit;
import com.dalrivik.tygerjoyspell.mode.Word;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.TopBarView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 吐泣
 *
 * @ClassName: SpitHomeActivity
 */
public class SpitHomeActivity extends BaseActivity {

    private TopBarView topbarview;
    private Button start_learn_btn, start_chuangguan_btn;
    private ArrayList<Word> list_word;
    private ArrayList<String> list_title;
    /**
     * Maps a spell name to its words in list order; list_title records the names in first-seen
     * order, because iterating the HashMap would not keep that order.
     */
    private HashMap<String, ArrayList<Word>> map;
    private LinearLayout word_ll;
    private Unit unit;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spit_home);
        initView();
        action();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        mActivity = this;
        topbarview = (TopBarView) findViewById(R.id.topbarview);
        topbarview.setActivity(mActivity);
        word_ll = (LinearLayout) findViewById(R.id.word_ll);
        start_learn_btn = (Button) findViewById(R.id.spit_start_learn_btn);
        start_chuangguan_btn = (Button) findViewById(R.id.spit_start_chuangguan_btn);
        // The unit extra is read by the title, initData and both buttons, so it has to be present
        // in the starting intent.
        unit = (Unit) getIntent().getSerializableExtra("unit");
        topbarview.mTvTitle.setText(unit.getDirectory_name());
        list_title = new ArrayList<>();
        map = new HashMap<>();
        // initData lists the words of the "单词表" level map's first module resource. Without that
        // map or word list the screen shows no words, and the buttons say "暂无资源".
        initData();
    }

    @Override
    public void action() {
        start_chuangguan_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The challenge flow checks only that the first module resource has a non-null
                // question list before starting.
                Level_maps maps = getLevelMaps("单元闯关");
                if (maps == null) {
                    ToastUtil.showMessage(getApplicationContext(), "暂无资源", 300);
                } else {
                    if (maps.getModule_resources().get(0).getQuestions() == null) {
                        ToastUtil.showMessage(getApplicationContext(), "暂无资源", 300);
                    } else {
                        Intent intent = new Intent(SpitHomeActivity.this, SpitActivity.class);
                        // Flag 2 tells SpitActivity this is the challenge flow; the learn button
                        // sends 1 and the result screen sends 3.
                        intent.putExtra("flag", 2);
                        intent.putExtra("name", unit.getDirectory_name());
                        intent.putExtra("directoryid", unit.getDirectory_id());
                        intent.putExtra("unit",unit);
                        intent.putExtra("levelmap", maps);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from SpitActivity does not
                        // return here.
                        finish();
                    }
                }
            }
        });
        start_learn_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The learn flow needs a non-null word list on the first module resource, the same
                // list initData shows.
                Level_maps maps = getLevelMaps("单词表");
                if (maps == null) {
                    ToastUtil.showMessage(getApplicationContext(), "暂无资源", 300);
                } else {
                    if (maps.getModule_resources().get(0).getEnglish_spell_words() == null) {
                        ToastUtil.showMessage(getApplicationContext(), "暂无资源", 300);
                    } else {
                        Intent intent = new Intent(SpitHomeActivity.this, SpitActivity.class);
                        intent.putExtra("flag", 1);
                        intent.putExtra("name", unit.getDirectory_name());
                        // Unlike the challenge flow, no "directoryid" extra is sent here.
                        intent.putExtra("unit",unit);
                        intent.putExtra("levelmap", maps);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        topbarview.mTvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Groups words by spell name, then adds a heading row for each name followed by one row per
     * word. For words with names A, B, A in that order, list_title becomes [A, B] and map holds A
     * → [1st, 3rd] and B → [2nd], so the rows come out as A, 1st, 3rd, B, 2nd.
     */
    private void initData() {
        Level_maps maps = getLevelMaps("单词表");
        // Returns early, leaving word_ll empty, when the map or its word list is missing.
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
            // Inflated without a parent, then added to word_ll.
            LinearLayout title_ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                    R.layout.item_spit_home_title_ll, null);
            TextView title_tv = (TextView) title_ll.findViewById(R.id.title_tv);
            title_tv.setText(list_title.get(i));
            word_ll.addView(title_ll);
            ArrayList<Word> list = map.get(list_title.get(i));
            for (int j = 0; j < list.size(); j++) {
                Word word = list.get(j);
                LinearLayout word_item_ll = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                        R.layout.item_spit_home_word_ll, null);
                TextView word_tv = (TextView) word_item_ll.findViewById(R.id.word_tv);
                word_tv.setText(word.getEnglish_spell_word_name());
                word_ll.addView(word_item_ll);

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
        // Linear search that returns the first level map whose name equals the argument exactly;
        // it returns null when the unit has no level maps or none match.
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

}
