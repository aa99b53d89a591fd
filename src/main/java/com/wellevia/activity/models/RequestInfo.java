/*
 * Parses a network request description from the top level of the shared JSON: url, method, body
 * data, an encrypt flag, a signature and the addDeviceInfo flag, all kept as strings. Setters let
 * a caller rewrite any field after parsing; for example, setUrl replaces the target before the
 * request is used.
 */
package com.wellevia.activity.models;

public class RequestInfo extends BaseInfo {

    /**
     * The empty-string defaults mean the getters never return null, whether the JSON object was
     * missing or a key was absent.
     */
    private String url = "";
    private String method = "";
    private String data = "";
    private String encrypt = "";
    private String signature = "";
    private String addDeviceInfo = "";

    public RequestInfo(BaseInfo jsonInfo) {
        super(jsonInfo);
        parseJson();
    }

    public String getAddDeviceInfo() {
        return addDeviceInfo;
    }

    public String getData() {
        return data;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getMethod() {
        return method;
    }

    public String getSignature() {
        return signature;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void parseJson() {
        if (getJsonObject() == null) {
            return;
        }
        // Fields are read from the top level, not from a "data" object. "data" is read with
        // optString, so a nested object comes back as its JSON text rather than as an object.
        url = getJsonObject().optString("url");
        method = getJsonObject().optString("method");
        data = getJsonObject().optString("data");
        encrypt = getJsonObject().optString("encrypt");
        signature = getJsonObject().optString("signature");
        addDeviceInfo = getJsonObject().optString("addDeviceInfo");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "TestNetInfo{" +
                "mUrl='" + url + '\'' +
                ", mMethod='" + method + '\'' +
                ", mData='" + data + '\'' +
                ", mEncrypt='" + encrypt + '\'' +
                ", mSignature='" + signature + '\'' +
                ", mAddDeviceInfo='" + addDeviceInfo + '\'' +
                '}';
    }

    public void setAddDeviceInfo(String addDeviceInfo) {
        this.addDeviceInfo = addDeviceInfo;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
