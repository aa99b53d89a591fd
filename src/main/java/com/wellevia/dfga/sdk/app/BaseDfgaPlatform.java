/*
 * Gives the SDK facade its shared validation layer. The event and user-property methods only run
 * EventParamChecker and return its code. DfgaPlatformImpl calls these first and queues an event
 * only when the code is API_OK. Login, logout, super-property, channel and webview methods are
 * empty hooks that the subclass calls through super before doing its own work. The stored
 * application context is used by the subclass for preferences, device identity and lifecycle
 * registration.
 */
package com.wellevia.dfga.sdk.app;

import android.content.Context;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;
import com.wellevia.dfga.sdk.app.utils.EventParamChecker;
import com.wellevia.dfga.sdk.app.utils.JsonUtils;

import java.util.Map;

abstract class BaseDfgaPlatform implements DfgaApi {
    /**
     * This is set by initAppInfo. Both init paths in the subclass call that method first, so the
     * context exists before anything reads it.
     */
    protected Context appContext;

    @Override
    public int addUserProperties(String projectName, Map properties) {
        // The properties are first converted with toAddCheckProperties and checked under the
        // "user_add" name. The subclass builds its event from a different conversion.
        return EventParamChecker.check(projectName, "user_add", JsonUtils.toAddCheckProperties(properties));
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // The application context is kept rather than the passed one, so the subclass can cast it
        // to Application when it registers lifecycle callbacks.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void login(String projectName, String loginId, ThirdLoginInfo info) {
    }

    @Override
    public void logout(String projectName, String loginId) {
    }

    @Override
    public void registerSuperProperties(String projectName, Map superProperties) {
    }

    @Override
    public void setChannelName(String projectName, String channel) {
    }

    @Override
    public int setUserProperties(String projectName, Map properties) {
        // Uses check, while the Ex variants use checkEx. The subclass follows the same split,
        // converting properties for the event only on the non-Ex paths.
        return EventParamChecker.check(projectName, "user_set", properties);
    }

    @Override
    public int setUserPropertiesEx(String projectName, Map properties) {
        return EventParamChecker.checkEx(projectName, "user_set", properties);
    }

    @Override
    public void showWebview(WebView webView, boolean useTouch, boolean useKeyboard) {
    }

    @Override
    public int uploadEvent(String projectName, String eventName, Map properties) {
        return EventParamChecker.check(projectName, eventName, properties);
    }

    @Override
    public int uploadEventEx(String projectName, String eventName, Map properties) {
        return EventParamChecker.checkEx(projectName, eventName, properties);
    }
}
