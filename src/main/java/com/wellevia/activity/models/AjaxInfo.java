/*
 * Reads the url a page wants fetched from the message's "data". The url stays null when the data
 * check fails.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A JSON file a page fetches through the cache.
 */
public class AjaxInfo extends BaseInfo {
    public String url;

    public AjaxInfo(BaseInfo info) {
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
