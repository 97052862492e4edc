/*
 * Shows the online book catalogue inside SelectBookActivity and lets the user filter it by
 * textbook version and pick a grade through two popups. onCreateView wires the views and
 * listeners, then starts async requests for the period/grade/version attribute tree and the first
 * page of books. Both popups are built before either reply arrives, so their adapters start with
 * null lists and get real data through update() each time a selector is tapped. getBookAttr fills
 * lookup tables that the click handlers in action() and the popups read, while the grade_name and
 * version_name fields carry the selection between them, with "0" meaning nothing chosen.
 */
package com.dalrivik.tygerjoyspell.book;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseFragment;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.adapter.BookAdapter;
import com.dalrivik.tygerjoyspell.adapter.BookVersionAdapter;
import com.dalrivik.tygerjoyspell.adapter.GradeAdapter;
import com.dalrivik.tygerjoyspell.adapter.PeriodAdapter;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Book;
import com.dalrivik.tygerjoyspell.mode.BookAttr;
import com.dalrivik.tygerjoyspell.mode.Bookbean;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.util.UIUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookAllFragment extends BaseFragment {
	private View view;
	private BaseHttpControl control;
	private PeriodAdapter period_adapter;
	private BookVersionAdapter version_adapter;
	private GradeAdapter grade_adapter;
	private PopupWindow pop_grade=null;
	private PopupWindow pop_book=null;
	private ImageView grade_select_iv;
	private ImageView book_version_select_iv;
	private LinearLayout book_ll;
	private LinearLayout grade_ll;
	private LinearLayout select_ll;
	private ListView listview;
	private BookAdapter bookAdapter;
	/**
	 * Set from getActivity() by a cast in onCreateView, so this fragment only works when hosted by
	 * SelectBookActivity; any other host throws ClassCastException there.
	 */
	private SelectBookActivity activity;
	/**
	 * Null until the first successful getBook reply, and each later reply replaces it with a new
	 * list; the adapter callbacks read this field when clicked, so they index into the list
	 * currently shown.
	 */
	private ArrayList<Book> list_book;
	private ArrayList<BookAttr> list_period;
	private ArrayList<BookAttr> list_version;
	private TextView grade_tv;
	private TextView version_tv;
	/**
	 * Holds a reference to list_version or to a map_grade list, not a copy, so the "全部" entry
	 * appended while the version popup is open lands in that shared list until dismissal removes
	 * it again.
	 */
	private ArrayList<BookAttr> current_list_version;
	private ArrayList<BookAttr> current_list_grade;
	/**
	 * Periods currently offered in the grade popup: all of list_period, or only the periods of the
	 * chosen version.
	 */
	private ArrayList<BookAttr> current_list_period;
	private HashMap<String, ArrayList<BookAttr>> map_grade;//key:grade_name
	private HashMap<String, ArrayList<BookAttr>> map_period;//key:period_name
	private HashMap<String, ArrayList<BookAttr>> map_version;//key:version_name
	private HashMap<String, ArrayList<BookAttr>> map_version_to_period;//key:version_name+period_name
	/**
	 * The only assignment to period_name in this class is this initializer; grade_name is changed
	 * by the grade grid and version_name by the version grid.
	 */
	private String grade_name="0";
	private String period_name="0";
	private String version_name="0";
	/**
	 * Passed to every BaseHttpRequest; stays null when the no-argument constructor is used.
	 */
	private Handler baseHandler;
	
	public BookAllFragment() {

	}
	public BookAllFragment(Handler baseHandler) {
		this.baseHandler=baseHandler;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view=inflater.inflate(R.layout.fragment_all_book, container,false);
		activity=(SelectBookActivity) getActivity();
		// initView and action must run before any request so the adapters and listeners exist, and
		// initData must run before the requests because they all take the shared control.
		initView();
		action();
		initData();
		// Returns before the reply arrives, so list_period and list_version are still null when
		// the popups are built on the next two lines.
		getBookAttr();
		initGradPop();
		initBookPop();
		getBook(null);
		return view;
	}
	private void initView() {
		listview=(ListView) view.findViewById(R.id.all_listview);
		select_ll=(LinearLayout) view.findViewById(R.id.select_ll);
		grade_select_iv=(ImageView) view.findViewById(R.id.grade_select_iv);
		book_version_select_iv=(ImageView) view.findViewById(R.id.book_version_select_iv);
		book_ll=(LinearLayout) view.findViewById(R.id.book_ll);
		grade_ll=(LinearLayout) view.findViewById(R.id.grade_ll);
		grade_tv=(TextView) view.findViewById(R.id.grade_tv);
		version_tv=(TextView) view.findViewById(R.id.book_version_tv);
		// list_book is still null here; the adapter receives the real list later through update()
		// in getBook's success callback.
		bookAdapter=new BookAdapter(mActivity, list_book,new SelectBookActivity.BookCallback() {
			
			@Override
			public void startlearn(int position) {
				// Starting to learn also collects the book on the server before the activity
				// receives it.
				Book book=list_book.get(position);
				collectBook(book);
				activity.putBook(book);
			}
			
			@Override
			public void collect(int position) {//收藏
				Book book=list_book.get(position);
				if (book.getStatus()!=0) {
					ToastUtil.showMessage(mActivity, "已经收藏", 500);
					return;
				}
				collectBook(book);
				list_book.get(position).setStatus(1);
				bookAdapter.update(list_book);
				if (activity.meFragment!=null) {
					activity.meFragment.list_book.add(book);
				}
			}
		});
		listview.setAdapter(bookAdapter);
	}
	private void initData() {
		control=new BaseHttpControl();
	}
	/**
	 * Reads a whole asset file into a buffer sized by available() and decodes it as UTF-8; any
	 * exception is printed, and the empty string is then returned.
	 */
	public String getFromAssets(String fileName){
		String result="";
		try {
		    InputStream in = getResources().getAssets().open(fileName);
		    //获取文件的字节数
		    int lenght = in.available();
		    //创建byte数组
		    byte[]  buffer = new byte[lenght];
		    //将文件中的数据读到byte数组中
		    in.read(buffer);
		    in.close();
		    result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return result;
	}
	
	private void getBook(BookAttr book) {//获取书籍列表
		String url="";
		// "0" means no filter chosen. The period_name field is only ever "0" here, so a chosen
		// version always takes the book_version_id branch. The first call and "全部" pass null and
		// rely on both fields being "0".
		if (period_name.equals("0")&&version_name.equals("0")) {
			url=Urls.baseUrl+"bookshelf?own=0&page=1&per_page=10";
		}else {
			if (period_name.equals("0")) {
				url=Urls.baseUrl+"bookshelf?own=0&book_version_id="+book.getBook_version_id()+"&page=1&per_page=10";
			}else if (version_name.equals("0")) {
				
				url=Urls.baseUrl+"bookshelf?own=0&period_id="+book.getPeriod_id()+"&grade_id="+book.getGrade_id()+"&page=1&per_page=10";
			}
			
		}
		// One page of ten books is requested; page and per_page are fixed in every URL built
		// above.
		new BaseHttpRequest(activity, url, null, "GET", null, control, new BaseHttpCallBack() {
			
			@Override
			public void success(String httpResult,String url) {
				Gson gson=new Gson();
				try {
					JSONObject jsonObject=new JSONObject(httpResult);
					String status=jsonObject.getString("code");
					String result=jsonObject.getString("result");
					// Only code "0" replaces the list. Other codes, parse exceptions and failed
					// requests all leave the current list and adapter untouched.
					if (status.equals("0")) {
						Bookbean bean=gson.fromJson(result,Bookbean.class);
						list_book=bean.getBooks();
						bookAdapter.update(list_book);
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void fail(String httpResult, String url) {
			}
		},true,baseHandler);
	}
	private void getBookAttr() {//获取课程信息
		String url=Urls.baseUrl+"bookattrs";
		new BaseHttpRequest(activity, url, null, "GET", null, control, new BaseHttpCallBack() {
			
			@Override
			public void success(String httpResult,String url) {
				try {
					JSONObject jsonObject=new JSONObject(httpResult);
					String status=jsonObject.getString("code");
					String result=jsonObject.getString("result");
					if (status.equals("0")&&!result.isEmpty()) {
						JSONArray ja=new JSONArray(result);
						if (ja!=null&&ja.length()>0) {
							list_period=new ArrayList<BookAttr>();
							list_version=new ArrayList<BookAttr>();
							map_grade=new HashMap<String, ArrayList<BookAttr>>();
							map_period=new HashMap<String, ArrayList<BookAttr>>();
							map_version=new HashMap<String, ArrayList<BookAttr>>();
							map_version_to_period=new HashMap<String, ArrayList<BookAttr>>();
							BookAttr attr=null;
							// Walks the period, grade and book_versions levels and creates one
							// BookAttr per leaf, carrying all six ids and names, so every table
							// entry below can answer any of the three filters.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jb_period=ja.getJSONObject(i);
								String period_id=jb_period.getString("period_id");
								// These locals shadow the fields of the same names, so parsing
								// never changes the current selection.
								String period_name=jb_period.getString("period_name");
								JSONArray ja_grad=jb_period.getJSONArray("grades");
								
								for (int j = 0; j < ja_grad.length(); j++) {
									JSONObject jb_grad=ja_grad.getJSONObject(j);
									String grade_id=jb_grad.getString("grade_id");
									String grade_name=jb_grad.getString("grade_name");
									JSONArray ja_book=jb_grad.getJSONArray("book_versions");
									
									for (int k = 0; k < ja_book.length(); k++) {
										JSONObject jb_book=ja_book.getJSONObject(k);
										String version_name=jb_book.getString("book_version");
										String version_id=jb_book.getString("book_version_id");
										attr=new BookAttr();
										attr.setBook_version(version_name);
										attr.setBook_version_id(version_id);
										attr.setGrade_id(grade_id);
										attr.setGrade_name(grade_name);
										attr.setPeriod_id(period_id);
										attr.setPeriod_name(period_name);
										ArrayList<BookAttr> list_grade;
										// Period-side tables: list_period keeps the first attr of
										// each period, map_period[period] keeps the first attr of
										// each new grade name in that period, and map_grade[grade]
										// collects every attr of that grade name. Example:
										// (P1,G1,V1), (P1,G1,V2), (P1,G2,V1) give list_period
										// [a1], map_period[P1] [a1,a3], map_grade[G1] [a1,a2] and
										// map_grade[G2] [a3].
										if (map_period.containsKey(period_name)) {
											list_grade=map_period.get(period_name);
											if (map_grade.containsKey(grade_name)) {
												// This local shadows the list_version field inside
												// this block only; the add further down in the
												// version branch targets the field.
												ArrayList<BookAttr> list_version=map_grade.get(grade_name);
												list_version.add(attr);
											}else {
												list_grade.add(attr);
												ArrayList<BookAttr> list_version=new ArrayList<BookAttr>();
												list_version.add(attr);
												map_grade.put(grade_name, list_version);
											}
										}else {
											// Here list_period is the field, since no local of
											// that name is in scope in this branch.
											list_period.add(attr);
											list_grade=new ArrayList<BookAttr>();
											list_grade.add(attr);
											map_period.put(period_name, list_grade);
											
											ArrayList<BookAttr> list_version=new ArrayList<BookAttr>();
											list_version.add(attr);
											map_grade.put(grade_name, list_version);
										}
										// Version-side tables: list_version keeps the first attr
										// of each version, map_version[version] keeps the first
										// attr per period for that version, and
										// map_version_to_period[version+period] keeps that version's
										// grades in that period.
										// Example: (P1,G1,V1) then (P1,G1,V2) gives list_version
										// [V1,V2] and map_version[V2] = [the V2 attr].
										if (map_version.containsKey(version_name)) {
											// Local list_period shadows the field and refers to
											// the version's own period list in map_version.
											ArrayList<BookAttr> list_period=map_version.get(version_name);
											if (map_version_to_period.containsKey(version_name+period_name)) {
												list_grade=map_version_to_period.get(version_name+period_name);
												list_grade.add(attr);
											}else {
												list_period.add(attr);
												list_grade=new ArrayList<BookAttr>();
												list_grade.add(attr);
												map_version_to_period.put(version_name+period_name, list_grade);
											}
										}else {
											list_version.add(attr);
											
											ArrayList<BookAttr> list_period=new ArrayList<BookAttr>();
											list_period.add(attr);
											map_version.put(version_name, list_period);
											
											list_grade=new ArrayList<BookAttr>();
											list_grade.add(attr);
											map_version_to_period.put(version_name+period_name, list_grade);
										}
									}
									
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void fail(String httpResult, String url) {
			}
		},true,baseHandler);
	}
	private void initGradPop() {//初始化年级选择框
		View layout = LayoutInflater.from(activity).inflate(R.layout.pop_item_grade, null);
		ListView listview=(ListView) layout.findViewById(R.id.period_listview);
		GridView grideview=(GridView) layout.findViewById(R.id.book_gridview);
		period_adapter=new PeriodAdapter(mActivity, list_period);
		grade_adapter=new GradeAdapter(activity, null);
		listview.setAdapter(period_adapter);
		grideview.setAdapter(grade_adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// current_list_period was set by the grade_ll click just before the popup opened,
				// so the tapped position indexes the same list the adapter shows.
				BookAttr bookattr=current_list_period.get(arg2);
				if (version_name.equals("0")) {
					current_list_grade=map_period.get(bookattr.getPeriod_name());
				}else {
					// The key is built by plain concatenation, as in getBookAttr, so version and
					// period names must match those stored there exactly.
					current_list_grade=map_version_to_period.get(version_name+bookattr.getPeriod_name());
				}
				
				grade_adapter.update(current_list_grade);
			}
		});
		grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				BookAttr bookattr=current_list_grade.get(arg2);
				// Picking a grade only records the name and label and does not reload books; it
				// limits the versions offered the next time the version popup opens.
				grade_name=bookattr.getGrade_name();
				grade_tv.setText(grade_name);
				pop_grade.dismiss();
			}
		});
		// The popup fills the width and is 200 dp high, converted to pixels by UIUtils.dip2px.
		pop_grade=new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(200));
		pop_grade.setTouchable(true);
		pop_grade.setFocusable(true);
		// The background drawable together with outside-touchable lets a tap outside the popup
		// close it.
		pop_grade.setBackgroundDrawable(new BitmapDrawable());
		pop_grade.setOutsideTouchable(true);
	}
	private void initBookPop() {//初始化课程选择框
		View layout = LayoutInflater.from(activity).inflate(R.layout.pop_item_book, null);
		GridView gridview=(GridView) layout.findViewById(R.id.book_gridview);
		// list_version is still null at this point; the real list is passed in through update()
		// when book_ll is tapped.
		version_adapter=new BookVersionAdapter(activity, list_version);
		gridview.setAdapter(version_adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The last position is the "全部" sentinel. Choosing it clears the version filter
				// and reloads the whole book list.
				if (arg2==current_list_version.size()-1) {
					version_name="0";
					version_tv.setText("全部");
					getBook(null);
				}else {
					BookAttr bookattr=current_list_version.get(arg2);
					version_name=bookattr.getBook_version();
					version_tv.setText(version_name);
					getBook(bookattr);
				}
				pop_book.dismiss();
			}
		});
		pop_book=new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(100));
		pop_book.setTouchable(true);
		pop_book.setFocusable(true);
		pop_book.setBackgroundDrawable(new BitmapDrawable());
		pop_book.setOutsideTouchable(true);
		pop_book.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Removes the "全部" entry appended by the book_ll click. The item click has already
				// read the list before it calls dismiss, and without this removal every opening
				// would add another "全部" to the shared list.
				current_list_version.remove(current_list_version.size()-1);
			}
		});
	}
	private void action() {
		grade_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no version chosen every period is offered; otherwise only the periods in
				// which that version appears.
				if (version_name.equals("0")) {
					current_list_period=list_period;
				}else {
					current_list_period=map_version.get(version_name);
				}
				period_adapter.update(current_list_period);
				// The list is null while attributes are still loading or the version has no entry,
				// and then the grade grid keeps its previous data.
				if (current_list_period!=null) {
					// The first period is preselected so the grade grid is filled as soon as the
					// popup shows.
					BookAttr bookattr=current_list_period.get(0);
					if (version_name.equals("0")) {
						current_list_grade=map_period.get(bookattr.getPeriod_name());
					}else {
						current_list_grade=map_version_to_period.get(version_name+bookattr.getPeriod_name());
					}
					
					grade_adapter.update(current_list_grade);
				}
				
				// 获取需要在其下面显示的位置
				int[] location = new int[2];
				select_ll.getLocationOnScreen(location);
				// Places the popup's top edge one pixel under select_ll: for a top of 300 px and a
				// height of 120 px, y is 421.
				pop_grade.showAtLocation(select_ll, Gravity.NO_GRAVITY, location[0], location[1]+select_ll.getHeight()+1);
			}
		});
		book_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no grade chosen, every version is offered. Otherwise the versions listed
				// under that grade name are offered; these are null until attributes have loaded,
				// and until then nothing is offered.
				if (grade_name.equals("0")) {
					current_list_version=list_version;
				}else {
					
					current_list_version=map_grade.get(grade_name);
				}
				if (current_list_version==null) {
					return;
				}
				// The sentinel entry sets only the version name, so its ids stay unset and it must
				// never reach getBook; the item click catches it by position first.
				BookAttr attr=new BookAttr();
				attr.setBook_version("全部");
				current_list_version.add(attr);
				version_adapter.update(current_list_version);
				
				// 获取需要在其下面显示的位置
				int[] location = new int[2];
				select_ll.getLocationOnScreen(location);
				pop_book.showAtLocation(select_ll, Gravity.NO_GRAVITY, location[0], location[1]+select_ll.getHeight()+1);
			}
		});
	}
	/**
	 * Sends a PUT to bookshelf whose body is a JSON array holding the single book id. The reply is
	 * parsed but neither success nor failure changes any state here, so callers update local state
	 * themselves.
	 */
	private void collectBook(Book book) {
		String url=Urls.baseUrl+"bookshelf";
		JSONArray ja=new JSONArray();
		ja.put(book.getBook_id());
		new BaseHttpRequest(activity, url,ja, "PUT", null, control, new BaseHttpCallBack() {
			
			@Override
			public void success(String httpResult,String url) {
				try {
					JSONObject jsonObject=new JSONObject(httpResult);
					jsonObject.getString("code");
				} catch (Exception e) {
				}
			}
			
			@Override
			public void fail(String httpResult, String url) {
			}
		},true,baseHandler);
	}
	/**
	 * These lifecycle overrides only delegate to the superclass and add no behaviour.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
