package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2 (not served): only the members this app calls.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}
}
