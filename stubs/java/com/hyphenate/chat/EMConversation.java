/*
 * Stand-in for the Hyphenate IM SDK's EMConversation: one account's chat with one peer, its
 * messages oldest first and their unread state. Only the members the tree calls.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final String userName;
	final List<EMMessage> messages = new ArrayList<EMMessage>();
	/** false once deleted from the list while keeping its messages; a new message lists it again */
	boolean listed = true;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public EMConversationType getType() {
		return EMConversationType.Chat;
	}

	public boolean isGroup() {
		return false;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : messages) {
			if (message.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage message : messages) {
			message.unread = false;
		}
	}

	synchronized void add(EMMessage message) {
		messages.add(message);
		listed = true;
	}

	synchronized EMMessage find(String msgId) {
		for (EMMessage message : messages) {
			if (message.msgId.equals(msgId)) {
				return message;
			}
		}
		return null;
	}
}
