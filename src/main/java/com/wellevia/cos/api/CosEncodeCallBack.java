/*
 * Adds a typed success result to CosCallback's failure report.
 */
package com.wellevia.cos.api;

/**
 * Callback of EncodeImpl (file or bytes digested, and encrypted when asked).
 */
public interface CosEncodeCallBack<T> extends CosCallback {

    void onSuccess(T result);
}
