package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 (not served): only the members this app calls.
 */
public class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
