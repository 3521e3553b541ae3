/*
 * Stand-in for ShareSDK 2.x's PlatformActionListener: the outcome of a platform action
 * (Platform.ACTION_USER_INFOR = 8, Platform.ACTION_SHARE = 9), reported off the UI thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
