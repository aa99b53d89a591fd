/*
 * Editor outcome: a path on success, a code and message on failure.
 */
package com.wellevia.activity.callback;

/**
 * Result of the image editor: the edited file's path, or an error.
 */
public interface ImageEditCallback {
    void onSuccess(String path);

    void onFail(int code, String msg);
}
