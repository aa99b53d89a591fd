/*
 * Has only getters, so its fields can be set only by reflection, as a JSON mapper does; result is
 * of whatever type T the caller binds.
 */
package com.wellevia.cos.bean;

/**
 * Envelope of the COS backend's answers: code 0 means success, result carries the payload.
 */
public class BaseHttpResponse<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
