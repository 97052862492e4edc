package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (not served): only the members this app calls.
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
