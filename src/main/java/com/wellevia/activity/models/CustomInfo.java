package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A page's custom action: its type (e.g. "finished-surveys", "report"), event name and data.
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
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.mType = data.optString("type");
            this.mEvent = data.optString("event");
            this.mData = data.optJSONObject("data");
        }
    }

}
