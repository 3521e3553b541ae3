/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): a request's answer; result is the body.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
