/*
 * Pairs an int grade with a list of word ids.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.util.ArrayList;

public class UnitLevel {
	private int grade;
	/**
	 * The ids are boxed Long values, so the list may hold null elements, and comparing two entries
	 * with == compares references rather than id values.
	 */
	private ArrayList<Long> wrong_spell_word_ids;// 错误拼词单词的标识数组

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public ArrayList<Long> getWrong_spell_word_ids() {
		return wrong_spell_word_ids;
	}

	public void setWrong_spell_word_ids(ArrayList<Long> wrong_spell_word_ids) {
		this.wrong_spell_word_ids = wrong_spell_word_ids;
	}

}
