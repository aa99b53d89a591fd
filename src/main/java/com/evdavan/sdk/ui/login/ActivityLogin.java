/*
 * Starts this container with whatever fragment class is given; createIntent adds a new task when
 * the context is not an activity.
 */
package com.evdavan.sdk.ui.login;

import android.app.Fragment;
import android.content.Context;

import com.evdavan.sdk.ui.ActivityContainer;

/**
 * The SDK's login screen, showing the login fragment given.
 */
public class ActivityLogin extends ActivityContainer {
    public static void startWithFragment(Context context, Class<? extends Fragment> fragment) {
        context.startActivity(createIntent(context, ActivityLogin.class, fragment));
    }
}
