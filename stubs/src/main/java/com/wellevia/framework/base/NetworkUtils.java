// Stand-in for the maker's base framework SDK (com.wellevia.framework.base, not served anywhere):
// whether the active network is Wi-Fi, read from ConnectivityManager.
package com.wellevia.framework.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
  public static boolean isWifi(Context context) {
    try {
      ConnectivityManager manager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
      return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    } catch (Exception e) {
      return false;
    }
  }
}
