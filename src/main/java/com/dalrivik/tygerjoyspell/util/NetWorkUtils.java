/*
 * Tells whether the device has a network right now by asking the system connectivity service for
 * its active network.
 */
package com.dalrivik.tygerjoyspell.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	/**
	 * True when there is an active, connected network.
	 */
	public static boolean hasInternetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

}
