package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;

/**
 * One spelling part of a word: its letters, the part's name and its audio.
 */
public class SpellPart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private String part_name;
	private Audio audio;

	public String getText() {
		return text;
	}

	public String getPart_name() {
		return part_name;
	}

	public Audio getAudio() {
		return audio;
	}

}
