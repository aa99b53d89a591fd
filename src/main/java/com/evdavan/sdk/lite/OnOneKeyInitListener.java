/*
 * Callback for the one-key login's init result, a code and a message.
 */
package com.evdavan.sdk.lite;

/**
 * Hears how the one-key (carrier) login's init went: code 0 when ready.
 */
public interface OnOneKeyInitListener {
    void onInitStatus(int code, String message);
}
