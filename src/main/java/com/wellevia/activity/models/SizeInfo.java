/*
 * Copies a BaseInfo and reads width and height from its "data" object into float fields.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class SizeInfo extends BaseInfo {
    public float width;
    public float height;
    public float aspectRatio;

    public SizeInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            // optInt drops any fraction before the value widens to float, so a JSON width of 12.7
            // becomes 12.0.
            this.width = data.optInt("width");
            this.height = data.optInt("height");
        }
    }
}
