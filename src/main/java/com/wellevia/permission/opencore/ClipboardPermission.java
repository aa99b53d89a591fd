/*
 * Keeps the clipboard grant as one boolean in a private SharedPreferences file, read and written
 * under the class lock. hasPermission reads it and defaults to false. init writes it only when
 * nothing is stored yet, and setGranted always overwrites it. requestPermission answers true at
 * once when the grant is stored. Otherwise it shows a dialog that cannot be dismissed without a
 * choice; the chosen button stores true or false and reports it.
 */
package com.wellevia.permission.opencore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellevia.permission.open.OnePermissionListener;

/**
 * "android.permission.CLIPBOARD": an app-level grant for reading the clipboard, kept in the app's
 * preferences. Asking shows a dialog with the first tip; the answer is stored.
 */
public class ClipboardPermission {
    static final String PERMISSION = "android.permission.CLIPBOARD";
    private static final String PREFS = "one_permission_clipboard";
    private static final String KEY_GRANTED = "granted";

    /**
     * The application context is used, so the same preferences file is reached from any activity.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized boolean hasPermission(Context context) {
        return prefs(context).getBoolean(KEY_GRANTED, false);
    }

    /**
     * Sets the starting grant; a grant or refusal already stored is kept.
     */
    public static synchronized void init(Context context, boolean granted) {
        SharedPreferences prefs = prefs(context);
        // contains() tells a stored false apart from "never set"; both read false through
        // hasPermission, but only the second lets init write.
        if (!prefs.contains(KEY_GRANTED)) {
            prefs.edit().putBoolean(KEY_GRANTED, granted).apply();
        }
    }

    private static synchronized void setGranted(Context context, boolean granted) {
        // apply() updates the in-memory preferences at once, so hasPermission sees the new value
        // right away; the disk write happens later.
        prefs(context).edit().putBoolean(KEY_GRANTED, granted).apply();
    }

    /**
     * A stored refusal does not block asking again: hasPermission is false, so the dialog is shown
     * once more. When the grant is already stored, the listener runs synchronously before this
     * method returns.
     */
    public static void requestPermission(final Activity activity, String[] tips, final OnePermissionListener listener) {
        if (hasPermission(activity)) {
            if (listener != null) {
                listener.onPermissionResult(PERMISSION, true);
            }
            return;
        }
        // Without a non-empty first tip, the dialog shows the raw permission string as its
        // message.
        String message = tips != null && tips.length > 0 && !TextUtils.isEmpty(tips[0]) ? tips[0] : PERMISSION;
        // setCancelable(false) blocks back-press and outside-touch dismissal, so the listener is
        // reached only through one of the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGranted(activity, true);
                        if (listener != null) {
                            listener.onPermissionResult(PERMISSION, true);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setGranted(activity, false);
                        if (listener != null) {
                            listener.onPermissionResult(PERMISSION, false);
                        }
                    }
                })
                .show();
    }
}
