/*
 * Single point for account state. The current account is read from UserSessionManager's session
 * and saved accounts go to AccountDao. Entering an account saves the session and then tells
 * EvdavanPlatformLite's listeners 1. Logout clears the session and hands over a callback that
 * tells them 5.
 */
package com.evdavan.sdk;

import android.content.Context;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.ThirdPlatform;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.UserSessionManager;
import com.evdavan.sdk.ui.login.ActivityStartAccount;
import com.evdavan.sdk.util.LogUtil;

/**
 * The accounts of the SDK: the signed-in one (UserSessionManager's session) and those saved on
 * the device (AccountDao), and the SDK's account pages.
 */
public class AccountManager {
    /**
     * Eager singleton; the private constructor keeps this the only instance.
     */
    private static final AccountManager instance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public Account getCurrentAccount(Context context) {
        return UserSessionManager.getInstance().getSession(context);
    }

    /** Keeps an account that signed in among the device's saved accounts. */
    public void saveAccount(Context context, int platform, boolean isNew, Account account) {
        // Stored under the account's user id, so saving the same user again replaces the earlier
        // entry; platform and isNew do not change what is kept.
        AccountDao.getInstance(context).save(account);
    }

    /**
     * How LoginManager.startLoginPage logs in: 0 the SDK's start page, 1 its login page, 4 a
     * third-party account. The SDK logs in through its start page.
     */
    public int getLoginType() {
        return 0;
    }

    /** The third-party account of login type 4; none is set up. */
    public ThirdPlatform getThirdPlatform() {
        return null;
    }

    /** Opens one of the SDK's account pages; the start page is the one this SDK has. */
    public void startPage(Context context, int page) {
        LogUtil.d("AccountManager", "startPage " + page);
        // The page number is only logged; any value opens the start page.
        ActivityStartAccount.start(context, false);
    }

    /** The account is active: its session starts and the listeners hear a login. */
    public void enterAccount(Context context, Account account) {
        UserSessionManager.getInstance().saveSession(context, account);
        // The session is saved before the notification, so a listener that reads the current
        // account already sees this one. No own listener is passed, so only the global one hears
        // it.
        EvdavanPlatformLite.getInstance().notifyLoginState(null, 1, null);
    }

    public void performAction(Context context, Account account, String action) {
        LogUtil.d("AccountManager", "performAction " + action + " for " + account.getUserId());
    }

    /** Ends the account's session; the listeners hear 5. */
    public void logout(Context context, Account account) {
        UserSessionManager.getInstance().clearSession(context, new Runnable() {
            @Override
            public void run() {
                // Handed to clearSession as a callback rather than called here, so the 5 goes out
                // only when clearSession runs it.
                EvdavanPlatformLite.getInstance().notifyLoginState(null, 5, null);
            }
        });
    }
}
