/*
 * Carries one book's catalogue data (id, cover, name, version, period, grade and subject ids, unit
 * and word counts) together with progress figures for it (status, learning count, learned units
 * and learned words). Each instance field is private and has its own getter and setter, which
 * store and return the value with no checks, so a count can be negative or larger than its total
 * unless the caller prevents it.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;

public class Book implements Serializable {
	private static final long serialVersionUID = 1L;
	private long book_id;
	private String book_cover;
	private int word_count; 
	private String book_name; 
    private int unit_count;
    private long book_version_id;
    private long period_id;
    private long grade_id;
    private long subject_id;
    
    /**
     * status and the three progress counts are 0 until set, and no method relates them to
     * unit_count or word_count; for example, a learned_unit_count of 5 against a unit_count of 3
     * is accepted as is.
     */
    private int status;
    private int learning_count;
    private int learned_unit_count;
    private int learned_word_count;
    
    public String getBook_cover() {
		return book_cover;
	}




	public void setBook_cover(String book_cover) {
		this.book_cover = book_cover;
	}




	public int getLearned_word_count() {
		return learned_word_count;
	}




	public void setLearned_word_count(int learned_word_count) {
		this.learned_word_count = learned_word_count;
	}




	public int getLearned_unit_count() {
		return learned_unit_count;
	}




	public void setLearned_unit_count(int learned_unit_count) {
		this.learned_unit_count = learned_unit_count;
	}




	public int getLearning_count() {
		return learning_count;
	}




	public void setLearning_count(int learning_count) {
		this.learning_count = learning_count;
	}




	public int getStatus() {
		return status;
	}




	public void setStatus(int status) {
		this.status = status;
	}




	public long getPeriod_id() { 
		return period_id;
	}




	public void setPeriod_id(long period_id) { 
		this.period_id = period_id;
	}




	public long getGrade_id() {
		return grade_id;
	}




	public void setGrade_id(long grade_id) {
		this.grade_id = grade_id;
	}




	public long getBook_version_id() {
		return book_version_id;
	}




	public int getUnit_count() { 
		return unit_count;
	}




	public void setUnit_count(int unit_count) { 
		this.unit_count = unit_count;
	}




	public String getBook_name() { 
		return book_name;
	}




	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}




	public long getBook_id() {
		return book_id;
	}




	public void setBook_id(long book_id) {
		this.book_id = book_id;
	}




	public int getWord_count() { 
		return word_count;
	}




	public void setWord_count(int word_count) {
		this.word_count = word_count;
	}




	public void setBook_version_id(long book_version_id) {
		this.book_version_id = book_version_id;
	}




	public long getSubject_id() {
		return subject_id;
	}




	public void setSubject_id(long subject_id) {
		this.subject_id = subject_id;
	}
}
