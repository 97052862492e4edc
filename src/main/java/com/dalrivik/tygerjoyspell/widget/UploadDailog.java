/*
 * Downloads an APK from a URL into external storage while showing its progress on a round bar,
 * then hands the file to the system installer. onCreate inflates the layout, builds the target
 * path from the version and starts the download. The HttpUtils callbacks feed percentages into
 * setProgress. On success InstallAppFile either launches the installer or deletes a too-small file
 * and downloads again, and on failure a toast is shown and the dialog closes.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.util.FileUtils;
import com.dalrivik.tygerjoyspell.util.ToastUtil;
import com.dalrivik.tygerjoyspell.util.UIUtils;

import java.io.File;

/**
 * 上传图片进度条，下载APP进度条
 */
public class UploadDailog extends Dialog {

    private RoundProgressBar upload_proBar;
    private int myProgress;
    private String uploadUrl;
    private boolean isCoplete;
    private String version;
    private String path;
    /**
     * Kept so InstallAppFile can start the installer activity from the context the dialog was
     * created with.
     */
    private Context context;

    public UploadDailog(Context context, String uploadUrl, String version) {
        super(context, R.style.LoadingDialog);
        this.uploadUrl = uploadUrl;
        this.version = version;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload);
        upload_proBar = (RoundProgressBar) findViewById(R.id.prpgress);
        // The back key cannot dismiss this dialog; it dismisses itself once the installer starts or
        // the download fails.
        setCancelable(false);
        // The version string is part of the file name, so a version "2.1" is saved as its own
        // "..._v_2.1.apk" file in the storage root.
        path = Environment.getExternalStorageDirectory() + "/泰格英语_v_" + version + ".apk";
        downLoad();
    }
    /**
     * Takes a whole percentage from 0 to 100, as computed in onLoading; upload_proBar only exists
     * after onCreate has run.
     */
    public void setProgress(int progress) {
        myProgress = progress;
        myHandler.sendEmptyMessage(1);
        upload_proBar.setProgress(progress);
    }

    private void downLoad() {
        // Together with setCancelable(false), the user cannot close the dialog while the download
        // runs.
        setCanceledOnTouchOutside(false);
        new HttpUtils().download(uploadUrl, path, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (total > 0) {
                    // Multiplying before dividing keeps integer precision, for example 512000 *
                    // 100 / 2048000 = 25. The total > 0 guard skips updates when the length is
                    // unknown and avoids dividing by zero.
                    setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                InstallAppFile();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtil.showMessage(UIUtils.getContext(), "下载失败", Toast.LENGTH_SHORT);
                dismiss();
            }
        });
    }

    /**
     * 下载好立即安装APP文件
     */
    private void InstallAppFile() {
        File file = new File(path);
        if (file.exists()) {
            // A file of 1000 bytes or less counts as a broken download, so it is deleted and
            // fetched again from the start.
            if (file.length() > 1000) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                // The package-archive MIME type on a file URI makes the system route the intent to
                // its package installer.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
                dismiss();
            } else {
                FileUtils.deleteFileWithPath(path);
                downLoad();
            }
        } else {
            // On this branch the dialog stays open, because dismiss is not called.
            ToastUtil.showMessage(UIUtils.getContext(), "不存最新版APP,请检查是否下载成功！", Toast.LENGTH_SHORT);
        }
    }
}
