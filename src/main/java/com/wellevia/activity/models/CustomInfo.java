/*
 * Parses a custom page message whose type and event sit at the top level of the JSON, so it checks
 * only checkJsonObj and not the data object.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A page's custom action: its type (e.g. "finished-surveys", "report") and event name at the top of the
 * message, beside its "data".
 */
public class CustomInfo extends BaseInfo {
    private String mType;
    private String mEvent;
    private JSONObject mData;

    public CustomInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    public String getmType() {
        return mType;
    }

    public String getmEvent() {
        return mEvent;
    }

    public JSONObject getData() {
        return mData;
    }

    @Override
    public void parseJson() {
        // Here "data" may be absent. mData is then null, while type and event read as "" when
        // their keys are missing.
        if (checkJsonObj()) {
            this.mType = getJsonObject().optString("type");
            this.mEvent = getJsonObject().optString("event");
            this.mData = getJsonObject().optJSONObject("data");
        }
    }

}
