/*
 * A query succeeds with a parsed JSONObject or fails with a code and message.
 */
package com.wellevia.activity.chat.callback;

import org.json.JSONObject;

/**
 * Answer of a customer-service query.
 */
public interface ICustomerServiceJsonInfoCallback {
    void onSuccess(JSONObject jsonObject);

    void onFail(int errorCode, String errorMessage);
}
