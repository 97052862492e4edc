package com.dalrivik.tygerjoyspell.mode;

/**
 * Login result: the user and its token.
 */
public class OkResult {
	private User user;
	private Token access_token;

	public User getUser() {
		return user;
	}

	public Token getAccess_token() {
		return access_token;
	}

}
