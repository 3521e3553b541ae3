/*
 * Stand-in for the Hyphenate IM SDK's EMMessage (com.hyphenate.chat), which no registry serves:
 * one chat message with a body (text, image or command), string attributes, direction, send status, time,
 * id, read flags. Only the members the tree calls.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This stub message type only supports one-to-one chat: getChatType always gives Chat, and
 * ChatType has no other value. In the Hyphenate SDK, a message's chat type can also be a group
 * chat or a chat room.
 */
public class EMMessage {

	public enum Type {
		TXT, IMAGE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat
	}

	private static long lastTime;
	private static int nextId;

	String msgId;
	String from;
	String to;
	Type type;
	Direct direct = Direct.SEND;
	Status status = Status.CREATE;
	long msgTime;
	EMMessageBody body;
	final Map<String, String> attributes = new HashMap<String, String>();
	boolean unread;
	boolean acked;
	EMCallBack callback;

	private static synchronized void stamp(EMMessage message) {
		// ids unique per process, times strictly increasing so the newest message sorts first
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		message.msgTime = lastTime;
		message.msgId = lastTime + "-" + (++nextId);
	}

	private static EMMessage create(Type type, EMMessageBody body, String to) {
		EMMessage message = new EMMessage();
		message.type = type;
		message.body = body;
		message.to = to;
		message.from = EMClient.getInstance().getCurrentUser();
		stamp(message);
		return message;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		return create(Type.TXT, new EMTextMessageBody(content), username);
	}

	/**
	 * sendOriginalImage is ignored here. The Hyphenate SDK uses this flag to choose between
	 * sending the original image and a compressed one.
	 */
	public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
		return create(Type.IMAGE, new EMImageMessageBody(new File(filePath)), username);
	}

	public static EMMessage createSendMessage(Type type) {
		return create(type, null, null);
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	/** The copy the receiver keeps: same id, time, body and attributes. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage();
		copy.msgId = msgId;
		copy.from = from;
		copy.to = to;
		copy.type = type;
		copy.body = body;
		copy.msgTime = msgTime;
		copy.attributes.putAll(attributes);
		copy.direct = Direct.RECEIVE;
		copy.status = Status.SUCCESS;
		copy.unread = true;
		return copy;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) throws HyphenateException {
		if (!attributes.containsKey(name)) {
			throw new HyphenateException("attribute " + name + " not found");
		}
		return attributes.get(name);
	}

	public Direct direct() {
		return direct;
	}

	public Status status() {
		return status;
	}

	public Type getType() {
		return type;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public boolean isAcked() {
		return acked;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.callback = callback;
	}
}
