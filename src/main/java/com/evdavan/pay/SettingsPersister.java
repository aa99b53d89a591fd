/*
 * Stores one PaySettings object as a Gson JSON string under a single key in a private preferences
 * file; load and save are the only entry points.
 */
package com.evdavan.pay;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Keeps PaySettings in the app's preferences.
 */
class SettingsPersister {
    private static final String PREFS = "evdavan_pay_settings";
    private static final String KEY = "settings";

    /** The kept settings, or new ones the first time. */
    static PaySettings load(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        // With nothing stored yet, a fresh PaySettings with its field defaults is returned.
        return json == null ? new PaySettings() : new Gson().fromJson(json, PaySettings.class);
    }

    static void save(Context context, PaySettings settings) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a load right after save already sees the new JSON.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(settings)).apply();
    }
}
