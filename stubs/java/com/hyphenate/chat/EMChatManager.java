/*
 * Stand-in for the Hyphenate IM SDK's EMChatManager: the signed-in user's conversations, their
 * unread counts, sending, deleting and read acks. The messages of every account on this device are
 * kept in memory by ChatStore, so a message sent by one account reaches its peer's conversation.
 * Message listeners hear of messages that arrive for the signed-in user.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

	/** Loads the conversations from the device; the stand-in keeps them in memory already. */
	public void loadAllConversations() {
	}

	/** All conversations (with messages, not deleted) by peer id; synchronise on the map to iterate. */
	public Map<String, EMConversation> getAllConversations() {
		return ChatStore.listed();
	}

	public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
		return ChatStore.get(username, createIfNotExists);
	}

	public int getUnreadMsgsCount() {
		return ChatStore.unread();
	}

	/** Sends (the callback hears at once) and delivers an unread copy to the peer's conversation. */
	public void sendMessage(EMMessage message) {
		ChatStore.send(message);
	}

	/** Removes the conversation; with deleteMessages false its messages return with the next message. */
	public boolean deleteConversation(String username, boolean deleteMessages) {
		return ChatStore.delete(username, deleteMessages);
	}

	/** Marks a received message read and tells its sender (the sent copy becomes acked). */
	public void ackMessageRead(String to, String messageId) throws HyphenateException {
		ChatStore.ackRead(to, messageId);
	}

	public void addMessageListener(EMMessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}

	/**
	 * Stand-in only, in place of the IM server's push: a message that account from sent on another
	 * device (or the server in its name) arrives, as one sent here would.
	 */
	public void receiveMessage(String from, EMMessage message) {
		ChatStore.send(from, message);
	}

	/** Tells the listeners of a message that arrived for the signed-in user. */
	void received(EMMessage message) {
		List<EMMessage> messages = Collections.singletonList(message);
		for (EMMessageListener listener : messageListeners) {
			if (message.type == EMMessage.Type.CMD) {
				listener.onCmdMessageReceived(messages);
			} else {
				listener.onMessageReceived(messages);
			}
		}
	}

	/** Signing out leaves each account's conversations on the device. */
	void clear() {
	}
}
