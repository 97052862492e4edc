package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2 (not served): only the members this app calls.
 */
public class LogUtils {

	private static final String TAG = "xUtils";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
