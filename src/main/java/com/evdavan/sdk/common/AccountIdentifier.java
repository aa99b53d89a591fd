/*
 * Maps an account's platform number to a report label; a null account gives "".
 */
package com.evdavan.sdk.common;

import com.evdavan.sdk.bean.Account;

/**
 * The login type name an account reports under, from its platform.
 */
public class AccountIdentifier {
    public static String getIdentifier(Account account) {
        if (account == null) {
            return "";
        }
        switch (account.getPlatform()) {
            case 0:
                // Platform 0 reports as "phone", through CommonUtil.TYPE_PHONE.
                return CommonUtil.TYPE_PHONE;
            case 1:
                return "qq";
            case 2:
                return "weibo";
            case 13:
                return "wechat";
            // Example: platform 3, or any number not listed, reports "partner".
            default:
                return "partner";
        }
    }
}
