/*
 * Turns the "zipInfo" array inside a copied BaseInfo's "data" object into a list of ZipInfo
 * entries. Each entry holds a name, a URL, a default image URL, an MD5 text and a version number.
 */
package com.wellevia.activity.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZipListInfo extends BaseInfo {
    /**
     * Created before parseJson runs in the constructor. parseJson only appends, so calling it a
     * second time adds the same entries again.
     */
    public List<ZipInfo> zips = new ArrayList<>();

    /**
     * A plain holder with no logic; parseJson fills every one of its fields.
     */
    public static class ZipInfo {
        public String defaultImageUrl;
        public String url;
        public int version;
        public String zipFileMD5;
        public String zipName;
    }

    public ZipListInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONArray zipArray = getJsonObject().optJSONObject("data").optJSONArray("zipInfo");
            if (zipArray != null) {
                // Elements that are not JSON objects are skipped, so [{...}, 5, {...}] yields two
                // entries. Missing strings become "" and a missing version becomes 0.
                for (int i = 0; i < zipArray.length(); i++) {
                    JSONObject item = zipArray.optJSONObject(i);
                    if (item != null) {
                        ZipInfo zipInfo = new ZipInfo();
                        zipInfo.version = item.optInt("version", 0);
                        zipInfo.url = item.optString("url");
                        zipInfo.zipName = item.optString("zipName");
                        zipInfo.defaultImageUrl = item.optString("defaultImageUrl");
                        zipInfo.zipFileMD5 = item.optString("zipFileMD5");
                        this.zips.add(zipInfo);
                    }
                }
            }
        }
    }
}
