/*
 * Reports an async outcome: onSuccess with the value, or onFail with a code and message.
 */
package com.wellevia.activity.moment.core;

public interface MomentCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);
}
