/*
 * Pairs an IPA id and name with a list of IPaDetail entries.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class IPa implements Serializable {
	private static final long serialVersionUID = 1L;
	private long english_ipa_id;
	private String english_ipa_name;
	/**
	 * Unlike the other fields, this list has package access, so classes in this package can read
	 * or replace it without the setter; serializing an IPa also writes every IPaDetail in it.
	 */
	ArrayList<IPaDetail> details;

	public long getEnglish_ipa_id() {
		return english_ipa_id;
	}

	public void setEnglish_ipa_id(long english_ipa_id) {
		this.english_ipa_id = english_ipa_id;
	}

	public String getEnglish_ipa_name() {
		return english_ipa_name;
	}

	public void setEnglish_ipa_name(String english_ipa_name) {
		this.english_ipa_name = english_ipa_name;
	}

	public ArrayList<IPaDetail> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<IPaDetail> details) {
		this.details = details;
	}

}
