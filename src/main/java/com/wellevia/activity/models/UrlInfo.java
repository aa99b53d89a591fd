/*
 * Copies a BaseInfo and stores the "url" string from its "data" object. url stays null if
 * checkJsonObjData() fails and becomes "" if the key is absent.
 */
package com.wellevia.activity.models;

public class UrlInfo extends BaseInfo {
    public String url;

    public UrlInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            this.url = getJsonObject().optJSONObject("data").optString("url");
        }
    }
}
