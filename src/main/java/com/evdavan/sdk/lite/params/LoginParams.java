/*
 * Each subclass turns its stored credentials into one passport call and returns the resulting
 * ApiResult.
 */
package com.evdavan.sdk.lite.params;

import android.content.Context;

import com.evdavan.sdk.bean.ApiResult;

/**
 * How to log in: each kind runs its passport login through LoginManager (in the background).
 */
public abstract class LoginParams {
    public abstract ApiResult<?> login(Context context);
}
