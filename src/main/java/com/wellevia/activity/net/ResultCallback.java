/*
 * Receives either a typed result or the throwable that prevented it.
 */
package com.wellevia.activity.net;

public interface ResultCallback<T> {

    void onResult(T result);

    void onError(Throwable t);

}
