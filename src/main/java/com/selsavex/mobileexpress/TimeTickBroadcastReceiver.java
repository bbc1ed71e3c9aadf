/*
 * On each broadcast, checks the system's running-service list for GetExpressService by its fully
 * qualified class name and starts the service only if no entry matches.
 */
package com.selsavex.mobileexpress;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selsavex.mobileexpress.net.poll.GetExpressService;

import java.util.List;

public class TimeTickBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isstart = false;
		ActivityManager actityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        List<RunningServiceInfo> servicelist = actityManager.getRunningServices(Integer.MAX_VALUE); 
        for (RunningServiceInfo info : servicelist) { 
            // The name is a string literal, so moving or renaming the service class makes this
            // never match and starts the service on every broadcast.
            if ("com.selsavex.mobileexpress.net.poll.GetExpressService"
                    .equals(info.service.getClassName())) { 
            	isstart = true;
                break; 
            } 
        } 
        if(!isstart){
        	context.startService(new Intent(context,GetExpressService.class));
        }
	}

}
