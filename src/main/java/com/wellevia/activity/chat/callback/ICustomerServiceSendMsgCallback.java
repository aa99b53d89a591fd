/*
 * Only failure is reported here, as an error code and message.
 */
package com.wellevia.activity.chat.callback;

/**
 * Outcome of sending a customer-service message.
 */
public interface ICustomerServiceSendMsgCallback {
    void onFail(int errorCode, String errorMessage);
}
