/*
 * Copies a BaseInfo and stores the "playerId" string from its "data" object. playerId stays null
 * if checkJsonObjData() fails and becomes "" if the key is absent.
 */
package com.wellevia.activity.models;

public class PlayerIdInfo extends BaseInfo {
    public String playerId;

    public PlayerIdInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            this.playerId = getJsonObject().optJSONObject("data").optString("playerId");
        }
    }
}
