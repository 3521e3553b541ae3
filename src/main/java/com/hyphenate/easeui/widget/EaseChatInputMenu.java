/*
 * Stacks the primary menu and the extend menu vertically from ease_widget_chat_input_menu,
 * forwards the primary menu's send to the listener set through setChatInputMenuListener, and
 * registers extend items by delegating to the extend menu.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/** 聊天输入栏: the primary menu (text input) above the extend menu, which its "more" button shows. */
public class EaseChatInputMenu extends LinearLayout {

	public interface ChatInputMenuListener {
		void onSendMessage(String content);
	}

	private final EaseChatPrimaryMenu primaryMenu;
	private final EaseChatExtendMenu extendMenu;
	private ChatInputMenuListener listener;

	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflating with this as root attaches the layout, which must contain primary_menu and
		// extend_menu views of these types.
		LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
		primaryMenu = (EaseChatPrimaryMenu) findViewById(R.id.primary_menu);
		extendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
		primaryMenu.setPrimaryMenuListener(new EaseChatPrimaryMenu.PrimaryMenuListener() {
			@Override
			public void onSendBtnClicked(String content) {
				// A send made before any listener is set is dropped.
				if (listener != null) {
					listener.onSendMessage(content);
				}
			}

			@Override
			public void onToggleExtendClicked() {
				// Switches between visible and gone; an extend menu that is invisible becomes
				// visible.
				extendMenu.setVisibility(extendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	public EaseChatPrimaryMenu getPrimaryMenu() {
		return primaryMenu;
	}

	/**
	 * Items appear in the order registered, and the listener receives the item id given here.
	 */
	public void registerExtendMenuItem(String name, int drawableRes, int itemId,
			EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
		extendMenu.registerMenuItem(name, drawableRes, itemId, listener);
	}
}
