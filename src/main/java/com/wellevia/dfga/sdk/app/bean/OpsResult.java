/*
 * Wraps one server response: result and message come from OpsResult2, and the "data" object is
 * parsed into a Config, whose getters expose the report interval, piece size and server time.
 */
package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 与服务器连接，返回的结果实体类
 */
public class OpsResult extends OpsResult2 {

    @Expose
    @SerializedName("data")
    protected Config data;

    public Config getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
