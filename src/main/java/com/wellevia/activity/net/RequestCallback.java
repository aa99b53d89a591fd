/*
 * Reports a failure as code and message, or success as data plus sign.
 */
package com.wellevia.activity.net;

public interface RequestCallback {
    void onFail(int code, String msg);

    void onSuccess(String data, String sign);
}
