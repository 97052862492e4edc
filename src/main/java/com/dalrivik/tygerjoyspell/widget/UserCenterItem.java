/*
 * A user-center row: a layout with a main label, an optional left label, extra text views and an
 * icon. When it is built from XML, the constructor reads custom attributes by name and applies
 * them to the inflated views. Public text views let callers fill in the other fields directly.
 */
package com.dalrivik.tygerjoyspell.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.R;
import com.dalrivik.tygerjoyspell.util.StringUtils;

/**
 * 个人中心条目，文字和图标可通过自定义属性设置
 */
public class UserCenterItem extends LinearLayout {

    public TextView tv_front;
    private View view;
    private TextView tv;
    public TextView tv_middle;
    private ImageView iv_head;
    public TextView tv_home_topic1;
    public TextView tv_number;

    public UserCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Attributes are read raw from the AttributeSet by name in the app's resource namespace,
        // not through a styleable declaration.
        String namespace = "http://schemas.android.com/apk/res/com.dalrivik.tygerjoyspell";
        String usercentertext = attrs.getAttributeValue(namespace, "usercentertext");
        String lefttext = attrs.getAttributeValue(namespace, "lefttext");
        // -1 is the "no icon given" marker; the image then keeps whatever background the layout
        // defines.
        int user_icon = attrs.getAttributeResourceValue(namespace, "user_icon", -1);

        if (usercentertext != null) {
            initTextView(usercentertext);
        }
        // tv_front is made visible only when lefttext is non-empty; otherwise it keeps the
        // visibility set in the layout.
        if (!StringUtils.isEmpty(lefttext)) {
            tv_front.setVisibility(VISIBLE);
            tv_front.setText(lefttext);
        }
        if(user_icon!=-1){
            iv_head.setBackgroundResource(user_icon);
        }
    }

    /**
     * This constructor is for creating the row in code, so no attributes are applied.
     */
    public UserCenterItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Because the layout is inflated with this as the root, it is attached here and view
        // refers to this item itself.
        view = View.inflate(context, R.layout.item_user_center, this);
        tv = (TextView) view.findViewById(R.id.tv_home_topic);
        tv_front = (TextView) view.findViewById(R.id.tv_front);
        tv_middle = (TextView) view.findViewById(R.id.tv_middle);
        tv_home_topic1 = (TextView) view.findViewById(R.id.tv_home_topic1);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);

    }


    public void initTextView(String text) {
        tv.setText(text);
    }

    /**
     * A separate method from setOnClickListener, not an override. It sets the listener on view,
     * which is this whole row.
     */
    public void setOnclickListener(OnClickListener l) {
        view.setOnClickListener(l);
    }
}
