/*
 * The logged-in user's id and name, read-only after parsing.
 */
package com.dalrivik.tygerjoyspell.mode;

public class User {
	private String userid;
	private String name;

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

}
