/*
 * Looks up a layout's resource id by its name at run time, in the package of the given context.
 */
package com.evdavan.sdk.util;

import android.content.Context;

public class ResourceUtil {
    /** The app's layout of that name, 0 when it has none. */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
