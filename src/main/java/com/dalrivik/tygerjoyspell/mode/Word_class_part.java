/*
 * Serializable word class part whose image list supplies pictures, such as SayingFragment's first
 * image.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Word_class_part implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Images> images;

	public ArrayList<Images> getImages() {
		return images;
	}

}
