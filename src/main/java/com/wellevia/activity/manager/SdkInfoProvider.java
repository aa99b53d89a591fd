/*
 * Reads app identity, channel, region and service-domain settings from the optional SDKInfoSyncAPI
 * library, with a fixed fallback whenever it cannot. Except for getChannelName, which needs no
 * Context, every getter first takes the application Context from SdkConfig and probes for the
 * library with isSdkMissing, returning "" or 0 (or the caller's own region value) if either is
 * unavailable, and again if the library call throws. Domain getters read the activitySdk config
 * group by key and use only the first entry of the returned array. Nothing is cached: each call
 * repeats the class probe and the library lookup.
 */
package com.wellevia.activity.manager;

import android.content.Context;

import com.wellevia.activity.utils.Logger;
import com.wellevia.sdkinfosync.SDKInfoSyncAPI;

/**
 * SdkInfo提供者
 */
public class SdkInfoProvider {

    // SDK参数配置名
    private static final String SDK_NAME = "activitySdk";
    // gmapi域名参数
    private static final String GMAPI_DOMAIN = "gmapiDomain";
    /**
     * Key read from the activitySdk group by getWosDomain.
     */
    private static final String WOS_DOMAIN = "wosDomain";
    // ics域名参数
    private static final String ICS_DOMAIN = "icsDomain";
    // 活动接口域名
    private static final String ACTIVITY_DOMAIN = "activityDomain";

    /**
     * Key read from the activitySdk group by getNoticeDownloadDomain; the lookup uses this text
     * exactly as written.
     */
    private static final String NOTICE_DOWNLOAD_DOMAIN = "noticedownloadDomain";

    // zone域名
    private static final String ZONE_DOMAIN = "zoneDomain";

    // gme域名
    private static final String GME_DOMAIN = "gmeDomain";

    // check url域名
    private static final String CHECKURL_DOMAIN = "checkurlDomain";


    private SdkInfoProvider() {
    }

    /**
     * Holder idiom: the single instance is created on first use, and the class keeps no fields, so
     * all calls see the same behaviour.
     */
    public static SdkInfoProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SdkInfoProvider INSTANCE = new SdkInfoProvider();
    }

    /**
     * Probes by class name on every call; catching Error as well as Exception covers class-loading
     * failures, which are Errors, so an absent or broken dependency yields true instead of ending
     * the calling thread.
     */
    private boolean isSdkMissing() {
        try {
            Class.forName("com.wellevia.sdkinfosync.SDKInfoSyncAPI");
            return false;
        } catch (Exception e) {
            Logger.d("exception return");
            return true;
        } catch (Error error) {
            Logger.d("error return");
            return true;
        }
    }

    /**
     * Maps the library's area answer onto the caller's region code: MAINLAND gives 0, any other
     * known area gives 1, and UNKNOWN, a missing Context or library, or a thrown exception return
     * regionType unchanged. Example: resolveRegionType(1) with MAINLAND returns 0; with UNKNOWN it
     * returns 1.
     */
    public int resolveRegionType(int regionType) {
        Logger.d("regionType=" + regionType);
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return regionType;
        }
        try {
            // 是否是大陆地区
            SDKInfoSyncAPI.Area area = SDKInfoSyncAPI.isMainland(context);
            Logger.d("[regionType] area=" + area);
            if (area != SDKInfoSyncAPI.Area.UNKNOWN) {
                if (area == SDKInfoSyncAPI.Area.MAINLAND) {
                    return 0;
                } else {
                    return 1;
                }
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        return regionType;
    }

    /**
     * 获取AppId
     */
    public String getAppId() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Whatever the library returns, null included, is passed through unchanged; only an
            // exception turns into "".
            String appId = SDKInfoSyncAPI.getAppId(context);
            Logger.d("[getAppId] appId=" + appId);
            return appId;
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        return "";
    }

    /**
     * 获取AppKey
     */
    public String getAppKey() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            String appKey = SDKInfoSyncAPI.getAppKey(context);
            // Only the label is logged, so the key's value stays out of the log, unlike the other
            // getters, which log what they read.
            Logger.d("[getAppKey] appKey");
            return appKey;
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        return "";
    }

    /**
     * 获取大区
     */
    public String getArea() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Returns the library's area string as is; this is separate from the Area enum used by
            // resolveRegionType.
            String area = SDKInfoSyncAPI.getArea(context);
            Logger.d("[getArea] area=" + area);
            return area;
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        return "";
    }

    /**
     * 公告下载域名
     */
    public String getNoticeDownloadDomain() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Domain rule used by every domain getter: look the key up under SDK_NAME and return
            // element 0. Example: an array of two entries returns the first; a null or zero-length
            // array logs that the key is empty and ends in "".
            String[] tmpList = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context, SDK_NAME, NOTICE_DOWNLOAD_DOMAIN);
            if (tmpList != null && tmpList.length > 0) {
                String noticedownloadDomain = tmpList[0];
                Logger.d(NOTICE_DOWNLOAD_DOMAIN + "=" + noticedownloadDomain);
                return noticedownloadDomain;
            } else {
                Logger.d(NOTICE_DOWNLOAD_DOMAIN + " is empty");
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        // 读取失败就返回空字符串
        return "";
    }

    /**
     * 获取渠道号
     */
    public int getChannelId() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return 0;
        }
        try {
            // 0 is both the fallback and a possible real value, so callers cannot tell a channel
            // id of 0 from a failed read.
            int channelId = SDKInfoSyncAPI.getChannelId(context);
            Logger.d("[getChannelId] channelId=" + channelId);
            return channelId;
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        return 0;
    }

    /**
     * 获取渠道名
     */
    public String getChannelName() {
        // No Context is needed here, so only the library probe gates the call and it can answer
        // before SdkConfig holds a Context.
        if (isSdkMissing()) {
            return "";
        }
        try {
            String str = SDKInfoSyncAPI.getChannelName();
            Logger.d("[getChannelName] channelName=" + str);
            return str;
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        return "";
    }

    /**
     * check url域名
     */
    public String getCheckurlDomain() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Same first-element rule as the notice download domain, applied to the checkurlDomain
            // key.
            String[] tmpList = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context, SDK_NAME, CHECKURL_DOMAIN);
            if (tmpList != null && tmpList.length > 0) {
                String checkurlDomain = tmpList[0];
                Logger.d(CHECKURL_DOMAIN + "=" + checkurlDomain);
                return checkurlDomain;
            } else {
                Logger.d(CHECKURL_DOMAIN + " is empty");
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        // 读取失败就返回空字符串
        return "";
    }


    /**
     * gmapi域名
     */
    public String getGmapiDomain() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Only the first configured gmapiDomain value is used; any further entries are
            // ignored.
            String[] tmpList = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context, SDK_NAME, GMAPI_DOMAIN);
            if (tmpList != null && tmpList.length > 0) {
                String gmapiDomain = tmpList[0];
                Logger.d(GMAPI_DOMAIN + "=" + gmapiDomain);
                return gmapiDomain;
            } else {
                Logger.d(GMAPI_DOMAIN + " is empty");
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        // 读取失败就返回空字符串
        return "";
    }

    /**
     * gme域名
     */
    public String getGmeDomain() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Same lookup for gmeDomain; an empty result and an exception both end in "".
            String[] tmpList = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context, SDK_NAME, GME_DOMAIN);
            if (tmpList != null && tmpList.length > 0) {
                String gmeDomain = tmpList[0];
                Logger.d(GME_DOMAIN + "=" + gmeDomain);
                return gmeDomain;
            } else {
                Logger.d(GME_DOMAIN + " is empty");
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        // 读取失败就返回空字符串
        return "";
    }

    /**
     * ics域名
     */
    public String getIcsDomain() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Same lookup for icsDomain; the caller cannot tell a missing key from a failed
            // library call.
            String[] tmpList = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context, SDK_NAME, ICS_DOMAIN);
            if (tmpList != null && tmpList.length > 0) {
                String icsDomain = tmpList[0];
                Logger.d(ICS_DOMAIN + "=" + icsDomain);
                return icsDomain;
            } else {
                Logger.d(ICS_DOMAIN + " is empty");
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        // 读取失败就返回空字符串
        return "";
    }

    /**
     * zone域名
     */
    public String getZoneDomain() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Same lookup for zoneDomain, returning element 0 when present.
            String[] tmpList = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context, SDK_NAME, ZONE_DOMAIN);
            if (tmpList != null && tmpList.length > 0) {
                String zoneDomain = tmpList[0];
                Logger.d(ZONE_DOMAIN + "=" + zoneDomain);
                return zoneDomain;
            } else {
                Logger.d(ZONE_DOMAIN + " is empty");
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        // 读取失败就返回空字符串
        return "";
    }

    /**
     * Same fallbacks as getChannelId: 0 for no Context, no library, or an exception from the
     * library.
     */
    public int getSubChannelId() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return 0;
        }
        try {
            int subChannelId = SDKInfoSyncAPI.getSubChannelId(context);
            Logger.d("[getSubChannelId] subChannelId=" + subChannelId);
            return subChannelId;
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        return 0;
    }

    /**
     * WOS域名
     */
    public String getWosDomain() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Same lookup for wosDomain; a null first element would be returned as null, since
            // only the array is checked.
            String[] tmpList = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context, SDK_NAME, WOS_DOMAIN);
            if (tmpList != null && tmpList.length > 0) {
                String wosDomain = tmpList[0];
                Logger.d(WOS_DOMAIN + "=" + wosDomain);
                return wosDomain;
            } else {
                Logger.d(WOS_DOMAIN + " is empty");
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        // 读取失败就返回空字符串
        return "";
    }

    /**
     * 活动域名
     */
    public String getActivityDomain() {
        Context context = SdkConfig.getInstance().getAppContext();
        if (context == null || isSdkMissing()) {
            return "";
        }
        try {
            // Same lookup for activityDomain, the last of the domain getters that share this
            // pattern.
            String[] tmpList = SDKInfoSyncAPI.ConfigFile.getSDKParamArray(context, SDK_NAME, ACTIVITY_DOMAIN);
            if (tmpList != null && tmpList.length > 0) {
                String activityDomain = tmpList[0];
                Logger.d(ACTIVITY_DOMAIN + "=" + activityDomain);
                return activityDomain;
            } else {
                Logger.d(ACTIVITY_DOMAIN + " is empty");
            }
        } catch (Exception e) {
            Logger.e("exception=" + e.getMessage());
        }
        // 读取失败就返回空字符串
        return "";
    }

}
