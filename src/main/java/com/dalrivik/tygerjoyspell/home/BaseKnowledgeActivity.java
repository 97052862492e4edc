/*
 * Shows either the Yuanyin or the Fuyin fragment in the main_fragment container, switched by two
 * tabs. initView puts in Yuanyin with replace. After that, each tab click hides the fragment now
 * showing and then adds the chosen one on its first use or shows it on later uses. fragmentContent
 * tracks the visible fragment, and the tabs' selected state makes a click on the active tab do
 * nothing.
 */
package com.dalrivik.tygerjoyspell.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;

public class BaseKnowledgeActivity extends BaseActivity {
	private ImageView back_iv;
	private LinearLayout select_book_ll;
	private BaseHttpControl control;
	private TextView yuanyin_tv,fuyin_tv;
	/**
	 * Each switch hides this fragment, so it must be reassigned after every switch or the wrong
	 * fragment would be hidden.
	 */
	private Fragment fragmentContent;
    private FragmentManager fm;
    private FragmentTransaction transaction;
	private final String YUANYIN_FRAGMENT_TAG = "YUANYIN_FRAGMENT_TAG";
    private final String FUYIN_FRAGMENT_TAG = "FUYIN_FRAGMENT_TAG";
    public YuanyinFragment yuanyinFragment=null;
    private FuyinFragment fuyinFragment=null;
	/**
	 * Tell a click to show an already-added fragment rather than add it to the container a second
	 * time.
	 */
	public boolean isYuanyinAdd =false;
	public boolean isFuyinAdd =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_knowledge);
		initView();
		// Must follow initView, since the listeners use the views and fragment manager found
		// there.
		action();
		
	}

	@Override
	public void initView() {
		control = new BaseHttpControl();
		select_book_ll = (LinearLayout) findViewById(R.id.select_book_ll);
		back_iv = (ImageView) findViewById(R.id.top_back_iv);
		yuanyin_tv = (TextView) findViewById(R.id.yuanyin_tv);
		fuyin_tv = (TextView) findViewById(R.id.fuyin_tv);
		fm=getSupportFragmentManager();
		if (yuanyinFragment==null) {
			yuanyinFragment = new YuanyinFragment(baseHandler);
    	}
    	transaction=fm.beginTransaction();  
    	transaction.replace(R.id.main_fragment, yuanyinFragment);  
    	isYuanyinAdd =true;
    	fragmentContent =yuanyinFragment;
    	// Commits even if the activity state is already saved, accepting that this change may be
    	// lost on restore.
    	transaction.commitAllowingStateLoss(); 
    	// Marking the first tab selected makes clicks on it do nothing until the other tab has
    	// been chosen.
    	yuanyin_tv.setSelected(true);
	}

	@Override
	public void action() {
		back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		yuanyin_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!yuanyin_tv.isSelected()) {
					if (yuanyinFragment == null) {
						yuanyinFragment = new YuanyinFragment(baseHandler);
					}
					transaction = fm.beginTransaction();
					// Both tabs are cleared here; the clicked one is selected again further down.
					resetWidget();
					// 如果没被添加过，就添加入framelayout
					if (!isYuanyinAdd) {
						// 隐藏当前正在显示的Fragment
						transaction
								.hide(fragmentContent)
								.add(R.id.main_fragment, yuanyinFragment,
										YUANYIN_FRAGMENT_TAG)
								.commitAllowingStateLoss();
					} else {
						transaction.hide(fragmentContent)
								.show(yuanyinFragment).commitAllowingStateLoss();
					}
					select_book_ll
							.setBackgroundResource(R.drawable.book_me_select_bg);
					isYuanyinAdd = true;
					fragmentContent = yuanyinFragment;
					yuanyin_tv.setSelected(true);
					yuanyin_tv.setTextColor(Color.parseColor("#13bbfa"));
					fuyin_tv.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		});
		
		fuyin_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!fuyin_tv.isSelected()) {
					if (fuyinFragment == null) {
						fuyinFragment = new FuyinFragment(baseHandler);
					}
					transaction = fm.beginTransaction();
					resetWidget();
					// 如果没被添加过，就添加入framelayout
					if (!isFuyinAdd) {
						// 隐藏当前正在显示的Fragment
						transaction
								.hide(fragmentContent)
								.add(R.id.main_fragment, fuyinFragment,
										FUYIN_FRAGMENT_TAG)
								.commitAllowingStateLoss();
					} else {
						transaction.hide(fragmentContent)
								.show(fuyinFragment).commitAllowingStateLoss();
					}
					isFuyinAdd = true;
					// Each tab sets its own background on the shared container, so the look
					// follows whichever tab was clicked last.
					select_book_ll
							.setBackgroundResource(R.drawable.book_all_select_bg);
					fragmentContent = fuyinFragment;
					fuyin_tv.setTextColor(Color.parseColor("#13bbfa"));
					yuanyin_tv.setTextColor(Color.parseColor("#ffffff"));
					fuyin_tv.setSelected(true);
				}
			}
		});
	}

	 /**
	  * Clears the selected state of both tabs so that exactly one can be selected again by the
	  * caller.
	  */
	 public void resetWidget(){
	    	yuanyin_tv.setSelected(false);
	    	fuyin_tv.setSelected(false);
	    }
	/**
	 * 
	 * 类描述：删除列表书本时回调接口
	 */
	public interface DeleteBookCallBack{
		public void Delete(int position);
	}

	/**
	 * 
	 * 类描述 收藏和修改接口
	 */
	public interface BookCallback{
		public void collect(int position);
		public void startlearn(int position);
	}
	
}
