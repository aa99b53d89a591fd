/*
 * A generic one-method result callback; identifyAndroidEmulator invokes it synchronously with an
 * EmulatorInfo.
 */
package com.wellevia.dfga.sdk;

/**
 * Hands a result of the game SDK back to the caller.
 */
public interface IDfgaCommonCallback<T> {
    void onResult(T result);
}
