/*
 * Answers every third-party login with an immediate failure: loginWithPlatform reports state 2 to
 * EvdavanPlatformLite with a message naming the platform, and no login is attempted.
 */
package com.evdavan.sdk.lite;

import android.app.Activity;

import com.evdavan.sdk.EvdavanPlatformLite;
import com.evdavan.sdk.common.ThirdPlatform;

/**
 * Logins through third-party accounts. The app carries none of their SDKs, so such a login fails
 * at once.
 */
public class LiteLoginManager {
    private static final LiteLoginManager instance = new LiteLoginManager();

    public static LiteLoginManager getInstance() {
        return instance;
    }

    /**
     * activity and showLoading play no part; the message is built from the platform's toString
     * followed by the fixed text.
     */
    public void loginWithPlatform(Activity activity, ThirdPlatform platform, boolean showLoading) {
        EvdavanPlatformLite.getInstance().notifyLoginState(null, 2, platform + " login is not available");
    }
}
