/*
 * Stand-in for the Hyphenate IM SDK's EMGroupManager. The app makes no group chats, so the
 * stand-in's IM service has no groups to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

	/** Loads the user's groups from the device; there are none in the stand-in. */
	public void loadAllGroups() {
	}
}
