/*
 * Dialog click handler that routes the chosen item to ActivityJsImpl, using the request code and
 * JS callback captured when it was built.
 */
package com.wellevia.activity.js;

import android.content.DialogInterface;

import com.wellevia.jsbridge.JsCallback;

/**
 * 选图方式弹窗的点击: 0 拍照, 1 从文件选取.
 */
class ChooseItemClickListener implements DialogInterface.OnClickListener {
    final ActivityJsImpl jsImpl;
    final int requestCode;
    final JsCallback callback;

    ChooseItemClickListener(ActivityJsImpl jsImpl, int requestCode, JsCallback callback) {
        this.jsImpl = jsImpl;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the camera path gets the callback; the album path passes just the request code, and
        // other indexes do nothing.
        if (which == 0) {
            jsImpl.openCamera(requestCode, callback);
        } else if (which == 1) {
            jsImpl.chooseAlbum(requestCode);
        }
    }
}
