/*
 * Holds the SDK's remote logging configuration in static fields and answers settings queries from
 * it. fetchConfigAsync sends the same request body to two config endpoints on a worker thread and
 * waits for both callbacks through a latch. It then stores any parsed data, writes the fields that
 * arrived to preferences, and notifies the listener on the main thread. Each getter prefers the
 * in-memory value and otherwise reads the persisted preference with a built-in default, so values
 * saved by an earlier run apply before a fetch finishes. Several getters then clamp or replace the
 * value before returning it.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.ClientLogConfig;
import com.wellevia.dfga.sdk.bean.LogXConfig;
import com.wellevia.dfga.sdk.common.PreferenceKeys;
import com.wellevia.dfga.sdk.net.ApiUrls;
import com.wellevia.dfga.sdk.net.HttpClient;
import com.wellevia.dfga.sdk.net.JsonUtils;
import com.wellevia.dfga.sdk.utils.ThreadUtils;

import java.util.concurrent.CountDownLatch;

/**
 * Used only through static members; being abstract, it cannot be instantiated on its own.
 */
public abstract class ConfigManager {
    /**
     * 日志配置 eg. 间隔时间, 抽样, 通用属性开关等
     */
    private static ClientLogConfig.ConfigData clientLogConfig;
    /**
     * logx 配置 eg. 间隔时间, 抽样
     */
    private static LogXConfig.ConfigData logXConfig;
    /**
     * Set by setDfgaConfig. DeviceBaseDataManager reads its accessType when it collects static
     * data, so this must be set before that collection runs.
     */
    private static DfgaConfig dfgaConfig;

    /**
     * Reads the upload interval from the fetched log config, falling back to the stored preference
     * with a default of 3. Non-negative values are clamped, so 0 becomes 3 and 5000 becomes 3600.
     * Negative values pass through unchanged because isIntervalDisabled and isIntervalEnabled
     * treat -1, -2 and -3 as switches.
     */
    public static int getIntervalTime(Context context) {
        // interval 配置时间
        int intervalTime =
                clientLogConfig != null && clientLogConfig.getInterval() != null ? clientLogConfig.getInterval() : PreferenceHelper.getInt(context, "preference_interval_time", 3);
        // 负值原样返回，其余限制在3到3600之间
        return intervalTime >= 0 ? Math.max(3, Math.min(intervalTime, 60 * 60)) : intervalTime;
    }

    /**
     * Example: a configured 5 or 600 both yield 10, while 120 is returned as is.
     */
    public static int getPiece(Context context) {
        // sampling 配置抽样
        int piece = clientLogConfig != null && clientLogConfig.getSampling() != null ? clientLogConfig.getSampling() : PreferenceHelper.getInt(context, "preference_piece", 10);
        // 取值范围限制在10到500的范围内，超出时使用10
        return piece >= 10 && piece <= 500 ? piece : 10;
    }

    /**
     * Unlike the other interval getters, this one does no clamping.
     * DeviceBaseDataManager.computeFinalPeriod treats zero or a negative value as a disabled timer
     * and raises positive values below 5.
     */
    public static int getDeviceSendInterval(Context context) {
        return clientLogConfig != null && clientLogConfig.getDeviceSendInterval() != null ? clientLogConfig.getDeviceSendInterval() : PreferenceHelper.getInt(context, "preference_device_send_interval_time", 30);
    }

    /**
     * Same shape as getIntervalTime, but with a floor and default of 60. A configured 30 becomes
     * 60, and negatives such as -1 stay as they are for isMonitorDisabled.
     */
    public static int getMonitorIntervalTime(Context context) {
        // interval 配置时间
        int interval = logXConfig != null && logXConfig.getInterval() != null ? logXConfig.getInterval() : PreferenceHelper.getInt(context, "preference_monitor_interval_time", 60);
        // 负值原样返回，其余限制在60到3600之间
        return interval >= 0 ? Math.max(60, Math.min(interval, 60 * 60)) : interval;
    }

    public static int getMonitorPiece(Context context) {
        // sampling 配置抽样
        int sampling = logXConfig != null && logXConfig.getSampling() != null ? logXConfig.getSampling() : PreferenceHelper.getInt(context, "preference_monitor_piece", 10);
        // 取值范围限制在10到500的范围内，超出时使用10
        return sampling >= 10 && sampling <= 500 ? sampling : 10;
    }


    /**
     * Returns the raw extra-config integer with no range check; the result is -1 when neither the
     * live config nor preferences hold one.
     */
    public static int getExtraSetting(Context context) {
        return clientLogConfig != null && clientLogConfig.getExtraConfig() != null ? clientLogConfig.getExtraConfig() : PreferenceHelper.getInt(context, PreferenceKeys.intervalExtraConfig, -1);
    }

    /**
     * Both -1 and -2 mean disabled. -3 is handled only by isIntervalEnabled, so an interval of -3
     * is not disabled here but is not enabled there either.
     */
    public static boolean isIntervalDisabled(Context context) {
        return getIntervalTime(context) == -1 || getIntervalTime(context) == -2;
    }

    /**
     * The live config holds this flag as an integer where only 1 means true. The preference holds
     * a boolean and defaults to true.
     */
    public static boolean isCollateSdkVersion(Context context) {
        return clientLogConfig != null && clientLogConfig.getCollateSdkVersion() != null ? clientLogConfig.getCollateSdkVersion() == 1 : PreferenceHelper.getBoolean(context, "preference_collate_sdk_version", true);
    }

    //是否控制监控日志上传
    public static boolean isMonitorDisabled(Context context) {
        return getMonitorIntervalTime(context) == -1 || getMonitorIntervalTime(context) == -2;
    }

    // 间隔时间为 -3 时视为关闭
    public static boolean isIntervalEnabled(Context context) {
        return getIntervalTime(context) != -3;
    }

    //是否增加业务通用属性，默认开
    public static boolean isCommonFlagEnabled(Context context) {
        // Same live/persisted split as isCollateSdkVersion: a live value of 1 means on, and the
        // preference defaults to on.
        return clientLogConfig != null && clientLogConfig.getCommonFlag() != null ? clientLogConfig.getCommonFlag() == 1 : PreferenceHelper.getBoolean(context, PreferenceKeys.intervalCommonFlag, true);
    }

    /**
     * Persists only the fields the fetch actually delivered, so a missing field keeps its
     * previously stored value instead of resetting it. Integer flags are stored as booleans, true
     * for any nonzero value, and the boolean getters read them back that way.
     */
    private static void saveConfigToPreferences(Context context) {
        if (clientLogConfig != null && clientLogConfig.getInterval() != null) {
            PreferenceHelper.put(context, "preference_interval_time", clientLogConfig.getInterval());
        }
        if (clientLogConfig != null && clientLogConfig.getSampling() != null) {
            PreferenceHelper.put(context, "preference_piece", clientLogConfig.getSampling());
        }
        if (clientLogConfig != null && clientLogConfig.getDeviceSendInterval() != null) {
            PreferenceHelper.put(context, "preference_device_send_interval_time", clientLogConfig.getDeviceSendInterval());
        }
        if (clientLogConfig != null && clientLogConfig.getCollateSdkVersion() != null) {
            PreferenceHelper.put(context, "preference_collate_sdk_version", Boolean.valueOf(clientLogConfig.getCollateSdkVersion() != 0));
        }
        if (clientLogConfig != null && clientLogConfig.getExtraConfig() != null) {
            PreferenceHelper.put(context, PreferenceKeys.intervalExtraConfig, clientLogConfig.getExtraConfig());
        }
        if (clientLogConfig != null && clientLogConfig.getCommonFlag() != null) {
            PreferenceHelper.put(context, PreferenceKeys.intervalCommonFlag, Boolean.valueOf(clientLogConfig.getCommonFlag() != 0));
        }
        if (logXConfig != null && logXConfig.getInterval() != null) {
            PreferenceHelper.put(context, "preference_monitor_interval_time", logXConfig.getInterval());
        }
        if (logXConfig != null && logXConfig.getSampling() != null) {
            PreferenceHelper.put(context, "preference_monitor_piece", logXConfig.getSampling());
        }
    }

    public static void setDfgaConfig(DfgaConfig config) {
        dfgaConfig = config;
    }

    public static DfgaConfig getDfgaConfig() {
        return dfgaConfig;
    }

    /**
     * Callback contract for HttpClient.post. fetchConfigAsync counts its latch down in both
     * methods, so the latch opens only after each request has reported through one of them.
     */
    public interface ResultCallback {
        void onError(Throwable throwable);

        void onResult(String response);
    }

    /**
     * The request body is built on the calling thread before the task is queued, and both requests
     * share it.
     */
    public static void fetchConfigAsync(final Context context, final OnLoadedListener listener) {
        final String body = RequestParamsManager.getInstance().getRequestBody();
        // 异步线程处理接口请求
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 请求接口
                CountDownLatch countDownLatch = new CountDownLatch(2);
                // The latch count of 2 matches the two requests. An error, or a response that
                // parses to no data, still counts down and leaves the earlier config in place.
                HttpClient.post(context, ApiUrls.getClientLogConfigUrl(), body, new ResultCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onResult(String response) {
                        ClientLogConfig clientLogConfig = (ClientLogConfig) JsonUtils.fromJson(response, ClientLogConfig.class);
                        if (clientLogConfig != null && clientLogConfig.getData() != null) {
                            ConfigManager.clientLogConfig = clientLogConfig.getData();
                        }
                        countDownLatch.countDown();
                    }
                });
                HttpClient.post(context, ApiUrls.getLogXConfigUrl(), body, 8, new ResultCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onResult(String response) {
                        LogXConfig logXConfig = (LogXConfig) JsonUtils.fromJson(response, LogXConfig.class);
                        if (logXConfig != null && logXConfig.getData() != null) {
                            ConfigManager.logXConfig = logXConfig.getData();
                        }
                        countDownLatch.countDown();
                    }
                });
                try {
                    // 当前线程的锁定等待，避免后续数据状态未更新
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. The task then still saves and notifies, using
                    // whatever configs were stored so far.
                    Thread.currentThread().interrupt();
                }
                // 保存数据
                saveConfigToPreferences(context);
                // 切主线程执行回调逻辑
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper, after the preferences have been written.
                        listener.onLoaded();
                    }
                });
            }
        });
    }

    /**
     * Called once per fetchConfigAsync call, whether the requests succeeded or failed.
     */
    public interface OnLoadedListener {
        void onLoaded();
    }

}
