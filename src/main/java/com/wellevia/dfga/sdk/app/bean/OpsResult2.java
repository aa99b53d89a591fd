/*
 * Holds a server reply parsed by Gson: an integer code from the "Result" key and a text from
 * "msg".
 */
package com.wellevia.dfga.sdk.app.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpsResult2 {

    /**
     * The key is capitalized; a reply without "Result" leaves this at 0.
     */
    @SerializedName("Result")
    @Expose
    protected int result;

    @SerializedName("msg")
    @Expose
    protected String message;

    public String getMessage() {
        return message;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                '}';
    }
}
