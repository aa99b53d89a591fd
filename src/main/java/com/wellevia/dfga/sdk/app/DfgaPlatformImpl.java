/*
 * Implements the SDK facade on top of the base class checks. Init wires shared singletons, starts
 * one-time background tasks, registers lifecycle callbacks and resolves a device identity before
 * marking init finished. Event and property calls validate through the base class and queue an
 * event in EventManager only on an OK code. An A/B test fetch goes out through NetService to
 * ABTestFetchCallback, which may fall back to ConfigCache through ABTestServerCallback, and both
 * paths end in handleABTestResult. The shared state is two flags, initStarted (background tasks)
 * and initFinished (init done), plus the last main config, which enableDataCollect reuses to run
 * device identity later.
 */
package com.wellevia.dfga.sdk.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.dfga.sdk.app.abtest.ABTestManager;
import com.wellevia.dfga.sdk.app.bean.ABTestConfig;
import com.wellevia.dfga.sdk.app.bean.ABTestConfigServer;
import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;
import com.wellevia.dfga.sdk.app.config.ConfigManager;
import com.wellevia.dfga.sdk.app.db.EventDatabase;
import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.app.manager.ActivityLifecycleManager;
import com.wellevia.dfga.sdk.app.manager.CrashHandler;
import com.wellevia.dfga.sdk.app.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.app.manager.PreferenceStore;
import com.wellevia.dfga.sdk.app.manager.ProjectConfigManager;
import com.wellevia.dfga.sdk.app.manager.SessionFlags;
import com.wellevia.dfga.sdk.app.manager.UploadScheduler;
import com.wellevia.dfga.sdk.app.manager.UserPropertyStore;
import com.wellevia.dfga.sdk.app.manager.request.RequestManager;
import com.wellevia.dfga.sdk.app.manager.third.ThirdLoginManager;
import com.wellevia.dfga.sdk.app.net.ApiUrlProvider;
import com.wellevia.dfga.sdk.app.net.NetService;
import com.wellevia.dfga.sdk.app.net.app.UrlType;
import com.wellevia.dfga.sdk.app.service.ServiceAction;
import com.wellevia.dfga.sdk.app.utils.APIErrorCode;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;
import com.wellevia.dfga.sdk.app.utils.Constant;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.EventParamChecker;
import com.wellevia.dfga.sdk.app.utils.InitStatusStore;
import com.wellevia.dfga.sdk.app.utils.JsonUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.wellevia.dfga.sdk.app.utils.h5.JsBridgeInjector;
import com.wellevia.dfga.sdk.utils.DailyCounter;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

final class DfgaPlatformImpl extends BaseDfgaPlatform {
    /**
     * Set by the first startBackgroundTasks call from either init path and never reset, so those
     * tasks run at most once per instance.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Set only in finishInit and never cleared. Later finishInit calls leave it true.
     */
    private AtomicBoolean initFinished = new AtomicBoolean(false);
    /**
     * Assigned only by initAppInfo. Sub-project configs are not kept here.
     */
    private DfgaConfig dfgaConfig;
    /**
     * The application that holds each main project's lifecycle callback.
     */
    private final Map<String, Application> lifecycleOwners = new HashMap<>();

    @Override
    public void activateABTestV2Timer(Context context, boolean isInisialModel) {
        ABTestManager.getInstance().activateV2Timer(context, isInisialModel);
    }

    @Override
    public int addUserProperties(Map properties) {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        return addUserProperties(projectName, properties);
    }

    @Override
    public void disableDataCollect(Context context) {
        RequestManager.getInstance().disableDataCollect();
        ABTestManager.getInstance().stopRefresh(context);
    }

    @Override
    public void enableDataCollect(Context context) {
        // Only a disabled-to-enabled switch re-runs device identity. For example, if collection
        // was off during initAppInfo, init finished with an empty oaid, and enabling later now
        // fetches the identity. If initAppInfo has not run, dfgaConfig is null and only the
        // refresh starts.
        if (!RequestManager.getInstance().isDataCollectEnabled()) {
            RequestManager.getInstance().enableDataCollect();
            if(dfgaConfig != null) {
                initDeviceIdentity(dfgaConfig);
            }
        }
        // The refresh starts whether or not collection was already enabled.
        ABTestManager.getInstance().startRefresh(context);
    }

    @Override
    public void forceRefreshABTestConfig(Context context) {
        ABTestManager.getInstance().forceRefresh(context);
    }

    @Override
    public void getABTestConfig(final Context context, final String projectName, final String experimentId,
                                Map extendFields, final DfgaCallback.IGetABTestConfigCallback callback) {
        // Returns without calling the callback, so a caller waiting on it gets nothing.
        if (TextUtils.isEmpty(projectName)) {
            LogUtils.logError("Invalid projectName");
            return;
        }

        // Each value must be a String, Number or Boolean. A null value or a List fails the
        // instanceof tests and ends the call before any request, again without invoking the
        // callback. Keys are not checked.
        if (extendFields != null && !extendFields.isEmpty()) {
            for (Object obj : extendFields.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                Object value = entry.getValue();

                if (!(value instanceof String) && !(value instanceof Number) && !(value instanceof Boolean)) {
                    LogUtils.logError("extendField InvalidParamType");
                    return;
                }
            }
        }

        // The login id is whatever UserPropertyStore holds for this project now, so a login or
        // logout before this call changes the request.
        String currentUserId = UserPropertyStore.getInstance().getCurrentUserId(projectName);
        Map fetchParams = new HashMap();
        fetchParams.put("project", projectName);
        fetchParams.put("experimentId", experimentId);
        fetchParams.put("loginId", currentUserId);
        fetchParams.put("deviceId", DeviceInfoUtils.getDeviceId(context));

        String url = ApiUrlProvider.getUrl(UrlType.ABTEST);
        NetService.request(context, url, fetchParams, new ABTestFetchCallback(this, context, projectName, experimentId, callback));
    }

    @Override
    public Object getABTestConfigV2(Context context, String key, Object defaultValue) {
        return ABTestManager.getInstance().getConfig(context, key, defaultValue);
    }

    @Override
    public HashMap getDeviceInfo() {
        // Before init finishes, a new empty map is returned instead of device info.
        if (hasFinishedInit()) {
            return DeviceInfoManager.getInstance().getDeviceInfoMap(AppContextHolder.getContext());
        }

        return new HashMap();
    }

    @Override
    public boolean hasFinishedInit() {
        return this.initFinished.get();
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // The super call comes first because it stores the application context that
        // PreferenceStore.init, lifecycle registration and device identity read.
        super.initAppInfo(context, config);
        // Debug mode is applied before the next log line, so logging of this call already follows
        // config.debugMode.
        checkDebugMode(config);
        LogUtils.logDebug("---DfgaPlatform---method: initAppInfo() args: " + config.toString());
        // When this check fails, init returns before the context holder, URL provider, preferences
        // and project config are set up, so init never finishes on this path.
        if (!ProjectConfigManager.getInstance().matchesSdkSuffix(true, config.projectName)) {
            LogUtils.logError("---DfgaPlatform---Main task project can't end with SDK!");
            Toast.makeText(context, "主业务项目名不能带 sdk 后缀! " + config.projectName, Toast.LENGTH_SHORT).show();
            return;
        }
        AppContextHolder.setContext(context);
        ApiUrlProvider.init(config);
        PreferenceStore.init(this.appContext, config);
        ProjectConfigManager.getInstance().addConfig(config);
        DeviceInfoManager.getInstance().setAccessType(config.accessType);
        // The first init of a project in this application registers its lifecycle callback; a
        // second init of the same project keeps that one. Nothing removes it.
        Application application = (Application) this.appContext.getApplicationContext();
        // put returns the previous application for this project name, which is null on the first
        // call, so the test passes and registration happens. A second initAppInfo for the same
        // project gets the same application back and skips it.
        if (lifecycleOwners.put(config.projectName, application) != application) {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleManager(config));
        }
        // Only the first init of either kind starts these tasks. A later sub-project init does not
        // start them again.
        startBackgroundTasks(config);
        this.dfgaConfig = config;
        // With collection disabled, init finishes at once with an empty oaid, and
        // enableDataCollect later runs device identity from the stored config.
        if (RequestManager.getInstance().isDataCollectEnabled()) {
            initDeviceIdentity(config);
        } else {
            finishInit(config, "");
        }
    }

    @Override
    public void initSubAppInfo(Context context, DfgaConfig config) {
        // Unlike initAppInfo, this path skips the project-name check, PreferenceStore.init and the
        // access type, and it does not store the config. It registers a lifecycle callback without
        // consulting lifecycleOwners.
        super.initAppInfo(context, config);
        checkDebugMode(config);
        AppContextHolder.setContext(context);
        ApiUrlProvider.init(config);
        ProjectConfigManager.getInstance().addConfig(config);
        ((Application) this.appContext.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleManager(config));
        startBackgroundTasks(config);
        if (RequestManager.getInstance().isDataCollectEnabled()) {
            initDeviceIdentity(config);
        } else {
            finishInit(config, "");
        }
    }

    @Override
    public boolean isInit() {
        return this.initFinished.get();
    }

    @Override
    public void login(String loginID) {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        // No third-party login info is passed on this overload.
        login(projectName, loginID, null);
    }

    @Override
    public void logout(String loginId) {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        logout(projectName, loginId);
    }

    @Override
    public void registerSuperProperties(Map superProperties) {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        registerSuperProperties(projectName, superProperties);
    }

    @Override
    public void registerSuperPropertiesEx(String projectName, Map superProperties) {
        // Properties are stored only when checkEx returns OK. The project-name overload of
        // registerSuperProperties stores a sanitized copy with no check.
        if (APIErrorCode.API_OK == EventParamChecker.checkEx(projectName, "register_properties", superProperties)) {
            UserPropertyStore.getInstance().setUserProperties(projectName, superProperties);
        }
    }

    @Override
    public void setChannelName(String channel) {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        setChannelName(projectName, channel);
    }

    @Override
    public void setDebug(boolean debug) {
        // Unlike checkDebugMode, this can also switch debug logging off.
        if (debug != LogUtils.isDebug()) {
            LogUtils.enableDebug(debug);
        }
    }

    @Override
    public int setUserProperties(Map properties) {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        return setUserProperties(projectName, properties);
    }

    @Override
    public int setUserPropertiesEx(String projectName, Map properties) {
        int code = super.setUserPropertiesEx(projectName, properties);
        if (APIErrorCode.API_OK == code) {
            // The raw map goes into the event, while setUserProperties converts it with
            // toEventProperties first.
            EventManager.getInstance().addEvent(projectName, "user_set", properties, 2);
        }

        return code;
    }

    @Override
    public void showWebview(WebView webView, boolean useTouch, boolean useKeyboard) {
        super.showWebview(webView, useTouch, useKeyboard);
        JsBridgeInjector.injectBridge(webView);
    }

    @Override
    public void unregisterSuperProperties() {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        unregisterSuperProperties(projectName);
    }

    @Override
    public int uploadEvent(String eventName, Map properties) {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        return uploadEvent(projectName, eventName, properties, 2);
    }

    @Override
    public int uploadEventEx(String projectName, String eventName, Map properties) {
        return uploadEventEx(projectName, eventName, properties, 2);
    }

    @Override
    public int uploadEventEx(String projectName, String eventName, Map properties, int eventType) {
        // The Ex path validates with checkEx and queues the properties unconverted, unlike
        // uploadEvent, which converts them.
        int code = super.uploadEventEx(projectName, eventName, properties);
        if (APIErrorCode.API_OK == code) {
            EventManager.getInstance().addEvent(projectName, eventName, properties, eventType);
        }

        return code;
    }

    /**
     * A config can only turn debug on: if debug is already on, config.debugMode false leaves it
     * on. A null config is only logged.
     */
    private void checkDebugMode(DfgaConfig config) {
        if (config != null) {
            if (!LogUtils.isDebug()) {
                LogUtils.enableDebug(config.debugMode);
            }
        } else {
            Log.e("DfgaPlatform", "DfgaConfig can not be null");
        }
    }

    // With a stored identifier, init finishes at once and the UUID is only refreshed;
    // otherwise init finishes once the UUID lookup returns.
    private void initDeviceIdentity(DfgaConfig config) {
        String deviceInfo = DeviceInfoUtils.getStoredUuid(this.appContext);

        // Here a stored UUID exists, so the limit check below always receives true.
        if (!StringUtils.isEmpty(deviceInfo)) {
            String deviceId = DeviceInfoUtils.getDeviceId(this.appContext);
            finishInit(config, deviceId);
            if(!InitStatusStore.getInstance(this.appContext).isLimitReached(!StringUtils.isEmpty(deviceInfo))) {
                // Init has already finished, so needFinish is false and this lookup only refreshes
                // the UUID.
                fetchDeviceUuid(config, false);
            }
            return;
        }

        // Reached only with no stored UUID, so the limit check receives false. If the limit is not
        // reached, init waits for the lookup. Otherwise it finishes at once with getDeviceId.
        if(!InitStatusStore.getInstance(this.appContext).isLimitReached(!StringUtils.isEmpty(deviceInfo))) {
            fetchDeviceUuid(config, true);
            return;
        }
        String deviceId = DeviceInfoUtils.getDeviceId(this.appContext);
        finishInit(config, deviceId);
    }

    private void fetchDeviceUuid(final DfgaConfig config, final boolean needFinish) {
        DeviceUtils.getDeviceUUID(this.appContext, BaseframeworkAccessType.APP, new DeviceUtils.OnGetDeviceUUIDCallback() {
            @Override
            public void onResult(String uuid) {
                LogUtils.logDebug("DfgaImpl#initAppInfo()  uuid:" + uuid);
                // When needFinish is true, init finishes only once this callback runs.
                if(needFinish) {
                    finishInit(config, uuid);
                }
                // The stored UUID is read again after the lookup rather than taken from the uuid
                // argument, and whether one exists decides which count recordTimes updates.
                String deviceInfo = DeviceInfoUtils.getStoredUuid(appContext);
                InitStatusStore.getInstance(appContext).recordTimes(!StringUtils.isEmpty(deviceInfo));
            }
        });
    }

    private void finishInit(DfgaConfig config, String oaid) {
        // This runs on every finishInit call, including repeated ones from sub-project inits.
        ConfigManager.getInstance().load(this.appContext, Constant.CONFIG_NAME);
        // The listener gets the oaid once and is then cleared, so a later finishInit with the same
        // config does not call it again. The oaid is empty when collection was disabled, and
        // otherwise the device id or the fetched UUID.
        if (config.miitSDKListener != null) {
            config.miitSDKListener.onMiitSDKFinishValidation(oaid);
            config.miitSDKListener = null;
        }
        // compareAndSet leaves the flag true on repeat calls, while the session ready flag is set
        // again each time.
        this.initFinished.compareAndSet(false, true);
        SessionFlags.getInstance().setReady(true);
    }

    private void startBackgroundTasks(DfgaConfig config) {
        // The first caller wins, so the database cleanup uses the dbSize of whichever config
        // arrives first. The upload is scheduled with a 10000 ms argument.
        if (this.initStarted.compareAndSet(false, true)) {
            CrashHandler.getInstance().setAppContext(this.appContext);
            EventDatabase.getInstance().scheduleCleanup(this.appContext, config.dbSize);
            UploadScheduler.schedule(ServiceAction.UPLOAD_APP_TRACE_EVENT, 10000L);
            DailyCounter.getInstance(this.appContext);
        }
    }

    @Override
    public int addUserProperties(String projectName, Map properties) {
        int code = super.addUserProperties(projectName, properties);
        if (APIErrorCode.API_OK == code) {
            // The event uses toAddEventProperties, while the base check used toAddCheckProperties
            // on the same input.
            EventManager.getInstance().addEvent(projectName, "user_add", JsonUtils.toAddEventProperties(properties), 2);
        }

        return code;
    }

    @Override
    public void login(String projectName, String loginId, ThirdLoginInfo info) {
        // The base login is an empty hook, so the work starts with the third-party notification.
        super.login(projectName, loginId, info);
        ThirdLoginManager.getInstance().onLoginChanged(projectName, loginId, info);

        Map eventData = new HashMap();
        // Built before setCurrentUserId below, so the value is computed against the login state stored
        // before this call.
        eventData.put(AppEventKey.KEY_LOGIN, UserPropertyStore.getInstance().isUserIdNew(projectName, loginId));
        // The login event is queued with type 1, while property and default upload events use 2.
        EventManager.getInstance().addEvent(projectName, AppEventKey.EVENT_LOGIN, eventData, 1);

        UserPropertyStore.getInstance().setCurrentUserId(projectName, loginId);
        // Restarting the refresh makes A/B config follow the new login id. It must come after
        // setCurrentUserId.
        ABTestManager.getInstance().stopRefresh(AppContextHolder.getContext());
        ABTestManager.getInstance().startRefresh(AppContextHolder.getContext());
    }

    @Override
    public void logout(String projectName, String loginId) {
        super.logout(projectName, loginId);
        // The stored user id is cleared before the third-party manager is told. Unlike login, no
        // event is queued. The refresh restart then runs with the cleared id.
        UserPropertyStore.getInstance().clearCurrentUserId(projectName, loginId);
        ThirdLoginManager.getInstance().onLoginChanged(projectName, loginId, null);
        ABTestManager.getInstance().stopRefresh(AppContextHolder.getContext());
        ABTestManager.getInstance().startRefresh(AppContextHolder.getContext());
    }

    @Override
    public void registerSuperProperties(String projectName, Map superProperties) {
        super.registerSuperProperties(projectName, superProperties);
        // The base hook does no validation, so the properties are stored without an API_OK check.
        UserPropertyStore.getInstance().setSanitizedUserProperties(projectName, superProperties);
    }

    @Override
    public void setChannelName(String projectName, String channel) {
        super.setChannelName(projectName, channel);
        // The channel is persisted per project. The base call is an empty hook.
        PreferenceStore.setDownloadChannel(this.appContext, projectName, channel);
    }

    @Override
    public int setUserProperties(String projectName, Map properties) {
        int code = super.setUserProperties(projectName, properties);
        if (APIErrorCode.API_OK == code) {
            EventManager.getInstance().addEvent(projectName, "user_set", JsonUtils.toEventProperties(properties), 2);
        }

        return code;
    }

    @Override
    public void unregisterSuperProperties(String projectName) {
        // This clears the stored properties for the project without calling the base class.
        UserPropertyStore.getInstance().removeUserProperties(projectName);
    }

    @Override
    public int uploadEvent(String projectName, String eventName, Map properties) {
        // Event type 2 is the default for overloads without one.
        return uploadEvent(projectName, eventName, properties, 2);
    }

    @Override
    public int uploadEvent(String eventName, Map properties, int eventType) {
        String projectName = PreferenceStore.getProjectName(AppContextHolder.getContext());
        return uploadEvent(projectName, eventName, properties, eventType);
    }

    @Override
    public int uploadEvent(String projectName, String eventName, Map properties, int eventType) {
        // The check runs on the raw properties, and only the event receives the toEventProperties
        // conversion.
        int code = super.uploadEvent(projectName, eventName, properties);
        if (APIErrorCode.API_OK == code) {
            EventManager.getInstance().addEvent(projectName, eventName, JsonUtils.toEventProperties(properties), eventType);
        }

        return code;
    }

    /**
     * Called from both the network path (isNetworkData true) and the cache path (false). The
     * callback is always invoked. When the server config or its abTestConfig is null, it gets a
     * result carrying only the network flag.
     */
    final void handleABTestResult(ABTestConfigServer serverConfig, boolean isNetworkData, String projectName, String experimentId, DfgaCallback.IGetABTestConfigCallback callback) {
        ABTestConfig resultConfig = new ABTestConfig();
        resultConfig.setNetworkData(isNetworkData);

        // Only the config and version are copied over. The experiment event is queued only when
        // data is present, from either source.
        if (serverConfig != null && serverConfig.getAbTestConfig() != null) {
            LogUtils.logError("---DfgaPlatform---" + serverConfig.toString());
            ABTestConfig.ConfigData configData = new ABTestConfig.ConfigData();
            configData.setConfig(serverConfig.getAbTestConfig().getConfig());
            configData.setVersion(serverConfig.getAbTestConfig().getVersion());
            resultConfig.setConfig(configData);

            Map eventData = new HashMap();
            eventData.put("$experimentId", experimentId);
            EventManager.getInstance().addEventRequest(projectName, AppEventKey.EVENT_ABTEST, eventData, 1, 1);
        }

        callback.onResult(resultConfig);
    }
}
