/*
 * Reads the chat page's leftPicWidth from "data". It is 0 when the key is missing or when the data
 * check fails.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * Width of the left picture of the chat page.
 */
public class ChatPageLayout extends BaseInfo {
    public int leftPicWidth;

    public ChatPageLayout(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.leftPicWidth = data.optInt("leftPicWidth");
        }
    }
}
