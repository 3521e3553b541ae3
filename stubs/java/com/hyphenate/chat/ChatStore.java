/*
 * Part of the Hyphenate IM SDK stand-in (no registry serves the SDK): the messaging service kept in
 * memory for every account on this device. A message sent by one account lands in the sender's
 * conversation with the peer and, as a received unread copy, in the peer's conversation with the
 * sender. A message another device sends to the signed-in user arrives the same way and is told to
 * the message listeners. EMChatManager calls it.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class ChatStore {

	/** account -> peer -> conversation */
	private static final Map<String, Map<String, EMConversation>> accounts = new LinkedHashMap<String, Map<String, EMConversation>>();

	private ChatStore() {
	}

	private static String me() {
		return EMClient.getInstance().getCurrentUser();
	}

	private static synchronized Map<String, EMConversation> of(String account) {
		Map<String, EMConversation> map = accounts.get(account);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			accounts.put(account, map);
		}
		return map;
	}

	private static synchronized EMConversation conversation(String account, String peer) {
		Map<String, EMConversation> map = of(account);
		EMConversation conversation = map.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			map.put(peer, conversation);
		}
		return conversation;
	}

	static synchronized Map<String, EMConversation> listed() {
		Map<String, EMConversation> result = Collections.synchronizedMap(new LinkedHashMap<String, EMConversation>());
		if (me() != null) {
			for (EMConversation conversation : of(me()).values()) {
				if (conversation.listed) {
					result.put(conversation.getUserName(), conversation);
				}
			}
		}
		return result;
	}

	static synchronized EMConversation get(String peer, boolean create) {
		if (me() == null) {
			return null;
		}
		EMConversation conversation = of(me()).get(peer);
		if (conversation == null && create) {
			conversation = conversation(me(), peer);
			conversation.listed = false;
		}
		return conversation;
	}

	static synchronized int unread() {
		int count = 0;
		for (EMConversation conversation : listed().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	static synchronized boolean delete(String peer, boolean deleteMessages) {
		if (me() == null || !of(me()).containsKey(peer)) {
			return false;
		}
		if (deleteMessages) {
			of(me()).remove(peer);
		} else {
			of(me()).get(peer).listed = false;
		}
		return true;
	}

	static void send(EMMessage message) {
		send(me(), message);
	}

	/**
	 * Sends message as account from (the signed-in user, or one on another device). Command
	 * messages are kept in no conversation. A receiver signed in here hears of it through the
	 * message listeners.
	 */
	static void send(String from, EMMessage message) {
		EMMessage received;
		synchronized (ChatStore.class) {
			message.direct = EMMessage.Direct.SEND;
			if (from == null || message.to == null || message.to.equals(from)) {
				message.status = EMMessage.Status.FAIL;
				received = null;
			} else {
				message.from = from;
				message.status = EMMessage.Status.SUCCESS;
				received = message.copyForReceiver();
				if (message.type != EMMessage.Type.CMD) {
					conversation(from, message.to).add(message);
					conversation(message.to, from).add(received);
				}
			}
		}
		if (received != null && received.to.equals(me())) {
			EMClient.getInstance().chatManager().received(received);
		}
		if (message.callback != null) {
			if (received == null) {
				message.callback.onError(1, "not signed in or no receiver");
			} else {
				message.callback.onSuccess();
			}
		}
	}

	static synchronized void ackRead(String to, String msgId) throws HyphenateException {
		EMConversation mine = me() == null ? null : of(me()).get(to);
		EMMessage message = mine == null ? null : mine.find(msgId);
		if (message == null) {
			throw new HyphenateException("no message " + msgId + " from " + to);
		}
		message.acked = true;
		message.unread = false;
		EMConversation theirs = of(to).get(me());
		EMMessage sent = theirs == null ? null : theirs.find(msgId);
		if (sent != null) {
			sent.acked = true;
		}
	}
}
