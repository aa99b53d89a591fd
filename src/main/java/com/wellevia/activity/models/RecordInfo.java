/*
 * Reads the recording's file name from "data". It is "" when the key is missing and null when the
 * data check fails.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * File name of a voice recording a page starts or stops.
 */
public class RecordInfo extends BaseInfo {
    public String fileName;

    public RecordInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.fileName = data.optString("fileName");
        }
    }
}
