/*
 * Callback telling whether sending the verification code worked, with a code and message on
 * failure.
 */
package com.evdavan.sdk.lite;

/**
 * Hears whether the verification code was sent.
 */
public interface OnSendCaptchaStateListener {
    void onSuccess();

    void onFail(int code, String message);
}
