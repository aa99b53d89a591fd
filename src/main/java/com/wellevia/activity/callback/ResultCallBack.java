/*
 * Delivers the host's answer either as a string or as a key-value HashMap.
 */
package com.wellevia.activity.callback;

import java.util.HashMap;

/**
 * The host app's answer to a page's action (OnJsActionListener), as JSON text or as a map.
 */
public interface ResultCallBack {
    void onResult(String result);

    void onResultMap(HashMap<String, Object> result);
}
