/*
 * Only constructors over Response: the empty one for Gson, the other for results made on this
 * side, such as code -1.
 */
package com.evdavan.sdk.bean;

/**
 * The result of a passport API call, as LoginManager hands it on to the request tasks.
 */
public class ApiResult<T> extends Response<T> {
    public ApiResult() {
    }

    public ApiResult(int code, String message) {
        super(code, message);
    }
}
