/*
 * Looks up Android system properties by calling android.os.SystemProperties.get(String) through
 * reflection. It returns null when the class, the method or the call fails.
 */
package com.wellevia.dfga.sdk.utils;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    /**
     * The nested holder class is loaded on the first getInstance call, which creates the single
     * instance lazily and without locking.
     */
    private abstract static class SingletonHolder {
        private static final SystemPropertyReader INSTANCE = new SystemPropertyReader();
    }

    public static final SystemPropertyReader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SystemPropertyReader() {
    }

    public String getSystemProperty(String propName) {
        String line = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object obj = get.invoke(null, propName);
            if (obj != null) {
                line = (String) obj;
            }
        } catch (Exception e) {
        }
        return line;
    }
}
