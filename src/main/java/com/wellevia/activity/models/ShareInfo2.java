/*
 * Parses a share request from "data": a numeric shareType plus the title, content and image url.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A share the SDK does itself: shareType 1 text, 2 text with a picture url, 3 local picture.
 */
public class ShareInfo2 extends BaseInfo {
    public int shareType;
    public String title;
    public String content;
    public String imageUrl;

    public ShareInfo2(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            // A missing shareType reads as 0, which matches none of the listed types. Missing
            // strings read as "".
            this.shareType = data.optInt("shareType");
            this.title = data.optString("title");
            this.content = data.optString("content");
            this.imageUrl = data.optString("imageUrl");
        }
    }
}
