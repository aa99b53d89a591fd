/*
 * A checked exception that carries a numeric code beside its message, so callers can tell failures
 * apart without parsing the text.
 */
package com.wellevia.cos.bean.as;

/**
 * An image that could not be audited because it could not be read here.
 */
public class FileLocalCheckException extends Exception {
    private final int code;

    public FileLocalCheckException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
