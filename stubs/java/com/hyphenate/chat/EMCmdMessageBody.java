/* Stand-in for the Hyphenate IM SDK's EMCmdMessageBody: the action a command message carries. */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

	private final String action;

	public EMCmdMessageBody(String action) {
		this.action = action;
	}
}
