/*
 * Shows the signed-in user's profile screen: name and id from Constants, a round avatar, and rows
 * that open other screens or run an update check. Tapping the avatar opens a bottom popup offering
 * a gallery pick or a camera capture. The result comes back in onActivityResult, which shrinks the
 * image into pathName, stores that path under the "photoname" preference, shows it and passes it
 * to UploadPictrue. pathName is the state shared across these steps, so it is kept in the saved
 * instance state. The update row sends a GET whose reply goes through checkVersion to a
 * VersionDialog and then an UploadDailog.
 */
package com.dalrivik.tygerjoyspell.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalrivik.tygerjoyspell.BaseActivity;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.contants.Constants;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.util.FileUtils;
import com.dalrivik.tygerjoyspell.util.GlideCircleTransform;
import com.dalrivik.tygerjoyspell.util.PackageUtils;
import com.dalrivik.tygerjoyspell.util.SharedPreferencesUitls;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.util.UIUtils;
import com.dalrivik.tygerjoyspell.util.UploadPictrue;
import com.dalrivik.tygerjoyspell.widget.TopBarView;
import com.dalrivik.tygerjoyspell.widget.UploadDailog;
import com.dalrivik.tygerjoyspell.widget.UserCenterItem;
import com.dalrivik.tygerjoyspell.widget.VersionDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity{
	
	private TopBarView topbarview;
	
	private ImageView photo_iv;
	
	private UserCenterItem person_item;
	
	private UserCenterItem modify_item;
	
	private UserCenterItem friend_item;
	
	private UserCenterItem clear_item;
	
	private UserCenterItem check_item;
	
	private UserCenterItem about_item;
	
	private TextView tv_user_name;
	
	private TextView tv_user_id;
	
	/**
	 * Rebuilt on every avatar tap in initPopWindow; each of its three buttons dismisses it.
	 */
	private PopupWindow popupWindow = null;
	
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result, so
	 * the two values must differ.
	 */
	private int TAKE_PICTURE=1099;

	private int PHONE=1098;
	
	String versionUrl="";
	
	/**
	 * Created in initView and handed to every update request; stopped in onDestroy.
	 */
	private BaseHttpControl control;
	
	/**
	 * Before a capture it names the file the camera should write. After a gallery pick it names
	 * the compressed copy. onActivityResult and mhandler both read it.
	 */
	private String pathName = null;//保存路径
	
	private TextView home_book_tv;
	
	private TextView home_person_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		// Without this restore, onActivityResult would have no path for the file the camera just
		// wrote.
		if (savedInstanceState != null) { // 相机拍照时页面可能被回收
			pathName = savedInstanceState.getString("pathName");
		}
		// Order matters: action attaches listeners to the views initView looks up, and initData
		// loads into photo_iv.
		initView();
		action();
		initData();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pathName", pathName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// control is created in initView, so it is never null here once onCreate has run.
		control.stop();
	}
	
	
	@Override
	public void initView() {
		topbarview=(TopBarView) this.findViewById(R.id.topbarview);
		topbarview.mTvTitle.setText("个人中心");
		topbarview.setActivity(this);
		tv_user_name=(TextView) this.findViewById(R.id.tv_user_name);
		tv_user_id=(TextView) this.findViewById(R.id.tv_user_id);
		// The concatenation forces a String argument, so the text overload of setText is chosen.
		tv_user_id.setText(Constants.userId+"");
		tv_user_name.setText(Constants.userName);
		photo_iv=(ImageView) this.findViewById(R.id.usercenter_photo_iv);
		person_item=(UserCenterItem) this.findViewById(R.id.usercenter_person_item);
		modify_item=(UserCenterItem) this.findViewById(R.id.usercenter_modify_item);
		friend_item=(UserCenterItem) this.findViewById(R.id.usercenter_friend_item);
		clear_item=(UserCenterItem) this.findViewById(R.id.usercenter_clear_item);
		check_item=(UserCenterItem) this.findViewById(R.id.usercenter_update_item);
		about_item=(UserCenterItem) this.findViewById(R.id.usercenter_about_item);
		control=new BaseHttpControl();
	}

	@Override
	public void action() {
		photo_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initPopWindow();
			}
		});
		topbarview.getmTopBack().setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		person_item.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UserCenterActivity.this,UserMessActivity.class));
			}
		});
		modify_item.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UserCenterActivity.this,ModifyPasswordActivity.class));
			}
		});
		friend_item.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		clear_item.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		check_item.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For a version name of 1.2 this builds Urls.baseCommonUrl followed by
				// "upgrade?ver=1.2&p=androidphone".
				versionUrl=Urls.baseCommonUrl+"upgrade?ver="+PackageUtils.getVersionName()+
							"&p="+"androidphone";
				// The reply goes to checkVersion on success; a failure is left without any
				// message.
				new BaseHttpRequest(getApplicationContext(), versionUrl+"", null, 
						"GET", null, control, new BaseHttpCallBack() {
							@Override
							public void success(String httpResult, String url) {
								 checkVersion(httpResult);				
							}

							@Override
							public void fail(String httpResult, String url) {

							}
						}, true, baseHandler);
			}
		});
		
		
		about_item.setOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}
	/**
	 * Reads "code" and "message" from the reply. Code "0" only toasts the message, and "80001"
	 * opens the update dialog. Any other code toasts a failure text with the code appended. A
	 * missing key or bad JSON throws JSONException, which is only printed, so nothing is shown.
	 */
	private void checkVersion(String resutl) {
		try {
			JSONObject jsonObject = new JSONObject(resutl);
			String status = jsonObject.getString("code");
			String message = jsonObject.getString("message");
			if ("0".equals(status)) {
				ToastUtil.showMessage(UIUtils.getContext(),message, 500);
			} else if("80001".equals(status)){
				// "result" holds JSON as a string, so it is parsed a second time to reach ver, url
				// and changelog.
				String result = jsonObject.getString("result");
				JSONObject jsonObject1 = new JSONObject(result);
				String version = jsonObject1.getString("ver");
				String url = jsonObject1.getString("url");
				String content = jsonObject1.getString("changelog");
				ShowUpdateVersion(version, url, content);
			}else{
				ToastUtil.showMessage(UIUtils.getContext(),"版本信息获取失败" + status, Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * version and url are final so the dialog callback can capture them. Confirming opens an
	 * UploadDailog with them, and cancelling does nothing.
	 */
	private void ShowUpdateVersion(final String version,final String url,String content) {
		VersionDialog dialog = new VersionDialog(UserCenterActivity.this, new VersionDialog.VersionCallBack() {
			@Override
			public void success() {
					UploadDailog uploadDialog = new UploadDailog(UserCenterActivity.this, url, version);
					uploadDialog.show();
			}

			@Override
			public void cancel() {

			}
		}, content);
		dialog.show();
	}


	/**
	 * Starts loading a fixed remote image as the default avatar. If a saved photo path exists, a
	 * second load into the same ImageView replaces that request, because Glide cancels the earlier
	 * load for a target.
	 */
	public void initData(){
		String url = "http://img2.imgtn.bdimg.com/it/u=395920684,863299018&fm=21123123&gp=0.jpg";
		Glide.with(this).load(url).placeholder(R.drawable.app_img_fail) .transform(new GlideCircleTransform(this)).into(photo_iv);
		String photourl = SharedPreferencesUitls.getString(getApplicationContext(), "photoname", "");
		if(! photourl.isEmpty()){
			Glide.with(this).load(new File(photourl)).placeholder(R.drawable.app_img_fail).transform(new GlideCircleTransform(this)).into(photo_iv);
		}
		
	}
	/**
	 * Built as a field on the main thread, so the reload for message 1 runs on the UI thread even
	 * if the upload callback does not. super.dispatchMessage still passes the message on to the
	 * normal handling.
	 */
	private  Handler mhandler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case 1:
				Glide.with(UserCenterActivity.this).load(new File(pathName)).placeholder(R.drawable.app_img_fail) .transform(new GlideCircleTransform(UserCenterActivity.this)).into(photo_iv);
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	
	/**
	 * A successful upload posts message 1 so mhandler reloads the avatar from pathName; a failed
	 * upload changes nothing.
	 */
	private UploadPictrue.UploadPicCallBack uploadCallBack = new UploadPictrue.UploadPicCallBack() {
		@Override
		public void fail() {
		}

		@Override
		public void success() {
			mhandler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * The last constructor argument makes the popup focusable. Together with the background
	 * drawable, this lets a touch outside it or the back key dismiss it.
	 */
	@SuppressLint("NewApi")
	private void initPopWindow() {
		View popupWindowView = getLayoutInflater().inflate(R.layout.app_headimg_select, null);
		popupWindowView.findViewById(R.id.app_headimg_main).setAlpha(0.75f);
		//内容，宽度，高度
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		//菜单背景色         	 
		ColorDrawable dw = new ColorDrawable(0x000000);
        // 0x000000 has a zero alpha byte, so this background is fully transparent.
        popupWindow.setBackgroundDrawable(dw);
		//显示位置
		popupWindow.showAtLocation((View) findViewById(R.id.usercenter_photo_iv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		//相应的点击事件
		TextView cancel = (TextView) popupWindowView.findViewById(R.id.me_head_cancel);
		TextView phone = (TextView) popupWindowView.findViewById(R.id.me_head_phone);
		TextView take = (TextView) popupWindowView.findViewById(R.id.me_head_take);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				// Picks from external images; the chosen URI arrives in onActivityResult under the
				// PHONE code.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, PHONE);
			}
		});
		take.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Naming by the current milliseconds gives each capture its own file.
				String picName = System.currentTimeMillis() + ".jpg";
				File file = new File(Environment.getExternalStorageDirectory() + "/sdjy");
				if(!file.exists()){
					file.mkdirs();
				}
				// Set before the camera starts, because the camera result carries no path and
				// onActivityResult reads it from here.
				pathName = file+"/"+picName;
				// "output" is the key MediaStore.EXTRA_OUTPUT stands for; it tells the camera app
				// to write the full image to this file URI.
				getImageByCamera.putExtra("output", Uri.fromFile( new File(pathName)));
				getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
				startActivityForResult(getImageByCamera, TAKE_PICTURE);
			}
		});
	}
	
	/**
	 * Copies the window's layout attributes, changes alpha (0 is transparent, 1 is opaque) and
	 * writes them back; the change only applies after setAttributes.
	 */
	public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

	@Override
	public void onActivityResult( int requestCode,  int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera branch: the capture is compressed, remembered, shown and uploaded, in that order.
		if (requestCode == TAKE_PICTURE && resultCode== Activity.RESULT_OK) {
			
			// getSmallBitmap reads pathName and BitmapToFile writes back to that same path, so the
			// full-size capture is replaced.
			FileUtils.BitmapToFile(FileUtils.getSmallBitmap(pathName),pathName);
			SharedPreferencesUitls.saveString(getApplicationContext(), "photoname", pathName);
			Glide.with(this).load(new File(pathName)).placeholder(R.drawable.app_img_fail) .transform(new GlideCircleTransform(this)).into(photo_iv);
			new UploadPictrue(this, pathName, uploadCallBack);
		}else if(requestCode==PHONE&&resultCode==Activity.RESULT_OK){
			// Resolves the picked content URI to a file path through the DATA column; if the query
			// returns null, nothing happens.
			Uri uri = data.getData();
			String[] pojo = {MediaStore.Images.Media.DATA};
	        Cursor cursor = managedQuery(uri, pojo, null, null,null);
	        if (cursor != null) {
	        	int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	            // A picked item yields one row, so the first row holds its path.
	            cursor.moveToFirst();  
	            String picked = cursor.getString(colunm_index);
	            pathName = new File(getFilesDir(), System.currentTimeMillis() + ".jpg").getPath(); // 压缩后另存，不覆盖相册原图
	            FileUtils.BitmapToFile(FileUtils.getSmallBitmap(picked),pathName);
				SharedPreferencesUitls.saveString(getApplicationContext(), "photoname", pathName);
				Glide.with(this).load(new File(pathName)).placeholder(R.drawable.app_img_fail) .transform(new GlideCircleTransform(this)).into(photo_iv);
				// When the upload succeeds, uploadCallBack has mhandler reload the avatar from
				// pathName.
				new UploadPictrue(this, pathName, uploadCallBack);
	        }  
		}
	}
	
}
