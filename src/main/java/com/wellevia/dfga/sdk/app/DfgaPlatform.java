/*
 * Exposes the app SDK as a single enum instance. Each of its methods calls the real implementation
 * through a logging dynamic proxy and turns any failure into a report instead of an exception.
 * When a call fails, the int calls return CALL_FAILED, getDeviceInfo returns an empty map,
 * getABTestConfigV2 returns the caller's default and the boolean init queries return false.
 * Failures go to ErrorReporter with a method name and a code shared by related calls, using the
 * given context or the stored application context. Only the init calls throw, and only for a null
 * context.
 */
package com.wellevia.dfga.sdk.app;

import android.content.Context;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;
import com.wellevia.dfga.sdk.app.manager.ErrorReporter;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;
import com.wellevia.dfga.sdk.app.utils.IProguard;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * DFGA 应用 SDK 接口入口
 * <p>
 * 使用方法获取实例：
 * DfgaPlatform instance = DfgaPlatform.getInstance();
 * instance.xxxxxx();
 * <p>
 * 所有调用都经由动态代理转发给实际实现，异常在此处捕获并上报。
 */
public enum DfgaPlatform implements DfgaApi, IProguard {
    /**
     * dfgaPlatform单例
     */
    INSTANCE;
    /**
     * Set once in the constructor and never reassigned; every public method reads it without
     * locking.
     */
    private DfgaApi mDelegate;
    private static final String TAG = "---DfgaPlatform---";
    /**
     * Returned by the int calls when the implementation failed.
     */
    private static final int CALL_FAILED = -1;

    /**
     * Runs when the enum class initialises, so the implementation and its proxy exist before the
     * first getInstance call returns.
     */
    DfgaPlatform() {
        mDelegate = getDelegateInstance(new DfgaPlatformImpl());
    }

    /**
     * Every interface call goes through this proxy, which logs it before running the real
     * implementation. The public methods below wrap that call and handle failures.
     */
    private DfgaApi getDelegateInstance(DfgaApi target) {
        // The proxy implements only DfgaApi, so every interface method passes through the handler,
        // and so do toString, equals and hashCode called on the proxy.
        return (DfgaApi) Proxy.newProxyInstance(
                DfgaPlatform.class.getClassLoader(),
                new Class[]{DfgaApi.class},
                (proxy, method, args) -> {
                    // Logs the method name and arguments of every call; for a method with no
                    // arguments, args is null and prints as null.
                    LogUtils.logDebug(TAG + "invoke method: " + method.getName() + "     {args: " + Arrays.toString(args) + "}");
                    // An exception from the implementation comes back from Method.invoke wrapped
                    // in InvocationTargetException, and the proxy wraps that in turn in
                    // UndeclaredThrowableException. That runtime wrapper, not the original
                    // exception, is what the catch blocks below receive and report.
                    return method.invoke(target, args);
                });
    }

    /**
     * 此方法提供DfgaPlatform的实例化调用
     *
     * @return DfgaPlatform类
     */
    public static DfgaPlatform getInstance() {
        // The same object as INSTANCE; both names refer to the single enum constant.
        return INSTANCE;
    }

    /**
     * Reports a failed call with the context the SDK was initialised with; before init there is
     * none and the failure is only logged.
     */
    private static void report(Context context, String method, int code, Exception e, Map params) {
        ErrorReporter.reportException(context != null ? context : AppContextHolder.getContext(), method, "", code, e, params);
    }

    @Override
    public void activateABTestV2Timer(Context context, boolean isInisialModel) {
        try {
            mDelegate.activateABTestV2Timer(context, isInisialModel);
        } catch (Exception e) {
            // A/B test, channel and webview failures all share code 2010, so only the method name
            // tells them apart in a report.
            report(context, "activateABTestV2Timer", 2010, e, null);
        }
    }

    @Override
    public int addUserProperties(String projectName, Map properties) {
        try {
            return mDelegate.addUserProperties(projectName, properties);
        } catch (Exception e) {
            // Property-changing and event calls report under 1001, and the CALL_FAILED result lets
            // callers see the failure without an exception.
            report(null, "addUserProperties", 1001, e, null);
            return CALL_FAILED;
        }
    }

    @Override
    public int addUserProperties(Map properties) {
        try {
            return mDelegate.addUserProperties(properties);
        } catch (Exception e) {
            report(null, "addUserProperties", 1001, e, null);
            return CALL_FAILED;
        }
    }

    /**
     * 关闭数据采集
     */
    @Override
    public void disableDataCollect(Context context) {
        try {
            mDelegate.disableDataCollect(context);
        } catch (Exception e) {
            // The two collection toggles use separate codes: 1022 for disable and 1023 for enable.
            report(context, "disableDataCollect", 1022, e, null);
        }
    }

    /**
     * 开启数据采集
     */
    @Override
    public void enableDataCollect(Context context) {
        try {
            mDelegate.enableDataCollect(context);
        } catch (Exception e) {
            report(context, "enableDataCollect", 1023, e, null);
        }
    }

    @Override
    public void forceRefreshABTestConfig(Context context) {
        try {
            mDelegate.forceRefreshABTestConfig(context);
        } catch (Exception e) {
            // As with activateABTestV2Timer, a failed refresh is reported but gives the caller no
            // signal.
            report(context, "forceRefreshABTestConfig", 2010, e, null);
        }
    }

    /**
     * 获取A/B实验配置，结果经 callback 返回
     */
    @Override
    public void getABTestConfig(Context context, String projectName, String experimentId, Map extendFields,
                                DfgaCallback.IGetABTestConfigCallback callback) {
        try {
            mDelegate.getABTestConfig(context, projectName, experimentId, extendFields, callback);
        } catch (Exception e) {
            // Only the experiment id is attached, so a report names the experiment that failed.
            // The callback is never called on this path, so a caller waiting on it gets no answer.
            Map<String, String> params = new HashMap<>();
            params.put("experimentId", experimentId);
            report(context, "getABTestConfig", 2010, e, params);
        }
    }

    @Override
    public Object getABTestConfigV2(Context context, String key, Object defaultValue) {
        try {
            return mDelegate.getABTestConfigV2(context, key, defaultValue);
        } catch (Exception e) {
            report(context, "getABTestConfigV2", 2010, e, null);
            // On failure the caller gets back its own defaultValue, and a report is sent.
            return defaultValue;
        }
    }

    /**
     * 获取设备信息；初始化完成前返回空表
     */
    @Override
    public HashMap<String, String> getDeviceInfo() {
        try {
            return mDelegate.getDeviceInfo();
        } catch (Exception e) {
            // With no context argument, the report always uses the stored application context.
            report(null, "getDeviceInfo", 2000, e, null);
            // Returns a fresh empty map on failure, so callers can iterate the result without a
            // null check.
            return new HashMap<>();
        }
    }

    @Override
    public boolean hasFinishedInit() {
        try {
            return mDelegate.hasFinishedInit();
        } catch (Exception e) {
            // The init queries print a failure instead of reporting it and answer false, so a
            // failure here reads as not yet initialised.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * init the tracking data infos
     *
     * @param context 必填参数
     * @param config  参数使用 DfgaConfig.Builder 设置
     */
    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // A missing context reaches the caller, because the error report needs a context.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initAppInfo: context is null!!!");
        }
        try {
            mDelegate.initAppInfo(context, config);
        } catch (Exception e) {
            // Failures inside init are reported with the given context, which the check above
            // guarantees is non-null.
            report(context, "initAppInfo", 1000, e, null);
        }
    }

    @Override
    public void initSubAppInfo(Context context, DfgaConfig config) {
        // Follows the same null-context rule as initAppInfo, and both init calls share code 1000.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initSubAppInfo: context is null!!!");
        }
        try {
            mDelegate.initSubAppInfo(context, config);
        } catch (Exception e) {
            report(context, "initSubAppInfo", 1000, e, null);
        }
    }

    @Override
    public boolean isInit() {
        try {
            return mDelegate.isInit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void login(String loginID) {
        try {
            mDelegate.login(loginID);
        } catch (Exception e) {
            // Login and logout failures share code 1004 and attach no params, so the login id is
            // not carried into the report.
            report(null, "login", 1004, e, null);
        }
    }

    @Override
    public void login(String projectName, String loginId, ThirdLoginInfo info) {
        try {
            mDelegate.login(projectName, loginId, info);
        } catch (Exception e) {
            report(null, "login", 1004, e, null);
        }
    }

    @Override
    public void logout(String loginId) {
        try {
            mDelegate.logout(loginId);
        } catch (Exception e) {
            report(null, "logout", 1004, e, null);
        }
    }

    @Override
    public void logout(String projectName, String loginId) {
        try {
            mDelegate.logout(projectName, loginId);
        } catch (Exception e) {
            report(null, "logout", 1004, e, null);
        }
    }

    @Override
    public void registerSuperProperties(String projectName, Map superProperties) {
        try {
            mDelegate.registerSuperProperties(projectName, superProperties);
        } catch (Exception e) {
            // A failed super-property registration returns nothing to the caller; the report under
            // 1001 is its only trace.
            report(null, "registerSuperProperties", 1001, e, null);
        }
    }

    @Override
    public void registerSuperProperties(Map superProperties) {
        try {
            mDelegate.registerSuperProperties(superProperties);
        } catch (Exception e) {
            report(null, "registerSuperProperties", 1001, e, null);
        }
    }

    @Override
    public void registerSuperPropertiesEx(String projectName, Map superProperties) {
        try {
            mDelegate.registerSuperPropertiesEx(projectName, superProperties);
        } catch (Exception e) {
            report(null, "registerSuperPropertiesEx", 1001, e, null);
        }
    }

    @Override
    public void setChannelName(String channel) {
        try {
            mDelegate.setChannelName(channel);
        } catch (Exception e) {
            report(null, "setChannelName", 2010, e, null);
        }
    }

    @Override
    public void setChannelName(String projectName, String channel) {
        try {
            mDelegate.setChannelName(projectName, channel);
        } catch (Exception e) {
            report(null, "setChannelName", 2010, e, null);
        }
    }

    @Override
    public void setDebug(boolean debug) {
        try {
            mDelegate.setDebug(debug);
        } catch (Exception e) {
            // setDebug, like the init queries, only prints its failure.
            e.printStackTrace();
        }
    }

    @Override
    public int setUserProperties(String projectName, Map properties) {
        try {
            // setUserProperties and setUserPropertiesEx, like addUserProperties, hand back
            // CALL_FAILED when the delegate throws.
            return mDelegate.setUserProperties(projectName, properties);
        } catch (Exception e) {
            report(null, "setUserProperties", 1001, e, null);
            return CALL_FAILED;
        }
    }

    @Override
    public int setUserProperties(Map properties) {
        try {
            return mDelegate.setUserProperties(properties);
        } catch (Exception e) {
            report(null, "setUserProperties", 1001, e, null);
            return CALL_FAILED;
        }
    }

    @Override
    public int setUserPropertiesEx(String projectName, Map properties) {
        try {
            return mDelegate.setUserPropertiesEx(projectName, properties);
        } catch (Exception e) {
            report(null, "setUserPropertiesEx", 1001, e, null);
            return CALL_FAILED;
        }
    }

    @Override
    public void showWebview(WebView webView, boolean useTouch, boolean useKeyboard) {
        try {
            mDelegate.showWebview(webView, useTouch, useKeyboard);
        } catch (Exception e) {
            // The context for the report comes from the webView when there is one; a null webView
            // falls back to the stored context.
            report(webView == null ? null : webView.getContext(), "showWebview", 2010, e, null);
        }
    }

    @Override
    public void unregisterSuperProperties() {
        try {
            mDelegate.unregisterSuperProperties();
        } catch (Exception e) {
            report(null, "unregisterSuperProperties", 1001, e, null);
        }
    }

    @Override
    public void unregisterSuperProperties(String projectName) {
        try {
            mDelegate.unregisterSuperProperties(projectName);
        } catch (Exception e) {
            report(null, "unregisterSuperProperties", 1001, e, null);
        }
    }

    @Override
    public int uploadEvent(String projectName, String eventName, Map properties) {
        try {
            return mDelegate.uploadEvent(projectName, eventName, properties);
        } catch (Exception e) {
            // All six upload overloads report under uploadEvent or uploadEventEx with code 1001
            // and the event name as k, so a report says which event failed but not which project
            // or event type.
            report(null, "uploadEvent", 1001, e, eventParams(eventName));
            return CALL_FAILED;
        }
    }

    @Override
    public int uploadEvent(String projectName, String eventName, Map properties, int eventType) {
        try {
            return mDelegate.uploadEvent(projectName, eventName, properties, eventType);
        } catch (Exception e) {
            report(null, "uploadEvent", 1001, e, eventParams(eventName));
            return CALL_FAILED;
        }
    }

    @Override
    public int uploadEvent(String eventName, Map properties) {
        try {
            return mDelegate.uploadEvent(eventName, properties);
        } catch (Exception e) {
            report(null, "uploadEvent", 1001, e, eventParams(eventName));
            return CALL_FAILED;
        }
    }

    @Override
    public int uploadEvent(String eventName, Map properties, int eventType) {
        try {
            return mDelegate.uploadEvent(eventName, properties, eventType);
        } catch (Exception e) {
            report(null, "uploadEvent", 1001, e, eventParams(eventName));
            return CALL_FAILED;
        }
    }

    @Override
    public int uploadEventEx(String projectName, String eventName, Map properties) {
        try {
            return mDelegate.uploadEventEx(projectName, eventName, properties);
        } catch (Exception e) {
            report(null, "uploadEventEx", 1001, e, eventParams(eventName));
            return CALL_FAILED;
        }
    }

    @Override
    public int uploadEventEx(String projectName, String eventName, Map properties, int eventType) {
        try {
            return mDelegate.uploadEventEx(projectName, eventName, properties, eventType);
        } catch (Exception e) {
            report(null, "uploadEventEx", 1001, e, eventParams(eventName));
            return CALL_FAILED;
        }
    }

    private static Map<String, String> eventParams(String eventName) {
        // Builds a new map for each report; a null eventName is stored as a null value, which
        // HashMap allows.
        Map<String, String> params = new HashMap<>();
        params.put("k", eventName);
        return params;
    }
}
