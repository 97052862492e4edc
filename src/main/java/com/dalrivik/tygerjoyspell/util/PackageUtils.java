package com.dalrivik.tygerjoyspell.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

	/**
	 * The manifest's versionName, or "" when it cannot be read.
	 */
	public static String getVersionName() {
		Context context = UIUtils.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

}
