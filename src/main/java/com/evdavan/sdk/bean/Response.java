/*
 * Gson fills code, message and data by field name through the no-argument constructor. The
 * two-argument one makes answers with no data, so getData returns null for them.
 */
package com.evdavan.sdk.bean;

/**
 * The passport's answer: code 0 is success, -1 a network error made on this side, any other code
 * the server's refusal, with its message.
 */
public class Response<T> {
    private int code;
    private String message;
    private T data;

    public Response() {
    }

    public Response(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
