package com.wellevia.activity.models;

import org.json.JSONObject;

public class ErrorInfo {
    private int code;
    private String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * The JSON text is built by hand and the message is inserted with JSON escaping. Code 404 with
     * message "x" gives {"code":404,"message":"x"}, and a null message gives "null" inside the
     * quotes.
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"code\":");
        sb.append(this.code);
        sb.append(",\"message\":");
        sb.append(JSONObject.quote(String.valueOf(this.message)));
        sb.append("}");
        return sb.toString();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
