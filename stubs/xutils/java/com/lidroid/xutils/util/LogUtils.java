package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2 (not served): only the members this app calls.
 */
public class LogUtils {

	private static final String TAG = "xUtils";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
