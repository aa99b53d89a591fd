/*
 * Implemented by the caller; the code passed to onFailed may be one of ErrorCode's negative values
 * or a detector code.
 */
package com.wellevia.fas;

/**
 * Outcome of one face check: the server's result text and entry bytes, or an error code.
 */
public interface DetectCallback {
    void onSuccess(String serResult, byte[] serEntry);

    void onFailed(int code, String msg);
}
