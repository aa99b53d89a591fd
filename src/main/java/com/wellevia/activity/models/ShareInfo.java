/*
 * Parses a share that a page passes on: the link, picture and text from "data", kept private
 * behind getters.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A share a page hands to the host app: link, picture and text.
 */
public class ShareInfo extends BaseInfo {
    private String url;
    private String img;
    private String content;

    public ShareInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void parseJson() {
        // Each value is "" when its key is missing. All three stay null if the data check fails,
        // so the getters can return null.
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.url = data.optString("url");
            this.img = data.optString("img");
            this.content = data.optString("content");
        }
    }
}
