/*
 * Sends debug and error messages to the Android log, all under one fixed tag.
 */
package com.dalrivik.tygerjoyspell.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "tygerjoyspell";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

}
