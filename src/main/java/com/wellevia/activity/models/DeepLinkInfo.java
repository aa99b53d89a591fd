/*
 * Holds the deeplink url read from the message's "data". It is "" when the key is missing and null
 * when the data check fails.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A deeplink a page asks to open.
 */
public class DeepLinkInfo extends BaseInfo {
    public String url;

    public DeepLinkInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.url = data.optString("url");
        }
    }
}
