/*
 * Exposes the SDK's public API through the single enum constant, whose methods forward each call
 * to a DfgaPlatformImpl reached through a logging dynamic proxy. Every forwarding call sits in a
 * try block, and exceptions are not rethrown. Most methods copy their arguments into a parameter
 * map and pass it, with a method name, a task id string and a numeric code, to ErrorReporter,
 * while the two boolean checks print the stack trace and return false. getDeviceInfo also
 * validates the map it returns and records an event when required keys are blank. initAppInfo
 * rejects a null context before delegating.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.app.manager.ErrorReporter;
import com.wellevia.dfga.sdk.app.utils.IProguard;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.dfga.sdk.utils.CallSiteInfo;
import com.wellevia.dfga.sdk.utils.Logger;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * DFGA SDK 接口入口
 * <p>
 * 使用方法获取实例：
 * DfgaPlatform instance = DfgaPlatform.getInstance();
 * instance.xxxxxx();
 * <p>
 * 所有调用都经由动态代理转发给实际实现，异常在此处捕获并上报。
 */
public enum DfgaPlatform implements DfgaPlatformApi, IProguard {
    /**
     * dfgaPlatform单例
     */
    INSTANCE;
    /**
     * Set once in the constructor. Since the enum has one constant, a single implementation object
     * and its proxy serve every caller in this class loader.
     */
    private DfgaPlatformApi mDelegate;
    private static final String TAG = "---DfgaPlatform---";
    private String keys[] = {"uploadEvent", "uploadEventWithoutTaskId"};
    private HashSet<String> keysTobeTracked = new HashSet<>(Arrays.asList(keys));

    private String keysExtract[] = {"appList", "appIns", "appUnins"};
    /**
     * Public and mutable, so any code holding the instance can change which names this set
     * contains.
     */
    public HashSet<String> keysTobeExtract = new HashSet<>(Arrays.asList(keysExtract));

    DfgaPlatform() {
        // The implementation is created eagerly, when the enum constant is initialized.
        mDelegate = getDelegateInstance(new DfgaPlatformImpl());
    }

    private DfgaPlatformApi getDelegateInstance(DfgaPlatformApi target) {
        DfgaPlatformApi proxyInstance = (DfgaPlatformApi) Proxy.newProxyInstance(
                DfgaPlatform.class.getClassLoader(),
                new Class[]{DfgaPlatformApi.class},
                (proxy, method, args) -> {
                    // Runs for every interface call: it logs the method name and arguments, then
                    // calls the same method on the target. Arrays.toString prints null for calls
                    // without arguments, and map arguments are printed in full.
                    String methodName = method.getName();
                    // 记录每次调用的方法名和参数后转发给实际实现
                    Logger.d(TAG + "invoke method: " + methodName + "     {args: " + Arrays.toString(args) + "}");
                    // Method.invoke wraps any exception thrown by the implementation in
                    // InvocationTargetException. The exception that reaches the catch blocks below
                    // is therefore that wrapper, or an UndeclaredThrowableException around it when
                    // the interface method does not declare it, not the original; look at getCause
                    // to find the real failure.
                    return method.invoke(target, args);
                });

        return proxyInstance;
    }

    /**
     * 此方法提供DfgaPlatform的实例化调用
     *
     * @return DfgaPlatform类
     */
    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * 添加额外的设备信息
     */
    @Override
    public void addExtraDeviceInfo(Context context, Map<String, String> keyValuePairs) {
        try {
            mDelegate.addExtraDeviceInfo(context, keyValuePairs);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            // Code 2010 is shared with several other methods here, so those reports are told apart
            // only by the method name string. The application context is passed rather than the
            // given one.
            ErrorReporter.report(context.getApplicationContext(), "addExtraDeviceInfo", "",
                    2010, e, params);
        }
    }

    /**
     * 关闭数据采集
     *
     * @param context
     */
    @Override
    public void disableDataCollect(Context context) {
        try {
            mDelegate.disableDataCollect(context);
        } catch (Exception e) {
            // Disable and enable report distinct codes, 1022 and 1023, with an empty map and the
            // context as given.
            ErrorReporter.report(context, "disableDataCollect", "", 1022, e, new HashMap<>());
        }
    }

    /**
     * 释放资源
     *
     * @param context
     */
    @Override
    public void dispose(Context context) {
        try {
            mDelegate.dispose(context);
        } catch (Exception e) {
            // The params argument is null here, as in getDeviceInfo, initAppInfo and onRestart;
            // the other methods pass a map.
            ErrorReporter.report(context, "dispose", "", 1007, e, null);
        }
    }

    /**
     * 开启数据采集
     *
     * @param context
     */
    @Override
    public void enableDataCollect(Context context) {
        try {
            mDelegate.enableDataCollect(context);
        } catch (Exception e) {
            ErrorReporter.report(context, "enableDataCollect", "", 1023, e, new HashMap<>());
        }
    }

    /**
     * @param context
     * @param roleId
     * @param sceneId :报表场景
     * @param eid   : 场景二级分类
     * @param kvs   :
     */
    @Override
    public void enterGameScene(Context context, int roleId, String sceneId, int eid, Map<String, String> kvs) {
        try {
            mDelegate.enterGameScene(context, roleId, sceneId, eid, kvs);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            // Only the scene id is recorded; roleId, eid and the caller's kvs are not part of the
            // report.
            params.put("scene", sceneId);
            ErrorReporter.report(context.getApplicationContext(),
                    "enterGameScene", "", 2010, e, params);
        }
    }

    /**
     * @param context
     * @param roleId
     */
    @Override
    public void exitGameScene(Context context, int roleId) {
        try {
            mDelegate.exitGameScene(context, roleId);
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            ErrorReporter.report(context.getApplicationContext(),
                    "exitGameScene", "", 2010, e, params);
        }
    }

    /**
     * 上报游戏登录失败
     *
     * @param context
     * @param taskId
     * @param url
     * @param ec      错误码
     * @param em      错误信息
     */
    @Override
    public void gameLoginError(Context context, int taskId, String url, String ec, String em) {
        try {
            mDelegate.gameLoginError(context, taskId, url, ec, em);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            // The url goes under key d here, whereas gameUpdateError stores it under url. The task
            // id is sent both as the third argument and as tid.
            params.put("d", url);
            params.put("ec", ec);
            params.put("em", em);
            ErrorReporter.report(context, "gameLoginError", String.valueOf(taskId),
                    1005, e, params);
        }
    }

    /**
     * 上报游戏更新失败
     *
     * @param context
     * @param taskId
     * @param url
     * @param ec      错误码
     * @param em      错误信息
     */
    @Override
    public void gameUpdateError(Context context, int taskId, String url, String ec, String em) {
        try {
            mDelegate.gameUpdateError(context, taskId, url, ec, em);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(taskId));
            params.put("url", url);
            params.put("ec", ec);
            params.put("em", em);
            ErrorReporter.report(context, "gameUpdateError", String.valueOf(taskId),
                    1014, e, params);
        }
    }

    /**
     * 获取设备信息，缺少必要字段时上报错误日志
     *
     * @param context
     * @return device info
     */
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> deviceInfo;
        try {
            deviceInfo = mDelegate.getDeviceInfo(context);
        } catch (Exception e) {
            // A failed lookup yields an empty map rather than null, so the check below finds blank
            // keys and an event is recorded in addition to the error report.
            deviceInfo = new HashMap<>();
            ErrorReporter.report(context, "getDeviceInfo", "", 2000, e, null);
        }

        // checkDeviceInfo returns true when something is missing. The event carries the result of
        // isInit, which itself logs a warning when not initialized, and the whole map as text. The
        // map is returned either way, so callers still receive the incomplete data.
        if (checkDeviceInfo(deviceInfo)) {
            Map<String, String> kvs = new HashMap<>();
            kvs.put("isInit", String.valueOf(isInit()));
            kvs.put("deviceInfo", deviceInfo.toString());
            // The -100 and "2000" arguments are fixed values, not taken from the device info.
            EventManager.getInstance().addEventNoop(context, -100,
                    "2000",
                    "[1]getDevice device info must not be null", kvs);
        }

        return deviceInfo;
    }

    /**
     * 任一必要字段为空时返回true
     */
    private boolean checkDeviceInfo(HashMap<String, String> deviceInfo) {
        // TextUtils.isEmpty is true for both null and the empty string, so a missing key and a key
        // mapped to "" count alike. For example, a map with ndid, dmd, dss and mmr set but dtp
        // equal to "" makes this return true.
        String ndid = deviceInfo.get("ndid");
        String dmd = deviceInfo.get("dmd");
        String dss = deviceInfo.get("dss");
        String mmr = deviceInfo.get("mmr");
        String dtp = deviceInfo.get("dtp");
        return TextUtils.isEmpty(ndid)
                || TextUtils.isEmpty(dmd)
                || TextUtils.isEmpty(dss)
                || TextUtils.isEmpty(mmr)
                || TextUtils.isEmpty(dtp);
    }

    /**
     * has already finish init all works about dfga data
     *
     * @return
     */
    @Override
    public boolean hasFinishedInit() {
        try {
            boolean result = mDelegate.hasFinishedInit();

            // The warning repeats on every call that finds init unfinished.
            if (!result) {
                CallSiteInfo.getInfo();
                Log.w(TAG, "DfgaPlatform has still not finished init");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 该方法获取运行环境信息
     *
     * @param context
     */
    @Override
    public void identifyAndroidEmulator(Context context, IDfgaCommonCallback<EmulatorInfo> callback) {
        try {
            mDelegate.identifyAndroidEmulator(context, callback);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            ErrorReporter.report(context.getApplicationContext(),
                    "identifyAndroidEmulator", "", 2010, e, params);
        }
    }

    /**
     * init the tracking data infos
     *
     * @param context     必填参数
     * @param dfgaConfigs 参数使用 DfgaConfig.Builder 设置
     */
    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfigs) {
        // A null context is rejected before the try block, so this exception reaches the caller
        // instead of going through ErrorReporter. dfgaConfigs is not checked here and goes to the
        // delegate as given.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initAppInfo: context is null!!!");
        }

        try {
            mDelegate.initAppInfo(context, dfgaConfigs);
        } catch (Exception e) {
            ErrorReporter.report(context, "initAppInfo", "", 1000, e, null);
        }
    }

    /**
     * 判断是否初始化
     *
     * @return 是否初始化
     */
    @Override
    public boolean isInit() {
        try {
            boolean result = mDelegate.isInit();

            if (!result) {
                // The call-site text is appended directly after the word call with no separator;
                // this check sends nothing to ErrorReporter.
                Log.w(TAG, "DfgaPlatform not yet call initAppInfo before call"
                        + CallSiteInfo.getInfo());
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param context
     */
    @Override
    public void onRestart(Context context) {
        try {
            mDelegate.onRestart(context);
        } catch (Exception e) {
            ErrorReporter.report(context, "onRestart", "",
                    2008, e, null);
        }
    }

    /**
     * open privacy model
     *
     * @param context
     */
    @Override
    public void openPrivacyModel(Context context) {
        try {
            mDelegate.openPrivacyModel(context);
        } catch (Exception e) {
            ErrorReporter.report(context, "openPrivacyModel", "",
                    2010, e, new HashMap<>());
        }
    }

    /**
     * set application
     *
     * @param application
     */
    @Override
    public void setApplication(Application application) {
        try {
            mDelegate.setApplication(application);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            // Failures are reported under the name registerActivityLifecycleCallback, not
            // setApplication, so search for that name when tracing these reports.
            ErrorReporter.report(application.getApplicationContext(), "registerActivityLifecycleCallback", "",
                    2010, e, params);
        }
    }

    /**
     * 设备cpuinfo设置
     *
     * @param context
     * @param cpuinfo
     */
    @Override
    public void setCpuInfo(Context context, String cpuinfo) {
        try {
            mDelegate.setCpuInfo(context, cpuinfo);
        } catch (Exception e) {
            // Unlike setGpuInfo, which shares code 1015, this path also prints the stack trace
            // before reporting.
            e.printStackTrace();
            Map<String, String> params = new HashMap<>();
            params.put("cpuInfo", cpuinfo);
            ErrorReporter.report(context, "setCpuInfo", "",
                    1015, e, params);
        }
    }

    /**
     * 设备gpuinfo设置
     *
     * @param context
     * @param gpuinfo
     */
    @Override
    public void setGpuInfo(Context context, String gpuinfo) {
        try {
            mDelegate.setGpuInfo(context, gpuinfo);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("gpuInfo", gpuinfo);
            ErrorReporter.report(context, "setGpuInfo", "",
                    1015, e, params);
        }
    }

    /**
     * stop uploading/reporting event or data
     *
     * @param context
     * @param ifStopReporting true:stop reporting
     */
    @Override
    public void stopReporting(Context context, boolean ifStopReporting) {
        try {
            mDelegate.stopReporting(context, ifStopReporting);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            // The flag is stored as the text true or false.
            params.put("ifStopReporting", String.valueOf(ifStopReporting));
            ErrorReporter.report(context, "stopReporting", "",
                    1021, e, params);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> kv) {
        try {
            mDelegate.uploadEvent(context, taskId, k, kv);
        } catch (Exception e) {
            // When kv is given, this is a copy of the caller's map. On failure it gains tid and k,
            // overwriting any entries with those names.
            Map<String, String> params = kv == null ? new HashMap<>() : new HashMap<>(kv);
            params.put("tid", String.valueOf(taskId));
            params.put("k", k);
            // The task id travels twice: as the report's third argument and as the tid entry.
            ErrorReporter.report(context, "uploadEvent", String.valueOf(taskId),
                    1001, e, params);
        }
    }

    @Override
    @Deprecated
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> kv) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, k, kv);
        } catch (Exception e) {

            // Failures report under the same name, uploadEvent, and code 1001 as the task-id form,
            // distinguished only by tid being -1.
            Map<String, String> params = kv == null ? new HashMap<>() : new HashMap<>(kv);
            params.put("tid", "-1");
            params.put("k", k);

            ErrorReporter.report(context, "uploadEvent", "-1",
                    1001, e, params);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String rc, int times, Map<String, String> kv) {
        try {
            mDelegate.uploadNetCorrect(context, taskId, url, rc, times, kv);
        } catch (Exception e) {
            Map<String, String> params = kv == null ? new HashMap<>() : new HashMap<>(kv);
            params.put("tid", String.valueOf(taskId));
            params.put("url", url);
            params.put("rc", rc);
            // times is stored under key "d", and any existing "d" from the caller's map is replaced.
            params.put("d", String.valueOf(times));

            ErrorReporter.report(context, "uploadNetCorrect", String.valueOf(taskId),
                    1002, e, params);
        }
    }

    @Override
    @Deprecated
    public void uploadNetCorrectWithoutTaskId(Context context, String url, String rc, int times, Map<String, String> kv) {
        try {
            mDelegate.uploadNetCorrectWithoutTaskId(context, url, rc, times, kv);
        } catch (Exception e) {
            Map<String, String> params = kv == null ? new HashMap<>() : new HashMap<>(kv);
            params.put("tid", "-1");
            params.put("url", url);
            params.put("rc", rc);
            params.put("d", String.valueOf(times));

            ErrorReporter.report(context, "uploadNetCorrect", "-1",
                    1002, e, params);
        }
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String rc, String ec, String rt, String em, Map<String, String> kv) {
        try {
            mDelegate.uploadNetError(context, taskId, url, rc, ec, rt, em, kv);
        } catch (Exception e) {
            Map<String, String> params = kv == null ? new HashMap<>() : new HashMap<>(kv);
            params.put("tid", String.valueOf(taskId));
            params.put("url", url);
            params.put("rc", rc);
            params.put("ec", ec);
            // rt is stored under key l and em under lv, and the task-less variant below uses the
            // same short keys.
            params.put("l", rt);
            params.put("lv", em);

            ErrorReporter.report(context, "uploadNetError", String.valueOf(taskId),
                    1003, e, params);
        }
    }

    @Override
    @Deprecated
    public void uploadNetErrorWithoutTaskId(Context context, String url, String rc, String ec, String rt, String em, Map<String, String> kv) {
        try {
            mDelegate.uploadNetErrorWithoutTaskId(context, url, rc, ec, rt, em, kv);
        } catch (Exception e) {
            Map<String, String> params = kv == null ? new HashMap<>() : new HashMap<>(kv);
            params.put("tid", "-1");
            params.put("url", url);
            params.put("rc", rc);
            params.put("ec", ec);
            params.put("l", rt);
            params.put("lv", em);

            ErrorReporter.report(context, "uploadNetError", "-1",
                    1003, e, params);
        }
    }

    @Override
    public EmulatorInfo identifyAndroidEmulator(Context context) {
        try {
            // This synchronous form returns null on failure, so callers must handle a null
            // EmulatorInfo. The callback form above returns nothing and reports under the same
            // name and code.
            return mDelegate.identifyAndroidEmulator(context);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            ErrorReporter.report(context.getApplicationContext(), "identifyAndroidEmulator", "",
                    2010, e, params);
            return null;
        }
    }

    /**
     * background data uploading
     */
    @Override
    @Deprecated
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> kv, int taskId) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, k, kv, taskId);
        } catch (Exception e) {
            // Although a taskId argument is given, the report records tid as -1 and omits that
            // argument.
            Map<String, String> params = kv == null ? new HashMap<>() : new HashMap<>(kv);
            params.put("tid", "-1");
            params.put("k", k);

            ErrorReporter.report(context, "uploadEvent", "-1",
                    1001, e, params);
        }
    }

    @Override
    public void uploadEvent(Context context, int taskId, String k, Map<String, String> kv, int times) {
        try {
            mDelegate.uploadEvent(context, taskId, k, kv, times);
        } catch (Exception e) {
            // times is not added to the report, so a failure here looks the same as one from the
            // four-argument uploadEvent.
            Map<String, String> params = kv == null ? new HashMap<>() : new HashMap<>(kv);
            params.put("tid", String.valueOf(taskId));
            params.put("k", k);
            ErrorReporter.report(context, "uploadEvent", String.valueOf(taskId),
                    1001, e, params);
        }
    }
}
