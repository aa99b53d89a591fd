/*
 * Sends a carrier token to LoginManager.loginByQuickAuth and returns its ApiResult; subclasses
 * such as CMCCOneFastLoginParams reuse this unchanged.
 */
package com.evdavan.sdk.lite.params;

import android.content.Context;

import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.manager.LoginManager;

/**
 * One-tap login with a carrier's token for the device's number.
 */
public class OneFastLoginParams extends LoginParams {
    private final String token;

    public OneFastLoginParams(String token) {
        this.token = token;
    }

    @Override
    public ApiResult<?> login(Context context) {
        // The token is passed on as given, with no check here for null or empty.
        return LoginManager.getInstance().loginByQuickAuth(context, token);
    }
}
