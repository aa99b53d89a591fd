/*
 * Keeps the parameter map passed to setup and builds platform handlers reflectively, calling init
 * on each one with the hosting activity and that map. setup must run before create, or handlers
 * receive a null map.
 */
package com.wellevia.share.core;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.Map;

public class ShareFactory {

    private static Map<String, ShareParam> params;

    public static void setup(Map<String, ShareParam> params) {
        ShareFactory.params = params;
        try {
            // Reflectively sets the QQ SDK's permission flag. If that class is absent, the
            // exception is printed and the map stays stored.
            Class<?> permissionTencent = Class.forName("com.tencent.tauth.Tencent");
            Method method = permissionTencent.getDeclaredMethod("setIsPermissionGranted", boolean.class);
            method.invoke(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The handler class needs an accessible no-argument constructor, because clazz.newInstance()
     * is used to create it.
     */
    public static <T extends Initializer> T create(Class<T> clazz, Activity activity) {
        T t = null;
        try {
            t = clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        assert t != null;
        t.init(activity, params);
        return t;
    }

    public interface Initializer {
        void init(Activity activity, Map<String, ShareParam> params);
    }
}
