/*
 * Adds an account lookup to LoginApi through the same post helper, so it shares the passport host,
 * the timeouts and the -1 handling of failures.
 */
package com.evdavan.sdk.api;

import android.content.Context;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.ApiResult;

/**
 * The passport's account queries.
 */
public class AccountQueryApi extends LoginApi {
    public AccountQueryApi(Context context) {
        super(context);
    }

    /** The account of a valid token; code 10004 when the token is no longer valid. */
    public ApiResult<Account> getAccountInfo(String uid, String token) {
        return post("/account/info", Account.class, "uid", uid, "token", token);
    }
}
