/*
 * Reports whether the active network is connected. getInstance builds a fresh monitor on each
 * call, holding only the application context, so keeping one keeps no activity alive.
 */
package com.evdavan.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connection, asked before each request.
 */
public class NetworkMonitor {
    private final Context context;

    private NetworkMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NetworkMonitor getInstance(Context context) {
        return new NetworkMonitor(context);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service and no active network both read as offline.
        return info != null && info.isConnected();
    }
}
