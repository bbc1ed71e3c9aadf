/*
 * Reports whether the device has an active network that is available, using the system
 * ConnectivityManager.
 */
package com.selsavex.mobileexpress.net.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @ClassName LinstenNetState
 * @Description 监听网络
 */
public class LinstenNetState {

    /**
     * 判定网络是否开启
     */
    public static boolean isLinkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false.
        return (info != null  &&  info.isAvailable());
    }
}
