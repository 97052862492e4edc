/*
 * Represents one directory (id and name) holding a list of Level_maps; with Level_maps and
 * Module_resources it forms a nesting from directory to level map to module resource to questions
 * and words.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Unit implements Serializable {
	private static final long serialVersionUID = 1L;
	private long directory_id;
	private String directory_name;
	private ArrayList<Level_maps> level_maps;

	public long getDirectory_id() {
		return directory_id;
	}

	public void setDirectory_id(long directory_id) {
		this.directory_id = directory_id;
	}

	public String getDirectory_name() {
		return directory_name;
	}

	public void setDirectory_name(String directory_name) {
		this.directory_name = directory_name;
	}

	public ArrayList<Level_maps> getLevel_maps() {
		return level_maps;
	}

	public void setLevel_maps(ArrayList<Level_maps> level_maps) {
		this.level_maps = level_maps;
	}

}
