/* Stand-in for the Hyphenate IM SDK's EMConversationListener (the SDK spells the method this way). */
package com.hyphenate;

public interface EMConversationListener {

	void onCoversationUpdate();
}
