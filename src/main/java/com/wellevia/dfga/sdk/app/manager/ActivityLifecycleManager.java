/*
 * Turns activity callbacks into analytics events for one project: session start, install and app
 * start on the first visible activity, app end when none remain, and page start and end for each
 * activity. The started and stopped callbacks share startedCount and changingConfig, so a stop
 * that empties the app for a configuration change hands the decision to the next start. Page
 * timing lives in startTimes, which is filled on start and drained on stop.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.TrackEventMode;
import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.app.manager.cache.EventCountLimit;
import com.wellevia.dfga.sdk.app.scheme.SchemeUtils;
import com.wellevia.dfga.sdk.app.utils.AppEventKey;
import com.wellevia.dfga.sdk.app.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts started activities to detect foreground and background. The first start opens the app
 * session, and dropping back to zero closes it, unless the activity is only being recreated for a
 * configuration change such as a rotation.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    // 启动的Activity总数
    int startedCount = 0;
    // 最后一个Activity因配置变更（如旋转）而停止
    boolean changingConfig = false;
    /**
     * Start time in milliseconds for each started Activity instance; entries are removed when that
     * instance stops, so the map holds only currently started ones.
     */
    Map startTimes = new HashMap(3);
    String projectName = null;

    public ActivityLifecycleManager(DfgaConfig config) {
        this.projectName = config.projectName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 处理scheme url
        SchemeUtils.handleSchemeUrl(activity, this.projectName, activity.getIntent());
        // 记录每个activity的启动时间
        startTimes.put(activity, System.currentTimeMillis());

        startedCount += 1;
        // The flag is read and cleared together so one recreation suppresses only one app start.
        // Example: rotating a lone activity stops it (count 0, flag true, no app end), and the new
        // instance then starts with count 1 and recreated true, so no app start is sent either.
        final boolean recreated = changingConfig;
        changingConfig = false;
        if (startedCount == 1 && !recreated) {
            SessionManager.getInstance().checkInitialState();
            SessionManager.getInstance().getSessionId();

            // A false result from checkAndMarkInstall marks the first run for this project: an
            // install event is queued before the app start event and the session is flagged as
            // first time.
            if (!UserPropertyStore.getInstance().checkAndMarkInstall(this.projectName)) {
                // Installed
                EventManager.getInstance().addEventRequest(this.projectName, AppEventKey.EVENT_INSTALL,
                        new HashMap(), 1, 1);
                SessionManager.getInstance().setFirstTime(true);
            } else {
                SessionManager.getInstance().setFirstTime(false);
            }

            SessionManager.getInstance().markResumed();

            // Per-session event limits restart, and the pending flag that onActivityStopped raises
            // is cleared before the app start event is queued.
            EventCountLimit.reset();
            SessionManager.getInstance().setInitialCheckPending(false);

            final Map extInfo = new HashMap();
            extInfo.put(AppEventKey.ORIGIN_TYPE, 0);
            EventManager.getInstance().addEventRequest(this.projectName, AppEventKey.EVENT_APP_START,
                    extInfo, 1, 1);
        }

        final Map extInfo = new HashMap();
        extInfo.put(AppEventKey.PAGE_TITLE, String.valueOf(activity.getTitle()));
        extInfo.put(AppEventKey.PAGE_NAME, activity.getClass().getCanonicalName());

        DfgaConfig cfg = ProjectConfigManager.getInstance().getConfig(this.projectName);
        // A missing project config still tracks pages; only an explicit None mode turns page
        // events off.
        if (null == cfg || TrackEventMode.None != cfg.trackEventMode) {
            EventManager.getInstance().addEventRequest(this.projectName, AppEventKey.EVENT_PAGE_START,
                    extInfo, 2, 1);
        }

        LogUtils.logDebug("---DfgaActivityLifecycleManager--- onActivityStarted: projectName: " + this.projectName
                + ", Activity: " + activity.getLocalClassName() + ", startActivityCount:" + startedCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount -= 1;
        // The clamp keeps an unmatched stop from leaving the count negative; at -1 the next start
        // would reach 0, not 1, and send no app start.
        if (startedCount < 0) {
            startedCount = 0;
        }
        // Only a stop that empties the app raises the flag; going from A to B starts B (count 2)
        // before A stops (count 1).
        changingConfig = startedCount == 0 && activity.isChangingConfigurations();
        if (startedCount <= 0 && !changingConfig) {
            final Map extInfo = new HashMap();
            extInfo.put(AppEventKey.DURATION, SessionManager.getInstance().getResumeDuration());
            extInfo.put(AppEventKey.ORIGIN_TYPE, 0);
            EventManager.getInstance().addEventRequest(this.projectName, AppEventKey.EVENT_APP_END,
                    extInfo, 1, 1);

            SessionManager.getInstance().touchSession();
            SessionManager.getInstance().setInitialCheckPending(true);
        }
        
        long totalSec = computeStartedDuration(activity);
        final Map extInfo = new HashMap();
        extInfo.put(AppEventKey.PAGE_TITLE, String.valueOf(activity.getTitle()));
        extInfo.put(AppEventKey.PAGE_NAME, activity.getClass().getCanonicalName());
        extInfo.put(AppEventKey.DURATION, totalSec);

        DfgaConfig cfg = ProjectConfigManager.getInstance().getConfig(this.projectName);
        if (null == cfg || TrackEventMode.None != cfg.trackEventMode) {
            EventManager.getInstance().addEventRequest(this.projectName, AppEventKey.EVENT_PAGE_END,
                    extInfo, 1, 1);
        }
        LogUtils.logDebug("---DfgaActivityLifecycleManager--- onActivityStopped: projectName: " + this.projectName
                + ", Activity: " + activity.getLocalClassName() + ", startActivityCount: " + startedCount);
    }

    private long computeStartedDuration(Activity activity) {
        long totalSec = 0;
        // Unboxes the stored Long; a missing entry or a zero time yields 0 seconds, and integer
        // division truncates, so 2,999 ms becomes 2.
        long startTime = startTimes.get(activity) == null ? 0 : (long)startTimes.get(activity);
        if (startTime > 0) {
            long duration = System.currentTimeMillis() - startTime;
            totalSec = duration / 1000;
        }

        startTimes.remove(activity);
        return totalSec;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
