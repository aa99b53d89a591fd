/*
 * Holds the login SDK's process-wide settings, set by init and read through the getters by the API
 * and carrier login code. Every context-taking entry point goes through contextOf, so a null falls
 * back to the application context saved by init. That means init must run before any call made
 * with a null context. Login status comes from AccountManager's current account; logout and QR
 * scanning hand off to LoginManager and ScanCodeActivity.
 */
package com.evdavan.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.scan.ScanCodeActivity;

/**
 * The login SDK's entry: its settings (init, from the app's start), the signed-in account, logout
 * and the PC login by QR code. A null context stands for the app's.
 */
public class EvdavanPlatform {
    /** Broadcast when a PC login confirmed on this phone has gone through. */
    public static final String ACTION_PC_LOGIN_SUCCESS = "evdavan.intent.action.PCLOIGN_SUCCESS";

    /**
     * Eager singleton; every field stays null until init runs.
     */
    private static final EvdavanPlatform instance = new EvdavanPlatform();

    private Context context;
    private String passportHost;
    private String cmccAppId;
    private String cmccAppKey;
    private String shanyanAppId;

    private EvdavanPlatform() {
    }

    public static EvdavanPlatform getInstance() {
        return instance;
    }

    /**
     * passportHost: the sign-in service's address; the carrier ids and key: those the app holds
     * for China Mobile's and ShanYan's one-tap logins.
     */
    public void init(Context context, String passportHost, String cmccAppId, String cmccAppKey,
            String shanyanAppId) {
        // Keeps the application context, not the caller's, so no short-lived activity is held for
        // the life of the process.
        this.context = context.getApplicationContext();
        this.passportHost = passportHost;
        this.cmccAppId = cmccAppId;
        this.cmccAppKey = cmccAppKey;
        this.shanyanAppId = shanyanAppId;
    }

    public String getPassportHost() {
        return passportHost;
    }

    public String getCmccAppId() {
        return cmccAppId;
    }

    public String getCmccAppKey() {
        return cmccAppKey;
    }

    public String getShanyanAppId() {
        return shanyanAppId;
    }

    Context contextOf(Context given) {
        return given != null ? given : context;
    }

    /** The signed-in account, or null. */
    public Account getCurrentAccount(Context context) {
        return AccountManager.getInstance().getCurrentAccount(contextOf(context));
    }

    /** 0: nobody signed in, 1: an account is. */
    public int getLoginStatus(Context context) {
        // Example: no session gives null, so 0; any account at all gives 1.
        return getCurrentAccount(context) == null ? 0 : 1;
    }

    /** Ends the session; the login state listener hears 5. */
    public void logoutAccount(Context context) {
        LoginManager.getInstance().logoutAccount(contextOf(context));
    }

    /** Opens the QR code scanner that confirms a PC login for the signed-in account. */
    public void startScanCode(Context context) {
        Context from = contextOf(context);
        Intent intent = new Intent(from, ScanCodeActivity.class);
        // Starting an activity from a non-activity context, such as the application context
        // contextOf may return, needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    /** Registers the receiver, on the app's context and for this app's broadcasts only. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String[] actions) {
        // The receiver is registered on the application context, so it lives with the process
        // rather than with an activity the caller passed.
        Context app = instance.contextOf(context).getApplicationContext();
        IntentFilter filter = new IntentFilter();
        // An empty actions array gives a filter that matches nothing.
        for (String action : actions) {
            filter.addAction(action);
        }
        // The exported flag exists from API 33 (TIRAMISU); RECEIVER_NOT_EXPORTED lets only this
        // app's broadcasts in. Earlier versions lack it and use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    public interface OnIdentificationStateListener {
        void onIdentificationFinished(int type);
    }

    public interface OnIdentificationListener {
        void identificationFinished();
    }
}
