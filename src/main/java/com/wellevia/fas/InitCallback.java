/*
 * Setup failures arrive as a code and a message, such as the INIT_FAILED codes of ErrorCode.
 */
package com.wellevia.fas;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int code, String msg);
}
