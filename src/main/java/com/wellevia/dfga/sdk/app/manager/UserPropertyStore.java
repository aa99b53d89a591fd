/*
 * Keeps per-project user data in the user_properties SharedPreferences file: user properties as
 * JSON, the current user id, every user id seen, an install flag and third-party login info. Each
 * entry's key gets the project name appended by buildKey. User properties are also cached in
 * memory per project. buildSuperProperties assembles device, app, network and session fields; the
 * static ones are built once and the rest refreshed on each call. migrateProject, run from
 * PreferenceStore.init, moves legacy unscoped keys to project-scoped ones.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.wellevia.dfga.sdk.app.DfgaConfig;
import com.wellevia.dfga.sdk.app.bean.DeviceInfo;
import com.wellevia.dfga.sdk.app.bean.ThirdLoginInfo;
import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.utils.AppContextHolder;
import com.wellevia.dfga.sdk.app.utils.AppUtils;
import com.wellevia.dfga.sdk.app.utils.CollectionUtils;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.JsonUtils;
import com.wellevia.dfga.sdk.app.utils.MemoryUtils;
import com.wellevia.framework.base.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserPropertyStore {
    private static final String KEY_USER_PROPERTY = "user_property_key";
    private static final String KEY_CURRENT_USER_ID = "current_userid_key";
    private static final String KEY_USER_IDS = "userid_key";
    private static final String KEY_INSTALL_KEY = "install_key";
    private static final String KEY_LOGIN_USER_INFO = "third_userid_info";

    private static volatile UserPropertyStore instance;
    /**
     * Static, so the file is opened once. The constructor requires AppContextHolder to already
     * hold a context.
     */
    private static SharedPreferences prefs;
    public static String osName = "Android";
    private final Context context;
    private String landscapeName = "horizontal";
    private String portraitName = "portrait";
    private String libName = "Android-SDK";
    /**
     * Maps each project name to its property map, filled lazily from disk.
     */
    private Map propertyCache = new HashMap();
    /**
     * Built once by buildBaseProperties and reused afterwards; buildSuperProperties mutates and
     * returns this same map.
     */
    private Map deviceProperties = new HashMap();

    private UserPropertyStore() {
        this.context = AppContextHolder.getContext();
        if (prefs == null) {
            prefs = context.getSharedPreferences("user_properties", Context.MODE_PRIVATE);
        }
    }

    public static UserPropertyStore getInstance() {
        if (instance == null) {
            synchronized (UserPropertyStore.class) {
                if (instance == null) {
                    instance = new UserPropertyStore();
                }
            }
        }
        return instance;
    }

    /**
     * Example: buildKey("user_property_key", "app") yields user_property_key_app, and a null
     * projectName is appended as the text null.
     */
    public static synchronized String buildKey(String key, String projectName) {
        return new StringBuffer().append(key).append("_").append(projectName).toString();
    }

    private void putUserProperty(String projectName, String json) {
        prefs.edit().putString(buildKey(KEY_USER_PROPERTY, projectName), json).commit();
    }

    private String getUserProperty(String projectName) {
        return prefs.getString(buildKey(KEY_USER_PROPERTY, projectName), "");
    }

    /**
     * Maps that CollectionUtils.isEmpty reports as empty are ignored; clearing is done by
     * removeUserProperties. The given map is cached as is, so later changes to it by the caller
     * show up in memory but not on disk.
     */
    public synchronized void setUserProperties(String projectName, Map hashMap) {
        if (!CollectionUtils.isEmpty(hashMap)) {
            propertyCache.remove(projectName);
            propertyCache.put(projectName, hashMap);
            putUserProperty(projectName, new Gson().toJson(hashMap));
        }
    }

    public synchronized String getCurrentUserId(String projectName) {
        return prefs.getString(buildKey(KEY_CURRENT_USER_ID, projectName), "");
    }

    /**
     * The map passes through JsonUtils.sanitize before it is stored the same way as in
     * setUserProperties.
     */
    public synchronized void setSanitizedUserProperties(String projectName, Map propertiesJson) {
        setUserProperties(projectName, JsonUtils.sanitize(propertiesJson));
    }

    public synchronized Map getUserProperties(String projectName) {
        // Reloads from the stored JSON when the whole cache, or this project's entry, is empty.
        if (CollectionUtils.isEmpty(propertyCache) || CollectionUtils.isEmpty((Map) propertyCache.get(projectName))) {
            propertyCache.put(projectName, (Map) JsonParser2.fromJson(getUserProperty(projectName), new TypeToken<Map<String, Object>>() {
            }));
        }
        // Falls back to an empty map when nothing was stored or parsing produced nothing, so the
        // caller never gets null. The map returned is the cached instance itself.
        if (CollectionUtils.isEmpty((Map) propertyCache.get(projectName))) {
            propertyCache.put(projectName, new HashMap());
        }
        return (Map) propertyCache.get(projectName);
    }

    public synchronized void removeUserProperties(String projectName) {
        propertyCache.remove(projectName);
        prefs.edit().remove(buildKey(KEY_USER_PROPERTY, projectName))
                .commit();
    }

    public synchronized void clearCurrentUserId(String projectName, String userId) {
        prefs.edit().remove(buildKey(KEY_CURRENT_USER_ID, projectName)).commit();
    }

    /**
     * Also adds the id to the project's set of all ids seen, which isUserIdNew checks. The stored
     * ids are copied into a fresh set before the add, and adding a known id leaves the set
     * unchanged.
     */
    public synchronized void setCurrentUserId(String projectName, String currentUserId) {
        prefs.edit().putString(buildKey(KEY_CURRENT_USER_ID, projectName), currentUserId).commit();
        Set hashSet = new HashSet(5);
        hashSet.addAll(prefs.getStringSet(buildKey(KEY_USER_IDS, projectName), new HashSet()));
        hashSet.add(currentUserId);
        prefs.edit().putStringSet(buildKey(KEY_USER_IDS, projectName), hashSet).commit();
    }

    /**
     * True until setCurrentUserId has recorded this id for the project.
     */
    public synchronized boolean isUserIdNew(String projectName, String userId) {
        return !prefs.getStringSet(buildKey(KEY_USER_IDS, projectName), new HashSet()).contains(userId);
    }

    public synchronized Map buildSuperProperties(String projectName) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(context);
        // Static fields are built only on the first call, so values such as $is_first_time and
        // $app_version reflect that moment.
        if (deviceProperties.isEmpty()) {
            deviceProperties = buildBaseProperties(deviceInfo, projectName);
        }
        String downloadChannel = PreferenceStore.getDownloadChannel(context, projectName);
        Configuration configuration = context.getResources().getConfiguration();
        // Per-call fields are written into the shared deviceProperties map, so every caller
        // receives the same instance and sees the values from later calls.
        Map<String, Object> map = this.deviceProperties;
        map.put("$app_download_channel", downloadChannel);
        // Any orientation other than landscape is reported as portrait.
        map.put("$screen_orientation", configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? landscapeName : portraitName);
        map.put("$device_language", DeviceInfoUtils.getLanguage(context));
        map.put("$device_memory", MemoryUtils.availableMemoryMb(context));
        map.put("$imei", deviceInfo.getImei());
        map.put("$device_ip", DeviceInfoManager.getInstance().getDeviceInfo(context).getIp());
        map.put("$is_wifi", NetworkUtils.isWifi(context));
        map.put("$network_carrier_code", DeviceInfoUtils.getCarrierCode(context));
        map.put("$network_type", DeviceInfoUtils.getNetworkType(AppContextHolder.getContext()));
        map.put("$session", SessionManager.getInstance().getSessionId());
        map.put("$is_resume_from_background", SessionManager.getInstance().isResumedFromBackground());
        map.put("$ad_id", deviceInfo.getAdId());
        map.put("$oaid", deviceInfo.getIdfa());

        return deviceProperties;
    }

    /**
     * Returns the flag's previous value and then sets it. The first call for a project returns
     * false, and every later call returns true.
     */
    public synchronized boolean checkAndMarkInstall(String projectName) {
        boolean installed = prefs.getBoolean(buildKey(KEY_INSTALL_KEY, projectName), false);
        prefs.edit().putBoolean(buildKey(KEY_INSTALL_KEY, projectName), true).commit();
        return installed;
    }

    /**
     * Reads the login info JSON stored under the given name, or an empty string when absent.
     */
    public synchronized String getThirdUserId(String projectName) {
        return prefs.getString(buildKey(KEY_LOGIN_USER_INFO, projectName), "");
    }

    /**
     * Writes directly into deviceProperties and returns that map, so the assignment in
     * buildSuperProperties keeps the same object.
     */
    private Map buildBaseProperties(DeviceInfo deviceInfo, String projectName) {
        PackageInfo packageInfo = AppUtils.getPackageInfo(this.context);
        DisplayMetrics dmpt = DeviceInfoUtils.getDisplayMetrics(this.context);
        SessionManager instance = SessionManager.getInstance();
        deviceProperties.put("$is_first_time", instance.isFirstTime());
        deviceProperties.put("$app_version", packageInfo.versionName);
        deviceProperties.put("$app_build_version", packageInfo.versionName);
        deviceProperties.put("$package_name", packageInfo.packageName);
        deviceProperties.put("$android_id", deviceInfo.getAndroidId());
        deviceProperties.put("$device_disk", DeviceInfoUtils.getDiskSize());
        deviceProperties.put("$device_country", DeviceInfoUtils.getCountry(context));
        deviceProperties.put("$device_time_zone", DeviceInfoUtils.getTimeZone(context));
        // The device name is Base64-encoded without line breaks, from its bytes in the platform
        // default charset.
        deviceProperties.put("$device_name", Base64.encodeToString(DeviceInfoUtils.getDeviceName(this.context).getBytes(), Base64.NO_WRAP));
        deviceProperties.put("$device_brand", DeviceInfoUtils.getBrand());
        deviceProperties.put("$device_model", DeviceInfoUtils.getModel());
        deviceProperties.put("$os", osName);
        deviceProperties.put("$os_version", DeviceInfoUtils.getOsVersion());
        deviceProperties.put("$screen_height", dmpt.heightPixels);
        deviceProperties.put("$screen_width", dmpt.widthPixels);
        deviceProperties.put("$lib", libName);
        deviceProperties.put("$lib_version", "1.9.7");
        return deviceProperties;
    }

    /**
     * 根据userId加入缓存
     */
    public synchronized void saveThirdLoginInfo(String userId, ThirdLoginInfo thirdLoginInfo) {
        // Stored as JSON from JsonParser2, under a key ending in the user id.
        prefs.edit().putString(buildKey(KEY_LOGIN_USER_INFO, userId), JsonParser2.toJson(thirdLoginInfo)).commit();
    }

    /**
     * projectName迁移
     */
    public synchronized void migrateProject(Context context, DfgaConfig config) {
        SharedPreferences prefs = this.prefs;
        // User properties: the legacy key is removed, and its JSON is copied to the project key
        // only when that key is empty, so existing project data wins.
        String oldUserProperty = prefs.getString(KEY_USER_PROPERTY, "");
        if (!TextUtils.isEmpty(oldUserProperty)) {
            prefs.edit().remove(KEY_USER_PROPERTY).commit();
            String property = prefs.getString(buildKey(KEY_USER_PROPERTY, config.projectName), "");

            if (TextUtils.isEmpty(property)) {
                putUserProperty(config.projectName, oldUserProperty);
            }
        }
        // Current user id: copied under the same rule, but the legacy key is removed after the
        // copy.
        String oldCurrentUserId = prefs.getString(KEY_CURRENT_USER_ID, "");
        if (!TextUtils.isEmpty(oldCurrentUserId)) {
            if (TextUtils.isEmpty(prefs.getString(buildKey(KEY_CURRENT_USER_ID, config.projectName), ""))) {
                prefs.edit().putString(buildKey(KEY_CURRENT_USER_ID, config.projectName), oldCurrentUserId).commit();
            }
            prefs.edit().remove(KEY_CURRENT_USER_ID).commit();
        }
        // User id sets are merged. The legacy ids plus the project's ids become the project's set;
        // for example, legacy {a} and project {b} give {a, b}. The legacy key is then removed.
        Set oldUserSet = prefs.getStringSet(KEY_USER_IDS, new HashSet());
        if (!oldUserSet.isEmpty()) {
            oldUserSet.addAll(prefs.getStringSet(buildKey(KEY_USER_IDS, config.projectName), new HashSet()));
            prefs.edit().putStringSet(buildKey(KEY_USER_IDS, config.projectName), oldUserSet).commit();
            prefs.edit().remove(KEY_USER_IDS).commit();
        }
    }
}
