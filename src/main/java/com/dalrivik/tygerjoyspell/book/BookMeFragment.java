/*
 * Shows the user's own bookshelf in a list, lets them remove books from it and lets them pick one
 * to study. When the view is created, the code builds the adapter over list_book and fetches the
 * shelf with a GET. The reply replaces list_book and refreshes the adapter. Deleting a row sends a
 * DELETE for that book and drops it from the local list at once. Tapping a row asks for
 * confirmation, then hands the book to the hosting SelectBookActivity's putBook.
 */
package com.dalrivik.tygerjoyspell.book;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dalrivik.tygerjoyspell.BaseFragment;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.adapter.BookMeAdapter;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.mode.Book;
import com.dalrivik.tygerjoyspell.mode.Bookbean;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.widget.CommonDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class BookMeFragment extends BaseFragment {

    private View view;
    /**
     * Set in onCreateView by casting getActivity(), so the fragment must be hosted by
     * SelectBookActivity or the cast throws; it is the context for both requests and the receiver
     * of putBook.
     */
    private SelectBookActivity activity;
    private ListView listview;
    /**
     * Empty until getBook succeeds, then replaced by the parsed server list, and the adapter is
     * then pointed at the new list.
     */
    public ArrayList<Book> list_book=new ArrayList<Book>();
    private BookMeAdapter bookAdapter;
    /**
     * Replaced by a fresh BaseHttpControl for each request, so it only refers to the most recent
     * one.
     */
    private BaseHttpControl control;
    /**
     * Passed unchanged to every BaseHttpRequest; the no-argument constructor leaves it null.
     */
    private Handler baseHandler;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_me_book,container,false);
        activity= (SelectBookActivity) getActivity();
        // view must be inflated before initView, which looks up the list view in it and also
        // starts the shelf download.
        initView();
        return view;
    }

    public BookMeFragment(Handler baseHandler) {
        this.baseHandler = baseHandler;
    }

    public BookMeFragment() {

    }

    /**
     * Appends to the shown list and refreshes the adapter; before the shelf has loaded, that list
     * is empty.
     */
    public  void addBook(Book book){
        list_book.add(book);
        bookAdapter.update(list_book);
    }

    private void initView() {
        listview= (ListView) view.findViewById(R.id.me_listview);
        // The adapter starts on the still empty list_book, and row deletions come back through
        // this callback with the row position.
        bookAdapter=new BookMeAdapter(mActivity.getApplicationContext(),list_book, new
                SelectBookActivity.DeleteBookCallBack() {
            @Override
            public void Delete(int position) {
               // The shelf must keep at least one book: with one or zero entries only a toast is
               // shown, and nothing is sent or removed.
               if(list_book.size()<=1){
                   ToastUtil.showMessage(getActivity(),"请先添加再删除，至少保留一本书籍",300);
               }else {
                   // The id is read before the row is removed, because removing first would shift
                   // position onto the next book; the local removal does not wait for the server
                   // reply, so with three books and position 1 the DELETE names the middle book
                   // and the list drops to two immediately.
                   DeleteBook(list_book.get(position).getBook_id());
                   list_book.remove(position);
                   bookAdapter.update(list_book);

               }
            }
        });
        listview.setAdapter(bookAdapter);
        getBook();
    }
    /**
     * 删除书籍
     * @param book_ids
     */
    private void DeleteBook(final long book_ids) {
        // Each call sends a single id as the book_ids query value.
        String url=Urls.baseUrl+"bookshelf?book_ids="+book_ids;
        control=new BaseHttpControl();
        new BaseHttpRequest(
                activity,
                url,
                null,
                "DELETE",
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
                            // Only code "0" shows a toast; other codes, the parse exceptions
                            // caught below and fail all leave the already shortened local list as
                            // it is.
                            if(status.equals("0")){
                                ToastUtil.showMessage(getActivity(),"书籍移除成功",300);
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

    /**
     * 获取书籍
     */
    private void getBook() {
        String url= Urls.baseUrl + "bookshelf?own=1";
        control=new BaseHttpControl();
        new BaseHttpRequest(
                activity,
                url,
                null,
                "GET",
                null,
                control,
                new BaseHttpCallBack() {

                    @Override
                    public void success(String httpResult, String url) {
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(httpResult);
                            String status = jsonObject.getString("code");
                            // The result field is itself a JSON string, which Gson turns into a
                            // Bookbean below.
                            String result = jsonObject.getString("result");

                            if(status.equals("0")){
                                    Bookbean bean=gson.fromJson(result,Bookbean.class);
                                    // The field now points at the list from the response, so later
                                    // addBook and delete calls act on it; any other code or a
                                    // parse exception leaves the previous list on screen.
                                    list_book = bean.getBooks();
                                    bookAdapter.update(list_book);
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

    /**
     * Called from onActivityCreated, which runs after onCreateView has set listview.
     */
    private void action() {
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    CommonDialog dialog=new CommonDialog(mActivity, new CommonDialog.CommonCallBack() {
                        @Override
                        public void success() {
                            // position is the index in list_book at the time of the tap; only the
                            // dialog's confirm button passes that book on to putBook.
                            activity.putBook(list_book.get(position));
                        }
                        @Override
                        public void cancel() {
                        }
                    },"开始闯关学单词","取消","确定");
                    dialog.show();
                }
            });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        action();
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
