/*
 * Describes one attachment by id, name and file URL, with plain getters and setters; the three
 * values are independent and none is checked, so the URL may be null until it is set.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;

public class Images implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attachment_name;
	private String file_url;
	private long attachment_id;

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

	public long getAttachment_id() {
		return attachment_id;
	}

	public void setAttachment_id(long attachment_id) {
		this.attachment_id = attachment_id;
	}

}
