package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2 (not served): only the members this app calls.
 */
public class RequestParams {

	/** Header name and value pairs, in the order they were given. */
	private List<String[]> headers = new ArrayList<String[]>();
	private HttpEntity bodyEntity;

	/** Replaces every earlier header of that name. */
	public void setHeader(String name, String value) {
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i)[0].equalsIgnoreCase(name)) {
				headers.remove(i);
			}
		}
		addHeader(name, value);
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public List<String[]> getHeaders() {
		return headers;
	}

	public HttpEntity getBodyEntity() {
		return bodyEntity;
	}
}
