/*
 * Reads an Android system property by reflection on android.os.SystemProperties and hands out one
 * shared reader.
 */
package com.wellevia.dfga.sdk.app.utils.easyprotector;

import java.lang.reflect.Method;

public class SystemPropertiesReader {
  private SystemPropertiesReader() {
  }

  public static final SystemPropertiesReader getInstance() {
    return InstanceHolder.instance;
  }

  public String getSystemProperty(String key) {
    String result = null;
    try {
      // Any failure in lookup, access or invocation is swallowed, so callers get null instead of
      // an exception.
      Class<?> klass = Class.forName("android.os.SystemProperties");
      Method getMethod = klass.getMethod("get", String.class);
      Object objectResult = getMethod.invoke(null, key);
      if (objectResult != null) {
        result = (String) objectResult;
      }
    } catch (Throwable ignore) {
    }
    return result;
  }

  /**
   * Holder idiom: the instance is created on the first getInstance call and guarded by class
   * initialization.
   */
  private abstract static class InstanceHolder {
    private static final SystemPropertiesReader instance = new SystemPropertiesReader();
  }
}
