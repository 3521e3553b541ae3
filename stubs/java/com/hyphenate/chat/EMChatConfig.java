/*
 * Stand-in for the Hyphenate IM SDK's chat configuration as EMClient.getChatConfig() returns it.
 */
package com.hyphenate.chat;

public class EMChatConfig {

	/** The IM SDK's version. */
	public String getVersion() {
		return EMClient.VERSION;
	}
}
