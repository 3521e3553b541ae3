/*
 * Stand-in for the Hyphenate IM SDK's EMConnectionListener: told when the IM connection comes up
 * or goes down (error 206: signed in on another device, 207: account removed).
 */
package com.hyphenate;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
