/*
 * Receives each request's response or failure text together with its url.
 */
package com.dalrivik.tygerjoyspell.request;

public interface BaseHttpCallBack {
	public void success(String result, String url);
	public void fail(String result, String url);
}
