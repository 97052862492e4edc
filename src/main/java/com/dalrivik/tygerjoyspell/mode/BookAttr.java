/*
 * Holds one period, grade and book version combination, with every id and name kept as a string.
 * PeriodAdapter shows the period name, GradeAdapter the grade name and BookVersionAdapter the
 * version name of the same objects. The setters make it mutable, so entries can also be built in
 * code.
 */
package com.dalrivik.tygerjoyspell.mode;

/**
 * One period / grade / book version triple from bookattrs; ids are kept as strings.
 */
public class BookAttr {
	private String period_id;
	private String period_name;
	private String grade_id;
	private String grade_name;
	private String book_version_id;
	private String book_version;

	public String getPeriod_id() {
		return period_id;
	}

	public void setPeriod_id(String period_id) {
		this.period_id = period_id;
	}

	public String getPeriod_name() {
		return period_name;
	}

	public void setPeriod_name(String period_name) {
		this.period_name = period_name;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getBook_version_id() {
		return book_version_id;
	}

	public void setBook_version_id(String book_version_id) {
		this.book_version_id = book_version_id;
	}

	public String getBook_version() {
		return book_version;
	}

	public void setBook_version(String book_version) {
		this.book_version = book_version;
	}

}
