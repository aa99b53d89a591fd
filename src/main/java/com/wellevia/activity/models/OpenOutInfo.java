/*
 * Holds a type and a URL read from a copied BaseInfo's JSON in the constructor. Setters can
 * replace either value, and toString prints both.
 */
package com.wellevia.activity.models;

public class OpenOutInfo extends BaseInfo {
    private String type;
    private String url;

    public OpenOutInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        // Both keys are read from the top level of the JSON, not from "data", and only a non-null
        // object is required. Absent keys give "".
        if (getJsonObject() != null) {
            this.type = getJsonObject().optString("type");
            this.url = getJsonObject().optString("url");
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * For example, type "web" with url "u" prints OpenOutInfo{type='web', url='u'}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OpenOutInfo{");
        sb.append("type='");
        sb.append(this.type);
        sb.append('\'');
        sb.append(", url='");
        sb.append(this.url);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public void setType(String type) {
        this.type = type;
    }
}
