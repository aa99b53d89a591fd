/*
 * Base callback of every album request; sub-interfaces such as OnSelectedCallback add the success
 * method.
 */
package com.wellevia.album.core;

/**
 * Failure side of every album result. Codes: -1 the user left, -2 bad input, -3 the file could
 * not be read or written.
 */
public interface ResultCallback {
    int CODE_CANCEL = -1;
    int CODE_BAD_INPUT = -2;
    int CODE_IO = -3;

    void onFail(int code, String msg);
}
