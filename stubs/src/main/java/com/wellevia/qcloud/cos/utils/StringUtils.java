// Stand-in for the string helpers of Tencent's COS SDK (relocated to com.wellevia.qcloud.cos.utils).
package com.wellevia.qcloud.cos.utils;

public class StringUtils {
  public static boolean isEmpty(CharSequence text) {
    return text == null || text.length() == 0;
  }
}
