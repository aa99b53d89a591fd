/*
 * Parses a player control command from the "data" object: a player id, a volume that defaults to
 * 100, a type and a raw value. When the type is "position", the value is split on commas into a
 * float array; for example, "0.5,10" gives positions {0.5f, 10f}. For other types positions stays
 * null. A part that is not a number makes Float.parseFloat throw NumberFormatException, which
 * parseJson does not catch.
 */
package com.wellevia.activity.models;

import android.text.TextUtils;

import org.json.JSONObject;

public class PlayerControlInfo extends BaseInfo {

    public String playerId;
    public String type;
    public String value;
    public float[] positions;
    public int volume;

    public PlayerControlInfo(BaseInfo jsonInfo) {
        super(jsonInfo);
        parseJson();
    }

    @Override
    public void parseJson() {
        JSONObject data = getJsonObject().optJSONObject("data");
        if (data != null) {
            playerId = data.optString("playerId");
            volume = data.optInt("volume", 100);
            type = data.optString("type");
            value = data.optString("value");
            if (!TextUtils.isEmpty(value) && TextUtils.equals(type, "position")) {
                String[] tmps = value.split(",");
                if (tmps != null && tmps.length > 0) {
                    positions = new float[tmps.length];
                    for (int i = 0; i < tmps.length; i++) {
                        positions[i] = Float.parseFloat(tmps[i]);
                    }
                }
            }
        }
    }
}
