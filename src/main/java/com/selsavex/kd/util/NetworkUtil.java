/*
 * Answers two questions about the device's current network. Both go through activeNetwork, which
 * asks the ConnectivityManager system service for the active NetworkInfo.
 */
package com.selsavex.kd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// With no active network, or no ConnectivityManager, info is null and both checks give
		// false instead of throwing.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
