/*
 * Gives code without a Context the application's own, and converts dp to pixels with the screen
 * density.
 */
package com.dalrivik.tygerjoyspell.util;

import android.content.Context;

import com.dalrivik.tygerjoyspell.BaseApplication;

public class UIUtils {

	/**
	 * The application context.
	 */
	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	/**
	 * dp to pixels, rounded.
	 */
	public static int dip2px(int dip) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * density + 0.5f);
	}

}
