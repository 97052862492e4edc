package com.dalrivik.tygerjoyspell.mode;

import java.util.ArrayList;

/**
 * Whole answer {code, message, result}; code 0 is success.
 */
public class IpaBean {
	private int code;
	private String message;
	private ArrayList<IPa> result;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<IPa> getResult() {
		return result;
	}

}
