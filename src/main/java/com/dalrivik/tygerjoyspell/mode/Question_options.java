/*
 * One answer choice: its content text and a flag marking whether it is a correct answer, which is
 * false until setIs_answer(true) is called.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;

public class Question_options implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private boolean is_answer;

	public boolean isIs_answer() {
		return is_answer;
	}

	public void setIs_answer(boolean is_answer) {
		this.is_answer = is_answer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
