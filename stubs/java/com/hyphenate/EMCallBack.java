/*
 * Stand-in for the Hyphenate IM SDK's EMCallBack (not served by any registry): the result of an
 * asynchronous IM call, reported on the stand-in's worker thread.
 */
package com.hyphenate;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
