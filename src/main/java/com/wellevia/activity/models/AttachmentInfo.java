/*
 * Reads the "data" object of a parsed message into a description string and a list of attachment
 * path strings. Parsing runs once, in the constructor, on the JSON shared from the given BaseInfo.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AttachmentInfo
 */
public class AttachmentInfo extends BaseInfo {

    public String description;

    public List<String> attachmentPaths = new ArrayList<>();

    public AttachmentInfo(BaseInfo jsonInfo) {
        super(jsonInfo);
        parseJson();

    }

    @Override
    public void parseJson() {
        // Without a "data" object both fields keep their defaults: a null description and an empty
        // path list. Each array entry is read with optString, so an entry that is not a string is
        // stored as its string form.
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");

            description = data.optString("description");

            JSONArray urlArray = data.optJSONArray("attachmentPaths");

            if (urlArray != null) {
                for (int i = 0; i < urlArray.length(); i++) {
                    attachmentPaths.add(urlArray.optString(i));
                }
            }
        }
    }
}
