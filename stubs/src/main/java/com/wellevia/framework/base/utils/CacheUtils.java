// Stand-in for the maker's base framework SDK (com.wellevia.framework.base, not served anywhere):
// the advertising id the framework caches. No advertising-id service runs here, so it is the
// value stored under "adid" in the framework's preferences, "" until something stores one.
package com.wellevia.framework.base.utils;

import android.content.Context;

public class CacheUtils {
  public static String getAdid(Context context) {
    return context.getSharedPreferences("wellevia_framework", Context.MODE_PRIVATE)
        .getString("adid", "");
  }
}
