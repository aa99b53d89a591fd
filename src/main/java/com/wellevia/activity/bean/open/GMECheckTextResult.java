/*
 * Read-only check outcome; a result that is never filled stays 0 and so reads as passing.
 */
package com.wellevia.activity.bean.open;

/**
 * The backend's check of a text or voice url: result 0 passes, any other value refuses it; content
 * is the text to show.
 */
public class GMECheckTextResult {
    private int result;
    private String content;

    public int getResult() {
        return result;
    }

    public String getContent() {
        return content;
    }
}
