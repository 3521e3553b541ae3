/*
 * Title bar inflated from lm_widget_title_bar. XML attributes set the title, the left and right
 * icons and the background once, at construction, and clicks on the left and right areas go to
 * listeners set afterwards.
 */
package com.easemob.luckymoneylibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;

/**
 * 红包页面的标题栏：左边返回，中间标题，右边按钮
 */
public class LuckyMoneyTitleBar extends RelativeLayout {

    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView titleView;

    public LuckyMoneyTitleBar(Context context) {
        // With null attrs, all attribute handling is skipped, so the layout's own title and icons
        // stay and the right area stays visible.
        this(context, null);
    }

    public LuckyMoneyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lm_widget_title_bar, this);
        View root = findViewById(R.id.root);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        ImageView leftImage = (ImageView) findViewById(R.id.left_image);
        titleView = (TextView) findViewById(R.id.title);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.app);
            titleView.setText(a.getString(R.styleable.app_mytitle));
            // Without a left drawable, the layout's default left icon is kept.
            Drawable left = a.getDrawable(R.styleable.app_leftImage);
            if (left != null) {
                leftImage.setImageDrawable(left);
            }
            // Without a right drawable the right area is hidden, so a listener set later for it
            // receives no clicks.
            Drawable right = a.getDrawable(R.styleable.app_rightImage);
            if (right != null) {
                rightImage.setImageDrawable(right);
            } else {
                rightLayout.setVisibility(View.GONE);
            }
            Drawable background = a.getDrawable(R.styleable.app_titleBackground);
            if (background != null) {
                root.setBackgroundDrawable(background);
            }
            a.recycle();
        }
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
