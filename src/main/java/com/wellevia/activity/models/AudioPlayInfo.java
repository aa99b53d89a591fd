/*
 * Parses which voice message a page wants played: its path, client message id and file id from
 * "data". Each value is "" when its key is missing, and all three stay null when the data check
 * fails.
 */
package com.wellevia.activity.models;

import org.json.JSONObject;

/**
 * A customer-service voice message to play: local path, message id and file id.
 */
public class AudioPlayInfo extends BaseInfo {
    public String path;
    public String clientMsgId;
    public String fileId;

    public AudioPlayInfo(BaseInfo info) {
        super(info);
        parseJson();
    }

    @Override
    public void parseJson() {
        if (checkJsonObjData()) {
            JSONObject data = getJsonObject().optJSONObject("data");
            this.path = data.optString("path");
            this.clientMsgId = data.optString("clientMsgId");
            this.fileId = data.optString("fileId");
        }
    }
}
