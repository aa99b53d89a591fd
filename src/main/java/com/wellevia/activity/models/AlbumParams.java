/*
 * Parses a page's album request from "data" into public fields that the picker reads.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the album picker of a page picks and how the result comes back (uploadType 1 = uploaded
 * url, 2 = local path, 3 = base64).
 */
public class AlbumParams extends BaseInfo {
    public int mediaType;
    public int albumType;
    public int uploadType;
    public String bizId;
    public int maxImageCount;
    public int imageLimitSize;
    public int videoLimitSize;
    public int videoLimitDuration;
    public boolean useCompress;
    public List<String> cropRatios = new ArrayList<>();

    public AlbumParams(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        // Through the opt getters, missing numbers read as 0, a missing useCompress as false and a
        // missing bizId as "". If checkJsonObjData fails, every field keeps its Java default.
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.mediaType = data.optInt("mediaType");
            this.albumType = data.optInt("albumType");
            this.uploadType = data.optInt("uploadType");
            this.bizId = data.optString("bizId");
            this.maxImageCount = data.optInt("maxImageCount");
            this.imageLimitSize = data.optInt("imageLimitSize");
            this.videoLimitSize = data.optInt("videoLimitSize");
            this.videoLimitDuration = data.optInt("videoLimitDuration");
            this.useCompress = data.optBoolean("useCompress");
            // The crop ratios are kept as the strings the page sent, in the same order. A missing
            // array leaves the list empty, and optString turns a non-string entry into its string
            // form.
            JSONArray cropRatiosArray = data.optJSONArray("cropRatios");
            for (int i = 0; cropRatiosArray != null && i < cropRatiosArray.length(); i++) {
                cropRatios.add(cropRatiosArray.optString(i));
            }
        }
    }
}
