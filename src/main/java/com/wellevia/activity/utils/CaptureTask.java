/*
 * Renders a local HTML file in an extra WebView attached to the activity window, sizes the view to
 * the page content, and hands drawing to RenderReadyBridge. The flow is: load the file; when the
 * page finishes, ask it for its content size; resize and lay out the view to that size; on the
 * next pre-draw, ask the page to call Android.onRenderReady after a frame. Failures here remove
 * the view and report through the callback with -3 or -5. Success is reported by later tasks,
 * which read this task's fields through the bridge, so the instance must live until the capture
 * ends.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.wellevia.activity.ActivitySDK;

import org.json.JSONObject;

class CaptureTask implements Runnable {
    final Activity activity;
    final ActivitySDK.OnCaptureCallback callback;
    final boolean readBytes;
    final Handler handler;
    final String htmlPath;

    CaptureTask(Activity activity, ActivitySDK.OnCaptureCallback callback, boolean readBytes, Handler handler, String htmlPath) {
        this.activity = activity;
        this.callback = callback;
        this.readBytes = readBytes;
        this.handler = handler;
        this.htmlPath = htmlPath;
    }

    @Override
    public void run() {
        // Must run on the main thread because it creates and attaches a view; captureHtml posts it
        // there.
        WebView webView = new WebView(activity);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setAllowFileAccess(true);
        // File URLs may load, but scripts in them cannot read other file or cross-origin URLs.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Shifts where the view is drawn, by the status bar height plus 200 px, without changing
        // its layout size.
        webView.setTranslationX(ScreenUtils.getStatusBarHeight(activity) + 200);

        // This density is passed to the bridge and later used to shrink the bitmap.
        float density = activity.getResources().getDisplayMetrics().density;

        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // Full width and content height to start with; the real size is set once the page reports
        // it.
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // start capture
        rootView.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script returns a JSON string with width and height. Width is always the
                // document scroll width. Height is the box height plus vertical margins of the
                // first outer-container element when one exists, otherwise the document scroll
                // height.
                String strJavaScript = "(() => {" +
                        "  var outerContainer = document.getElementsByClassName('outer-container')[0];" +
                        "  if (outerContainer) {" +
                        "    var rect = outerContainer.getBoundingClientRect();" +
                        "    var style = window.getComputedStyle(outerContainer);" +
                        "    var marginTop = parseFloat(style.marginTop);" +
                        "    var marginBottom = parseFloat(style.marginBottom);" +
                        "    var marginLeft = parseFloat(style.marginLeft);" +
                        "    var marginRight = parseFloat(style.marginRight);" +
                        "    var totalWidth = rect.width + marginLeft + marginRight;" +
                        "    var totalHeight = rect.height + marginTop + marginBottom;" +
                        "    return JSON.stringify({ width: document.documentElement.scrollWidth, height: totalHeight ,totalWidth:totalWidth});" +
                        "  } else {" +
                        "    return JSON.stringify({ width: document.documentElement.scrollWidth, height: document.documentElement.scrollHeight });" +
                        "  }" +
                        "})()";

                view.evaluateJavascript(strJavaScript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String rawValue) {
                        try {
                            Logger.d("ActivitySDK:", "get web content width x height" + rawValue);
                            // If the activity is finishing or destroyed, the result is dropped and
                            // neither success nor failure is reported.
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                // 提取实际内容
                                String innerJson = rawValue.substring(1, rawValue.length() - 1);
                                // Together with the substring above, this undoes
                                // evaluateJavascript's quoting of a returned string: the value
                                // "{\"width\":360}" becomes {"width":360}.
                                String htmlText = innerJson.replace("\\\"", "\"");

                                JSONObject jsonObject = new JSONObject(htmlText);
                                // getInt throws when a key is missing, which lands in the catch
                                // and reports -3.
                                final int webWidth = jsonObject.getInt("width");
                                final int webHeight = jsonObject.getInt("height");
                                // A zero width or height is treated as nothing to capture, so the
                                // view is removed and -5 is reported.
                                if (webWidth != 0 && webHeight != 0) {
                                    // Watch for drawing of the webview
                                    webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                        // Runs once because the listener removes itself on its
                                        // first call. It then injects a script that waits for the
                                        // load event if needed, plus one animation frame, before
                                        // calling the bridge's onRenderReady, so drawing follows a
                                        // paint at the new size. Returning true lets this draw
                                        // pass go ahead.
                                        @Override
                                        public boolean onPreDraw() {
                                            // Remove the listener so that we don't get called multiple times
                                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                                            String strJavaScript = "(function() {" +
                                                    "function notify() { requestAnimationFrame(() => Android.onRenderReady()); }" +
                                                    "if (document.readyState === 'complete') { notify(); }" +
                                                    "else { window.addEventListener('load', notify); }" +
                                                    "})()";
                                            webView.evaluateJavascript(strJavaScript, null);
                                            return true;
                                        }
                                    });

                                    // 计算内容尺寸
                                    float activityDensity = activity.getResources().getDisplayMetrics().density;
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    // The page reports CSS pixels, and multiplying by density
                                    // gives device pixels: 360x1000 at density 3 becomes
                                    // 1080x3000.
                                    params.width = (int) (webWidth * activityDensity);
                                    params.height = (int) (webHeight * activityDensity);
                                    Logger.d("ActivitySDK:", "Width: " + webWidth + ", Height: " + webHeight);
                                    webView.setLayoutParams(params);

                                    // 测量并触发渲染
                                    int widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
                                    int heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
                                    // Exact specs force the view to exactly params.width by
                                    // params.height whatever its parent allows; invalidate then
                                    // schedules the draw that fires the pre-draw listener.
                                    webView.measure(widthSpec, heightSpec);
                                    webView.layout(0, 0, params.width, params.height);
                                    webView.invalidate();
                                } else {
                                    Logger.d("ActivitySDK:", "get web content width and height is n0");
                                    rootView.removeView(webView);
                                    if (callback != null) {
                                        callback.onFail(-5, "fail to get web content width and height");
                                    }
                                }
                            }
                        } catch (Error | Exception e) {
                            rootView.removeView(webView);
                            if (callback != null) {
                                callback.onFail(-3, "fail to get web bitmap ");
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Registered before loading, since JavaScript interfaces take effect only from the next
        // page load; the bridge gets this task, the view, the density and the root view so it can
        // finish the capture.
        webView.addJavascriptInterface(new RenderReadyBridge(this, webView, density, rootView), "Android");
        // The view is already attached at this point, so an empty path removes it before reporting
        // -3.
        if (TextUtils.isEmpty(htmlPath)) {
            Logger.i("load web fail by empty url");
            rootView.removeView(webView);
            if (callback != null) {
                callback.onFail(-3, "load web fail by empty url");
            }
            return;
        }
        Logger.i("generate capture html:" + htmlPath);
        if (htmlPath.startsWith("file://")) {
            webView.loadUrl(htmlPath);
        } else {
            webView.loadUrl("file://" + htmlPath);
        }
    }
}
