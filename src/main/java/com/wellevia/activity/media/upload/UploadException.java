/*
 * Exception that carries an upload's numeric error code beside its message; it is stored as the
 * media result of a failed item.
 */
package com.wellevia.activity.media.upload;

/**
 * A failed upload: the uploader's code and message, and the cause when there is one.
 */
public class UploadException extends Exception {
    private final int code;

    public UploadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
