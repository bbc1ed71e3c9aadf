/*
 * Starts GetExpressService on every broadcast it receives. FLAG_INCLUDE_STOPPED_PACKAGES is set on
 * the service intent, not on any broadcast.
 */
package com.selsavex.mobileexpress;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selsavex.mobileexpress.net.poll.GetExpressService;

@SuppressLint("InlinedApi")
public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context,GetExpressService.class).addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
	}

}
