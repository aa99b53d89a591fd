/*
 * Builds the query parameters for a forum request and passes them, with the caller's other
 * arguments, to HttpRequestManager.sendRequest. requestForum is the entry point. buildForumParams
 * takes the caller's map, or a new one, and adds the app id and a JSON device description from
 * buildDeviceInfo. It then adds whichever player fields GameUserInfoHolder currently returns. All
 * of this runs on the calling thread before sendRequest, so the map reflects the user info at call
 * time.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.DeviceAppInfo;
import com.wellevia.activity.utils.DeviceUtils;
import com.wellevia.activity.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class ForumManager {

    public static ForumManager getInstance() {
        return ForumManagerHolder.instance;
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so every caller
     * shares one lazily created instance without locking.
     */
    private static class ForumManagerHolder {
        private static final ForumManager instance = new ForumManager();
    }

    public void requestForum(Context ctx, String host, String oneAppId, String path,
                             HashMap<String, String> params, boolean needCache, boolean needFirstCache,
                             final String channelId,
                             final String key,
                             final ActivitySDK.OnActivityDataListener forumDataListener) {
        // Only params is rebuilt here. host, path, the cache flags, key and listener pass through
        // unchanged, and channelId is used both here and in the device info.
        HttpRequestManager.getInstance().sendRequest(ctx, host, oneAppId,
                path, buildForumParams(ctx, oneAppId, channelId, params), needCache, needFirstCache,
                channelId, key, forumDataListener);
    }

    /**
     * The caller's map is filled in place and returned, so a map passed in gains these keys too;
     * null yields a fresh map. HashMap.put replaces existing entries, so a caller's own oneAppId
     * or deviceInfo is always overwritten, and its user keys are overwritten whenever a value is
     * found.
     */
    private static HashMap<String, String> buildForumParams(Context context, String oneAppId,
                                                            String channelId,
                                                            HashMap<String, String> params) {
        String deviceInfo = buildDeviceInfo(context, oneAppId, channelId);
        Logger.d("generateForumParams deviceInfo=" + deviceInfo);

        if (params == null) {
            params = new HashMap<>();
        }
        params.put("oneAppId", oneAppId);
        params.put("deviceInfo", deviceInfo);

        GameUserInfo userInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // With no stored user info, the request carries only oneAppId, deviceInfo and the caller's
        // own keys.
        if (userInfo != null) {
            Logger.d("generateForumParams gameUserInfo=" + userInfo.toString());
            try {
                // Each field is added only when non-empty, so a blank role name leaves any
                // caller-supplied roleName in place. If a getter throws, the keys put before it
                // stay and the rest are skipped.
                if (!TextUtils.isEmpty(userInfo.getToken())) {
                    params.put("token", userInfo.getToken());
                }
                if (!TextUtils.isEmpty(userInfo.getUid())) {
                    params.put("userId", userInfo.getUid());
                }
                if (!TextUtils.isEmpty(userInfo.getRoleId())) {
                    params.put("roleId", userInfo.getRoleId());
                }
                if (!TextUtils.isEmpty(userInfo.getRoleLevel())) {
                    params.put("roleLevel", userInfo.getRoleLevel());
                }
                if (!TextUtils.isEmpty(userInfo.getRoleName())) {
                    params.put("roleName", userInfo.getRoleName());
                }
                if (!TextUtils.isEmpty(userInfo.getServiceId())) {
                    params.put("serverId", userInfo.getServiceId());
                }
                if (!TextUtils.isEmpty(userInfo.getServiceName())) {
                    params.put("serverName", userInfo.getServiceName());
                }
            } catch (Exception ex) {
                Logger.e("generateForumParams Exception e =" + ex.getMessage());
            }
        }
        return params;
    }

    /**
     * Returns the JSON object's text, never null. If a put throws, the keys added before the
     * failure are still serialized, so the text may be partial. deviceId and adm both come from
     * getDeviceUuid, and buildVersion is the version code as text, e.g. 42 becomes "42".
     */
    private static String buildDeviceInfo(Context context, String oneAppId, String channelId) {
        JSONObject deviceInfoObject = new JSONObject();
        try {
            deviceInfoObject.put("version", DeviceUtils.getVersionName(context));
            deviceInfoObject.put("buildVersion", String.valueOf(DeviceUtils.getVersionCode(context)));
            deviceInfoObject.put("osType", ConfigAPI.getInstance().getOSTypeNum());
            deviceInfoObject.put("deviceId", DeviceAppInfo.getDeviceUuid(context));
            deviceInfoObject.put("appId", oneAppId);

            deviceInfoObject.put("packageName", context.getPackageName());
            deviceInfoObject.put("phoneSystemVersion", DeviceUtils.getOsVersion());
            // An empty or null channelId falls back to ChannelUtils.getChannelId().
            deviceInfoObject.put("channelId", TextUtils.isEmpty(channelId) ? ChannelUtils.getChannelId() : channelId);
            deviceInfoObject.put("adm", DeviceAppInfo.getDeviceUuid(context));
            deviceInfoObject.put("device_type", DeviceUtils.getDeviceModel());
            deviceInfoObject.put("device_model", DeviceUtils.getDeviceModelName());
        } catch (Exception ex) {
            Logger.e("generateDeviceInfo Exception e =" + ex.getMessage());
        }

        return deviceInfoObject.toString();
    }
}
