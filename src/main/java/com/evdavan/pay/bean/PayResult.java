/*
 * An immutable pair of a numeric status and a memo, built by PayResultParser. Any code other than
 * 9000 or 6001 makes both checks false.
 */
package com.evdavan.pay.bean;

/**
 * Alipay's result: resultStatus 9000 paid, 6001 cancelled by the user, others failed.
 */
public class PayResult {
    private final int code;
    private final String message;

    public PayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 9000;
    }

    public boolean isCancel() {
        return code == 6001;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
