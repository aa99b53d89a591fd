// Stand-in for the JS-bridge library the web-activity SDK embeds under com.wellevia.jsbridge (a
// renamed WebViewJavascriptBridge port, served from no public registry): the answer to one bridge
// message. Written from the SDK's callers, which answer under four names.
package com.wellevia.jsbridge;

public interface JsCallback {

    void onCallBack(String data);

    default void onCallback(String data) {
        onCallBack(data);
    }

    default void respond(String data) {
        onCallBack(data);
    }

    default void onResult(String data) {
        onCallBack(data);
    }
}
