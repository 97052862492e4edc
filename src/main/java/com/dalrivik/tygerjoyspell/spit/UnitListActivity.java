/*
 * Shows the current book's units as numbered nodes, laid out in zigzag blocks of four and coloured
 * by progress, and routes each tap to a start screen or a practice screen. Loading is a fixed
 * chain: onResume clears the container and calls getUnitlevel, whose success stores progress
 * records and only then calls getBook, whose success stores the units and calls buildView. The
 * order matters because buildView and the click handlers read both lists, and the progress list
 * must already be set. The field index is shared between onResume and buildView to number nodes
 * across blocks.
 */
package com.dalrivik.tygerjoyspell.spit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.BookDetailbean;
import com.dalrivik.tygerjoyspell.mode.Level_maps;
import com.dalrivik.tygerjoyspell.mode.Module_resources;
import com.dalrivik.tygerjoyspell.mode.Unit;
import com.dalrivik.tygerjoyspell.mode.UnitLevel;
import com.dalrivik.tygerjoyspell.mode.UnitLevelBean;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.util.UIUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnitListActivity extends BaseActivity{
	/**
	 * Replaced by a new instance on each request, so it only refers to the most recent one.
	 */
	private BaseHttpControl control;
	private LinearLayout unit_main_ll;
	private ImageView top_back_iv;
	/**
	 * Units of the book from getBook. Node number k shows element k-1.
	 */
	private ArrayList<Unit> list_unit;
	/**
	 * Progress records from the unitlevel request. Record k-1 belongs to node k, and the size is
	 * how many units have a record.
	 */
	private ArrayList<UnitLevel> list_unit_level;
	/**
	 * Rebuilt on every tap that opens the practice screen.
	 */
	private JSONArray ja_errorid;
	/**
	 * Running node number across all blocks. It is incremented before each node is made, so after
	 * the reset in onResume the first node is 1.
	 */
	private int index =0;
	/**
	 * Pixel width read once here. Every node's x position is derived from it.
	 */
	private int screenWidth =0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_list);
		WindowManager manager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth=manager.getDefaultDisplay().getWidth();
		initView();
		action();
	}
	/**
	 * Second step of the load chain. It is only called from getUnitlevel's success, so
	 * list_unit_level is already set when buildView runs. A failed request does nothing.
	 */
	private void getBook() {
		String url = Urls.baseUrl + "books/" + Constants.bookid;
		control=new BaseHttpControl();	
		new BaseHttpRequest(this, url, null,  "GET", null, control, new BaseHttpCallBack() {
					@Override
					public void success(String httpResult, String url) {
						Gson gson=new Gson();
						try {
							JSONObject jsonObject=new JSONObject(httpResult);
							// Success is tested on the "code" field as the string "0". A parse
							// or mapping exception builds no nodes and shows "数据异常".
							String status=jsonObject.getString("code");
							String result=jsonObject.getString("result");
							if(status.equals("0")){
								BookDetailbean bean= gson.fromJson(result, BookDetailbean.class);
								list_unit=bean.getDirectories();
								
								buildView();
							
						}
						} catch (Exception e) {
							ToastUtil.showMessage(getApplicationContext(), getString(R.string.app_http_data_exception), 300);
						}
						
						
					}
					@Override
					public void fail(String httpResult, String url) {
					}
				}, true, baseHandler);
	}
	/**
	 * First step of the load chain. It parses the whole response into UnitLevelBean. On code 0 it
	 * stores the records and requests the book; otherwise it toasts the server message and builds
	 * no nodes.
	 */
	private void getUnitlevel() {
		String url = Urls.baseUrl + "unitlevel?book_id="+Constants.bookid;
		control=new BaseHttpControl();	
		new BaseHttpRequest(this, url, null,"GET", null, control, new BaseHttpCallBack() {
					@Override
					public void success(String httpResult, String url) {
						Gson gson=new Gson();
						UnitLevelBean ub=gson.fromJson(httpResult,UnitLevelBean.class);
						if(ub.getCode()==0){
							list_unit_level=ub.getResult();
							getBook();
						}else{
							ToastUtil.showMessage(getApplicationContext(), ub.getMessage(), 300);
						}
						
					}
					@Override
					public void fail(String httpResult, String url) {
					}
				}, true, baseHandler);
	}
	
	@Override
	protected void onResume() {
		 // Resetting the counter and clearing the container makes each resume rebuild from node 1
		 // rather than append a second copy. The reload also picks up grades changed on the
		 // screens opened from here.
		 index =0;
		unit_main_ll.removeAllViews();
		getUnitlevel();
		super.onResume();
	}
	@Override
	public void initView() {
		unit_main_ll=(LinearLayout) findViewById(R.id.unit_main_ll);
		top_back_iv=(ImageView) findViewById(R.id.top_back_iv);
	}
	
	/**
	 * Builds one block of four nodes per loop pass and appends each block to unit_main_ll in
	 * order.
	 */
	private void buildView(){
	     // n is the number of blocks of four nodes, one more for a remainder.
	     int n=list_unit.size()/4+(list_unit.size()%4>0?1:0);
	     for (int i = 0; i < n; i++) {
	    	
	    	// Even blocks use one layout with nodes toward the right half. Odd blocks use another
	    	// with nodes toward the left, so consecutive blocks alternate sides.
	    	if(i%2==0){
	    		View view = LayoutInflater.from(this).inflate(R.layout.view_bezier_item, null);
				view.getHeight();
				final AbsoluteLayout layout=(AbsoluteLayout) view.findViewById(R.id.absolutelayout);
				// Every block gets four nodes even when the units run out partway.
				for (int j = 0; j < 4; j++) {
					index++;
					View unit_ll = LayoutInflater.from(this).inflate(R.layout.item_unit_ll, null);
					unit_ll.setBackgroundResource(R.drawable.level_bg);
					TextView unit_tv=(TextView) unit_ll.findViewById(R.id.unit_tv);
					unit_tv.setText(index+"");
					// The tag carries the node number to the click handler, which reads it at tap
					// time.
					unit_ll.setTag(index);
					// A nonzero grade gives level_bg. Grade 0 or no record gives level_not_bg.
					// Example: records with grades [2,1,0] colour nodes 1 and 2 level_bg, and
					// nodes 3 and up level_not_bg.
					if(index<=list_unit_level.size()){
						int grade= list_unit_level.get(index-1).getGrade();
						if(grade==0){
							unit_ll.setBackgroundResource(R.drawable.level_not_bg);
						}else{
							unit_ll.setBackgroundResource(R.drawable.level_bg);
						}
						
					}else{
						unit_ll.setBackgroundResource(R.drawable.level_not_bg);
					}
					unit_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int tag=(Integer) v.getTag();
							// Nodes past the unit list only toast, before any list is indexed.
							if(tag>list_unit.size()){
								ToastUtil.showMessage(getApplicationContext(), "此单元暂时无内容", 500);
							}else {
								// A node that has a progress record.
								if(tag<=list_unit_level.size()){
								    Unit unit=list_unit.get(tag-1);
								    int grade=list_unit_level.get(tag-1).getGrade();
									// Only the last recorded unit with grade 0 goes back to
									// SpitHomeActivity; every other recorded node opens practice.
									// Example: with 3 records and record 3 at grade 0, tapping 3
									// opens SpitHomeActivity and tapping 1 opens
									// SpitShuabangActivity.
									if(tag==list_unit_level.size()&&grade==0){
									    Intent intent=new Intent(UnitListActivity.this,SpitHomeActivity.class);
										intent.putExtra("unit", list_unit.get(tag-1));
									     startActivity(intent);
									}else{
										// Needs the unit's map named "单元闯关". Without it the tap
										// toasts "暂无资源" and opens nothing.
										Level_maps maps=getLevelMaps(unit,"单元闯关");
										if(maps==null){
											ToastUtil.showMessage(getApplicationContext(), "暂无资源", 300);
											return;
										}
								        ArrayList<Module_resources> list_resources=maps.getModule_resources();
								        // The wrong word ids are copied into a JSONArray and sent
								        // as its string. A null or empty list gives an empty
								        // array.
								        ArrayList<Long> list_errorId=list_unit_level.get(tag-1).getWrong_spell_word_ids();
								        ja_errorid=new JSONArray();
								        if(list_errorId!=null&&list_errorId.size()>0){
									        for (int i = 0; i < list_errorId.size(); i++) {
									        	ja_errorid.put(list_errorId.get(i));
									          }
								         }
								        Intent intent=new Intent(UnitListActivity.this,SpitShuabangActivity.class);
								        intent.putExtra("name", unit.getDirectory_name());
									    intent.putExtra("directoryid", unit.getDirectory_id());
									    intent.putExtra("levelmap",maps );
									    intent.putExtra("errorid",ja_errorid.toString());
									    // The count sent is the size of the question list of the
									    // first module resource only.
									    intent.putExtra("number", list_resources.get(0).getQuestions().size());
									    intent.putExtra("unit", unit);
									    startActivity(intent);
									}
								}else if(tag>list_unit_level.size()){
									// Only the node right after the last record can open. Nodes
									// two or more past it do nothing on tap.
									if(tag==list_unit_level.size()+1){
										//第一次打开第一关
										if(list_unit_level.size()==0&&tag==1){
											Intent intent=new Intent(UnitListActivity.this,SpitHomeActivity.class);
											intent.putExtra("unit", list_unit.get(tag-1));
										    startActivity(intent);
										}
										else if(tag==list_unit_level.size()+1){
											// Otherwise the previous node's record, at tag-2, must
											// have a nonzero grade. Example: with 3 records,
											// tapping node 4 checks record index 2, and a grade of
											// 0 toasts "请先完成前面的闯关".
											int grade=list_unit_level.get(tag-2).getGrade();
											if(grade==0){
												ToastUtil.showMessage(UnitListActivity.this.getApplicationContext(), "请先完成前面的闯关", 300);
											}else{
											Intent intent=new Intent(UnitListActivity.this,SpitHomeActivity.class);
											intent.putExtra("unit", list_unit.get(tag-1));
										    startActivity(intent);
										   }
										} else {
											ToastUtil.showMessage(UnitListActivity.this.getApplicationContext(), "请先完成前面的闯关", 300);
										}
									}
									
								}
							}
							
						}
					});
					// Each node is 40×42 dp at one of four fixed points, stepping down 80 dp at a
					// time. With w as screenWidth, x is w/2+10dp, then 3w/4-40dp twice, then w/2.
					AbsoluteLayout.LayoutParams params = null;
					int x = 0;
					int y = 0;
					if(j==0){
						y = UIUtils.dip2px(20);
						x = screenWidth/2+UIUtils.dip2px(10);
				        params = new AbsoluteLayout.LayoutParams(
								UIUtils.dip2px(40), UIUtils.dip2px(42), x, y);
						unit_ll.setLayoutParams(params);
						layout.addView(unit_ll);
					}else if(j==1){
						y = UIUtils.dip2px(100);
						x = screenWidth*3/4-UIUtils.dip2px(40);
				        params = new AbsoluteLayout.LayoutParams(
								UIUtils.dip2px(40), UIUtils.dip2px(42), x, y);
						unit_ll.setLayoutParams(params);
						layout.addView(unit_ll);
					}else if(j==2){
						y = UIUtils.dip2px(180);
						x = screenWidth*3/4-UIUtils.dip2px(40);
				        params = new AbsoluteLayout.LayoutParams(
								UIUtils.dip2px(40), UIUtils.dip2px(42), x, y);
						unit_ll.setLayoutParams(params);
						layout.addView(unit_ll);
					}else if(j==3){
						y = UIUtils.dip2px(260);
						x = screenWidth/2;
				        params = new AbsoluteLayout.LayoutParams(
								UIUtils.dip2px(40), UIUtils.dip2px(42), x, y);
						unit_ll.setLayoutParams(params);
						layout.addView(unit_ll);
					}
					
				}
				unit_main_ll.addView(view);
	    		
	    	}else{
	    		// Mirror block. Unlike the even branch, the default level_bg is not set first, but
	    		// the grade check below always sets a background anyway.
	    		View view = LayoutInflater.from(this).inflate(R.layout.view_bezier_item_left, null);
				view.getHeight();
				final AbsoluteLayout layout=(AbsoluteLayout) view.findViewById(R.id.absolutelayout);
				for (int j = 0; j < 4; j++) {
					index++;
					View unit_ll = LayoutInflater.from(this).inflate(R.layout.item_unit_ll, null);
					TextView unit_tv=(TextView) unit_ll.findViewById(R.id.unit_tv);
					unit_tv.setText(index+"");
					unit_ll.setTag(index);
					if(index<=list_unit_level.size()){
						int grade= list_unit_level.get(index-1).getGrade();
						if(grade==0){
							unit_ll.setBackgroundResource(R.drawable.level_not_bg);
						}else{
							unit_ll.setBackgroundResource(R.drawable.level_bg);
						}
						
					}else{
						unit_ll.setBackgroundResource(R.drawable.level_not_bg);
					}
					// Same routing as the even-block handler: tag against list_unit, then against
					// list_unit_level.
					unit_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int tag=(Integer) v.getTag();
							if(tag>list_unit.size()){
								ToastUtil.showMessage(getApplicationContext(), "此单元暂时无内容", 500);
							}else {
								if(tag<=list_unit_level.size()){
									Unit unit=list_unit.get(tag-1);
								    int grade=list_unit_level.get(tag-1).getGrade();
									// Last recorded unit still at grade 0 reopens the start
									// screen, as in the even branch.
									if(tag==list_unit_level.size()&&grade==0){
										Intent intent=new Intent(UnitListActivity.this,SpitHomeActivity.class);
										intent.putExtra("unit", list_unit.get(tag-1));
										startActivity(intent);
									}else{
										  Level_maps maps=getLevelMaps(unit,"单元闯关");
										  if(maps==null){
											  ToastUtil.showMessage(getApplicationContext(), "暂无资源", 300);
											  return;
										  }
									      ArrayList<Module_resources> list_resources=maps.getModule_resources();
									      ArrayList<Long> list_errorId=list_unit_level.get(tag-1).getWrong_spell_word_ids();
									      ja_errorid=new JSONArray();
									      if(list_errorId!=null&&list_errorId.size()>0){
									        for (int i = 0; i < list_errorId.size(); i++) {
									        	ja_errorid.put(list_errorId.get(i));
									          }
									       }
									       Intent intent=new Intent(UnitListActivity.this,SpitShuabangActivity.class);
									       intent.putExtra("name", unit.getDirectory_name());
									       intent.putExtra("directoryid", unit.getDirectory_id());
									       intent.putExtra("levelmap",maps );
									       intent.putExtra("errorid",ja_errorid.toString());
									       intent.putExtra("number", list_resources.get(0).getQuestions().size());
									       intent.putExtra("unit", unit);
								           startActivity(intent);
									}
								}else if(tag>list_unit_level.size()){
									if(tag==list_unit_level.size()+1){//第一次打开第一关
										if(list_unit_level.size()==0&&tag==1){
											Intent intent=new Intent(UnitListActivity.this,SpitHomeActivity.class);
											intent.putExtra("unit", list_unit.get(tag-1));
										    startActivity(intent);
										}
										else if(tag==list_unit_level.size()+1){
											// Node just past the records opens only if the
											// previous record has a nonzero grade.
											int grade=list_unit_level.get(tag-2).getGrade();
											if(grade==0){
												ToastUtil.showMessage(UnitListActivity.this.getApplicationContext(), "请先完成前面的闯关", 300);
											}else{
											Intent intent=new Intent(UnitListActivity.this,SpitHomeActivity.class);
											intent.putExtra("unit", list_unit.get(tag-1));
										    startActivity(intent);
										   }
										} else {
											ToastUtil.showMessage(UnitListActivity.this.getApplicationContext(), "请先完成前面的闯关", 300);
										}
									}
									
								}
							}
							
						}
					});
					// Left-side points, each node 40×42 dp. With w as screenWidth, x is w/2-60dp
					// at 30 dp down, then w/4 at 100 and 180 dp, then w/2-40dp at 260 dp.
					AbsoluteLayout.LayoutParams params = null;
					int x = 0;
					int y = 0;
					if(j==0){
						y = UIUtils.dip2px(30);
						x = screenWidth/2-UIUtils.dip2px(60);
			            params = new AbsoluteLayout.LayoutParams(
							UIUtils.dip2px(40), UIUtils.dip2px(42), x, y);
					    unit_ll.setLayoutParams(params);
					    layout.addView(unit_ll);
					}else if(j==1){
						y = UIUtils.dip2px(100);
						x = screenWidth*1/4;
			            params = new AbsoluteLayout.LayoutParams(
							UIUtils.dip2px(40), UIUtils.dip2px(42), x, y);
					    unit_ll.setLayoutParams(params);
					    layout.addView(unit_ll);
					}else if(j==2){
						y = UIUtils.dip2px(180);
						x = screenWidth*1/4;
			            params = new AbsoluteLayout.LayoutParams(
							UIUtils.dip2px(40), UIUtils.dip2px(42), x, y);
					    unit_ll.setLayoutParams(params);
					    layout.addView(unit_ll);
					}else if(j==3){
						y = UIUtils.dip2px(260);
						x = screenWidth/2-UIUtils.dip2px(40);
			            params = new AbsoluteLayout.LayoutParams(
							UIUtils.dip2px(40), UIUtils.dip2px(42), x, y);
					    unit_ll.setLayoutParams(params);
					    layout.addView(unit_ll);
					}
				}
				unit_main_ll.addView(view);
	    		
	    	 }
    	      
	     }
		
	}

	@Override
	public void action() {
		// The top back arrow closes this screen.
		top_back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Scans the unit's maps in order and returns the first whose name equals level_name. It
	 * returns null when the unit has no map list or none of the maps matches.
	 */
	private Level_maps getLevelMaps(Unit unit,String level_name){
		if(unit.getLevel_maps()!=null){
			ArrayList<Level_maps> list_maps=unit.getLevel_maps();
			for (int i = 0; i < list_maps.size(); i++) {
				Level_maps levelmaps=list_maps.get(i);
				if(levelmaps.getLevel_map_name().equals(level_name)){
					return levelmaps;
				}
			}
			return null;
		}
		return null;
	}
}
