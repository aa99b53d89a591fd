/*
 * Logs in again with a stored account's user id and token through autoLoginAndCache, returning its
 * ApiResult.
 */
package com.evdavan.sdk.lite.params;

import android.content.Context;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ApiResult;
import com.evdavan.sdk.manager.LoginManager;

/**
 * Login again with a saved account's token; the account is fetched anew.
 */
public class TokenLoginParams extends LoginParams {
    private final Account account;

    public TokenLoginParams(Account account) {
        this.account = account;
    }

    @Override
    public ApiResult<?> login(Context context) {
        // account must be non-null here; the true flag is handed to autoLoginAndCache as it
        // stands.
        return LoginManager.getInstance().autoLoginAndCache(context, account.getUserId(), account.getToken(), true);
    }
}
