/*
 * Lists chat conversations, each row showing the peer's nickname or masked phone, an avatar, the
 * unread count, the last message digest and its time. Rows are matched to profiles by user id
 * through getContact. Two fixed ids get bundled notification and secretary icons and no chat hint.
 * A position with no conversation is drawn as one of those fixed rows with a blank message, time
 * and badge: position 0 as the notification row and any other as the secretary.
 */
package com.bradavo.magicphotos.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.bean.ContactBean;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.TimeUtils;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.bradavo.magicphotos.widget.ViewHolder;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.Date;
import java.util.List;

/**
 * 
 * 会话列表适配器
 * 
 */
public class ConverstaionAdapter extends BaseAdapter {

	/**
	 * A row's contact is the one with the row's user id (the fixed slots' ids for their empty
	 * rows); a user the contacts lack shows blank.
	 */
	private List<EMConversation> mEMconverstaion;
	/**
	 * Scanned in full for each row by getContact, so it must not be null while rows are drawn.
	 */
	private List<ContactBean> mContacts;

	public ConverstaionAdapter(List<EMConversation> eMconverstaion,
			List<ContactBean> contacts) {
		this.mEMconverstaion = eMconverstaion;
		this.mContacts = contacts;
	}

	@Override
	public int getCount() {
		// A null conversation list shows no rows.
		return mEMconverstaion != null ? mEMconverstaion.size() : 0;
	}

	@Override
	public EMConversation getItem(int position) {
		// Positions past the end give null, which getView draws as a fixed system row.
		if (position < mEMconverstaion.size()) {
			return mEMconverstaion.get(position);
		}
		return null;
	}

	/** The contact with the row's user id (the fixed slots' ids for their empty rows), or null. */
	public ContactBean getContact(int position) {
		EMConversation item = getItem(position);
		// With no conversation, position 0 looks up the notification id and every other position
		// looks up the secretary id.
		String uid = item != null ? item.getUserName() : position == 0 ? "mf00000000000001" : "mf00000000000002";
		// Linear match on uid; the first contact with that id wins.
		for (ContactBean c : mContacts) {
			if (uid.equals(c.getUid())) {
				return c;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history, null);
		}
		// 获取头像
		CircleImageView headerImageView = ViewHolder.get(convertView, R.id.avatar);
		// 昵称
		TextView nickTV = ViewHolder.get(convertView, R.id.name);
		// A missing contact becomes an empty bean, so the nickname and phone lookups below still
		// have an object to read.
		ContactBean contact = getContact(position);
		if (contact == null) {
			contact = new ContactBean();
		}
		String nick = contact.getNickname();
		if (!TextUtils.isEmpty(nick)) {
			nickTV.setText(nick);
		} else {
			nickTV.setText(formatTel(contact.getPhone()));
		}

		TextView hintChatTV = ViewHolder.get(convertView, R.id.hint_chat_tv);

		EMConversation conversation = getItem(position);
		if (conversation == null) { // 还没有会话的系统通知(0)或小秘书(1)
			headerImageView.setImageResource(position == 0 ? R.drawable.notification : R.drawable.secretary);
			// The default title is used only when neither a contact name nor a masked phone filled
			// the view.
			if (TextUtils.isEmpty(nickTV.getText())) {
				nickTV.setText(position == 0 ? "系统通知" : "系统小秘书");
			}
			// Every view is reset before the early return because the row may be recycled from a
			// real conversation.
			hintChatTV.setVisibility(View.GONE);
			ViewHolder.get(convertView, R.id.unread_msg_number).setVisibility(View.INVISIBLE);
			((TextView) ViewHolder.get(convertView, R.id.message)).setText("");
			((TextView) ViewHolder.get(convertView, R.id.time)).setText("");
			return convertView;
		}
		conversation.getUserName();
		// The two fixed ids get bundled icons; any other peer loads the contact's avatar URL and
		// shows the chat hint.
		if (conversation.getUserName().equals("mf00000000000001")) { //通知 mf00000000000001
			headerImageView.setImageResource(R.drawable.notification);
			hintChatTV.setVisibility(View.GONE);
		} else if (conversation.getUserName().equals("mf00000000000002")) {//小秘书
			headerImageView.setImageResource(R.drawable.secretary);
			hintChatTV.setVisibility(View.GONE);
		} else {
			BitmapHelp.newInstance(parent.getContext()).display(headerImageView, contact.getHeadimgurl());
			hintChatTV.setVisibility(View.VISIBLE);
		}

		// 未读消息数
		TextView unreadLabel = ViewHolder.get(convertView, R.id.unread_msg_number);
		// INVISIBLE rather than GONE keeps the badge's space in the layout when there is nothing
		// unread.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
		TextView messageTV = ViewHolder.get(convertView, R.id.message);
		// 时间
		TextView timeTV = ViewHolder.get(convertView, R.id.time);
		// The last message is read only when the conversation holds any messages; otherwise both
		// fields are cleared so a reused row shows nothing stale.
		if (conversation.getAllMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			// The digest is turned into text with emoji images, so it is set as a SPANNABLE
			// buffer.
			messageTV
					.setText(
							EaseSmileUtils
									.getSmiledText(
											parent.getContext(),
											EaseCommonUtils
													.getMessageDigest(
															lastMessage,
															parent.getContext())),
							TextView.BufferType.SPANNABLE);
			timeTV.setText(TimeUtils.fromatDate(new Date(lastMessage
					.getMsgTime())));
		} else {
			messageTV.setText("");
			timeTV.setText("");
		}
		return convertView;
	}

	/**
	 * 将电话号码改为****
	 * 
	 * @param phone
	 * @return
	 */
	private String formatTel(String phone) {
		String strPhone = "";
		// Masks positions 3 to 6 of an 11-character number, for example 13812345678 becomes
		// 138****5678. Any other length or null gives an empty string.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			return strPhone;
		}
		for (int i = 0; i < phone.length(); i++) {
			if (i >= 3 && i <= 6) {
				strPhone += "*";
			} else {
				strPhone += phone.charAt(i);
			}
		}
		return strPhone;
	}

}
