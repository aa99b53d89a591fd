/*
 * Gates a set of customer-service chat entry points behind two flags: this singleton's own
 * `initialized` flag and the `ActivitySDK` init state. `updateInitState` sets the local flag from
 * `SdkAvailability`, and each public method then repeats the same check that both flags are true.
 * The JSON-info and send-message methods report a -500 "Init fail." result to their typed callback
 * when the check fails. The `JsCallback` variants send the same code and message through
 * `ChatJsBridgeUtils`.
 */
package com.wellevia.activity.chat;

import android.content.Context;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.chat.callback.ICustomerServiceJsonInfoCallback;
import com.wellevia.activity.chat.callback.ICustomerServiceOnlineListener;
import com.wellevia.activity.chat.callback.ICustomerServiceReceiveMsgListener;
import com.wellevia.activity.chat.callback.ICustomerServiceSendMsgCallback;
import com.wellevia.activity.utils.ChatJsBridgeUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SdkAvailability;
import com.wellevia.jsbridge.JsCallback;

public class ChatApi {
    /**
     * Written only by `updateInitState`; every entry point also requires
     * `ActivitySDK.getInstance().isInit()`, so both must be true to pass the gate.
     */
    private boolean initialized = false;

    private ChatApi() {}

    /**
     * Holder idiom: the JVM builds `InstanceHolder.instance` on the first call here, so every
     * caller shares one instance without explicit locking.
     */
    public static ChatApi getInstance() {
        return InstanceHolder.instance;
    }

    public void getJsonInfo(ICustomerServiceJsonInfoCallback callback) {
        // Fails when either flag is false, e.g. `updateInitState` set true but `ActivitySDK` not
        // yet initialised still yields `onFail(-500, "Init fail.")`; a null callback is skipped
        // without error.
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail(-500, "Init fail.");
            }
        }
    }


    public void getJsonInfoWithParams(String params, String method, ICustomerServiceJsonInfoCallback callback) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail(-500, "Init fail.");
            }
        }
    }


    public void sendMessage(String method, ICustomerServiceSendMsgCallback callback) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail(-500, "Init fail.");
            }
        }
    }


    public void sendMessageWithType(String method, int type, ICustomerServiceSendMsgCallback callback) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
            if (callback != null) {
                callback.onFail(-500, "Init fail.");
            }
        }
    }


    public void sendMessageAsync(String method, ICustomerServiceSendMsgCallback callback) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
        }
    }


    public void sendCustomMessage(String method, String params, int type, int userType, int contentType, String content, ICustomerServiceSendMsgCallback callback) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
        }
    }


    public void receiveServiceSingleMessage(ICustomerServiceReceiveMsgListener<Object> listener) {
        // Logs only the local flag, not the `ActivitySDK` state, so a logged true can still fail
        // the check below.
        Logger.d("receiveServiceSingleMessage mIsInit = " + initialized);
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
        }
    }


    public void serviceOnlineStatusUpdateHandler(ICustomerServiceOnlineListener listener) {
        Logger.d("serviceOnlineStatusUpdateHandler mIsInit = " + initialized);
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
        }
    }


    public void requestWithCallback(String method, JsCallback callback) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
            // Unlike the typed-callback methods, failure here is delivered through
            // `ChatJsBridgeUtils.respondWithCode` with the same -500 code and message.
            ChatJsBridgeUtils.respondWithCode(-500, "Init fail.", callback);
        }
    }


    public void requestWithType(String method, int type, JsCallback callback) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
            ChatJsBridgeUtils.respondWithCode(-500, "Init fail.", callback);
        }
    }


    public void failWithTypedCallback(String method, int type, JsCallback callback) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
            ChatJsBridgeUtils.respondWithCode(-500, "Init fail.", callback);
        }
    }

    /**
     * Re-evaluated on every call, so a later call can switch the flag back to false when chat is
     * no longer available.
     */
    public void updateInitState(Context context) {
        if (!SdkAvailability.isWmChatAvailable()) {
            initialized = false;
            return;
        }
        initialized = true;
    }

    public void checkInitState(String method) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
        }
    }

    public void checkInitForId(String method) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
        }
    }

    public void checkInitForString(String method) {
        if (!initialized || !ActivitySDK.getInstance().isInit()) {
        }
    }

    private static class InstanceHolder {
        public static final ChatApi instance = new ChatApi();
    }
}
