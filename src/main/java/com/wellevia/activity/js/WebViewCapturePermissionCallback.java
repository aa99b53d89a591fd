/*
 * After the storage permission request, draws the container's WebView into an ARGB_8888 bitmap of
 * its current size. It hands the bitmap to cutAndSaveBitmap, cropping only when info has a
 * positive width and height. Every failure answers the JS callback with code -7: a denial, an
 * invalid activity, a missing browser or a drawing error.
 */
package com.wellevia.activity.js;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import com.wellevia.activity.models.ElementInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.permission.newapi.PermissionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 截图: 存储权限允许后截取webview, 有宽高时按区域裁剪, 保存到相册.
 */
class WebViewCapturePermissionCallback implements PermissionUtil.PermissionCallback {
    final ActivityJsImpl jsImpl;
    final ElementInfo info;
    final JsCallback callback;

    WebViewCapturePermissionCallback(ActivityJsImpl jsImpl, ElementInfo info, JsCallback callback) {
        this.jsImpl = jsImpl;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
        JSONObject json = new JSONObject();
        Bitmap bitmap = null;
        if (granted != null && granted.size() > 0 && jsImpl.isActivityValid()
                && jsImpl.container.getBrower() != null) {
            WebView webView = jsImpl.container.getBrower().getWebView();
            try {
                // A WebView not yet laid out has zero size, and createBitmap throws on that, which
                // lands in the catch below.
                bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
                webView.draw(new Canvas(bitmap));
            } catch (Exception e) {
                Logger.e("webViewCapture draw error: " + e.getMessage());
                bitmap = null;
            }
        }
        // bitmap stays null on denial too, so this one block answers every failure path.
        if (bitmap == null) {
            try {
                json.put("code", -7);
                json.put("message", "失败");
            } catch (JSONException ignored) {
            }
            if (callback != null) {
                callback.respond(json.toString());
            }
            return;
        }
        // Example: width 0 with height 300 saves the whole view uncropped.
        jsImpl.cutAndSaveBitmap(jsImpl.container, info.width > 0 && info.height > 0, bitmap, info, json, callback);
    }
}
