/*
 * Keeps a per-install identifier in SharedPreferencesUtil under device_uuid, made on the first
 * request and reused after that, and passes version-code lookups through to DeviceUtils.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id made once and kept in the SDK's preferences, and the app's version code.
 */
public class DeviceAppInfo {
    private static final String KEY_DEVICE_UUID = "device_uuid";

    /**
     * Synchronized so two threads asking at once cannot each generate and store a different UUID.
     */
    public static synchronized String getDeviceUuid(Context context) {
        if (context == null) {
            // Without a context it returns an empty string and stores nothing.
            return "";
        }
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(context);
        String uuid = preferences.getString(KEY_DEVICE_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.putString(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public static long getVersionCode(Context context) {
        // DeviceUtils returns an int, which is widened to long here.
        return DeviceUtils.getVersionCode(context);
    }
}
