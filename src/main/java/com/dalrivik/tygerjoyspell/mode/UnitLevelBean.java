package com.dalrivik.tygerjoyspell.mode;

import java.util.ArrayList;

/**
 * Whole answer {code, message, result}; code 0 is success.
 */
public class UnitLevelBean {
	private int code;
	private String message;
	private ArrayList<UnitLevel> result;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<UnitLevel> getResult() {
		return result;
	}

}
