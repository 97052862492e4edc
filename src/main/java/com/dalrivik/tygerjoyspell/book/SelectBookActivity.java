/*
 * Lets the user choose the book to study, switching one container between an all-books fragment
 * and the user's own shelf. onCreate inflates the layout, then initView shows the all-books
 * fragment, then action wires up the back button and the two tabs. A tab switch hides the fragment
 * recorded in fragmentContent and either adds or shows the target, so each fragment is added only
 * once. putBook tells the server which book was chosen, saves that book's details in shared
 * preferences and opens HomeActivity.
 */
package com.dalrivik.tygerjoyspell.book;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.home.HomeActivity;
import com.dalrivik.tygerjoyspell.mode.Book;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectBookActivity extends BaseActivity {

    private ImageView back_iv;
    private TextView me_tv;
    private TextView all_tv;
    private FragmentManager fm;
    /**
     * Created in initView and shared by every putBook request.
     */
    private BaseHttpControl control;
    private final  String ME_FRAGMENT_TAG="ME_FRAGMENT_TAG";
    private final  String ALL_FRAGMENT_TAG="ALL_FRAGMENT_TAG";
    private FragmentTransaction transaction;
    public BookMeFragment meFragment=null;
    private BookAllFragment allFragment=null;
    /**
     * Record whether each fragment is already in the container, so that a tab switch adds a
     * fragment the first time and only shows it after that.
     */
    public boolean isMeAdd=false;
    public boolean isAllAdd=false;
    private LinearLayout select_book_ll;
    /**
     * 当前的fragment的实例
     */
    private Fragment fragmentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_book);
        initView();
        action();
    }

    @Override
    public void initView() {
        control=new BaseHttpControl();
        select_book_ll = (LinearLayout) findViewById(R.id.select_book_ll);
        back_iv = (ImageView) findViewById(R.id.top_back_iv);
        me_tv = (TextView) findViewById(R.id.me_tv);
        all_tv = (TextView) findViewById(R.id.all_tv);
        fm = getSupportFragmentManager();
        if (allFragment == null) {
            allFragment =new BookAllFragment(baseHandler);
        }
        transaction = fm.beginTransaction();
        // The first fragment goes in through replace, without a tag, and isAllAdd is set so that
        // switching back later shows it instead of adding it again.
        transaction.replace(R.id.main_fragment, allFragment);
        isAllAdd =true;
        fragmentContent=allFragment;
        // commitAllowingStateLoss commits even after the activity state has been saved, in which
        // case the change may be lost on restore instead of throwing.
        transaction.commitAllowingStateLoss();
        all_tv.setSelected(true);
    }


    /**
     * 设置当前学习的书籍
     * @param book
     */
    public void putBook(final Book book) {
        String url= Urls.baseUrl + "learningon";
        JSONObject jb=new JSONObject();
        try {
            // A JSONException here is only logged, and the PUT is still sent with whatever the
            // body holds.
            jb.put("book_id",book.getBook_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new BaseHttpRequest(
                getApplicationContext(),
                url,
                jb,
                "PUT",
                null,
                control,
                new BaseHttpCallBack() {

                    @Override
                    public void success(String httpResult, String url) {
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(httpResult);
                            String status = jsonObject.getString("code");
                            String result = jsonObject.getString("result");
                            // Only code "0" counts as success; other codes, parse exceptions and
                            // fail all keep the user on this screen with no message.
                            if(status.equals("0")){

                                    //保存当前的书籍到本地
                                    SharedPreferencesUitls.saveLong(getApplicationContext(),"BOOKID",book.getBook_id());
                                    // Alongside the id, the name and the unit and word totals are
                                    // stored, and the learned counts go under UNITCURRENT and
                                    // WORDCURRENT.
                                    SharedPreferencesUitls.saveString(getApplicationContext(),"BOOKNAME",book.getBook_name());
                                    SharedPreferencesUitls.saveInt(getApplicationContext(),"UNITCOUNT",book.getUnit_count());
                                    SharedPreferencesUitls.saveInt(getApplicationContext(),"UNITCURRENT",book.getLearned_unit_count());
                                    SharedPreferencesUitls.saveInt(getApplicationContext(),"WORDCOUNT",book.getWord_count());
                                    SharedPreferencesUitls.saveInt(getApplicationContext(),"WORDCURRENT",book.getLearned_word_count());

                                    Intent intent=new Intent(SelectBookActivity.this,HomeActivity.class);
                                    startActivity(intent);
                                    // Finishing after starting HomeActivity removes this screen
                                    // from the back stack, so pressing back does not return to the
                                    // selection.
                                    finish();
                               
                            }


                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void fail(String httpResult, String url) {

                    }
                },
                true
                ,baseHandler
        );
    }
    @Override
    public void action() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        me_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing. From a fresh start, all
                // is shown and marked added; the first tap here hides it and adds meFragment with
                // its tag, and later taps alternate hide and show without adding again.
                if(!me_tv.isSelected()){
                    if (meFragment == null) {
                        meFragment =new BookMeFragment(baseHandler);
                    }
                    transaction = fm.beginTransaction();
                    // Both tabs are cleared and then only the chosen one is marked selected below,
                    // which is the state the isSelected guard reads on the next tap.
                    resetWidget();
                    if(!isMeAdd){
                        transaction.hide(fragmentContent).add(R.id.main_fragment, meFragment, ME_FRAGMENT_TAG)
                                .commitAllowingStateLoss();
                    }else{
                        transaction.hide(fragmentContent).show(meFragment).commitAllowingStateLoss();
                    }
                    //设置背景
                    select_book_ll.setBackgroundResource(R.drawable.book_me_select_bg);
                    isMeAdd=true;
                    // Updated on every switch because the next switch hides whichever fragment
                    // this names.
                    fragmentContent=meFragment;
                    me_tv.setSelected(true);
                    // The selected tab's text turns #13bbfa and the other tab's turns white; the
                    // all tab mirrors this.
                    me_tv.setTextColor(Color.parseColor("#13bbfa"));
                    all_tv.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
        all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!all_tv.isSelected()){
                    if (allFragment == null) {
                        allFragment =new BookAllFragment(baseHandler);
                    }
                    transaction = fm.beginTransaction();
                    resetWidget();
                    if(!isAllAdd){
                        transaction.hide(fragmentContent).add(R.id.main_fragment, allFragment, ALL_FRAGMENT_TAG)
                                .commitAllowingStateLoss();
                    }else{
                        transaction.hide(fragmentContent).show(allFragment).commitAllowingStateLoss();
                    }
                    isAllAdd=true;
                    select_book_ll.setBackgroundResource(R.drawable.book_all_select_bg);
                    fragmentContent=allFragment;
                    all_tv.setTextColor(Color.parseColor("#13bbfa"));
                    me_tv.setTextColor(Color.parseColor("#ffffff"));
                    all_tv.setSelected(true);
                }
            }
        });
    }

    /**
     * Clears the selected state of both tabs; each caller then selects one of them.
     */
    public void resetWidget(){
        me_tv.setSelected(false);
        all_tv.setSelected(false);
    }


    /**
     * Row deletions from the shelf adapter arrive here with the row's list position, as used by
     * BookMeFragment.
     */
    public interface DeleteBookCallBack {
        void Delete(int position);
    }

    /**
     * Reports either of two row actions by the row's list position.
     */
    public interface BookCallback {
        void collect(int position);

        void startlearn(int position);
    }
}
