/*
 * A LinearLayout of menu items, each inflated from ease_chat_menu_item and appended in
 * registration order.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/** 扩展菜单: the row of items (icon and name) shown below the input bar by its "more" button. */
public class EaseChatExtendMenu extends LinearLayout {

	public interface EaseChatExtendMenuItemClickListener {
		void onClick(int itemId, View view);
	}

	public EaseChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The item id is passed back with the clicked view so one listener can serve several items;
	 * with a null listener a click does nothing.
	 */
	public void registerMenuItem(String name, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
		// Inflated with this as parent for its layout params but not attached, so addView places
		// it after the earlier items.
		View item = LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_menu_item, this, false);
		((ImageView) item.findViewById(R.id.image)).setImageResource(drawableRes);
		((TextView) item.findViewById(R.id.text)).setText(name);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(itemId, v);
				}
			}
		});
		addView(item);
	}
}
