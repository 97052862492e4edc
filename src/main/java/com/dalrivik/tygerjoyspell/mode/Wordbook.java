/*
 * Holds one catalog entry: id, name, word count and an int type code, each with an unchecked
 * getter and setter. Unlike most classes in this package it is not Serializable, so putting it in
 * a field of a serialized object would make writeObject fail.
 */
package com.dalrivik.tygerjoyspell.mode;

public class Wordbook {
	private long catalog_id;
	private String catalog_name;
	private int word_count;
	private int type;
	
	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getCatalog_id() {
		return catalog_id;
	}

	public void setCatalog_id(long catalog_id) {
		this.catalog_id = catalog_id;
	}

	public String getCatalog_name() {
		return catalog_name;
	}

	public void setCatalog_name(String catalog_name) {
		this.catalog_name = catalog_name;
	}

	public int getWord_count() {
		return word_count;
	}

	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}

}
