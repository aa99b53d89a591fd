/*
 * Adds only constructors: the empty one is what Gson fills, and the other is used for locally made
 * failures such as code -1.
 */
package com.evdavan.pay.bean;

import com.evdavan.sdk.bean.Response;

/**
 * The billing service's answer: code 0 is success.
 */
public class ResponseResult<T> extends Response<T> {
    public ResponseResult() {
    }

    public ResponseResult(int code, String message) {
        super(code, message);
    }
}
