/*
 * Parses a page message into an act id change: the type string and the list of ids found under
 * "data".
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page's change to the read act ids: type "add", "query" or "remove", and the ids.
 */
public class ActIdInfo extends BaseInfo {
    public String type;
    public List<Integer> actIds = new ArrayList<>();

    public ActIdInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        // Runs from the constructor. If checkJsonObjData fails, both fields keep their defaults: a
        // null type and an empty list. A missing actIds array adds nothing, and an entry that is
        // not a number becomes 0 through optInt.
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.type = data.optString("type");
            JSONArray actIdsArray = data.optJSONArray("actIds");
            for (int i = 0; actIdsArray != null && i < actIdsArray.length(); i++) {
                actIds.add(actIdsArray.optInt(i));
            }
        }
    }
}
