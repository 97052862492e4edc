/*
 * Reads and writes string, int and long settings in a single private preferences file named
 * config, opened anew on each call from whatever Context is passed.
 */
package com.dalrivik.tygerjoyspell.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one preferences file.
 */
public class SharedPreferencesUitls {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key gives back defValue, so callers choose their own empty value.
	 */
	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return getSp(context).getLong(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes on the calling thread and returns only once the value is stored, so a read
		// right after a save sees it; each save uses its own editor.
		getSp(context).edit().putString(key, value).commit();
	}

	public static void saveInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static void saveLong(Context context, String key, long value) {
		getSp(context).edit().putLong(key, value).commit();
	}

}
