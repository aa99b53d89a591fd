/*
 * Reads player window settings from the "data" object of a copied BaseInfo: the drag and
 * transparency flags, plus the percent, fullScreen and degree numbers.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class PlayerWindowInfo extends BaseInfo {
    /**
     * A boxed Boolean, so canDrag and transparent stay null until parsing succeeds. After parsing,
     * an absent key gives false.
     */
    public Boolean canDrag;
    public int degree;
    public int fullScreen;
    public int percent;
    public Boolean transparent;

    public PlayerWindowInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            if (data != null) {
                this.transparent = data.optBoolean("transparent");
                // Absent numeric keys leave percent, fullScreen and degree at 0.
                this.percent = data.optInt("percent");
                this.canDrag = data.optBoolean("canDrag");
                this.fullScreen = data.optInt("fullScreen");
                this.degree = data.optInt("degree");
            }
        }
    }
}
