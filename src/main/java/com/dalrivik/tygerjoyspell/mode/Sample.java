/*
 * Serializable sample word of a phonetic symbol: its name and the audio to play.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;

public class Sample implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private Audio audio;

	public String getName() {
		return name;
	}

	public Audio getAudio() {
		return audio;
	}

}
