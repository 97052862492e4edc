/*
 * Wraps one list of Question_options, letting a question hold several separate option sets, one
 * per group.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Question_option_group implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Question_options> question_options;

	public ArrayList<Question_options> getQuestion_options() {
		return question_options;
	}

	public void setQuestion_options(ArrayList<Question_options> question_options) {
		this.question_options = question_options;
	}

}
