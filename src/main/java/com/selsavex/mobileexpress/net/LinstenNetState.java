/*
 * Reports whether the device has an active network that is available. A null context, no active
 * network, or an unavailable one all give false.
 */
package com.selsavex.mobileexpress.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LinstenNetState {
	/**
	 * 网络连接监听
	 * @param context 上下文
	 * @return 是否连接
	 */
	public static boolean isLinkState(Context context){
		boolean tag=false;
		if(context!=null){
			ConnectivityManager con= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo=con.getActiveNetworkInfo();
			if(netInfo!=null&&netInfo.isAvailable()){
				tag=true;
			}
		}
		return tag;
	}
}
