/*
 * Describes one question: its id, an int type code, an objective flag, a Question_dry value,
 * option groups (each a list of Question_options) and a list of spell Word entries.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Questions implements Serializable {
	private static final long serialVersionUID = 1L;
	private long question_id;
	private int question_type;
	private boolean is_objective;
	/**
	 * Serializing a Questions instance also writes question_dry and every element of both lists.
	 * Question_option_group and Word are Serializable, and Question_dry must be as well, or
	 * writeObject throws NotSerializableException.
	 */
	private Question_dry question_dry;
	private ArrayList<Question_option_group> question_option_groups;
	private ArrayList<Word> english_spell_words;

	public long getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(long question_id) {
		this.question_id = question_id;
	}

	public int getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(int question_type) {
		this.question_type = question_type;
	}

	public boolean isIs_objective() {
		return is_objective;
	}

	public void setIs_objective(boolean is_objective) {
		this.is_objective = is_objective;
	}

	public Question_dry getQuestion_dry() {
		return question_dry;
	}

	public void setQuestion_dry(Question_dry question_dry) {
		this.question_dry = question_dry;
	}

	public ArrayList<Question_option_group> getQuestion_option_groups() {
		return question_option_groups;
	}

	public void setQuestion_option_groups(
			ArrayList<Question_option_group> question_option_groups) {
		this.question_option_groups = question_option_groups;
	}

	public ArrayList<Word> getEnglish_spell_words() {
		return english_spell_words;
	}

	public void setEnglish_spell_words(ArrayList<Word> english_spell_words) {
		this.english_spell_words = english_spell_words;
	}

}
