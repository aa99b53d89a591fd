/*
 * Copies a BaseInfo and, inside the constructor, reads an element's position, size and type from
 * the JSON's "data" object into public fields.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class ElementInfo extends BaseInfo {
    public int x;
    public int y;
    public int width;
    public int height;
    public String type;

    public ElementInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        // If the check fails, every int stays 0 and type stays null. If it passes, missing numbers
        // still read as 0 and a missing type reads as "".
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.x = data.optInt("x");
            this.y = data.optInt("y");
            this.width = data.optInt("width");
            this.height = data.optInt("height");
            this.type = data.optString("type");
        }
    }
}
