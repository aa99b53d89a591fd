// Stand-in for the maker's base framework SDK (com.wellevia.framework.base, not served anywhere):
// its log switch, which the analytics SDK's LogUtils also honours. Nothing in the app turns the
// framework's logging on, so it stays off.
package com.wellevia.framework.base.log;

public class BaseLogUtil {
  public static boolean isDebug() {
    return false;
  }
}
