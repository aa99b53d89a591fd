/*
 * Looks strings up by name at runtime, through getIdentifier in the app's own package.
 */
package com.evdavan.sdk.common;

import android.content.Context;

/**
 * Resources of the app looked up by name.
 */
public class ResourceUtils {
    /** The string of that name, or "" when the app has none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // 0 is never a valid resource id, which is why it marks the miss.
        return id == 0 ? "" : context.getString(id);
    }
}
