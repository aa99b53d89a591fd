package com.wellevia.activity.models;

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
        sb.append(",\"message\":\"");
        sb.append(escapeJson(String.valueOf(this.message)));
        sb.append("\"}");
        return sb.toString();
    }

    private static String escapeJson(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
