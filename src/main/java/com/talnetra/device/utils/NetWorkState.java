/*
 * Checks ConnectivityManager's active network to tell whether the device is online, and whether
 * that network is Wi-Fi. The overload with no arguments uses the App context.
 */
package com.talnetra.device.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnetra.device.App;

/**
 * 网络状态
 */
public class NetWorkState {

    public static boolean isNetworkConnected() {
        return isNetworkConnected(App.getContext());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not connected, so nothing is thrown.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network is checked, so this reads false when Wi-Fi is joined but another
        // network is the active one.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
