/*
 * Stores the signed-in Account as Gson JSON under one key of a private preferences file and reads
 * it back on demand. saveSession overwrites the key, getSession parses it, and clearSession
 * removes it. handleKickOut acts only when the kick-out concerns the stored user. All calls go
 * through the application context, so any Context works and none is held.
 */
package com.evdavan.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavan.sdk.AccountManager;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.ResourceUtils;
import com.evdavan.sdk.util.ToastUtil;
import com.google.gson.Gson;

/**
 * The signed-in session: the current account, kept in the app's preferences so that it outlives
 * the process (a later start logs in again with its token).
 */
public class UserSessionManager {
    private static final String PREFS = "evdavan_session";
    private static final String KEY_ACCOUNT = "account";
    private static final UserSessionManager instance = new UserSessionManager();

    private UserSessionManager() {
    }

    public static UserSessionManager getInstance() {
        return instance;
    }

    /**
     * The application context gives the same file whatever Context is passed and ties no activity
     * to the preferences.
     */
    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveSession(Context context, Account account) {
        // apply writes to disk in the background, but a getSession right after already sees the
        // new value from the in-memory copy.
        prefs(context).edit().putString(KEY_ACCOUNT, new Gson().toJson(account)).apply();
    }

    /** The current account, or null when nobody is signed in. */
    public Account getSession(Context context) {
        String json = prefs(context).getString(KEY_ACCOUNT, null);
        return json == null ? null : new Gson().fromJson(json, Account.class);
    }

    /** Ends the session; onCleared, if given, runs after. */
    public void clearSession(Context context, Runnable onCleared) {
        prefs(context).edit().remove(KEY_ACCOUNT).apply();
        if (onCleared != null) {
            onCleared.run();
        }
    }

    /** The user signed in elsewhere: the session ends, the user is told and logged out. */
    public void handleKickOut(Context context, long userId) {
        Account account = getSession(context);
        // A kick-out for another user is ignored: with the session on user 7,
        // handleKickOut(context, 42) returns at once, as it also does when nobody is signed in.
        if (account == null || account.getUserId() != userId) {
            return;
        }
        // The toast is shown before the logout, which is handed the stored account.
        ToastUtil.show(context, ResourceUtils.getString(context, "lib_login_error_and_relogin"));
        AccountManager.getInstance().logout(context, account);
    }
}
