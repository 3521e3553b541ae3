/*
 * Stand-in for the Hyphenate IM SDK's EMMessageListener: told when messages arrive for the
 * signed-in user (command messages apart). Only the callbacks the tree implements.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

	void onMessageReceived(List<EMMessage> messages);

	void onCmdMessageReceived(List<EMMessage> messages);
}
