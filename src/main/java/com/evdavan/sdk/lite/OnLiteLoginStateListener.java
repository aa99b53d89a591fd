/*
 * Lets a listener take the login state with or without its message: the SDK calls the two-argument
 * form, which by default hands only the event on.
 */
package com.evdavan.sdk.lite;

/**
 * Hears the login state: 1 success, 2 fail, 3 cancel, 4 UI hidden, 5 logout, 6 change account,
 * 7 error code, 8 token invalid. The SDK calls onLoginStateChanged(event, message); a listener
 * implements either form.
 */
public interface OnLiteLoginStateListener {
    default void onLoginStateChanged(int event) {
    }

    /**
     * Overriding this form skips the one-argument one; overriding neither leaves the listener
     * silent.
     */
    default void onLoginStateChanged(int event, String message) {
        onLoginStateChanged(event);
    }
}
