package com.dalrivik.tygerjoyspell.mode;

import java.util.ArrayList;

/**
 * Whole answer {code, message, result}; code 0 is success.
 */
public class BangdanBean {
	private int code;
	private String message;
	private ArrayList<Bangdan> result;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<Bangdan> getResult() {
		return result;
	}

}
