/*
 * A one-method interface, so callers may pass a lambda.
 */
package com.wellevia.activity.offline.callback;

/**
 * Told the result of an offline step: a url or a local path, "" when it failed.
 */
public interface OfflineCallback {
    void onComplete(String result);
}
