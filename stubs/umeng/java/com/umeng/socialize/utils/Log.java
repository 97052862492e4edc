package com.umeng.socialize.utils;

/**
 * Stand-in for Umeng social's Log (the sign-in/share service is not served).
 */
public class Log {

	public static void e(String msg) {
		android.util.Log.e("umengsocial", String.valueOf(msg));
	}
}
