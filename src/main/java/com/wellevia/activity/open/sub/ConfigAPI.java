/*
 * Holds process-wide SDK settings in a lazily created singleton: the game language, a paired OS
 * type label and number, and a flag for Android 13 permission wording. Each domain setter passes a
 * host to DomainManager. A non-empty domain from SdkInfoProvider always takes precedence over the
 * caller's argument. A language change is stored at once and then forwarded to CosAPI through the
 * main handler. A permission-tip setter writes a resource name into a static ActivityResources
 * field only if that name resolves to a non-empty string.
 */
package com.wellevia.activity.open.sub;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.manager.SdkInfoProvider;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.util.List;

public class ConfigAPI {

    /**
     * Holder idiom: INSTANCE is built once, when getInstance() first touches this nested class, so
     * creating it needs no locking.
     */
    private static class ConfigApiHolder {
        public static final ConfigAPI INSTANCE = new ConfigAPI();
    }

    public static ConfigAPI getInstance() {
        return ConfigApiHolder.INSTANCE;
    }

    private String mLanguage = "";
    /**
     * mOSType and mOSTypeNum always change together in setCloudOSType, and these initial values
     * are the pair it restores when cloud mode is switched off.
     */
    private String mOSType = "android";
    private String mOSTypeNum = "2";
    /**
     * Only stored and returned here: openAndroid13PermissionName writes it and
     * isOpenAndroid13PermissionName reads it.
     */
    private boolean mOpenAndroid13Text = false;

    public String getLanguage() {
        // TextUtils.isEmpty also matches null, so a null passed to setLanguage is reported here as
        // an empty string.
        if (TextUtils.isEmpty(mLanguage)) {
            return "";
        }
        return mLanguage;
    }

    public String getOSType() {
        return mOSType;
    }

    public String getOSTypeNum() {
        return mOSTypeNum;
    }

    public boolean isOpenAndroid13PermissionName() {
        return mOpenAndroid13Text;
    }

    public void openAndroid13PermissionName(boolean check) {
        this.mOpenAndroid13Text = check;
    }

    /**
     * 更新全局配置
     * @param appId 应用id
     * @param token 令牌
     *
     */
    public void setActGlobalConfig(String appId, String token) {
        // Re-runs SdkConfig.init with the new appId and token, reusing the context, OS type and
        // platform that SdkConfig currently holds.
        SdkConfig.getInstance().init(SdkConfig.getInstance().getAppContext(), appId, token, SdkConfig.getInstance().getOstype(), SdkConfig.getInstance().getPlatform());
    }

    public void setActivityDomain(String hostUrl) {
        Logger.d("[setActivityDomain] host = " + hostUrl);
        String activityDomain = SdkInfoProvider.getInstance().getActivityDomain();
        Logger.d("[setActivityDomain] configHost=" + activityDomain);
        // The provider's domain takes precedence, and hostUrl is used only when that domain is
        // null or empty. Example: if the provider returns empty and hostUrl is set, hostUrl
        // becomes the activity host.
        if (!TextUtils.isEmpty(activityDomain)) {
            DomainManager.getInstance().setActivityHost(activityDomain);
        } else {
            DomainManager.getInstance().setActivityHost(hostUrl);
        }
    }

    public void setBoardMaterialHost(String host) {
        Logger.d("[setBoardMaterialHost] host = " + host);
        String noticeDownloadDomain = SdkInfoProvider.getInstance().getNoticeDownloadDomain();
        Logger.d("[setBoardMaterialHost] configHost=" + noticeDownloadDomain);
        if (!TextUtils.isEmpty(noticeDownloadDomain)) {
            DomainManager.getInstance().setBoardMaterialHost(noticeDownloadDomain);
        } else {
            DomainManager.getInstance().setBoardMaterialHost(host);
        }
    }

    public void setCloudOSType(boolean isOpen) {
        // Before ActivitySDK is initialized the call is only logged, and the previous OS type pair
        // stays unchanged.
        if (!ActivitySDK.getInstance().isInit()) {
            Logger.e("not init activity sdk.");
            return;
        }
        Logger.d("setCloudOSType open = " + isOpen);
        // true selects the cloud pair; false restores the defaults from the field initializers.
        if (isOpen) {
            mOSType = "cloud_android";
            mOSTypeNum = "11";
        } else {
            mOSType = "android";
            mOSTypeNum = "2";
        }
    }

    /**
     * Uses the same precedence as the other domain setters, but unlike them it does not log the
     * incoming host.
     */
    public void setCosAuditHost(String host) {
        String icsDomain = SdkInfoProvider.getInstance().getIcsDomain();
        Logger.d("[setCosAuditHost] configHost=" + icsDomain);
        if (!TextUtils.isEmpty(icsDomain)) {
            DomainManager.getInstance().setCosAuditHost(icsDomain);
        } else {
            DomainManager.getInstance().setCosAuditHost(host);
        }
    }

    /**
     * 设置游戏语言
     *
     * @param language 游戏语言
     */
    public void setLanguage(final String language) {
        // The value is stored synchronously, so getLanguage reflects it at once. The CosAPI update
        // is posted and runs later on the main handler, and CosAPI drops it if CosAPI is not
        // initialized or the language is empty.
        this.mLanguage = language;
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                CosAPI.getInstance().setGameLanguage(language);
            }
        });
    }

    public void setMomentDomain(String hostUrl) {
        Logger.d("[setMomentDomain] host = " + hostUrl);
        String zoneDomain = SdkInfoProvider.getInstance().getZoneDomain();
        Logger.d("[setMomentDomain] configHost=" + zoneDomain);
        if (!TextUtils.isEmpty(zoneDomain)) {
            DomainManager.getInstance().setMomentHost(zoneDomain);
        } else {
            DomainManager.getInstance().setMomentHost(hostUrl);
        }
    }

    /**
     * 按权限类型记录权限名称对应的资源名
     *
     * @param sdkType 权限类型
     */
    public void setReadExternalStoragePermissionNameResId(Context context, int sdkType, List<String> resIds) {
        Logger.d("setReadExternalStoragePermissionNameResId resId = " + resIds);
        // A null or empty list returns early, and no tip field is touched.
        if (resIds == null || resIds.size() == 0) {
            return;
        }
        String permissionName = "";
        // Only the first resource name is resolved. Any exception leaves permissionName empty, and
        // that case is logged as an error rather than thrown.
        try {
            permissionName = ResourceUtils.getString(context, resIds.get(0));
        } catch (Exception e) {
            Logger.e("setReadExternalStoragePermissionNameResId exception = " + e.getMessage());
        }
        if (!TextUtils.isEmpty(permissionName)) {
            // sdkType picks which static tip field receives resIds.get(0). An sdkType matching
            // none of the branches changes nothing.
            if (sdkType == 10) {
                ActivityResources.TIP_MICROPHONE = resIds.get(0);
            } else if (sdkType == 11) {
                ActivityResources.TIP_OPEN_CAMERA = resIds.get(0);
            } else if (sdkType == 101) {
                ActivityResources.TIP_READ_EXTERNAL_STORAGE = resIds.get(0);
            } else if (sdkType == 102) {
                ActivityResources.TIP_WRITE_EXTERNAL_STORAGE = resIds.get(0);
            } else if (sdkType == 103) {
                // For 103, index 0 goes to photos and index 1 to videos. A one-element list only
                // logs and sets neither field.
                if (resIds.size() > 1) {
                    ActivityResources.TIP_ANDROID_13_PHOTOS = resIds.get(0);
                    ActivityResources.TIP_ANDROID_13_VIDEOS = resIds.get(1);
                } else {
                    Logger.d("resIds.size must exceed 1.");
                }
            }
        } else {
            Logger.e("permissionName is null.");
        }
    }

    public void setWosDomain(String host) {
        Logger.d("[setWosDomain] host = " + host);
        String wosDomain = SdkInfoProvider.getInstance().getWosDomain();
        Logger.d("[setWosDomain] configHost=" + wosDomain);
        if (!TextUtils.isEmpty(wosDomain)) {
            // The WOS domain is stored in DomainManager as its cos host.
            DomainManager.getInstance().setCosHost(wosDomain);
        } else {
            DomainManager.getInstance().setCosHost(host);
        }
    }

    private ConfigAPI() {
    }

    /**
     * 更新全局配置
     * @param context 上下文
     * @param appId 应用id
     * @param appKey 应用key
     * @param ostype 操作系统类型
     * @param platform 平台类型
     *
     */
    public void setActGlobalConfig(Context context, String appId, String appKey, int ostype, int platform) {
        // Full init with the caller's context, credentials, OS type and platform, unlike the
        // two-argument overload, which reuses the stored values.
        SdkConfig.getInstance().init(context, appId, appKey, ostype, platform);
    }
}
