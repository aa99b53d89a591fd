/*
 * Callback ending a one-tap login: onResult with success or failure, onCancel when the user left.
 */
package com.evdavan.sdk.ui.login.onekey;

/**
 * Hears how a one-tap login ended: logged in or not, or left by the user.
 */
public interface OneKeyLoginListener {
    void onResult(boolean success);

    void onCancel();
}
