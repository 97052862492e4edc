package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One spelling of a phonetic symbol with its audio, sample words and teaching movie.
 */
public class IPaDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private Audio audio;
	private ArrayList<Sample> samples;
	private Images movie;

	public String getText() {
		return text;
	}

	public Audio getAudio() {
		return audio;
	}

	public ArrayList<Sample> getSamples() {
		return samples;
	}

	public Images getMovie() {
		return movie;
	}

}
