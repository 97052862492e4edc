/*
 * Holds one word record: a numeric id, its spelling text, the id of the book it belongs to, an int
 * type code, an answer flag and a list of Sound_mark_parts, each read and written through a plain
 * getter and setter pair.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Associated_word implements Serializable {
	private static final long serialVersionUID = 1L;
	private long english_word_id;
	private String english_word_name;
	/**
	 * Both the getter and the setter pass this list by reference, so a caller that edits the
	 * returned list changes this object; it stays null until setSound_mark_parts is called.
	 */
	private ArrayList<Sound_mark_parts> sound_mark_parts;
	private long book_id;
	private int sight_word_type;
	private boolean isanSwer;

	public boolean isIsanSwer() {
		return isanSwer;
	}

	public void setIsanSwer(boolean isanSwer) {
		this.isanSwer = isanSwer;
	}

	public long getEnglish_word_id() {
		return english_word_id;
	}

	public void setEnglish_word_id(long english_word_id) {
		this.english_word_id = english_word_id;
	}

	public String getEnglish_word_name() {
		return english_word_name;
	}

	public void setEnglish_word_name(String english_word_name) {
		this.english_word_name = english_word_name;
	}

	public ArrayList<Sound_mark_parts> getSound_mark_parts() {
		return sound_mark_parts;
	}

	public void setSound_mark_parts(ArrayList<Sound_mark_parts> sound_mark_parts) {
		this.sound_mark_parts = sound_mark_parts;
	}

	public long getBook_id() {
		return book_id;
	}

	public void setBook_id(long book_id) {
		this.book_id = book_id;
	}

	public int getSight_word_type() {
		return sight_word_type;
	}

	public void setSight_word_type(int sight_word_type) {
		this.sight_word_type = sight_word_type;
	}

}
