/*
 * Implements IDfgaInterface by calling the reporting platform through reflection. initAppInfo
 * stores the application context; each uploadEvent loads com.wellevia.dfga.sdk.DfgaPlatform, gets
 * its singleton from getInstance() and calls uploadEventWithoutTaskId with that context, the event
 * key and the map. If the class cannot be loaded the event is dropped, and any Exception or Error
 * along the way is logged and swallowed.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReflectiveDfgaInterface implements IDfgaInterface {

    /**
     * Null until initAppInfo runs, in which case uploads pass a null context to the platform.
     */
    private Context appContext;
    private final static int limit = 17;

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        Logger.d("initAppInfo taskVersion=" + taskVersion);
        appContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        Logger.d("uploadEvent eventKey = " + eventKey);
        try {
            Class clazz = loadClass("com.wellevia.dfga.sdk.DfgaPlatform");
            if (clazz != null) {
                // 通过反射获取上报单例并调用上报方法
                Method method = clazz.getDeclaredMethod("getInstance");
                method.setAccessible(true);
                // getInstance is invoked with the Class object as receiver, which reflection
                // ignores for a static method.
                Object instance = method.invoke(clazz);
                // The lookup needs the exact parameter types Context, String and Map; any mismatch
                // throws NoSuchMethodException, which is caught and logged below.
                method = clazz.getDeclaredMethod("uploadEventWithoutTaskId", Context.class, String.class, Map.class);
                method.invoke(instance, appContext, eventKey, hint);
                Logger.d("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + hint);
            }
        } catch (Exception e) {
            Logger.e("uploadEvent Exception e = " + e.getMessage());
        } catch (Error e) {
            Logger.e("uploadEvent Error e = " + e.getMessage());
        }
    }

    /**
     * Tries this class's loader first, then the thread's context loader, then the system loader;
     * returns null when the class cannot be found or loading throws.
     */
    private static Class<?> loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException notFound) {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = ClassLoader.getSystemClassLoader();
                }

                if (classLoader != null) {
                    return Class.forName(className, true, classLoader);
                }
            }
        } catch (Exception e) {
            Logger.e("getClass Exception e = " + e.getMessage());
        }
        return null;
    }

}
