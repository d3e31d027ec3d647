/*
 * Reports whether the device currently has a connected active network, using the
 * ConnectivityManager system service.
 */
package com.valnetix.guotaiyayi.ronglianyun.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkHelper {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the connectivity service is missing, the device counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false, and so does one that exists but is not connected.
        return info != null && info.isConnected();
    }
}
