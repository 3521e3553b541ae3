/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a failed request.
 * The exception code is the HTTP status, 0 when no answer came (server unreachable).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException() {
	}

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
