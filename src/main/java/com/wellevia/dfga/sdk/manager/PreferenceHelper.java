/*
 * Reads one string from the private preferences file "PreferencesTools" + getSdkName(), that is
 * "PreferencesToolsDfgaAppSdk", and returns defaultValue when the key is absent.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.utils.StringUtils;

/**
 * The game SDK's view of the preferences the app SDK keeps (ad id, af id).
 */
public abstract class PreferenceHelper {
    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("PreferencesTools" + StringUtils.getSdkName(), Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }
}
