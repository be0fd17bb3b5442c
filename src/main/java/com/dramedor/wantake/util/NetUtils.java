/*
 * Reports whether the device has a connected active network, and whether that network is WIFI.
 */
package com.dramedor.wantake.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    /**
     * 是否有网络连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前是否为 WIFI
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Other network types, such as mobile data or Ethernet, give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and both checks then
        // report false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
