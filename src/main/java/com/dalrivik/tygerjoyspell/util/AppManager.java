/*
 * Process-wide registry of activities kept in a stack. The single instance is made on the first
 * getAppManager call, and addActivity pushes onto the stack.
 */
package com.dalrivik.tygerjoyspell.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that have been created.
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

}
