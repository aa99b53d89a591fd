/*
 * Stores SDK-wide settings in one private SharedPreferences file: the project name, a download
 * channel per project, the server clock offset, several device and attribution ids, and app,
 * channel and version values per task. Every method is static and opens the file through getPrefs,
 * so a caller only needs a Context. init runs a one-time migration that moves legacy unscoped keys
 * to project-scoped keys, both here and in UserPropertyStore, and then records the configured
 * project and channel. getTaskInfo assembles the per-task values into the TaskInfo objects that
 * TaskInfoCache hands out.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.bean.TaskInfo;
import com.wellevia.dfga.sdk.app.manager.request.RequestManager;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.wellevia.framework.base.device.DeviceUtils;

public abstract class PreferenceStore {
    private static final String DFGA_ONE_APP_DOWNLOAD_CHANNEL = "dfga_one_app_download_channel";
    private static final String DFGA_ONE_APP_PROJECT = "dfga_one_app_project";
    private static final String DFGA_ONE_APP_ID = "dfga_one_app_id";
    private static final String DFGA_ONE_MEDIA_ID = "dfga_one_media_id";
    private static final String DFGA_ONE_CID = "dfga_one_cid";
    private static final String DFGA_ONE_PLATFORM = "dfga_one_platform";
    private static final String DFGA_ONE_EID = "dfga_one_eid";
    private static final String PREFERENCE_AD_ID = "preference_ad_id";
    private static final String PREFERENCE_CPU_INFO = "preference_cpu_info";
    private static final String PREFERENCE_GPU_INFO = "preference_gpu_info";
    private static final String PREFERENCE_AF_ID = "preference_af_id";
    private static final String PREFERENCE_TASK_ID = "preference_task_id";

    private static final String DFGA_ONE_DELTA_TIME = "dfga_one_delta_time";

    /**
     * Also used as the SharedPreferences file name in getPrefs, so changing this tag or the SDK
     * name switches the store to a different, empty file.
     */
    private static final String logTag = "PreferencesTools" + StringUtils.getSdkName();
    /**
     * Holds the last computed offset, but getDeltaTime reads the stored value rather than this
     * field.
     */
    private static long deltaTime = 0L;

    /**
     * Server time minus local time in milliseconds, as last saved by setDeltaTime, or 0 if none
     * was saved.
     */
    public static synchronized long getDeltaTime(Context context) {
        return getPrefs(context).getLong(DFGA_ONE_DELTA_TIME, 0L);
    }

    /**
     * The channel is stored per project under buildKey; for example, project "app" reads
     * dfga_one_app_download_channel_app. Returns an empty string when unset.
     */
    public static synchronized String getDownloadChannel(Context context, String projectName) {
        SharedPreferences prefs = getPrefs(context);
        String dfgaDownloadChannel = prefs.getString(UserPropertyStore.buildKey(DFGA_ONE_APP_DOWNLOAD_CHANNEL, projectName), "");
        Log.e(logTag, "getDfgaDownloadChannel() projectName:" + projectName + ", channel:" + dfgaDownloadChannel);
        return dfgaDownloadChannel;
    }

    /**
     * Legacy channel and user data are migrated before the configured project and channel are
     * written, so this final setDownloadChannel overwrites any channel the migration copied.
     */
    private static void migrateLegacy(Context context, DfgaConfig config) {
        migrateChannel(context, config);
        setProjectName(context, config.projectName);
        setDownloadChannel(context, config.projectName, config.appDownloadChannel);
    }

    /**
     * Not synchronized on this class: the migration takes UserPropertyStore's lock, and event
     * building holds that lock while it reads this store, so holding both here deadlocks.
     */
    public static void init(Context context, DfgaConfig config) {
        migrateLegacy(context, config);
    }

    /**
     * Returns -1 when no app id has been stored, as getMediaId does for the media id.
     */
    public static synchronized int getAppId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(DFGA_ONE_APP_ID, -1);
    }

    /**
     * Returns 0 when no task id has been stored.
     */
    public static synchronized int getTaskId(Context context) {
        return getPrefs(context).getInt(PREFERENCE_TASK_ID, 0);
    }

    public static synchronized String getProjectName(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(DFGA_ONE_APP_PROJECT, "");
    }

    /**
     * Unlike the other string getters, this defaults to null rather than an empty string.
     */
    public static synchronized String getPlatform(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(DFGA_ONE_PLATFORM, null);
    }

    public static String getAfId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(PREFERENCE_AF_ID, "");
    }

    public static synchronized int getMediaId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(DFGA_ONE_MEDIA_ID, -1);
    }

    public static String getCpuInfo(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(PREFERENCE_CPU_INFO, "");
    }

    public static String getGpuInfo(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(PREFERENCE_GPU_INFO, "");
    }

    public static String getEid(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(DFGA_ONE_EID, "");
    }

    public static String getCid(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(DFGA_ONE_CID, "");
    }

    /**
     * Returns empty while RequestManager reports it is unavailable. Otherwise it returns the
     * stored ad id, or the OAID from DeviceUtils when none is stored; that fallback is not saved.
     */
    public static String getAdId(Context context) {
        if (!RequestManager.getInstance().isAvailable()) {
            return "";
        }

        SharedPreferences prefs = getPrefs(context);
        String adId = prefs.getString(PREFERENCE_AD_ID, "");
        if (StringUtils.isEmpty(adId)) {
            adId = DeviceUtils.getOAID(context);
        }
        return adId;
    }

    /**
     * commit writes synchronously, so the value is on disk before this returns.
     */
    public static synchronized void setDownloadChannel(Context context, String projectName, String channel) {
        Log.e(logTag, "dfga setDfgaDownloadChannel() projectName:" + projectName + ", downloadChannel:" + channel);
        getEditor(context).putString(UserPropertyStore.buildKey(DFGA_ONE_APP_DOWNLOAD_CHANNEL, projectName), channel).commit();
    }

    public static synchronized void setProjectName(Context context, String projectName) {
        Log.e(logTag, "setDfgaProjectName() projectName:" + projectName);

        getEditor(context).putString(DFGA_ONE_APP_PROJECT, projectName).commit();
    }

    /**
     * Non-positive server times are ignored. Example: a server time of 1,000,500 ms with a local
     * clock at 1,000,000 ms stores +500, so local time plus the offset matched server time at that
     * moment.
     */
    public static synchronized void setDeltaTime(Context context, long serverTime) {
        if (serverTime > 0) {
            deltaTime = serverTime - System.currentTimeMillis();
            getEditor(context).putLong(DFGA_ONE_DELTA_TIME, deltaTime).commit();
        }
    }

    /**
     * Every read and write in this class goes through this one file, opened in private mode.
     */
    private static synchronized SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(logTag, Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * Per-task keys end with the task id; for example, task 7 uses task_task_version_7,
     * task_app_id_7 and task_channel_id_7.
     */
    private static String taskVersionKey(int taskId) {
        return "task_task_version_" + taskId;
    }

    private static String taskAppKey(int taskId) {
        return "task_app_id_" + taskId;
    }

    private static String taskChannelKey(int taskId) {
        return "task_channel_id_" + taskId;
    }

    public static synchronized String getTaskVersion(Context context, int taskId) {
        return getPrefs(context).getString(taskVersionKey(taskId), "");
    }

    public static synchronized int getTaskAppId(Context context, int taskId) {
        return getPrefs(context).getInt(taskAppKey(taskId), 0);
    }

    public static synchronized int getTaskChannelId(Context context, int taskId) {
        return getPrefs(context).getInt(taskChannelKey(taskId), 0);
    }

    /**
     * For a task that was never stored this yields aid 0, channel 0 and an empty version.
     * TaskInfoCache.isValidTask then rejects that info, or throws in debug mode.
     */
    public static synchronized TaskInfo getTaskInfo(Context context, int taskId) {
        return new TaskInfo().setAid(getTaskAppId(context, taskId))
                .setChannelId(getTaskChannelId(context, taskId))
                .setTaskVersion(getTaskVersion(context, taskId))
                .setTid(taskId);
    }

    /**
     * The legacy key is removed first, and its value is copied to the project-scoped key only when
     * that project has no channel yet. The UserPropertyStore migration runs whether or not a
     * legacy channel existed.
     */
    private static void migrateChannel(Context context, DfgaConfig config) {
        SharedPreferences prefs = getPrefs(context);

        String oldChannel = prefs.getString(DFGA_ONE_APP_DOWNLOAD_CHANNEL, "");
        if (!TextUtils.isEmpty(oldChannel)) {
            getEditor(context).remove(DFGA_ONE_APP_DOWNLOAD_CHANNEL).commit();
            String channel = prefs.getString(UserPropertyStore.buildKey(DFGA_ONE_APP_DOWNLOAD_CHANNEL, config.projectName), "");
            if (TextUtils.isEmpty(channel)) {
                setDownloadChannel(context, config.projectName, oldChannel);
            }
        }
        UserPropertyStore.getInstance().migrateProject(context, config);
    }
}
