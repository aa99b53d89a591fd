/*
 * Each constant pairs a negative code from -1001 to -1008 with a fixed message; callers read them
 * through getCode and getMessage.
 */
package com.wellevia.fas.core;

/**
 * Errors the SDK itself reports; the detector reports its own codes.
 */
public enum ErrorCode {
    INIT_FAILED(-1001, "初始化失败，appId或priKey为空"),
    INIT_FAILED_CONTEXT(-1002, "初始化失败，context为空"),
    INIT_FAILED_HOST(-1003, "初始化失败，host须以https://开头"),
    NO_INIT(-1004, "未初始化"),
    TICKET_INVALID(-1005, "ticket无效"),
    ACTIVITY_OPEN_FAILED(-1006, "检测页面打开失败"),
    ACTIVITY_BACKGROUND(-1007, "检测页面进入后台"),
    PERMISSION_FAILED(-1008, "没有相机权限");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
