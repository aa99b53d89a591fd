/*
 * Reads a permission request from the "data" object of a copied BaseInfo during construction. The
 * permission's type and name, plus four tip strings, are stored in public fields.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

public class PermissionInfo extends BaseInfo {
    public String extraTip;
    public String permissionName;
    public String permissionType;
    public String tip1;
    public String tip2;
    public String tip3;

    public PermissionInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            // An absent or non-object "data" leaves all six fields null. When "data" is present,
            // each missing key becomes "".
            if (data != null) {
                this.permissionType = data.optString("permissionType");
                this.permissionName = data.optString("permissionName");
                this.tip3 = data.optString("tip3");
                this.tip2 = data.optString("tip2");
                this.tip1 = data.optString("tip1");
                this.extraTip = data.optString("extraTip");
            }
        }
    }
}
