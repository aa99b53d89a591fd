/*
 * The pay options on top of the PayInfo order id and amount, exposed through getters only.
 */
package com.evdavan.pay.bean;

import com.evdavan.pay.PayInfo;

/**
 * How to pay an order (payWithOrder): payMode 0 shows the order summary first; needPrepay asks
 * the user to complete the account after paying; channel: the pay channel.
 */
public class PayParams extends PayInfo {
    private boolean needPrepay;
    private int payMode;
    private int channel;

    public boolean isNeedPrepay() {
        return needPrepay;
    }

    public int getPayMode() {
        return payMode;
    }

    public int getChannel() {
        return channel;
    }
}
