/*
 * OfflineUnzipper calls exactly one of these per unzip.
 */
package com.wellevia.activity.offline.callback;

/**
 * Outcome of unpacking a zip.
 */
public interface OnUnzipListener {
    void onUnzipFail(String message);

    void onUnzipSuccess();
}
