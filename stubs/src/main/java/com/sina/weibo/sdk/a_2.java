// Stand-in for the Weibo SDK's init state (its obfuscated class com.sina.weibo.sdk.a, which the
// project's code names a_2). The real SDK, io.github.sinaweibosdk:core, cannot run here:
// registering the app loads its Android-only native library and signs in at Weibo's server.
// a() throws until IWBAPI.registerApp has succeeded.
package com.sina.weibo.sdk;

public class a_2 {
  static volatile boolean installed;

  /** Marks the SDK registered (called by the stand-in's registerApp). */
  public static void install() {
    installed = true;
  }

  public static void a() {
    if (!installed) {
      throw new RuntimeException("please init sdk before use it. Wb.install()");
    }
  }
}
