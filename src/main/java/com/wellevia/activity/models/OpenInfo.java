/*
 * Copies a BaseInfo and reads the int "open" from its "data" object. The value stays 0 when the
 * check fails or the key is absent.
 */
package com.wellevia.activity.models;

public class OpenInfo extends BaseInfo {
    public int open;

    public OpenInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            this.open = getJsonObject().optJSONObject("data").optInt("open");
        }
    }
}
