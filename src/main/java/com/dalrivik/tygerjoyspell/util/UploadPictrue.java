/*
 * Constructing the object starts an image upload at once. It shows a progress dialog, asks the
 * server for an upload token, and on a response whose code is "0" stores the token and hands the
 * file at pathName to QiniuUploadUitls. Upload progress moves the dialog's bar. A failed token
 * request, a failed upload or a finished upload dismisses the dialog and calls fail() or success()
 * on the callback.
 */
package com.dalrivik.tygerjoyspell.util;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.dalrivik.tygerjoyspell.BaseApplication;
import com.dalrivik.tygerjoyspell.contants.Urls;
import com.dalrivik.tygerjoyspell.request.BaseHttpCallBack;
import com.dalrivik.tygerjoyspell.request.BaseHttpControl;
import com.dalrivik.tygerjoyspell.request.BaseHttpRequest;
import com.dalrivik.tygerjoyspell.widget.UploadPictureDailog;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UploadPictrue {
    private UploadPictureDailog dailog = null;
    private String pathName = null;

    public interface UploadPicCallBack{
        public void fail();
        public void success();
    }

    private String token = null;
    private UploadPicCallBack callBack = null;
    private Context context = null;
    /**
     * The request is sent from the constructor, so context must be able to show a dialog at that
     * moment and callBack must not be null.
     */
    public UploadPictrue(Context context,String pathName,UploadPicCallBack callBack){

        this.pathName = pathName;
        this.callBack = callBack;
        this.context = context;

        getUploadToken();
    }

    private void getUploadToken(){
            // The dialog is shown before the request is sent, so it stays visible for both the
            // token request and the upload.
            dailog = new UploadPictureDailog(context);
            dailog.show();

        JSONObject jsonObject = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            // If building the body throws, the exception is only printed and the request is still
            // sent with whatever params holds.
            jsonObject.put("type", "61");
            StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");
            params.setBodyEntity(se);

        } catch (Exception e) {
            e.printStackTrace();
        }

        new BaseHttpRequest(BaseApplication.getApplication(), Urls.GetUploadToken, jsonObject, "get", params, new BaseHttpControl(), new BaseHttpCallBack() {
            @Override
            public void success(String httpResult, String url) {
                try {
                    JSONObject jb = new JSONObject(httpResult);
                    // Only a string code "0" with result.token present goes on to the upload; any
                    // other code, or a JSON error, falls through to fail().
                    if ("0".equals(jb.getString("code"))) {
                        token = jb.getJSONObject("result").getString("token");
                        upImgToQiNiu();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fail(httpResult, url);
            }

            @Override
            public void fail(String httpResult, String url) {
                // A failed token request closes the progress dialog and notifies the callback.
                callBack.fail();
                if (dailog != null && dailog.isShowing()) {
                    dailog.dismiss();
                    dailog = null;
                }
            }
        },false,null);

    }

    private void upImgToQiNiu() {
        // The object key is the last path segment: "/sdcard/pics/a.jpg" gives "a.jpg", and a path
        // with no "/" is used whole.
        QiniuUploadUitls.getInstance().uploadImage(pathName, pathName.split("/")[pathName.split("/").length - 1], token,
                new QiniuUploadUitls.QiniuUploadUitlsListener() {

                    @Override
                    public void onSucess(String fileUrl) {
                        // The callback runs before the dialog is dismissed and dailog is set to
                        // null.
                        callBack.success();
                        if (dailog != null && dailog.isShowing()) {
                            dailog.dismiss();
                            dailog = null;
                        }

                    }

                    @Override
                    public void onProgress(int progress) {
                        dailog.setProgress(progress);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callBack.fail();
                        if (dailog != null && dailog.isShowing()) {
                            dailog.dismiss();
                            dailog = null;
                        }

                    }
                });
    }

}
