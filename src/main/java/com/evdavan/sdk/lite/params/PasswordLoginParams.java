/*
 * Chooses between mobile-number and account login from the shape of the account text, then hands
 * both values to LoginManager.
 */
package com.evdavan.sdk.lite.params;

import android.content.Context;

import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.manager.LoginManager;

/**
 * Login with a phone number (or an account name) and its password.
 */
public class PasswordLoginParams extends LoginParams {
    private final String account;
    private final String password;

    public PasswordLoginParams(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public ApiResult<?> login(Context context) {
        // matches needs the whole string to fit, so "+123" or "123" goes to loginByMobile, while
        // "user1", "" or null go to loginByAccount; the null check keeps matches from being called
        // on null.
        if (account != null && account.matches("\\+?\\d+")) {
            return LoginManager.getInstance().loginByMobile(context, account, password);
        }
        return LoginManager.getInstance().loginByAccount(context, account, password);
    }
}
