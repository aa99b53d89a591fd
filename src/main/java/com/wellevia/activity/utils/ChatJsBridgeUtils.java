/*
 * Bridges the chat web page and native code. Request handlers read parameters from the "data"
 * object of the incoming BaseInfo JSON, pass them to the ChatApi singleton or the WebActivityHost,
 * and answer through the JsCallback. Each reply is a JSON string holding a numeric code (0 for
 * success), a message and, where there is a payload, a result. The asynchronous ChatApi calls take
 * an ICustomerServiceJsonInfoCallback whose success and failure branches end in respondWithJson
 * and respondWithCode. The broadcast methods push unsolicited events, wrapped as {"type", "data"},
 * to each registered WebView whose weak reference still holds a view.
 */
package com.wellevia.activity.utils;

import android.webkit.WebView;

import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js通信接口管理
 */

public class ChatJsBridgeUtils {
    /**
     * Field names of the reply envelope that the respond methods write, giving replies such as
     * {"code":0,"message":"success","result":{...}}.
     */
    static class JsBridgeKey {
        private static final String KEY_SUCCESS = "success";
        private static final String KEY_CODE = "code";
        private static final String KEY_MESSAGE = "message";
        private static final String KEY_RESULT = "result";
    }

    //相关资源-图片/视频/音频
    public static void fetchResource(BaseInfo baseInfo, JsCallback jsCallback) {
        // Answers with code -501 when there is no request, no parsed JSON or no "data" object.
        // Each handler that reads request parameters opens with this guard, so a malformed request
        // is answered rather than read from null.
        if (baseInfo == null || baseInfo.getJsonObject() == null || baseInfo.getJsonObject().optJSONObject("data") == null) {
            respondWithCode(-501, "wrong json string.", jsCallback);
            return;
        }

        JSONObject requestData = baseInfo.getJsonObject().optJSONObject("data");
        // optString and optInt fill absent keys with "" and 0, so a request without "resourceType"
        // is passed on as type 0.
        String uuid = requestData.optString("uuid");
        int resourceType = requestData.optInt("resourceType");

        // ChatApi receives the callback itself and sends the reply; nothing is sent from here once
        // the guard passes.
        ChatApi.getInstance().requestWithType(uuid, resourceType, jsCallback);
    }

    //提交评价
    public static void submitEvaluate(BaseInfo baseInfo, JsCallback jsCallback) {
        if (baseInfo == null || baseInfo.getJsonObject() == null || baseInfo.getJsonObject().optJSONObject("data") == null) {
            respondWithCode(-501, "wrong json string.", jsCallback);
            return;
        }

        JSONObject requestData = baseInfo.getJsonObject().optJSONObject("data");
        String sessionId = requestData.optString("sessionId");
        String evaluate = requestData.optString("evaluate");

        final JsCallback callback = jsCallback;
        // Success sends the returned object as the result of a code-0 reply, and failure passes on
        // ChatApi's own code and message unchanged.
        ChatApi.getInstance().getJsonInfoWithParams(evaluate, sessionId, new ICustomerServiceJsonInfoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                respondWithJson(jsonObject, callback);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                respondWithCode(errorCode, errorMessage, callback);
            }
        });
    }

    //查询历史消息
    public static void fetchHistoryMessages(BaseInfo baseInfo, JsCallback jsCallback) {
        if (baseInfo == null || baseInfo.getJsonObject() == null || baseInfo.getJsonObject().optJSONObject("data") == null) {
            respondWithCode(-501, "wrong json string.", jsCallback);
            return;
        }
        JSONObject jsonObject = baseInfo.getJsonObject();
        JSONObject data = jsonObject.optJSONObject("data");
        // lastMsgSeq is read as a string and count as the page size; a missing count becomes 0
        // through optInt.
        String seq = data.optString("lastMsgSeq");
        int pageSize = data.optInt("count");
        // ChatApi is handed the callback and answers it itself.
        ChatApi.getInstance().failWithTypedCallback(seq, pageSize, jsCallback);
    }

    //按clientMsgId查询消息
    public static void queryMessage(BaseInfo baseInfo, JsCallback jsCallback) {
        if (baseInfo == null || baseInfo.getJsonObject() == null || baseInfo.getJsonObject().optJSONObject("data") == null) {
            respondWithCode(-501, "wrong json string.", jsCallback);
            return;
        }
        JSONObject jsonObject = baseInfo.getJsonObject();
        JSONObject data = jsonObject.optJSONObject("data");
        // A missing clientMsgId reaches ChatApi as the empty string, not null.
        String clientMsgId = data.optString("clientMsgId");

        ChatApi.getInstance().requestWithCallback(clientMsgId, jsCallback);
    }

    //获取消息信息
    public static void subscribeMessages(JsCallback jsCallback) {
        final JsCallback callback = jsCallback;
        // Takes no request parameters and, like submitEvaluate, maps the two outcomes onto
        // respondWithJson and respondWithCode.
        ChatApi.getInstance().getJsonInfo(new ICustomerServiceJsonInfoCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                respondWithJson(jsonObject, callback);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                respondWithCode(errorCode, errorMessage, callback);
            }
        });
    }

    //获取键盘高度
    public static void respondKeyboardHeight(WebActivityHost webActivityHost, JsCallback jsCallback) {
        // Replies with code 0 and {"height": ...}, read from the host at call time. A failed put
        // is swallowed, so the callback still receives whatever fields were written before it.
        JSONObject result = new JSONObject();
        try {
            result.put(JsBridgeKey.KEY_CODE, 0);
            result.put(JsBridgeKey.KEY_MESSAGE, "success");

            JSONObject resultData = new JSONObject();
            resultData.put("height", webActivityHost.getKeyboardInputHeight());
            result.put(JsBridgeKey.KEY_RESULT, resultData);
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
    }

    //设置左侧气泡宽度
    public static void setLeftPicWidth(WebActivityHost webActivityHost, ChatPageLayout chatPageLayout, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            // The host call comes first inside the try, so if it throws, neither code nor message
            // is set and the callback receives the empty object "{}".
            webActivityHost.setChatPageLeftPicWidth(chatPageLayout);
            result.put(JsBridgeKey.KEY_CODE, 0);
            result.put(JsBridgeKey.KEY_MESSAGE, "success");
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
    }

    //会话页面渲染完成
    public static void respondRenderPage(WebActivityHost webActivityHost, CustomerServicePage customerServicePage, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put(JsBridgeKey.KEY_CODE, 0);
            result.put(JsBridgeKey.KEY_MESSAGE, "success");
        } catch (Exception ignore) {
            // no-op
        }
        // The page is answered before the host is told that rendering finished, and the host is
        // notified even when there is no callback to answer.
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
        webActivityHost.renderCustomerServicePageComplete(customerServicePage);
    }

    //发送消息 成功
    public static void respondSendMessage(String seq, String clientMsgId, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put(JsBridgeKey.KEY_CODE, 0);
            result.put(JsBridgeKey.KEY_MESSAGE, "success");
            JSONObject jsonObject = new JSONObject();
            // Echoes the caller's clientMsgId next to the sequence, published under "msgSeq" as in
            // the completion broadcast.
            jsonObject.put("clientMsgId", clientMsgId);
            jsonObject.put("msgSeq", seq);
            result.put(JsBridgeKey.KEY_RESULT, jsonObject);
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
    }

    //播放语音文件
    public static void playAudioFile(WebActivityHost webActivityHost, AudioPlayInfo audioPlayInfo, JsCallback jsCallback) {
        // The callback goes to the host, which handles playback and any reply; this method sends
        // none itself. audioPlayInfo must be non-null, because its fileId is read on the next
        // line.
        webActivityHost.customPlayAudioFile(audioPlayInfo, jsCallback);
        ChatApi.getInstance().checkInitForId(audioPlayInfo.fileId);
    }

    //停止播放语音
    public static void stopAudioPlayback(WebActivityHost webActivityHost, JsCallback jsCallback) {
        // Stops playback first, then confirms with a bare code-0 reply that has no result.
        webActivityHost.customStopPlayingAudio();
        respondWithCode(0, "success", jsCallback);
    }

    //选择文件上传 成功
    public static void respondFileUpload(String uuid, String key, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put(JsBridgeKey.KEY_CODE, 0);
            result.put(JsBridgeKey.KEY_MESSAGE, "success");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", uuid);
            // The key argument is published to the page as "filePath", next to the uuid of the
            // upload.
            jsonObject.put("filePath", key);
            result.put(JsBridgeKey.KEY_RESULT, jsonObject);
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
    }

    //获取左侧气泡宽度
    public static void respondLeftPicWidth(WebActivityHost webActivityHost, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put(JsBridgeKey.KEY_CODE, 0);
            result.put(JsBridgeKey.KEY_MESSAGE, "success");
            JSONObject resultData = new JSONObject();
            // The width is read from the host at the moment of the call.
            resultData.put("leftPicWidth", webActivityHost.getChatPageLeftPicWidth());
            result.put(JsBridgeKey.KEY_RESULT, resultData);
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
    }

    //返回JsonObject
    public static void respondWithJson(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put(JsBridgeKey.KEY_CODE, 0);
            result.put(JsBridgeKey.KEY_MESSAGE, "success");
            // Passing a null value to put removes the key, so a null jsonObject gives a reply with
            // code and message but no "result".
            result.put(JsBridgeKey.KEY_RESULT, jsonObject);
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
    }

    //返回JsonArray
    public static void respondWithArray(JSONArray jsonArray, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            result.put(JsBridgeKey.KEY_CODE, 0);
            result.put(JsBridgeKey.KEY_MESSAGE, "success");
            // Same envelope as respondWithJson, with an array as the result.
            result.put(JsBridgeKey.KEY_RESULT, jsonArray);
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
    }

    //返回带clientMsgId的结果
    public static void respondWithClientMsgId(int errorCode, String errorMessage, String clientMsgId, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        try {
            // Code and message come from the caller, so this builder serves failures as well as
            // successes, with {"clientMsgId": ...} as the result.
            result.put(JsBridgeKey.KEY_CODE, errorCode);
            result.put(JsBridgeKey.KEY_MESSAGE, errorMessage);
            JSONObject resultData = new JSONObject();
            resultData.put("clientMsgId", clientMsgId);
            result.put(JsBridgeKey.KEY_RESULT, resultData);
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(result.toString());
        }
    }

    //仅表明成功/失败
    public static void respondWithCode(int errorCode, String errorMessage, JsCallback jsCallback) {
        // The smallest reply shape, with no result key. Every validation failure above and every
        // onFail branch end here, and a null callback means nothing is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsBridgeKey.KEY_CODE, errorCode);
            jsonObject.put(JsBridgeKey.KEY_MESSAGE, errorMessage);
        } catch (Exception ignore) {
            // no-op
        }
        if (jsCallback != null) {
            jsCallback.respond(jsonObject.toString());
        }
    }

    /**
     * Sends the same payload to each listed WebView id. Ids missing from the registry map, or
     * whose WebView has been collected, are skipped, and an empty set sends nothing.
     */
    public static void broadcastToWebViews(HashSet<String> webViewIds, JSONObject jsonObject) {
        for (String webViewId : webViewIds) {
            WeakReference<WebView> item = WebViewRegistry.getInstance().getWebViewMap().get(webViewId);
            if (item != null && item.get() != null) {
                // The message string is rebuilt for each WebView that receives it.
                WebViewBridgeManager.getInstance().nativeToJsWithWebView(buildSendMsgJson(jsonObject), item.get());
            }
        }
    }

    /**
     * Wraps the payload as {"type":"vipCustomerServiceSendMsg","data":payload}.
     */
    private static String buildSendMsgJson(JSONObject jsonObject) {
        JSONObject callbackObject = new JSONObject();
        try {
            callbackObject.put("type", "vipCustomerServiceSendMsg");
            callbackObject.put("data", jsonObject);
        } catch (JSONException ignore) {
            // no-op
        }
        return callbackObject.toString();
    }

    public static void broadcastCompleteMsg(HashSet<String> webViewIds, int code, String message, String clientMsgId, long msgId, String seq) {
        for (String webViewId : webViewIds) {
            WeakReference<WebView> item = WebViewRegistry.getInstance().getWebViewMap().get(webViewId);
            if (item != null && item.get() != null) {
                WebViewBridgeManager.getInstance().nativeToJsWithWebView(buildCompleteMsgJson(code, message, clientMsgId, msgId, seq), item.get());
            }
        }
    }

    /**
     * Example: code 0, clientMsgId "c1", msgId 42 and seq "7" produce data
     * {"code":0,"message":...,"clientMsgId":"c1","msgId":42,"msgSeq":"7"} under type
     * "vipCustomerServiceCompleteMsg".
     */
    private static String buildCompleteMsgJson(int code, String message, String clientMsgId, long msgId, String seq) {
        JSONObject callbackObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            callbackObject.put("type", "vipCustomerServiceCompleteMsg");
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            jsonObject.put("clientMsgId", clientMsgId);
            jsonObject.put("msgId", msgId);
            jsonObject.put("msgSeq", seq);
            callbackObject.put("data", jsonObject);
        } catch (JSONException ignore) {
            // no-op
        }
        return callbackObject.toString();
    }

    /**
     * Walks the registry in the same way as broadcastToWebViews and sends each live view the
     * online flag.
     */
    public static void broadcastOnlineStatus(HashSet<String> webViewIds, boolean isOnline) {
        for (String webViewId : webViewIds) {
            WeakReference<WebView> item = WebViewRegistry.getInstance().getWebViewMap().get(webViewId);
            if (item != null && item.get() != null) {
                WebViewBridgeManager.getInstance().nativeToJsWithWebView(buildOnlineStatusJson(isOnline), item.get());
            }
        }
    }

    /**
     * The event type is vipCustomerServiceKeFuOnlineUpdate, with data {"online": true|false}.
     */
    private static String buildOnlineStatusJson(boolean isOnline) {
        JSONObject callbackObject = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            callbackObject.put("type", "vipCustomerServiceKeFuOnlineUpdate");
            jsonObject.put("online", isOnline);
            callbackObject.put("data", jsonObject);
        } catch (JSONException ignore) {
            // no-op
        }
        return callbackObject.toString();
    }
}
