/*
 * Shows short toasts from any thread by posting each one to a single shared Handler on the main
 * looper.
 */
package com.evdavan.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whichever thread asks (the pay page's script calls come
 * on the WebView's thread).
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final Context context, final String text) {
        // A null context or empty text shows nothing and posts nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The toast is built from the application context, so it does not use the caller's
                // own context, which may be finished by the time the post runs.
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
