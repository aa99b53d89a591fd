// Stand-in for the in-house network SDK (com.one.networksdk): its log, on android.util.Log,
// written only once init(true) has been called.
package com.one.networksdk.utils;

import android.util.Log;

public class Logger {
  private static boolean debug;

  public static void init(boolean debug) {
    Logger.debug = debug;
  }

  public static void setDebug(boolean debug) {
    Logger.debug = debug;
  }

  public static boolean isDebugMode() {
    return debug;
  }

  public static void d(String tag, String msg) {
    if (debug) {
      Log.d(tag, String.valueOf(msg));
    }
  }

  public static void w(String tag, String msg) {
    if (debug) {
      Log.w(tag, String.valueOf(msg));
    }
  }

  public static void e(String tag, String msg) {
    Log.e(tag, String.valueOf(msg));
  }
}
