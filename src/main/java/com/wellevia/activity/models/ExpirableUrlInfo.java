/*
 * Holds a URL, a disable flag and an expiry value, filled from the "data" object of a copied
 * BaseInfo during construction. The setters let callers overwrite any of the three after parsing.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class ExpirableUrlInfo extends BaseInfo {
    private boolean disable;
    private long expireTime;
    private String url;

    public ExpirableUrlInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public String getUrl() {
        return this.url;
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            // Missing keys give false, "" and 0. The expiry is stored as the JSON number exactly,
            // with no conversion of any kind.
            this.disable = data.optBoolean("disable");
            this.url = data.optString("url");
            this.expireTime = data.optLong("expireTime");
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
