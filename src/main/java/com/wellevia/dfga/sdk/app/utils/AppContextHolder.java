/*
 * Stores one process-wide context for SDK code; getContext gives null until setContext has been
 * called with a non-null context.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;

/**
 * The application context the SDK works with, set by init.
 */
public abstract class AppContextHolder {
    /**
     * Volatile, so a value set on one thread is seen by getContext on any other thread.
     */
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context, so an Activity passed in is not held.
     */
    public static void setContext(Context context) {
        if (context != null) {
            AppContextHolder.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }
    }
}
