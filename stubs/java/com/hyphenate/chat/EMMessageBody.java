/* Stand-in for the Hyphenate IM SDK's EMMessageBody: what a message carries. */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
