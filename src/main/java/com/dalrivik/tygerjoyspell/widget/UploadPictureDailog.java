/*
 * Shows a non-cancelable dialog holding a round progress bar and does no work of its own. Callers
 * show it and then push percentages through setProgress.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalrivik.tygerjoyspell.R;

/**
 * 上传图片进度条
 */
public class UploadPictureDailog extends Dialog {

    private RoundProgressBar upload_proBar;
    private int myProgress;

    public UploadPictureDailog(Context context) {
        super(context, R.style.LoadingDialog);
        this.context = context;
    }

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }

        ;
    };
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload);
        upload_proBar = (RoundProgressBar) findViewById(R.id.prpgress);
        setCancelable(false);
    }

    /**
     * Must be called after the dialog has been shown, because upload_proBar is only looked up in
     * onCreate.
     */
    public void setProgress(int progress) {
        myProgress = progress;
        myHandler.sendEmptyMessage(1);
        upload_proBar.setProgress(progress);
    }

}
