/*
 * Logs in by phone and verification code: login hands the kept phone and code to
 * LoginManager.loginByPhone and returns its ApiResult unchanged.
 */
package com.evdavan.sdk.lite.params;

import android.content.Context;

import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.common.CaptchaType;
import com.evdavan.sdk.manager.LoginManager;

/**
 * Login with the verification code sent to a phone (sendAuthCode); the passport knows the code
 * by the phone number.
 */
public class AuthCodeLoginParams extends LoginParams {
    /**
     * Both fields are fixed at construction, so one instance always logs in with the same phone
     * and code.
     */
    private final String code;
    private final String phone;

    public AuthCodeLoginParams(String code, String areaCode, String phone, CaptchaType type) {
        this.code = code;
        this.phone = phone;
    }

    @Override
    public ApiResult<?> login(Context context) {
        return LoginManager.getInstance().loginByPhone(context, phone, code);
    }
}
