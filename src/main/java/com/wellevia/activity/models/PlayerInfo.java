/*
 * Parses the placement of an embedded player from the "data" object: a source URL, an autoplay
 * flag, a player type, the page size, the box's x, y, width and height, and an index. setBounds
 * can replace the box afterwards.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class PlayerInfo extends BaseInfo {

    public String url;
    public boolean autoPlay;
    public int playerType;
    public float pageWidth;
    public float pageHeight;
    public float x;
    public float y;
    public float width;
    public float height;
    public int index;

    public PlayerInfo(BaseInfo jsonInfo) {
        super(jsonInfo);
        parseJson();
    }

    /**
     * Expects x, y, width and height in that order. An array shorter than four leaves the box
     * unchanged, and entries after the fourth are ignored.
     */
    public void setBounds(float[] bounds) {
        if (bounds.length >= 4) {
            x = bounds[0];
            y = bounds[1];
            width = bounds[2];
            height = bounds[3];
        }
    }

    @Override
    public void parseJson() {
        // optDouble returns NaN for missing or non-numeric keys, so an absent "width" gives
        // Float.NaN rather than 0. optInt and optBoolean fall back to 0 and false.
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            url = data.optString("url");
            autoPlay = data.optBoolean("autoPlay");
            playerType = data.optInt("playerType");
            pageWidth =  (float)data.optDouble("pageWidth");
            pageHeight = (float)data.optDouble("pageHeight");
            x = (float)data.optDouble("x");
            y = (float)data.optDouble("y");
            width = (float)data.optDouble("width");
            height = (float)data.optDouble("height");
            index = data.optInt("index");
        }
    }
}
