/*
 * Names one level map by id and name and holds the Module_resources that belong to it, which in
 * turn carry questions and word lists.
 */
package com.dalrivik.tygerjoyspell.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class Level_maps implements Serializable {
	private static final long serialVersionUID = 1L;
	private long level_map_id;
	private String level_map_name;
	/**
	 * Null until set; the getter returns this list itself rather than a copy.
	 */
	private ArrayList<Module_resources> module_resources;

	public long getLevel_map_id() {
		return level_map_id;
	}

	public void setLevel_map_id(long level_map_id) {
		this.level_map_id = level_map_id;
	}

	public String getLevel_map_name() {
		return level_map_name;
	}

	public void setLevel_map_name(String level_map_name) {
		this.level_map_name = level_map_name;
	}

	public ArrayList<Module_resources> getModule_resources() {
		return module_resources;
	}

	public void setModule_resources(ArrayList<Module_resources> module_resources) {
		this.module_resources = module_resources;
	}

}
