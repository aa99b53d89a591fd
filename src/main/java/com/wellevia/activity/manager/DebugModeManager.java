/*
 * Holds one process-wide debug switch for the SDK. init turns it on at startup when a development
 * config is present. toggleDebug, called with a WebView, closes the console window if debug is
 * already on. Otherwise, when allowed, it turns on WebView remote debugging and verbose logging
 * and shows a toast. debugEnabled is never set back to false by this class, so once on it stays on
 * for the process.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.Logger;

public class DebugModeManager {

    private static final String DEBUG_KEY = "wpactivitysdkdebugtrue";

    private boolean debugEnabled = false;

    private DebugModeManager() {
    }

    public static DebugModeManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Null WebView or config is ignored. WebView.setWebContentsDebuggingEnabled applies to every
     * WebView in the app, not only the one passed in.
     */
    private void enableDebug(final WebView webView, final ActivityConfig config) {
        if (null == webView || null == config) {
            return;
        }

        debugEnabled = true;
        config.mDebug = true;
        WebView.setWebContentsDebuggingEnabled(true);
        Logger.init(true);
        Toast.makeText(webView.getContext(), ActivityResources.getMessage(webView.getContext(), "wp_log_start_success"), Toast.LENGTH_LONG).show();
    }

    public void toggleDebug(final WebView webView, final ActivityConfig config) {

        if (null == webView || null == config) {
            return;
        }

        // When debug is already on, a second toggle only closes the console window and keeps
        // config.mDebug true.
        if (debugEnabled) {
            ConsoleWindow.getInstance().dismiss();
            config.mDebug = true;
            return;
        }

        if (canEnableDebug(webView)) {
            enableDebug(webView, config);
        }
    }

    private boolean canEnableDebug(WebView webView) {
        return isDebugAllowed(webView.getContext().getApplicationContext());
    }

    public void init(Context context) {
        if (isDebugAllowed(context)) {
            debugEnabled = true;
            Logger.init(true);
        }
    }

    /**
     * The result depends only on DeviceInfoUtils.isDevelopConfigPresent(), not on the given
     * context.
     */
    public boolean isDebugAllowed(Context context) {
        return DeviceInfoUtils.isDevelopConfigPresent();
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 内部类单例模式
     */
    private static class InstanceHolder {
        private static final DebugModeManager instance = new DebugModeManager();
    }
}
