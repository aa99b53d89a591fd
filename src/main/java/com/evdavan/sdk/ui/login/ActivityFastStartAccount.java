/*
 * startWithSource launches this page showing LoginFragment, and the page inherits the start page's
 * back handling that reports a cancel.
 */
package com.evdavan.sdk.ui.login;

import android.app.Activity;

/**
 * The start page that login type 2 returns to after a failed one-tap login.
 */
public class ActivityFastStartAccount extends ActivityStartAccount {
    public static void startWithSource(Activity activity, boolean closeable, boolean isExit,
            boolean fromOtherLogin, String source) {
        activity.startActivity(createIntent(activity, ActivityFastStartAccount.class, LoginFragment.class));
    }
}
