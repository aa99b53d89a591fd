// Stand-in for the JS-bridge library under com.wellevia.jsbridge (see JsCallback): a native handler
// that a page reaches by name through WebViewJavascriptBridge.callHandler.
package com.wellevia.jsbridge;

public interface BridgeHandler {

    void handle(String data, JsCallback function);
}
