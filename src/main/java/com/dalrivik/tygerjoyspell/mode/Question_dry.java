/*
 * Serializable question stem holding its HTML content and an attachment list typed as Images.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Question stem: HTML content and its attachments.
 */
public class Question_dry implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private ArrayList<Images> attachments;

	public String getContent() {
		return content;
	}

	public ArrayList<Images> getAttachments() {
		return attachments;
	}

}
