/*
 * Wraps a list of Book objects, exposed through getBooks and setBooks although the field itself is
 * named result.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.util.ArrayList;

public class Bookbean {
	private ArrayList<Book> result;

	public ArrayList<Book> getBooks() {
		return result;
	}

	public void setBooks(ArrayList<Book> result) {
		this.result = result;
	}

}
