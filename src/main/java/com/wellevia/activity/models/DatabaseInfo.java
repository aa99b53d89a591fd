/*
 * Parses a key/value storage request: type, key and value are read from the top level of the
 * shared JSON, not from a "data" object. The TYPE_ constants name the four expected type strings,
 * but parseJson does not compare the parsed type against them.
 */
package com.wellevia.activity.models;

public class DatabaseInfo extends BaseInfo {

    public static final String TYPE_INSERT = "insert";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_UPDATE = "update";
    public static final String TYPE_SELECT = "select";

    /**
     * Fields start as empty strings, and optString also gives "" for absent keys, so the getters
     * return "" rather than null.
     */
    private String mType = "";
    private String mKey = "";
    private String mValue = "";

    public DatabaseInfo(BaseInfo jsonInfo) {
        super(jsonInfo);
        parseJson();
    }

    public String getKey() {
        return mKey;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public void parseJson() {
        // Only a missing JSON object skips parsing. Otherwise all three fields are overwritten;
        // for example, {"type":"select","key":"k"} leaves mValue as "".
        if (getJsonObject() == null) {
            return;
        }
        mType = getJsonObject().optString("type");
        mKey = getJsonObject().optString("key");
        mValue = getJsonObject().optString("value");
    }

    @Override
    public String toString() {
        return "DatabaseInfo{" +
                "mType='" + mType + '\'' +
                ", mKey='" + mKey + '\'' +
                ", mValue='" + mValue + '\'' +
                '}';
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
