/*
 * Failure report, a code and a message, shared by the task and encode callbacks.
 */
package com.wellevia.cos.api;

/**
 * Failure half shared by the task and encode callbacks; CosHelper.checkInit reports 7001 through
 * it.
 */
public interface CosCallback {

    void onFail(int code, String msg);
}
