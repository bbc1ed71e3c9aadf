/*
 * Started service that keeps at most one worker thread. onStartCommand starts a new GetNumDataUtil
 * only when none exists or the previous one has ended. START_STICKY asks the system to recreate
 * the service after it is killed.
 */
package com.selsavex.mobileexpress.net.poll;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selsavex.mobileexpress.activity.ActivityControlTool;

/**
 * Background checking: runs one GetNumDataUtil thread, which checks the unfinished numbers every
 * few hours within the allowed hours and posts a notification for a new event.
 */
public class GetExpressService extends Service {
	private static GetNumDataUtil worker;

	@Override
	public void onCreate() {
		super.onCreate();
		ActivityControlTool.add(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null || !worker.isAlive()) {
			worker = new GetNumDataUtil(this);
			worker.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stopping relies on the worker reading the static isstart flag. The thread is neither
		// interrupted nor joined here.
		GetNumDataUtil.isstart = false;
		worker = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
