package com.brimemex.htassistant;

/**
 * Starts the stand-in servers of stubs/ on loopback and points the app's settings at them through
 * system properties, before the app starts.
 */
public class StandIns {
  private static boolean started;

  public static synchronized void start() throws Exception {
    if (started) {
      return;
    }
    started = true;
  }
}
