/*
 * Static state. initialize makes a new random session id on every call, and getSession returns the
 * empty string until the first call. getPortrait reads the live app configuration on each call and
 * returns false when no app context is set.
 */
package com.wellevia.activity.biz;

import android.content.Context;
import android.content.res.Configuration;

import com.wellevia.activity.manager.SdkConfig;

import java.util.UUID;

/**
 * State that SDK init sets up for the pages: a session id for this run of the SDK, and whether
 * the app is shown in portrait.
 */
public class BizInitializer {
    private static String session = "";

    public static void initialize() {
        session = UUID.randomUUID().toString();
    }

    public static String getSession() {
        return session;
    }

    public static boolean getPortrait() {
        Context context = SdkConfig.getInstance().getAppContext();
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
