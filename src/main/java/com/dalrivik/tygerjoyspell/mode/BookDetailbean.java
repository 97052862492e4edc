package com.dalrivik.tygerjoyspell.mode;

import java.util.ArrayList;

/**
 * The result of books/{id}: the book's units.
 */
public class BookDetailbean {
	private ArrayList<Unit> directories;

	public ArrayList<Unit> getDirectories() {
		return directories;
	}

}
