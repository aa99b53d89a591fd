/*
 * Forwards redeem-code verification and role-list requests to GCodeManager, building each URL from
 * the gmapi host held by DomainManager plus a map of extra parameters. The test flag switches the
 * URL path and, for verification, also adds a userType marker. Results arrive through GCodeManager
 * listeners and are relayed to the ActivitySDK callbacks, with role lists converted into this
 * package's RoleBean. Verification reads the current user and role from GameUserInfoHolder, while
 * getRoles takes the user, token and server from its arguments.
 */
package com.wellevia.activity.redeem;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.Logger;
import com.wellevia.component.gcode.GCodeManager;
import com.wellevia.component.gcode.callback.OnRedeemListener;
import com.wellevia.component.gcode.callback.OnRolesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 【对内】兑换码对外API接口类
 * <p>
 */
public class RedeemApi {

    /**
     * 获取兑换码verify请求url
     */
    private static String getRedeemUrl(boolean isTestVersion) {
        String redeemUrl = "";
        String domain = DomainManager.getInstance().getGmapiHost();
        Logger.d("[getRedeemUrl] domain = " + domain);
        if (!TextUtils.isEmpty(domain)) {
            // An empty host leaves the URL as an empty string, which is still passed on to
            // GCodeManager. Otherwise the test flag picks the /c/ path and a normal build picks
            // the /gc2/ path.
            redeemUrl = isTestVersion ? domain + "/c/api/redeemCode/verify" : domain + "/gc2/api/redeemCode/verify";
        }
        Logger.d("[getRedeemUrl] redeemUrl = " + redeemUrl);
        return redeemUrl;
    }

    /**
     * 获取兑换码角色列表请求url
     */
    private static String getRolesUrl(boolean isTestVersion) {
        String rolesUrl = "";
        String domain = DomainManager.getInstance().getGmapiHost();
        Logger.d("[getRolesUrl] domain = " + domain);
        if (!TextUtils.isEmpty(domain)) {
            // Uses the same host and path choice as getRedeemUrl, ending in /get/roles.
            rolesUrl = isTestVersion ? domain + "/c/api/get/roles" : domain + "/gc2/api/get/roles";
        }
        Logger.d("[getRolesUrl] rolesUrl = " + rolesUrl);
        return rolesUrl;
    }

    /**
     * 兑换码verify
     */
    public static void redeemVerify(Context context, boolean isTestVersion, String appId, String params,
                                    String channelId, String cpId, String redeemCode, String appChannelId, final ActivitySDK.OnRedeemListener callback) {
        // All user and role fields come from the stored GameUserInfo, so it must be populated for
        // this context before a code is verified; each value is put into the map as it stands.
        GameUserInfo tempGameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("redeemCode", redeemCode);
        extraParams.put("extra", appChannelId);
        extraParams.put("userId", tempGameUserInfo.getUid());
        extraParams.put("token", tempGameUserInfo.getToken());
        extraParams.put("roleId", tempGameUserInfo.getRoleId());
        extraParams.put("serverId", tempGameUserInfo.getServiceId());
        extraParams.put("roleLevel", tempGameUserInfo.getRoleLevel());
        extraParams.put("roleVipLevel", tempGameUserInfo.getRoleVip());
        // Language and channel are added only when non-empty, so the server sees the key missing
        // rather than blank.
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            extraParams.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }
        if (!TextUtils.isEmpty(channelId)) {
            extraParams.put("channelId", channelId);
        }

        if (isTestVersion) {
            extraParams.put("userType", "oneSdk");
        }
        // The timestamp is in whole seconds, and integer division truncates, so 12999 ms gives
        // "12".
        extraParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));

        GCodeManager.getInstance().redeemCodeVerifyWithRoleId(context.getApplicationContext(), getRedeemUrl(isTestVersion), appId,
                params, cpId, extraParams, new OnRedeemListener() {
                    @Override
                    public void onSuccess() {
                        Logger.d("[redeemVerify] onSuccess");
                        // The callback is optional; with a null listener the result is only
                        // logged.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d("[redeemVerify] onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
    }

    /**
     * 获取兑换码角色列表
     */
    public static void getRoles(Context context, boolean isTestVersion, String appId, String params, String cpId,
                                String userId, String token, String serverId, final ActivitySDK.OnRolesListener callback) {
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("userId", userId);
        extraParams.put("token", token);
        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            extraParams.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }
        // Here serverId is optional, unlike in redeemVerify, where it is always put.
        if (!TextUtils.isEmpty(serverId)) {
            extraParams.put("serverId", serverId);
        }
        extraParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        GCodeManager.getInstance().getRolesWithServerId(context.getApplicationContext(), getRolesUrl(isTestVersion),
                appId, params, cpId, extraParams, new OnRolesListener() {
                    @Override
                    public void onSuccess(List<com.wellevia.component.gcode.model.RoleBean> roles) {
                        Logger.d("[getRoles] onSuccess");
                        if (callback != null) {
                            // Component RoleBean objects are converted, so the caller only sees
                            // this package's RoleBean type.
                            callback.onSuccess(toRoleBeans(roles));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.d("[getRoles] onFail code=" + code + ", msg=" + msg);
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }
                });
    }

    /**
     * Copies each component role field by field into a new RoleBean, keeping list order. A null or
     * empty input gives an empty list, never null, so callers can iterate without checking.
     */
    public static List<RoleBean> toRoleBeans(List<com.wellevia.component.gcode.model.RoleBean> roleBeans) {
        List<RoleBean> result = new ArrayList<>();
        if (roleBeans != null && roleBeans.size() > 0) {
            for (com.wellevia.component.gcode.model.RoleBean bean : roleBeans) {
                result.add(new RoleBean(bean.getUserId(), bean.getRoleId(), bean.getRoleName(), bean.getServerId(),
                        bean.getServerName(), bean.getLev(), bean.getLastLogin(), bean.getGender(), bean.getOccupation()));
            }
        }
        return result;
    }

}
