package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (not served): only the members this app calls.
 */
public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status, 0 when there was no answer. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
