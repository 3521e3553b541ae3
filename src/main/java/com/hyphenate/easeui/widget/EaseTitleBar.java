/*
 * Title bar that inflates its own layout and offers setters for the title text and colour, the
 * left image, the right area's visibility, and click listeners for the left and right areas. It
 * keeps no state beyond the four view references looked up once in the constructor, so each setter
 * acts directly on its view.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/** 标题栏: a left (back) area, the title and a right area. */
public class EaseTitleBar extends RelativeLayout {

	private final View leftLayout;
	private final ImageView leftImage;
	private final View rightLayout;
	private final TextView titleView;

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
		leftLayout = findViewById(R.id.left_layout);
		leftImage = (ImageView) findViewById(R.id.left_image);
		rightLayout = findViewById(R.id.right_layout);
		titleView = (TextView) findViewById(R.id.title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitleFontColor(int color) {
		titleView.setTextColor(color);
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
	}

	/**
	 * Takes one of the View visibility constants, such as View.GONE, and passes it through
	 * unchanged.
	 */
	public void setRightLayoutVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	public void setRightLayoutClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
}
