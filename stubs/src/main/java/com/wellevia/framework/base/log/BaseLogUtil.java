// Stand-in for the maker's base framework SDK (com.wellevia.framework.base, not served anywhere):
// its log switch, which the analytics SDK's LogUtils also honours. Set by the system property
// "wellevia.framework.debug".
package com.wellevia.framework.base.log;

public class BaseLogUtil {
  public static boolean isDebug() {
    return Boolean.getBoolean("wellevia.framework.debug");
  }
}
