/*
 * Groups the content of one module resource: a question list, a list of Associated_word entries
 * and a list of spell Word entries, plus its id and name.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Module_resources implements Serializable {
	private static final long serialVersionUID = 1L;
	private long module_resource_id;

	private String module_resource_name;

	/**
	 * Each list starts as null and is replaced whole by its setter; nothing here allocates an
	 * empty list, so code that iterates one must handle null.
	 */
	private ArrayList<Questions> questions;

	private ArrayList<Associated_word> english_words;

	private ArrayList<IPa> english_Ipas;

	/**
	 * The same Word type also appears in Questions.getEnglish_spell_words, so a word can be
	 * reached both directly from the module and through a question.
	 */
	private ArrayList<Word> english_spell_words;

	public ArrayList<Associated_word> getEnglish_words() {
		return english_words;
	}

	public void setEnglish_words(ArrayList<Associated_word> english_words) {
		this.english_words = english_words;
	}

	
	public ArrayList<Questions> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<Questions> questions) {
		this.questions = questions;
	}

	public long getModule_resource_id() {
		return module_resource_id;
	}

	public void setModule_resource_id(long module_resource_id) {
		this.module_resource_id = module_resource_id;
	}

	public String getModule_resource_name() {
		return module_resource_name;
	}

	public void setModule_resource_name(String module_resource_name) {
		this.module_resource_name = module_resource_name;
	}

	public ArrayList<Word> getEnglish_spell_words() {
		return english_spell_words;
	}

	public void setEnglish_spell_words(ArrayList<Word> english_spell_words) {
		this.english_spell_words = english_spell_words;
	}

}
