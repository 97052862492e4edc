/*
 * A confirm/cancel dialog that shows the given text and reports which button was pressed through
 * VersionCallBack. Both buttons close the dialog before the matching callback runs.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;

/**
 * 确认/取消对话框，点击结果通过 VersionCallBack 回调
 */
public class VersionDialog extends Dialog implements View.OnClickListener {

    private TextView sure,cancel;
    private String content;
    private VersionCallBack callBack;
    /**
     * callBack must not be null, since onClick calls it for either button.
     */
    public VersionDialog(Context context,VersionCallBack callBack,String content) {
        super(context,  R.style.LoadingDialog);
        this.callBack=callBack;
        this.content=content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog);
        TextView answer_content=(TextView) findViewById(R.id.content);
         cancel=(TextView)findViewById(R.id.cancel_tv);
         sure=(TextView)findViewById(R.id.sure_tv);
        cancel.setOnClickListener(this);
        answer_content.setText(content);
        sure.setOnClickListener(this);
        // Touching outside cancels the dialog without calling either callback method.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first for every click. An id other than the two buttons only closes
        // it.
        cancel();
        switch (v.getId()){
            case R.id.cancel_tv:
                callBack.cancel();
                break;
            case R.id.sure_tv:
                callBack.success();
                break;
        }
    }

    public interface VersionCallBack{
        void success();
        void cancel();
    }
}
