package com.wellevia.activity.bean;

/**
 * Reply of the SDK's backends: code (0 = ok), message and the result.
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
