/*
 * Adds up the integer values stored as strings in one private SharedPreferences file, opening that
 * file on the first call and reusing the same handle on later calls.
 */
package com.wellevia.dfga.sdk.app.utils.easyprotector;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevia.dfga.sdk.app.utils.StringUtils;

import java.util.Map;

public abstract class MonitorIndexStore {
  static final String prefsName = "monitor_index" + StringUtils.getSuffix();
  private static SharedPreferences prefs = null;

  public static synchronized int getTotalIndex(Context context) {
    initPrefs(context);
    int totalIndex = 0;
    for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
      try {
        // Values that are not strings or not numeric are skipped, so an empty or invalid file
        // totals 0; for example, the entries 3, x and 4 give 7.
        totalIndex += Integer.valueOf((String) entry.getValue());
      } catch (Exception ignored) {
      }
    }
    return totalIndex;
  }

  private static synchronized void initPrefs(Context context) {
    if (prefs == null) {
      prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
  }
}
