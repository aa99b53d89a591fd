/*
 * Holds a log text and a level taken from a copied BaseInfo's JSON and parsed in the constructor.
 * Setters can replace either value, and toString prints both.
 */
package com.wellevia.activity.models;

public class JsLogInfo extends BaseInfo {
    private String log;
    private String level;

    public JsLogInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    public String getLevel() {
        return this.level;
    }

    public String getLog() {
        return this.log;
    }

    @Override // com.wellevia.activity.models.BaseInfo
    public void parseJson() {
        // Unlike the data-based classes, reads "log" and "level" from the top level of the JSON
        // and requires only a non-null object. A missing key gives "".
        if (getJsonObject() != null) {
            this.log = getJsonObject().optString("log");
            this.level = getJsonObject().optString("level");
        }
    }

    /**
     * For example, log "hi" with level "debug" prints JsLog{mLog='hi', mLevel='debug'}. A null
     * field prints as null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("JsLog{");
        sb.append("mLog='");
        sb.append(this.log);
        sb.append('\'');
        sb.append(", mLevel='");
        sb.append(this.level);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
