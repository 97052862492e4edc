/*
 * Ties one sound_mark string to a list of Audio entries and a list of Word_class_part entries,
 * both kept by reference and null until set.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Sound_mark_parts implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sound_mark;
	/**
	 * Serializing this object also serializes every Audio and Word_class_part in these lists, so
	 * both types must be Serializable.
	 */
	private ArrayList<Audio> audios;
	private ArrayList<Word_class_part> word_class_parts;

	public String getSound_mark() {
		return sound_mark;
	}

	public void setSound_mark(String sound_mark) {
		this.sound_mark = sound_mark;
	}

	public ArrayList<Audio> getAudios() {
		return audios;
	}

	public void setAudios(ArrayList<Audio> audios) {
		this.audios = audios;
	}

	public ArrayList<Word_class_part> getWord_class_parts() {
		return word_class_parts;
	}

	public void setWord_class_parts(
			ArrayList<Word_class_part> word_class_parts) {
		this.word_class_parts = word_class_parts;
	}

}
