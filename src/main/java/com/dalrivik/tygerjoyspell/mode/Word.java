/*
 * Describes one spelling word: its id and name, a spell type and spell name, its list of SpellPart
 * entries, an anomaly index, and links to an Associated_word and to a Questions object.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Word implements Serializable {
	private static final long serialVersionUID = 1L;
	private long english_spell_word_id;
	/**
	 * Stored as given and 0 until set; nothing here checks it against the size of spell_parts.
	 */
	private int anomaly_index; // 异常索引

	/**
	 * Serialized along with this Word, including its nested Sound_mark_parts lists.
	 */
	private Associated_word associated_word; // 关联单词，带有音标

	/**
	 * Questions itself holds a list of Word, so a Word and its question can reference each other;
	 * Java serialization writes a shared object once and restores the back-reference, but a
	 * recursive walk over these links with no visited check would not end.
	 */
	private Questions associated_question; // 单词关联的题目

	private int spell_type;

	private String spell_name;

	private String english_spell_word_name;
	private ArrayList<SpellPart> spell_parts;


	
	public int getAnomaly_index() {
		return anomaly_index;
	}

	public void setAnomaly_index(int anomaly_index) {
		this.anomaly_index = anomaly_index;
	}

	public Questions getAssociated_question() {
		return associated_question;
	}

	public void setAssociated_question(Questions associated_question) {
		this.associated_question = associated_question;
	}

	public Associated_word getAssociated_word() {
		return associated_word;
	}

	public void setAssociated_word(Associated_word associated_word) {
		this.associated_word = associated_word;
	}

	public long getEnglish_spell_word_id() {
		return english_spell_word_id;
	}

	public void setEnglish_spell_word_id(long english_spell_word_id) {
		this.english_spell_word_id = english_spell_word_id;
	}

	public String getEnglish_spell_word_name() {
		return english_spell_word_name;
	}

	public void setEnglish_spell_word_name(String english_spell_word_name) {
		this.english_spell_word_name = english_spell_word_name;
	}

	public int getSpell_type() {
		return spell_type;
	}

	public void setSpell_type(int spell_type) {
		this.spell_type = spell_type;
	}

	public String getSpell_name() {
		return spell_name;
	}

	public void setSpell_name(String spell_name) {
		this.spell_name = spell_name;
	}

	public ArrayList<SpellPart> getSpell_parts() {
		return spell_parts;
	}

	public void setSpell_parts(ArrayList<SpellPart> spell_parts) {
		this.spell_parts = spell_parts;
	}

}
