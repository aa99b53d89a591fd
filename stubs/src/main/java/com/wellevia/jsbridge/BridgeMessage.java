// Stand-in for the JS-bridge library under com.wellevia.jsbridge (see JsCallback): one message of
// the queue that page and app exchange, as the JSON object the bridge script
// (assets/WebViewJavascriptBridge.js) reads and writes.
package com.wellevia.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BridgeMessage {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** The messages of the queue the page hands over (a JSON array); values that are objects stay JSON text. */
    public static List<BridgeMessage> toList(String jsonArray) throws JSONException {
        List<BridgeMessage> list = new ArrayList<>();
        JSONArray array = new JSONArray(jsonArray);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BridgeMessage m = new BridgeMessage();
            m.callbackId = text(json, CALLBACK_ID);
            m.responseId = text(json, RESPONSE_ID);
            m.responseData = text(json, RESPONSE_DATA);
            m.data = text(json, DATA);
            m.handlerName = text(json, HANDLER_NAME);
            list.add(m);
        }
        return list;
    }

    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
