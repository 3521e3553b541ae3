/*
 * Adapts the conversation's messages to chat rows for a ListView. refresh replaces the list from
 * the conversation and redraws; the view type chooses between a provider's custom row and the
 * default text row, and getView builds a row only when none is recycled, then binds it with
 * setUpView on every call.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's message list. View types 0/1 are the default sent/received text rows; a provider's
 * custom types 1..n come after them.
 */
public class EaseMessageAdapter extends BaseAdapter {

	private final Context context;
	private final EMConversation conversation;
	private final EaseCustomChatRowProvider provider;
	private final EaseChatRow.MessageListItemClickListener itemClickListener;
	/**
	 * Empty until refresh is first called, so getCount returns 0 before that.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public EaseMessageAdapter(Context context, EMConversation conversation, EaseCustomChatRowProvider provider,
			EaseChatRow.MessageListItemClickListener itemClickListener) {
		this.context = context;
		this.conversation = conversation;
		this.provider = provider;
		this.itemClickListener = itemClickListener;
	}

	public void refresh() {
		messages = conversation.getAllMessages();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id does not stay with its message when the list
		// changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two default types plus one for each custom type, e.g. a provider with 3 custom types
		// gives 5.
		return 2 + (provider != null ? provider.getCustomChatRowTypeCount() : 0);
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		// A provider type of 0 or less means no custom row; custom type k becomes view type k + 1,
		// so custom type 1 is view type 2 and the defaults keep 0 and 1.
		if (provider != null && provider.getCustomChatRowType(message) > 0) {
			return provider.getCustomChatRowType(message) + 1;
		}
		return message.direct() == EMMessage.Direct.SEND ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		if (convertView == null) {
			// Only custom view types ask the provider, and a null from it falls back to the text
			// row.
			if (getItemViewType(position) > 1) {
				convertView = provider.getCustomChatRow(message, position, this);
			}
			if (convertView == null) {
				convertView = new EaseChatRowText(context, message, position, this);
			}
		}
		((EaseChatRow) convertView).setUpView(message, position, itemClickListener);
		return convertView;
	}
}
