/*
 * Opens the login form in its own container, through start or startWithSource, and turns a back
 * press into a cancel report to EvdavanPlatformLite.
 */
package com.evdavan.sdk.ui.login;

import android.app.Activity;
import android.content.Context;

import com.evdavan.sdk.EvdavanPlatformLite;
import com.evdavan.sdk.ui.ActivityContainer;

/**
 * The SDK's start page: the login form. Leaving it with back cancels the login (state 3).
 */
public class ActivityStartAccount extends ActivityContainer {
    public static void start(Context context, boolean isExit) {
        context.startActivity(createIntent(context, ActivityStartAccount.class, LoginFragment.class));
    }

    /** source: what sent the user here, e.g. "one_fast_login" after a failed one-tap login. */
    public static void startWithSource(Activity activity, boolean closeable, boolean isExit,
            boolean fromOtherLogin, String source) {
        activity.startActivity(createIntent(activity, ActivityStartAccount.class, LoginFragment.class));
    }

    @Override
    public void onBackPressed() {
        // super closes the page first; listeners then hear state 3 with no account and no message.
        super.onBackPressed();
        EvdavanPlatformLite.getInstance().notifyLoginState(null, 3, null);
    }
}
