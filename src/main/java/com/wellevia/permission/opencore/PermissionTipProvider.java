/*
 * Reads per-permission tip texts from a JSON string resource looked up by name at runtime. Every
 * lookup parses the resource again, and a missing resource, an empty permission or bad JSON all
 * fall back to "".
 */
package com.wellevia.permission.opencore;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Tip texts configured by the app: a JSON string resource named "one_permission_tips" that maps
 * each permission to {"tip": .., "request_tip1": .., "request_tip2": .., "request_tip3": ..}.
 * Anything absent gives "".
 */
class PermissionTipProvider {
    private static final String CONFIG_NAME = "one_permission_tips";

    /**
     * getIdentifier returns 0 when no such string resource exists. Any parse failure is caught and
     * also gives null, so a malformed config silently yields empty tips.
     */
    private static JSONObject config(Context context, String permission) {
        try {
            int id = context.getResources().getIdentifier(CONFIG_NAME, "string", context.getPackageName());
            if (id == 0 || TextUtils.isEmpty(permission)) {
                return null;
            }
            return new JSONObject(context.getString(id)).optJSONObject(permission);
        } catch (Exception e) {
            return null;
        }
    }

    static String getPermissionTip(Context context, String permission) {
        JSONObject config = config(context, permission);
        // optString with a default of "" covers a missing key as well as a missing config.
        return config == null ? "" : config.optString("tip", "");
    }

    /**
     * The permission's request_tip1..3 as a JSON text; a tip that is not configured is "".
     */
    static String getRequestTipJson(Context context, String permission) {
        // The result always carries all three keys. Example: a config holding only request_tip1
        // "x" gives request_tip1 "x" with request_tip2 and request_tip3 both "".
        JSONObject config = config(context, permission);
        JSONObject tips = new JSONObject();
        try {
            for (String key : new String[]{"request_tip1", "request_tip2", "request_tip3"}) {
                tips.put(key, config == null ? "" : config.optString(key, ""));
            }
        } catch (Exception ignored) {
        }
        return tips.toString();
    }
}
