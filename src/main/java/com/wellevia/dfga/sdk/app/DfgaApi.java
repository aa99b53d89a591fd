/*
 * Declares the public surface of the SDK: init for a main project and for sub-projects, event
 * upload, user and super properties, login state, channel, data collection switches, device info,
 * webview bridging and A/B test config. Most project-scoped calls come in pairs, one taking a
 * project name and one without. In DfgaPlatformImpl the overloads without a project read the
 * project from PreferenceStore and then delegate. Methods returning int give an APIErrorCode-style
 * result from parameter checking, and only an OK code leads to an event being queued. Event
 * overloads without an eventType use 2 in DfgaPlatformImpl.
 */
package com.wellevia.dfga.sdk.app;

import android.content.Context;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;

import java.util.HashMap;
import java.util.Map;

public interface DfgaApi {
    void activateABTestV2Timer(Context context, boolean isInisialModel);

    int addUserProperties(String projectName, Map properties);

    int addUserProperties(Map properties);

    void disableDataCollect(Context context);

    void enableDataCollect(Context context);

    void forceRefreshABTestConfig(Context context);

    /**
     * In DfgaPlatformImpl the callback gets a result after the network or cache path completes. It
     * is never called when the project name is empty or an extend field has an unsupported value
     * type.
     */
    void getABTestConfig(Context context, String projectName, String experimentId, Map extendFields, DfgaCallback.IGetABTestConfigCallback callback);

    Object getABTestConfigV2(Context context, String key, Object defaultValue);

    HashMap getDeviceInfo();

    /**
     * In DfgaPlatformImpl this and isInit read the same flag, which turns true once init finishes.
     */
    boolean hasFinishedInit();

    void initAppInfo(Context context, DfgaConfig config);

    /**
     * In DfgaPlatformImpl this shares background tasks and device identity with initAppInfo, but
     * it does not store the config for a later enableDataCollect.
     */
    void initSubAppInfo(Context context, DfgaConfig config);

    boolean isInit();

    void login(String loginID);

    void login(String projectName, String loginId, ThirdLoginInfo info);

    void logout(String loginId);

    void logout(String projectName, String loginId);

    void registerSuperProperties(String projectName, Map superProperties);

    void registerSuperProperties(Map superProperties);

    void registerSuperPropertiesEx(String projectName, Map superProperties);

    void setChannelName(String channel);

    void setChannelName(String projectName, String channel);

    void setDebug(boolean debug);

    int setUserProperties(String projectName, Map properties);

    int setUserProperties(Map properties);

    int setUserPropertiesEx(String projectName, Map properties);

    void showWebview(WebView webView, boolean useTouch, boolean useKeyboard);

    void unregisterSuperProperties();

    void unregisterSuperProperties(String projectName);

    int uploadEvent(String projectName, String eventName, Map properties);

    int uploadEvent(String projectName, String eventName, Map properties, int eventType);

    int uploadEvent(String eventName, Map properties);

    int uploadEvent(String eventName, Map properties, int eventType);

    int uploadEventEx(String projectName, String eventName, Map properties);

    int uploadEventEx(String projectName, String eventName, Map properties, int eventType);
}
