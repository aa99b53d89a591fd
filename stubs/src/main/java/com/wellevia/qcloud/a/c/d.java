// Stand-in for the HTTP clock of Tencent's COS SDK (relocated and obfuscated to
// com.wellevia.qcloud.a.c.d): the device time in epoch seconds plus the offset to the server's clock.
package com.wellevia.qcloud.a.c;

public class d {
  private static volatile long offsetSeconds;

  public static long a() {
    return System.currentTimeMillis() / 1000 + offsetSeconds;
  }

  /** Sets the offset (seconds) between the server's clock and the device's. */
  public static void a(long offset) {
    offsetSeconds = offset;
  }
}
