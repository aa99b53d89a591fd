/*
 * Copies a BaseInfo and, inside the constructor, copies the "backgroundUrl" and "backgroundColor"
 * strings from its nested "data" object into public fields.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class BackgroundInfo extends BaseInfo {
    public String backgroundColor;
    public String backgroundUrl;

    public BackgroundInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        // Both fields stay null unless checkJsonObjData() passes. Once it passes, an absent key
        // gives "" from optString.
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.backgroundUrl = data.optString("backgroundUrl");
            this.backgroundColor = data.optString("backgroundColor");
        }
    }
}
