/*
 * A mutable holder for a billing order id and its amount text. The user id is not stored; it is
 * looked up from the login platform's current account each time it is asked for.
 */
package com.evdavan.pay;

import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;

/**
 * The payment under way: the billing order and its amount, paid by the signed-in user.
 */
public class PayInfo {
    private long orderId;
    private String amount;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /** The signed-in user's id, 0 with nobody signed in. */
    public long getUserId() {
        Account account = EvdavanPlatform.getInstance().getCurrentAccount(null);
        return account == null ? 0 : account.getUserId();
    }
}
