package com.wellevia.activity.bean;

/**
 * Reply of the SDK's backends: code (0 = ok), message and the result; the same envelope as the
 * COS backend's.
 */
public class BaseHttpResponse<T> extends com.wellevia.cos.bean.BaseHttpResponse<T> {
}
