/*
 * Resolves ids at run time through Resources.getIdentifier in the app's own package, so layouts
 * and views are found by their names alone.
 */
package com.wellevia.fas.common;

import android.content.Context;

/**
 * Looks up the face screen's resources by name; 0 when the name is not found.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
