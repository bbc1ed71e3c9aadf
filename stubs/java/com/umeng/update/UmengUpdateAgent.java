// Stand-in for the Umeng update service; see README.md.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers an update check from what it can see, on the main thread after the call returns:
 * only-wifi set and no wifi gives 2, anything else 1 (no update). It offers no new version.
 */
public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener listener;

	public static void setDefault() {
		updateOnlyWifi = true;
		listener = null;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/** This stand-in never pops up a dialog of its own, so there is nothing to switch. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	/**
	 * Shows nothing, unlike the Umeng SDK, which opens its update dialog.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	private static void check(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
				boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
				// Never 0 (update found) or 3 (timeout), which the Umeng SDK can also report.
				int status = (updateOnlyWifi && !wifi) ? 2 : 1;
				if (listener != null) {
					listener.onUpdateReturned(status, new UpdateResponse());
				}
			}
		});
	}
}
