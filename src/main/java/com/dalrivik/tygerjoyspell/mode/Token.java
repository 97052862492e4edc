/*
 * Access token, refresh token and expires_in as parsed from the login result; read-only after
 * parsing.
 */
package com.dalrivik.tygerjoyspell.mode;

public class Token {
	private String access_token;
	private String refresh_token;
	private int expires_in;

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public int getExpires_in() {
		return expires_in;
	}

}
