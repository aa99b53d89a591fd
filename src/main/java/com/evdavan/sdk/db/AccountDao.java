/*
 * Keeps each account as Gson JSON in a private SharedPreferences file, keyed by its user id as a
 * string. save and getAccount use that same key, so one user's entry round-trips.
 */
package com.evdavan.sdk.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdavan.sdk.bean.Account;
import com.google.gson.Gson;

/**
 * The accounts that have signed in on this device, by user id.
 */
public class AccountDao {
    private static final String PREFS = "evdavan_accounts";
    private final SharedPreferences prefs;

    private AccountDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AccountDao getInstance(Context context) {
        // Each call makes a new object, but all of them open the same named preferences file, so
        // each sees the others' writes.
        return new AccountDao(context);
    }

    public void save(Account account) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        prefs.edit().putString(String.valueOf(account.getUserId()), new Gson().toJson(account)).apply();
    }

    /** The account saved under that user id, or null. */
    public Account getAccount(long userId) {
        String json = prefs.getString(String.valueOf(userId), null);
        return json == null ? null : new Gson().fromJson(json, Account.class);
    }
}
