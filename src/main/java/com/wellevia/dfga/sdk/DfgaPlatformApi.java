/*
 * Declares the game-facing SDK operations: turning collection on and off, init state, device and
 * emulator info, game scene and error reports, and event and network uploads. Most reporting calls
 * come in pairs, one taking a taskId and one without, and DfgaPlatformImpl sends both to the same
 * work. Every call takes the Context first except setApplication, hasFinishedInit and isInit.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;

import com.wellevia.dfga.sdk.bean.EmulatorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The game SDK's calls; DfgaPlatform wraps each one and reports its failures.
 */
public interface DfgaPlatformApi {
    void addExtraDeviceInfo(Context context, Map<String, String> keyValuePairs);

    void disableDataCollect(Context context);

    void dispose(Context context);

    void enableDataCollect(Context context);

    void enterGameScene(Context context, int roleId, String sceneId, int eid, Map<String, String> kvs);

    void exitGameScene(Context context, int roleId);

    void gameLoginError(Context context, int taskId, String url, String ec, String em);

    void gameUpdateError(Context context, int taskId, String url, String ec, String em);

    HashMap<String, String> getDeviceInfo(Context context);

    boolean hasFinishedInit();

    /**
     * The callback form hands over the same EmulatorInfo as the returning form below;
     * DfgaPlatformImpl calls it before returning and skips a null callback.
     */
    void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback);

    EmulatorInfo identifyAndroidEmulator(Context context);

    void initAppInfo(Context context, DfgaConfig dfgaConfigs);

    boolean isInit();

    void onRestart(Context context);

    void openPrivacyModel(Context context);

    void setApplication(Application application);

    void setCpuInfo(Context context, String cpuinfo);

    void setGpuInfo(Context context, String gpuinfo);

    /**
     * true stops reporting and false resumes it; DfgaPlatformImpl maps these to disableDataCollect
     * and enableDataCollect.
     */
    void stopReporting(Context context, boolean ifStopReporting);

    void uploadEvent(Context context, int taskId, String k, Map<String, String> kv);

    /**
     * times is accepted here, but DfgaPlatformImpl tracks the event once whatever its value.
     */
    void uploadEvent(Context context, int taskId, String k, Map<String, String> kv, int times);

    void uploadEventWithoutTaskId(Context context, String k, Map<String, String> kv);

    void uploadEventWithoutTaskId(Context context, String k, Map<String, String> kv, int taskId);

    void uploadNetCorrect(Context context, int taskId, String url, String rc, int times, Map<String, String> kv);

    void uploadNetCorrectWithoutTaskId(Context context, String url, String rc, int times, Map<String, String> kv);

    void uploadNetError(Context context, int taskId, String url, String rc, String ec, String rt, String em, Map<String, String> kv);

    void uploadNetErrorWithoutTaskId(Context context, String url, String rc, String ec, String rt, String em, Map<String, String> kv);
}
