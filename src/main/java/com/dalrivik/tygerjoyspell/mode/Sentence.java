/*
 * Holds a sentence text together with an attachment name and a file URL.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * members changes that value and makes Sentence data serialized earlier unreadable.
 */
public class Sentence implements Serializable {
	private String attachment_name;
	private String file_url;
	private String sentence;

	public String getAttachment_name() {
		return attachment_name;
	}

	public void setAttachment_name(String attachment_name) {
		this.attachment_name = attachment_name;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

}
