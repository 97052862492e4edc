package com.dalrivik.tygerjoyspell.mode;

/**
 * Audio attachment; same fields as Images.
 */
public class Audio extends Images {
	private static final long serialVersionUID = 1L;

}
