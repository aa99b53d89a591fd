/*
 * Reads a page's report in the constructor; value is set only when checkJsonObjData passes and
 * otherwise stays null.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A text a page reports (render complete).
 */
public class StringResult extends BaseInfo {
    public String value;

    public StringResult(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            // optString gives an empty string, not null, when data has no value key.
            this.value = data.optString("value");
        }
    }
}
