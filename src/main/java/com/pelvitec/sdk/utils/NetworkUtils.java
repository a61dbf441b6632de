/*
 * Answers whether the active network, or the Wi-Fi network, is connected, by asking the
 * ConnectivityManager for its NetworkInfo.
 */
package com.pelvitec.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isInternetConnected(Context context) {
        return isConnected(getConnectivityManager(context).getActiveNetworkInfo());
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(getConnectivityManager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI));
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static boolean isConnected(NetworkInfo networkInfo) {
        // No active network gives a null NetworkInfo, which counts as not connected rather than
        // failing.
        return networkInfo != null && networkInfo.isConnected();
    }
}
