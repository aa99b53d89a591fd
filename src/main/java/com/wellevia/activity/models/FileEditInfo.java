/*
 * Parses a page's request to edit a local file from "data": the path, the fileType and
 * callbackType codes, and any crop ratios.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A local file a page asks to edit (fileType 1 crop, 2 video edit, 3 cover), how the result comes
 * back, and the crop ratios.
 */
public class FileEditInfo extends BaseInfo {
    public String filePath;
    public int fileType;
    public int callbackType;
    public List<String> cropRatios = new ArrayList<>();

    public FileEditInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.filePath = data.optString("filePath");
            this.fileType = data.optInt("fileType");
            this.callbackType = data.optInt("callbackType");
            // Ratios are appended in the page's order, and with no array the list stays empty.
            // Every field keeps its default if the data check fails.
            JSONArray cropRatiosArray = data.optJSONArray("cropRatios");
            for (int i = 0; cropRatiosArray != null && i < cropRatiosArray.length(); i++) {
                cropRatios.add(cropRatiosArray.optString(i));
            }
        }
    }
}
