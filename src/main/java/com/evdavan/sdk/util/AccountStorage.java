/*
 * Writes an account to AccountDao unless one with the same user id is already stored and isForce
 * is false; a non-forced duplicate leaves the stored copy as it was.
 */
package com.evdavan.sdk.util;

import android.content.Context;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.db.AccountDao;

/**
 * Keeps an account among the device's saved accounts: a new one always, one already saved only
 * when forced.
 */
public class AccountStorage {
    public static void save(Context context, Account account, boolean isForce) {
        AccountDao dao = AccountDao.getInstance(context);
        if (isForce || dao.getAccount(account.getUserId()) == null) {
            dao.save(account);
        }
    }
}
