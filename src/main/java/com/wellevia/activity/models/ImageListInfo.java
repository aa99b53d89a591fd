/*
 * Parses the pictures a page wants previewed from "data": a list of urls, plus a single image with
 * its rule.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pictures a page shows in the preview: the list, or one picture with its cut rule.
 */
public class ImageListInfo extends BaseInfo {
    public List<String> imageUrls = new ArrayList<>();
    public String image;
    public String imageRule;

    public ImageListInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            // The urls keep the page's order, and a missing list leaves it empty. image and
            // imageRule are "" when absent and are read whether or not the list is present.
            JSONArray imageUrlsArray = data.optJSONArray("imageUrls");
            for (int i = 0; imageUrlsArray != null && i < imageUrlsArray.length(); i++) {
                imageUrls.add(imageUrlsArray.optString(i));
            }
            this.image = data.optString("image");
            this.imageRule = data.optString("imageRule");
        }
    }
}
