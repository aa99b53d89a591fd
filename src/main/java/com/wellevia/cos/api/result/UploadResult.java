/*
 * Public fields with no encapsulation; the constructor sets only the URL and the flag, so jsonInfo
 * and cosXmlResult stay null until a caller assigns them.
 */
package com.wellevia.cos.api.result;

/**
 * Outcome of an upload: the URL of the object, its image info as JSON ({"width","height"}, images
 * only) and whether the rule asks for the asset to be registered (isUploadUrl 1).
 */
public class UploadResult {
    public String accessUrl;
    public String jsonInfo;
    public int isUploadUrl;
    public com.wellevia.cos.xml.d.b.b_2 cosXmlResult;

    public UploadResult(String accessUrl, int isUploadUrl) {
        this.accessUrl = accessUrl;
        this.isUploadUrl = isUploadUrl;
    }

    @Override
    public String toString() {
        // cosXmlResult is left out of the text form.
        return "UploadResult{accessUrl='" + accessUrl + "', jsonInfo='" + jsonInfo
                + "', isUploadUrl=" + isUploadUrl + '}';
    }
}
