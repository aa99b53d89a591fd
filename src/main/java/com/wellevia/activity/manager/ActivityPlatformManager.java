/*
 * Sends signed requests to the activity service and passes their results to callers' listeners,
 * and asks ActivitySDK to show activity web pages. Most request methods repeat one pattern: take
 * the signature for the app id from ActivityConfig.mSignatureInfo and the channel and media ids
 * from the config, build a parameter map through buildActivityListParams, and pass everything to
 * HttpRequestManager.sendRequest with a callback. The show methods parse the returned list, open
 * the first usable URL and pass the other URLs as a faceUrls query value. The shared volatile
 * aborted flag lets abortShowingActivityList cancel a show that is still waiting for its response.
 * Other methods fetch JSON material configs through Retrofit and filter the entries by server id,
 * OS type, production flag and time window.
 */
package com.wellevia.activity.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.ActivityListMainBean;
import com.wellevia.activity.bean.ActivityMaterialConfigBean;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.biz.ActivityErrorReporter;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.IActServiceInterface;
import com.wellevia.activity.offline.NewOfflineManager;
import com.wellevia.activity.offline.callback.OfflineCallback;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Single shared instance. Callers get the results of the request methods only through listener
 * callbacks, never as return values.
 */
public class ActivityPlatformManager {

    /**
     * abortShowingActivityList sets this to true, and openActivityListByType and both
     * showActivityListByTypes methods clear it when they start. dealActivityResult reads it twice:
     * once on the thread that delivered the response, and again on the UI thread just before
     * showing the page. It clears the flag when it stops a show. volatile makes a write from the
     * caller's thread visible to the network and UI threads.
     */
    private volatile boolean aborted = false;

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only on
     * the first getInstance call. Class initialization also makes that creation happen once, even
     * when calls run concurrently.
     */
    private static class SingletonHolder {
        private static final ActivityPlatformManager instance = new ActivityPlatformManager();
    }

    public static ActivityPlatformManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Builds the URL of the server board material JSON that getOutOfServiceAnnouncement reads. The
     * language code is appended directly after the SDK token with no separator. Platform 0 selects
     * the prod path and any other value selects prod-abroad. For example, token T, language en and
     * platform 0 give <board host>/activities/material/prod/Ten/serverBoardMaterialConfig.json.
     * With no language the URL ends in /prod/T/serverBoardMaterialConfig.json.
     */
    private static String getServerBoardMaterialUrl() {
        String lang = "";
        if (TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getLanguage())) {
            lang = "";
        } else {
            lang = lang + ActivitySDK.getInstance().configAPI().getLanguage();
        }

        String url = "";

        if (SdkConfig.getInstance().getPlatform() == 0) {
            url = DomainManager.getInstance().getBoardMaterialHost() + "/activities/material/prod/" + SdkConfig.getInstance().getToken() + lang + "/serverBoardMaterialConfig.json";
        } else {
            url = DomainManager.getInstance().getBoardMaterialHost() + "/activities/material/prod-abroad/" + SdkConfig.getInstance().getToken() + lang + "/serverBoardMaterialConfig.json";
        }

        return url;
    }


    /**
     * Sends a request to a URL chosen by the caller, with the caller's params merged with the base
     * parameters from buildBaseParams. The signature is looked up by the appId passed in. A null
     * config leaves sign, channel id and media id null. putAll runs after the caller's entries are
     * in place, so any key also produced by buildActivityListParams (appId, signAppId, sdkId, uid
     * and the rest) replaces the caller's value of that name. A non-null params map passed in is
     * modified in place.
     */
    public void getActivityDataWithGameUserInfo(final ActivityConfig config, final Context context, String url, final String appId, HashMap<String, String> params, boolean needGameUserInfo, boolean needUidSign, final ActivitySDK.OnActivityDataListener listener) {
        String sign = null;
        try {
            String channelId = null;
            String mediaId = null;

            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityDataWithGameUserInfo channelId=" + channelId + " mediaId=" + mediaId);
            // A null map is replaced so that putAll below has a target.
            if (params == null) {
                params = new HashMap<>();
            }

            // Built from the caller's appId, not from the SDK token the show methods use.
            final HashMap<String, String> finalBaseParams = buildBaseParams(appId, context);
            params.putAll(finalBaseParams);

            HttpRequestManager.getInstance().sendRequest(context, url, appId, sign, params, needGameUserInfo, needUidSign, channelId, mediaId, listener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getActivityDataWithGameUserInfo e =" + e.getMessage());
            if (listener != null) {
                // Only exceptions thrown while preparing the request reach this point; the outcome
                // of a sent request arrives through the listener that sendRequest receives.
                listener.onActivityData(false, "");
            }
        }
    }


    /**
     * Same signature and config handling as getActivityDataWithGameUserInfo. Here params are
     * forwarded exactly as given, with no base parameters added and no null check.
     */
    public void getActivityData(ActivityConfig config, Context context, String url, String appId, HashMap<String, String> params, boolean needGameUserInfo, boolean needUidSign, final ActivitySDK.OnActivityDataListener listener) {
        String sign = null;
        try {
            String channelId = null;
            String mediaId = null;

            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityData channelId=" + channelId + " mediaId=" + mediaId);
            HttpRequestManager.getInstance().sendRequest(context, url, appId, sign, params, needGameUserInfo, needUidSign, channelId, mediaId, listener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getActivityData e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "");
            }
        }
    }


    /**
     * 外发满足条件的活动列表
     */
    public void getActivityList(final ActivityConfig config, final Context context, final String appId, final ActivitySDK.OnActivityListListener listener) {
        // Fetches the activity list using only the base parameters, with no activity type. It
        // passes needGameUserInfo true and needUidSign false, following the parameter names of the
        // two data methods. Every list and award method here passes that same pair, while the data
        // methods take both from their caller.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityList";
        String sign = null;
        try {
            String channelId = null;
            String mediaId = null;

            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityList channelId=" + channelId + " mediaId=" + mediaId);
            final HashMap<String, String> finalBaseParams = buildBaseParams(appId, context);

            // The wrapper callback only passes success and the raw data to onActivityList; nothing
            // is parsed here.
            HttpRequestManager.getInstance().sendRequest(context, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                    if (listener != null) {
                        listener.onActivityList(success, data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityList e =" + e.getMessage());
        }
    }


    /**
     * 外发活动详情
     */
    public void getActivityDetail(final ActivityConfig config, final Context context, final String appId, final String activityId, final ActivitySDK.OnActivityDetailListener listener) {
        // Same flow as getActivityList against the getActivityById endpoint. The activityId is put
        // into the map after the base parameters are built.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityById";
        String sign = null;
        try {
            String channelId = null;
            String mediaId = null;

            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityDetail channelId=" + channelId + " mediaId=" + mediaId);
            final HashMap<String, String> finalBaseParams = buildBaseParams(appId, context);
            finalBaseParams.put("activityId", activityId);

            HttpRequestManager.getInstance().sendRequest(context, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data);
                    if (listener != null) {
                        listener.onActivityDetail(success, data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityDetail e =" + e.getMessage());
        }
    }


    /**
     * 中断活动列表的显示
     */
    public void abortShowingActivityList() {
        Logger.d("ActivityPlatformManager abortShowingActivityList");
        // The flag is raised before closing. A list response that arrives later is then dropped by
        // dealActivityResult instead of opening a page.
        aborted = true;
        ActivitySDK.getInstance().close();
    }

    /**
     * 内部接口，无开放
     */
    public void openActivityListByType(final ActivityConfig config, final Activity activity, final List<Integer> typeList) {
        // Requests activities of the given types and shows the result itself instead of returning
        // it: the callback parses the JSON and passes it to dealActivityResult. The app id comes
        // from the SDK token here, not from the caller.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListByType";

        try {
            final String appId = SdkConfig.getInstance().getToken();

            String sign = null;

            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl openActivityListByType channelId=" + channelId + " mediaId=" + mediaId);
            // Clearing the flag here means an abort issued before this call does not cancel the
            // new show. Only an abort that comes after this point and before display cancels it.
            aborted = false;

            // Types are joined into activityType. No extendParams are passed, so the role fields
            // in extendMap come only from the stored game user info.
            HashMap<String, String> finalBaseParams = buildParamsWithTypes(appId, activity, typeList);

            HttpRequestManager.getInstance().sendRequest(activity, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityList success=" + success + " data=" + data + ", mAbort = " + aborted);
                    // The success flag is ignored here. Whatever data came back is parsed, and
                    // dealActivityResult decides from the resulting bean whether to show a page or
                    // report an error.
                    handleActivityListJson(activity, config, data);
                }
            });

        } catch (Exception e) {
            // This method has no listener, so setup failures go to the error reporter with code
            // -502.
            ActivityErrorReporter.getInstance().report(config, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("ActivitySDKImpl getActivityListByType  e=" + e.getMessage());
        }
    }

    /**
     * 显示活动列表
     */
    public void showActivityListByTypesAndExtend(final ActivityConfig config, final Activity activity, final List<Integer> typeList, final Map<String, String> extendParams) {

        try {
            // Uses the type-and-scene endpoint. extendParams override the role fields inside
            // extendMap and are also sent as top-level parameters (see buildActivityListParams).
            String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActListByTypeAndScene";

            final String appId = SdkConfig.getInstance().getToken();

            String sign = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl showActivityListByTypesAndExtend channelId=" + channelId + " mediaId=" + mediaId + ", extendParams = " + extendParams);
            // Reset for the same reason as in openActivityListByType.
            aborted = false;

            HashMap<String, String> finalBaseParams = buildActivityListParams(appId, activity, typeList, extendParams);

            HttpRequestManager.getInstance().sendRequest(activity, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl showActivityListByTypesAndExtend success=" + success + " data=" + data + ", mAbort = " + aborted);
                    handleActivityListJson(activity, config, data);
                }
            });

        } catch (Exception e) {
            ActivityErrorReporter.getInstance().report(config, -502, "exception.getMessage() = " + e.getMessage());
            Logger.e("ActivitySDKImpl showActivityListByTypesAndExtend  e=" + e.getMessage());
        }
    }

    /**
     * 显示活动列表，并设置回调
     */
    public void showActivityListByTypesExtendAndComplete(final ActivityConfig config, final Activity activity, final List<Integer> typeList, final Map<String, String> extendParams, final ActivitySDK.OnWebCompleteListener completeListener) {

        try {
            // Same request as showActivityListByTypesAndExtend. The difference is
            // completeListener, which is passed through to dealActivityResult. Every path in this
            // class that ends without showing a page calls onComplete. When a page is shown, the
            // listener is passed to the web view config instead.
            String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActListByTypeAndScene";

            final String appId = SdkConfig.getInstance().getToken();

            String sign = null;
            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl showActivityListByTypesExtendAndComplete channelId=" + channelId + " mediaId=" + mediaId + ", extendParams = " + extendParams);
            aborted = false;

            HashMap<String, String> finalBaseParams = buildActivityListParams(appId, activity, typeList, extendParams);

            HttpRequestManager.getInstance().sendRequest(activity, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl showActivityListByTypesExtendAndComplete success=" + success + " data=" + data + ", mAbort = " + aborted);
                    handleActivityListJsonWithComplete(activity, config, data, completeListener);
                }
            });

        } catch (Exception e) {
            ActivityErrorReporter.getInstance().report(config, -502, "exception.getMessage() = " + e.getMessage());
            // The caller still gets onComplete when the request cannot be sent, so code waiting on
            // it does not wait forever.
            if (completeListener != null) {
                completeListener.onComplete();
            }
            Logger.e("ActivitySDKImpl showActivityListByTypesExtendAndComplete  e=" + e.getMessage());
        }
    }

    /**
     * 显示优先使用缓存地址的活动列表
     */
    public void cacheShowActivityByTypesAndExtend(final Activity activity) {
        // Opens a cached page at once if one exists. It then starts a fresh load whose result is
        // shown only if nothing was shown from the cache. Last, it starts a download of the board
        // material config for the SDK token.
        try {
            Logger.d("ActivitySDKImpl cacheShowActivityByTypesAndExtend");

            //优先显示缓存页
            String tmpPreloadUrl = NewOfflineManager.getInstance().getPreloadUrl();
            // A one-element array, so that the flag can be set in the branch below and then copied
            // into the final local isShow.
            final boolean[] hasShow = {false};
            // Appends offlinecache=3 with ? or &, depending on whether the URL already has a
            // query. For example, page becomes page?offlinecache=3, and page?a=1 becomes
            // page?a=1&offlinecache=3.
            if (!TextUtils.isEmpty(tmpPreloadUrl)) {
                if (tmpPreloadUrl.contains("?")) {
                    tmpPreloadUrl = tmpPreloadUrl + "&";
                } else {
                    tmpPreloadUrl = tmpPreloadUrl + "?";
                }
                tmpPreloadUrl += "offlinecache=3";
                ActivitySDK.getInstance().showWebViewWithUrl(activity, tmpPreloadUrl);
                hasShow[0] = true;
            }

            //然后加载一次，看下是不是有更新
            final boolean isShow = hasShow[0];
            NewOfflineManager.getInstance().initLoad(new OfflineCallback() {
                @Override
                public void onComplete(String finalActUrl) {
                    // If the load gives an empty finalActUrl, nothing is opened. The query suffix
                    // is added by the same rule as for the cached URL.
                    if (!isShow && !TextUtils.isEmpty(finalActUrl)) {
                        if (finalActUrl.contains("?")) {
                            finalActUrl = finalActUrl + "&";
                        } else {
                            finalActUrl = finalActUrl + "?";
                        }

                        finalActUrl += "offlinecache=3";

                        ActivitySDK.getInstance().showWebViewWithUrl(activity, finalActUrl);
                    }
                }
            });

            // Passed a null callback, so this method does not act on the download's outcome. The
            // URL is boardMaterialConfig.json for the SDK token, built by getBoardMaterialUrl.
            NewOfflineManager.getInstance().downloadAndCacheFileAsync(ActivityPlatformManager.getBoardMaterialUrl(SdkConfig.getInstance().getToken()), null);

        } catch (Exception e) {
            Logger.e("ActivitySDKImpl cacheShowActivityByTypesAndExtend  e=" + e.getMessage());
        }
    }



    /**
     * 处理json数据
     */
    private void handleActivityListJson(Activity activity, ActivityConfig config, String data) {
        // The body is parsed even when the request failed; what happens next depends only on the
        // resulting bean.
        ActivityListMainBean bean = JsonUtils.fromJson(data, ActivityListMainBean.class);
        dealActivityResult(activity, config, bean, null);
    }

    /**
     * 处理json数据，并设置回调
     */
    private void handleActivityListJsonWithComplete(Activity activity, ActivityConfig config, String data, ActivitySDK.OnWebCompleteListener completeListener) {
        ActivityListMainBean bean = JsonUtils.fromJson(data, ActivityListMainBean.class);
        dealActivityResult(activity, config, bean, completeListener);
    }

    /**
     * Turns a parsed list response into one displayed page or an error report. Entries without an
     * activity URL are skipped. The first URL longer than one character becomes the page to open;
     * later URLs are joined with commas, URL-encoded and appended as faceUrls. Example: URLs a1,
     * b2, c3 give openUrl a1 and faceUrls b2,c3, encoded as b2%2Cc3, so the final URL is
     * a1?faceUrls=b2%2Cc3. If a1 already had a query, &faceUrls= is used instead.
     */
    private void dealActivityResult(final Activity activity, final ActivityConfig config, ActivityListMainBean bean, final ActivitySDK.OnWebCompleteListener completeListener) {
        // First abort check, on the thread that delivered the response. The flag is cleared so
        // only this show is cancelled, the abort is reported as -508, and the caller's completion
        // listener still fires.
        if (aborted) {
            aborted = false;
            //显示即终止，不弹出活动列表
            ActivityErrorReporter.getInstance().report(config, -508, "abort.");
            if (completeListener != null) {
                completeListener.onComplete();
            }
            Logger.d("ActivitySDKImpl abort showing ");
            return;
        }

        Logger.d("ActivitySDKImpl dealActivityResult completeListener =" + completeListener);
        if (bean != null) {
            String paramsValue = "";
            StringBuilder paramsSb = new StringBuilder();
            String openUrl = "";

            // A result that has entries but no usable URL falls through to the error report below,
            // the same as an empty result.
            if (bean.getResult() != null && bean.getResult().size() > 0) {
                for (ActivityListMainBean.ActivityByTypeBean subBean : bean.getResult()) {

                    if (subBean == null || subBean.getActivityInfo() == null || TextUtils.isEmpty(subBean.getActivityInfo().getUrl())) {
                        continue;
                    }

                    // A one-character URL is never chosen as the page to open. It goes into the
                    // faceUrls list instead, as does every URL after the chosen one.
                    if (TextUtils.isEmpty(openUrl) && subBean.getActivityInfo().getUrl().length() > 1) {
                        openUrl = subBean.getActivityInfo().getUrl();
                        continue;
                    }
                    paramsSb.append(subBean.getActivityInfo().getUrl());
                    paramsSb.append(",");
                }

                paramsValue = paramsSb.toString();

                Logger.d("ActivitySDKImpl dealActivityResult onActivityData paramsValue =" + paramsValue + " openUrl=" + openUrl);

                // Every appended URL is followed by a comma, so a non-empty builder always ends
                // with one, and this strips it. An empty builder gives an empty value, and no
                // faceUrls parameter is added.
                if (paramsValue.length() > 1 && paramsValue.endsWith(",")) {
                    paramsValue = paramsValue.substring(0, paramsValue.length() - 1);
                } else {
                    paramsValue = "";
                }

                if (!TextUtils.isEmpty(openUrl)) {
                    if (!TextUtils.isEmpty(paramsValue)) {
                        Logger.d("ActivitySDKImpl dealActivityResult before encode ,  paramsValue=" + paramsValue);

                        String paramsValue_encode = "";
                        // Every Java platform must support UTF-8, so this catch is not expected to
                        // run. If it did, faceUrls would be appended with an empty value.
                        try {
                            paramsValue_encode = URLEncoder.encode(paramsValue, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger.d("ActivitySDKImpl encode exception ,  e=" + e.getMessage());
                        }

                        Logger.d("ActivitySDKImpl dealActivityResult after encode ,  paramsValue=" + paramsValue_encode);
                        if (openUrl.contains("?")) {
                            openUrl = openUrl + "&faceUrls=" + paramsValue_encode;
                        } else {
                            openUrl = openUrl + "?faceUrls=" + paramsValue_encode;
                        }
                    }
                    final String finalOpenUrl = openUrl;

                    Logger.d("ActivitySDKImpl dealActivityResult showWebViewWithUrl ,  openUrl=" + finalOpenUrl);
                    // The page is shown on the UI thread. The abort flag is checked again inside
                    // the posted runnable because abortShowingActivityList can run between posting
                    // and execution.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (aborted) {
                                aborted = false;
                                //显示即终止，不弹出活动列表
                                ActivityErrorReporter.getInstance().report(config, -508, "abort showWebViewWithUrl.");
                                if (completeListener != null) {
                                    completeListener.onComplete();
                                }
                                Logger.d("ActivitySDKImpl abort showWebViewWithUrl ");
                                return;
                            }

                            // With a completion listener, a full web view config is built so the
                            // listener can be attached. Size, position, colour, touch and bar
                            // settings come from config when config is non-null and are not set
                            // otherwise. Without a listener, the plain URL overload is used and
                            // config's layout fields are not applied.
                            if (completeListener != null) {
                                ActivityWebViewConfig.Builder builder = new ActivityWebViewConfig.Builder();
                                builder.setUrl(finalOpenUrl);
                                if (config != null) {
                                    builder.setServiceEnable(config.serviceEnable);
                                    builder.setSize(config.mWidth, config.mHeight);
                                    builder.setPosition(config.mX, config.mY);
                                    builder.setBackgroundColorHex(config.mBgColorHex);
                                    builder.setCanTouchOutside(config.canTouchOutside);
                                    builder.setBarStyle(config.barStyle);
                                }
                                builder.setWebCompleteListener(completeListener);
                                ActivitySDK.getInstance().showWebViewWithConfig(activity, builder.build());
                            } else {
                                ActivitySDK.getInstance().showWebViewWithUrl(activity, finalOpenUrl);
                            }

                        }
                    });
                    // Returning here skips the error report and the onComplete call below. When a
                    // listener exists, it is attached to the web view config for the shown page.
                    return;
                }
            }

            // Reached when the result list is null, empty or has no usable URL. A non-zero server
            // code is passed on with its message. A zero code with nothing to show is reported as
            // -502, with the result included in the text.
            if (bean.getCode() != 0) {
                ActivityErrorReporter.getInstance().report(config, bean.getCode(), bean.getMessage());
            } else {
                ActivityErrorReporter.getInstance().report(config, -502, "Illegal result. result = " + bean.getResult());
            }

        } else {
            // A null bean is reported as -502 with an empty message.
            ActivityErrorReporter.getInstance().report(config, -502, "");
        }

        // Every path that neither showed a page nor returned early ends here, so the caller is
        // told the flow is over.
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }


    /**
     * 外发
     * 依据类型获取活动列表
     */
    public void getActivityListByType(final ActivityConfig config, final Activity activity, final List<Integer> typeList, final ActivitySDK.OnActivityListByTypeListener listener) {
        // Returns the raw list JSON to the listener instead of showing it. It checks network
        // availability before building the request: without a network the listener gets
        // onFail(-503, "") and no request is made. It neither resets nor reads the abort flag.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListByType";

        if (NetUtils.isNetworkAvailable(activity)) {
            try {
                // The SDK token serves as the app id for both the signature lookup and the
                // parameters.
                final String appId = SdkConfig.getInstance().getToken();

                String sign = null;

                String channelId = null;
                String mediaId = null;
                if (config != null) {
                    if (config.mSignatureInfo != null) {
                        sign = config.mSignatureInfo.get(appId);
                    }
                    channelId = config.mChannelId;
                    mediaId = config.mMediaId;
                }
                Logger.d("ActivitySDKImpl getActivityListByType channelId=" + channelId + " mediaId=" + mediaId);
                HashMap<String, String> finalBaseParams = buildParamsWithTypes(appId, activity, typeList);

                HttpRequestManager.getInstance().sendRequest(activity, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                    @Override
                    public void onActivityData(boolean success, String data) {
                        Logger.d("ActivitySDKImpl getActivityListByType success=" + success + " data=" + data);
                        // A failure becomes onFail(-502, "") and the response data is dropped. A
                        // success passes the data string unparsed.
                        if (success) {
                            if (listener != null) {
                                listener.onSuccess(data);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(-502, "");
                            }
                        }

                    }
                });

            } catch (Exception e) {
                Logger.e("ActivityPlatformManager getActivityListByType e =" + e.getMessage());
                if (listener != null) {
                    listener.onFail(-502, "内部调用错误.");
                }
            }
        } else {
            if (listener != null) {
                listener.onFail(-503, "");
            }

        }
    }


    /**
     * 获取有奖励的活动列表
     */
    public void getActivityAwardsList(final ActivityConfig config, final Activity activity, final List<Integer> typeList, final ActivitySDK.OnActivityAwardsListListener listener) {
        // Same flow and error codes as getActivityListByType, against the prize list endpoint.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListHavePrize";

        if (NetUtils.isNetworkAvailable(activity)) {
            try {
                final String appId = SdkConfig.getInstance().getToken();

                String sign = null;

                String channelId = null;
                String mediaId = null;
                if (config != null) {
                    if (config.mSignatureInfo != null) {
                        sign = config.mSignatureInfo.get(appId);
                    }
                    channelId = config.mChannelId;
                    mediaId = config.mMediaId;
                }
                Logger.d("ActivitySDKImpl getActivityAwardsList channelId=" + channelId + " mediaId=" + mediaId);
                HashMap<String, String> finalBaseParams = buildParamsWithTypes(appId, activity, typeList);

                HttpRequestManager.getInstance().sendRequest(activity, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                    @Override
                    public void onActivityData(boolean success, String data) {
                        Logger.d("ActivitySDKImpl getActivityAwardsList success=" + success + " data=" + data);
                        if (success) {
                            if (listener != null) {
                                listener.onSuccess(data);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(-502, "");
                            }
                        }

                    }
                });

            } catch (Exception e) {
                Logger.e("ActivityPlatformManager getActivityAwardsList e =" + e.getMessage());
                if (listener != null) {
                    listener.onFail(-502, "内部调用错误.");
                }
            }
        } else {
            if (listener != null) {
                listener.onFail(-503, "");
            }

        }
    }


    /**
     * 获取外发奖励领取状态
     */
    public void getActivityAwardsStatusWithType(final ActivityConfig config, final Context context, final List<String> typeList, final ActivitySDK.OnActivityDataListener listener) {
        // Types arrive here as strings. buildActivityTypeParam joins them into an activityType
        // entry, which buildActivityListParams adds in its extendParams step. typeList is passed
        // as null there, so activityType is not built twice. A null or empty list sends no
        // activityType.
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/getActivityListPrizeStatus";
        try {
            final String appId = SdkConfig.getInstance().getToken();

            String sign = null;

            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl getActivityAwardsStatusWithType channelId=" + channelId + " mediaId=" + mediaId);


            final HashMap<String, String> finalBaseParams = buildActivityListParams(appId, context, null, buildActivityTypeParam(typeList));

            HttpRequestManager.getInstance().sendRequest(context, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl getActivityListPrizeStatus success=" + success + " data=" + data);
                    if (listener != null) {
                        listener.onActivityData(success, data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityAwardsStatusWithType e =" + e.getMessage());
            if (listener != null) {
                // Unlike the list methods, a setup failure reports false with the exception
                // message as the data.
                listener.onActivityData(false, "" + e.getMessage());
            }
        }


    }


    /**
     * 领取外发活动奖励
     */
    public void receiveActivityAwardsWithId(final ActivityConfig config, final Context context, final String activityId, final ActivitySDK.OnActivityDataListener listener) {
        String url = DomainManager.getInstance().getActivityHost() + "/activity/mobile/prize/send";
        try {
            final String appId = SdkConfig.getInstance().getToken();

            String sign = null;

            String channelId = null;
            String mediaId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    sign = config.mSignatureInfo.get(appId);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("ActivitySDKImpl receiveActivityAwardsWithId channelId=" + channelId + " mediaId=" + mediaId);

            // The activityId goes in through the extendParams map. It ends up as a top-level
            // parameter, and the role-field lookups in buildActivityListParams ignore it.
            HashMap<String, String> params = new HashMap<>();
            params.put("activityId", activityId);
            final HashMap<String, String> finalBaseParams = buildActivityListParams(appId, context, null, params);

            HttpRequestManager.getInstance().sendRequest(context, url, appId, sign, finalBaseParams, true, false, channelId, mediaId, new ActivitySDK.OnActivityDataListener() {
                @Override
                public void onActivityData(boolean success, String data) {
                    Logger.d("ActivitySDKImpl receiveActivityAwardsWithId success=" + success + " data=" + data);
                    if (listener != null) {
                        listener.onActivityData(success, data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager receiveActivityAwardsWithId e =" + e.getMessage());
            if (listener != null) {
                listener.onActivityData(false, "" + e.getMessage());
            }
        }


    }



    /**
     * 外显维护公告
     */
    public void getOutOfServiceAnnouncement(final String serverId, final ActivitySDK.IOutOfServerTipsListener listener) {
        // Looks up the maintenance board for one server in the server board material config. Only
        // entries with boardType 3 and isProd 1 count. Among them, an entry that lists serverId
        // together with this device's OS type number answers at once. An entry that lists server
        // id "0" with the OS type is kept as a fallback, used only if no exact match appears. A
        // null or empty serverId gets onFail(-501) and no request.
        Logger.d("getOutOfServiceAnnouncement serverId = " + serverId);
        if (!TextUtils.isEmpty(serverId)) {
            try {
                String url = ActivityPlatformManager.getServerBoardMaterialUrl();
                Call<ActivityMaterialConfigBean> call = ApiServiceManager.getInstance().obtainService(IActServiceInterface.class).getConfigJsonRequest(url);
                call.enqueue(new Callback<ActivityMaterialConfigBean>() {
                    @Override
                    public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                        Logger.d("getOutOfServiceAnnouncement response = " + response + ", thread = " + Thread.currentThread());
                        if (response != null && response.body() != null) {
                            Logger.d("getOutOfServiceAnnouncement response = " + JsonUtils.toJson(response.body()));
                        }

                        boolean getMatchServer = false;
                        String outOfServiceMaterial = "";
                        String errorToastTips = "";
                        int outOfServerGuideOption = 0;

                        // Only an HTTP 200 with a non-null body is examined. Any other response,
                        // or an exception while scanning, falls through to onFail(-502). A null
                        // details list is one case: it throws when iterated and is caught below.
                        if (response != null && response.code() == 200 && response.body() != null) {
                            try {
                                ActivityMaterialConfigBean configBean = response.body();
                                if (configBean != null) {
                                    for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detail : configBean.getDetails()) {
                                        // Entries without server ids or an OS type are skipped
                                        // instead of ending the scan.
                                        if (detail == null || detail.getServerIds() == null || TextUtils.isEmpty(detail.getOsType())) {
                                            continue;
                                        }

                                        // Both lists are split on commas and compared as exact
                                        // strings. An item with a space after the comma, such as
                                        // the second item in "1, 2", does not equal "2".
                                        String[] serverIds = detail.getServerIds().split(",");

                                        if (detail.getBoardType() == 3 && detail.getIsProd() == 1) {
                                            for (String serverIdStr : serverIds) {
                                                Logger.d("getOutOfServiceAnnouncement serverIdItem = " + serverIdStr);
                                                String[] osTypes = detail.getOsType().split(",");
                                                for (String osTypeStr : osTypes) {
                                                    Logger.d("getOutOfServiceAnnouncement osType = " + osTypeStr);
                                                    // An exact server id and OS type match wins over any
                                                    // fallback, even one found in an earlier entry,
                                                    // because it returns at once while a fallback is
                                                    // only recorded. A matching entry without board info
                                                    // still counts and is reported as two empty texts
                                                    // and status 0.
                                                    if (TextUtils.equals(serverIdStr, serverId) && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osTypeStr)) {
                                                        //到这里说明匹配成功了，跳出循环
                                                        if (detail.getServerBoardInfo() != null) {
                                                            if (listener != null) {
                                                                listener.onSuccess(detail.getServerBoardInfo().getServerBoardContent(), detail.getServerBoardInfo().getErrorContent(), detail.getServerBoardInfo().getServerStatus());
                                                            }
                                                        } else {
                                                            if (listener != null) {
                                                                listener.onSuccess("", "", 0);
                                                            }
                                                        }
                                                        return;
                                                    } else if (TextUtils.equals("0", serverIdStr) && TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osTypeStr)) {
                                                        //兜底的维护公告
                                                        if (detail.getServerBoardInfo() != null) {
                                                            outOfServiceMaterial = detail.getServerBoardInfo().getServerBoardContent();
                                                            errorToastTips = detail.getServerBoardInfo().getErrorContent();
                                                            outOfServerGuideOption = detail.getServerBoardInfo().getServerStatus();
                                                        }
                                                        // A later fallback entry with board info overwrites
                                                        // the values of an earlier one, so the last one in
                                                        // the file wins. The flag is set even when the entry
                                                        // has no board info; the values then stay as empty
                                                        // texts and 0, or as set by an earlier fallback.
                                                        getMatchServer = true;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Reached only when no exact match returned; the recorded
                                    // fallback values are delivered.
                                    if (getMatchServer) {
                                        if (listener != null) {
                                            listener.onSuccess(outOfServiceMaterial, errorToastTips, outOfServerGuideOption);
                                        }
                                        return;
                                    }

                                }

                            } catch (Exception e) {
                                Logger.d("getOutOfServiceAnnouncement Exception = " + e.getMessage());
                            }
                        }

                        // Reached for a non-200 response, a null body, no match of either kind, or
                        // an exception during the scan.
                        if (listener != null) {
                            listener.onFail(-502, "response is wrong. response = " + response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                        Logger.d("getOutOfServiceAnnouncement throwable = " + throwable.getMessage());
                        if (listener != null) {
                            // Transport failures use -503, the same code the list methods use when
                            // no network is available. Bad responses use -502.
                            listener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                        }
                    }
                });

            } catch (Exception e) {
                Logger.e("ActivityPlatformManager getOutOfServiceAnnouncement e =" + e.getMessage());
                if (listener != null) {
                    listener.onFail(-502, "inner exception. e = " + e.getMessage());
                }
            }
        } else {
            if (listener != null) {
                listener.onFail(-501, "serverId is null.");
            }
        }
    }

    /**
     * 返回当前可用的文章类型活动
     */
    public void getArticleMaterialActIdListWithAppId(final String appId, List<String> activityTypeList, final ActivitySDK.OnGetArticleMaterialActIdListListener listener) {
        // Returns the act ids of material entries that are live now for this device. The request
        // is made only when activityTypeList contains the exact string "8"; otherwise the listener
        // gets onFail(-501) with the list in the message. An entry adds its actId when the current
        // time in seconds lies within its begin and end timestamps (both inclusive), isProd is 1,
        // and its OS types include this device's OS type number.
        Logger.d("getArticleMaterialActIdListWithAppId appId = " + appId + ", activityTypeList = " + activityTypeList);

        if (TextUtils.isEmpty(appId)) {
            if (listener != null) {
                listener.onFail(-501, "appId is null.");
            }
            return;
        }

        try {
            boolean support = false;

            if (activityTypeList != null && activityTypeList.size() > 0) {
                for (String type : activityTypeList) {
                    Logger.d("getArticleMaterialActIdListWithAppId activityType = " + type);
                    if (TextUtils.equals("8", type)) {
                        support = true;
                        break;
                    }
                }
            }

            if (support) {

                String url = ActivityPlatformManager.getBoardMaterialUrl(appId);
                Call<ActivityMaterialConfigBean> call = ApiServiceManager.getInstance().obtainService(IActServiceInterface.class).getConfigJsonRequest(url);
                call.enqueue(new Callback<ActivityMaterialConfigBean>() {
                    @Override
                    public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                        Logger.d("getArticleMaterialActIdListWithAppId response = " + response + ", thread = " + Thread.currentThread());
                        if (response != null && response.body() != null) {
                            Logger.d("getArticleMaterialActIdListWithAppId response = " + JsonUtils.toJson(response.body()));
                        }

                        if (response != null && response.code() == 200 && response.body() != null) {
                            try {
                                // Milliseconds divided by 1000, so the entry timestamps are
                                // compared in whole seconds; for example, 123456789 ms becomes
                                // 123456.
                                long currentTimeStamp = System.currentTimeMillis() / 1000;
                                ActivityMaterialConfigBean configBean = response.body();
                                List<String> activityIdList = new ArrayList<>();
                                for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detail : configBean.getDetails()) {
                                    // A null detail is not skipped here. It throws inside the try,
                                    // and the listener then gets onFail(-502).
                                    if (TextUtils.isEmpty(detail.getOsType())) {
                                        continue;
                                    }

                                    String[] osTypeArray = detail.getOsType().split(",");

                                    if (currentTimeStamp >= detail.getActBeginTimeStamp() && currentTimeStamp <= detail.getActEndTimeStamp() && detail.getIsProd() == 1) {
                                        for (String osType : osTypeArray) {
                                            Logger.d("getArticleMaterialActIdListWithAppId osType = " + osType);
                                            // The id is added once for each listed OS type equal
                                            // to the device's, so an entry that lists that type
                                            // twice adds its id twice. An empty result list is
                                            // still delivered through onSuccess.
                                            if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osType)) {
                                                activityIdList.add(detail.getActId());
                                            }
                                        }
                                    }
                                }

                                if (listener != null) {
                                    listener.onSuccess(activityIdList);
                                }
                                return;
                            } catch (Exception e) {
                                Logger.d("getArticleMaterialActIdListWithAppId Exception = " + e.getMessage());
                            }
                        }

                        if (listener != null) {
                            listener.onFail(-502, "response is wrong. response = " + response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                        if (listener != null) {
                            listener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                }
            }
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getArticleMaterialActIdListWithAppId e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }
    }

    /**
     * 返回当前是否存在可用的活动
     */
    public void getActivityMaterialActIdExist(List<String> activityTypeList, final ActivitySDK.OnGetArticleMaterialStatusListListener listener) {
        // Answers whether the SDK token's material config has at least one live entry that is new
        // for this device. Such an entry does not have ignoreFlag 1, is within its time window,
        // has isProd 1, has a numeric actId not in the set from ActivityActIdUtil.getActIdsList,
        // and lists this device's OS type. The first such entry ends the scan with
        // onSuccess(true). Finishing without one gives onSuccess(false), including when the
        // details list is null or empty.
        Logger.d("getActivityMaterialActIdExist " + " activityTypeList = " + activityTypeList);

        try {
            boolean support = false;

            if (activityTypeList != null && activityTypeList.size() > 0) {
                for (String type : activityTypeList) {
                    Logger.d("getActivityMaterialActIdExist activityType = " + type);
                    if (TextUtils.equals("8", type)) {
                        support = true;
                        break;
                    }
                }
            }

            if (support) {

                String boardMaterialUrl = ActivityPlatformManager.getBoardMaterialUrl(SdkConfig.getInstance().getToken());
                Call<ActivityMaterialConfigBean> call = ApiServiceManager.getInstance().obtainService(IActServiceInterface.class).getConfigJsonRequest(boardMaterialUrl);
                call.enqueue(new Callback<ActivityMaterialConfigBean>() {
                    @Override
                    public void onResponse(Call<ActivityMaterialConfigBean> call, Response<ActivityMaterialConfigBean> response) {
                        Logger.d("getArticleMaterialActIdListWithAppId response = " + response + ", thread = " + Thread.currentThread());
                        if (response != null && response.body() != null) {
                            Logger.d("getActivityMaterialActIdExist response = " + JsonUtils.toJson(response.body()));
                        }

                        if (response != null && response.code() == 200 && response.body() != null) {
                            Logger.d("getActivityMaterialActIdExist");
                            try {
                                long currentTimeStamp = System.currentTimeMillis() / 1000;
                                ActivityMaterialConfigBean configBean = response.body();
                                if (configBean.getDetails() != null && configBean.getDetails().size() > 0) {

                                    // Loaded once per response, before the loop, and checked for
                                    // each live entry.
                                    HashSet<Integer> actIdSet = ActivityActIdUtil.getActIdsList(SdkConfig.getInstance().getAppContext());

                                    for (ActivityMaterialConfigBean.ActivityMaterialDetailBean detail : configBean.getDetails()) {
                                        Logger.d("getActivityMaterialActIdExist currentTimeStamp = " + currentTimeStamp + ", detail.getActBeginTimeStamp() = " + detail.getActBeginTimeStamp() + ", detail.getActEndTimeStamp() = " + detail.getActEndTimeStamp() + ", detail.getActId() = " + detail.getActId());

                                        if (TextUtils.isEmpty(detail.getOsType()) || detail.getIgnoreFlag() == 1) {
                                            continue;
                                        }

                                        String[] osTypeArray = detail.getOsType().split(",");

                                        if (currentTimeStamp >= detail.getActBeginTimeStamp() && currentTimeStamp <= detail.getActEndTimeStamp() && detail.getIsProd() == 1) {
                                            int actId = 0;
                                            try {
                                                // One live entry whose actId is not a decimal
                                                // integer, such as "12a", ends the whole check with
                                                // onFail(-502), even if a later entry would have
                                                // matched.
                                                actId = Integer.parseInt(detail.getActId());
                                                Logger.d("getActivityMaterialActIdExist configBean actId = " + actId);
                                            } catch (Exception e) {
                                                if (listener != null) {
                                                    listener.onFail(-502, "wrong actId type.");
                                                }
                                                return;
                                            }
                                            // Ids already in the set are skipped. An OS type
                                            // string that splits into no items, such as ",", also
                                            // skips the entry.
                                            if (!actIdSet.contains(actId) && osTypeArray.length > 0) {
                                                //活动id不在用户已读列表中时，检测系统类型
                                                for (String osType : osTypeArray) {
                                                    Logger.d("getActivityMaterialActIdExist osType = " + osType);
                                                    if (TextUtils.equals(ConfigAPI.getInstance().getOSTypeNum(), osType)) {
                                                        //系统类型匹配时返回true
                                                        if (listener != null) {
                                                            // The return sits inside the listener check, so with
                                                            // a null listener the loop goes on. Nothing is
                                                            // delivered either way.
                                                            listener.onSuccess(true);
                                                            return;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }

                                if (listener != null) {
                                    listener.onSuccess(false);
                                }
                                return;
                            } catch (Exception e) {
                                Logger.d("getActivityMaterialActIdExist Exception = " + e.getMessage());
                            }
                        }

                        if (listener != null) {
                            listener.onFail(-502, "response is wrong. response = " + response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ActivityMaterialConfigBean> call, Throwable throwable) {
                        if (listener != null) {
                            listener.onFail(-503, "url request onError throwable = " + throwable.getMessage());
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onFail(-501, "not support this activityTypeList. activityTypeList = " + activityTypeList);
                }
            }
        } catch (Exception e) {
            Logger.e("ActivityPlatformManager getActivityMaterialActIdExist e =" + e.getMessage());
            if (listener != null) {
                listener.onFail(-502, "inner exception. e = " + e.getMessage());
            }
        }

    }


    /**
     * Same layout as getServerBoardMaterialUrl, but keyed by the given appId and ending in
     * boardMaterialConfig.json. For example, appId A, language zh and platform 1 give <board
     * host>/activities/material/prod-abroad/Azh/boardMaterialConfig.json.
     */
    private static String getBoardMaterialUrl(String appId) {
        String lang = "";
        if (TextUtils.isEmpty(ActivitySDK.getInstance().configAPI().getLanguage())) {
            lang = "";
        }else {
            lang = lang + ActivitySDK.getInstance().configAPI().getLanguage();
        }
        String url = "";

        if (SdkConfig.getInstance().getPlatform() == 0) {
            url = DomainManager.getInstance().getBoardMaterialHost()+"/activities/material/prod/" + appId + lang + "/boardMaterialConfig.json";
        }else {
            url = DomainManager.getInstance().getBoardMaterialHost() + "/activities/material/prod-abroad/" + appId + lang + "/boardMaterialConfig.json";
        }

        return url;
    }


    /**
     * Base parameters: signAppId, appId, sdkId, the language and the game user fields, with no
     * activity type.
     */
    private static HashMap<String, String> buildBaseParams(String appId, Context context) {
        return buildParamsWithTypes(appId, context, null);
    }

    /**
     * Passes an empty extendParams map, so the role fields come only from the stored game user
     * info and nothing is copied at the end.
     */
    private static HashMap<String, String> buildParamsWithTypes(String appId, Context context, List<Integer> typeList) {
        HashMap<String, String> params = new HashMap<>();
        return buildActivityListParams(appId, context, typeList, params);
    }

    /**
     * Joins string types with commas and no spaces; for example, [1, 5] gives activityType=1,5. A
     * null or empty list gives an empty map, which callers then pass as extendParams.
     */
    private static HashMap<String, String> buildActivityTypeParam(List<String> typeList) {
        HashMap<String, String> params = new HashMap<>();
        if (typeList != null && typeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<typeList.size();i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(typeList.get(i));
            }
            params.put("activityType", sb.toString());
        }
        return params;
    }

    /**
     * Builds the full request parameter map, and order matters. Fixed entries come first, then the
     * game user fields, then the extendMap JSON. extendParams are copied last with putAll, so a
     * caller key replaces any earlier entry of the same name, including appId or uid. Example:
     * typeList [2, 7], extendParams {roleLevel=30} and a stored roleLevel of 12 give
     * activityType=2,7, an extendMap with roleLevel 30, and a top-level roleLevel=30 as well.
     */
    private static HashMap<String, String> buildActivityListParams(String appId, Context context, List<Integer> typeList, Map<String, String> extendParams) {
        HashMap<String, String> params = new HashMap<>();
        //签名用的appId，格式为 appId@sdkId
        params.put("signAppId", appId + "@1");
        params.put("appId", appId);
        // Integer types are joined with commas in list order. A null or empty list sends no
        // activityType.
        if (typeList != null && typeList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<typeList.size();i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(typeList.get(i));
            }
            params.put("activityType", sb.toString());
        }
        params.put("sdkId", "1");


        if (!TextUtils.isEmpty(ConfigAPI.getInstance().getLanguage())) {
            params.put("gameLanguage", ConfigAPI.getInstance().getLanguage());
        }

        // With no stored game user info, the user fields and the extendMap entry are both left
        // out, but extendParams are still copied at the end.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);

        if (gameUserInfo != null) {
            Logger.d("generateActivityListParams gameUserInfo=" + gameUserInfo.toString());
            // A failure in this block, such as a JSONException from ext.put, is only logged.
            // Fields already put stay in the map, and extendMap is not added.
            try {

                // Empty user fields are left out rather than sent as empty values.
                if (!TextUtils.isEmpty(gameUserInfo.getUid())) {
                    params.put("uid", gameUserInfo.getUid());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getServiceId())) {
                    params.put("serverId", gameUserInfo.getServiceId());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getRoleId())) {
                    params.put("roleId", gameUserInfo.getRoleId());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
                    params.put("token", gameUserInfo.getToken());
                }

                JSONObject ext = new JSONObject();

                // For each of the four role fields, a non-empty value from extendParams takes
                // precedence over the stored game user value. An empty or missing one falls back
                // to the stored value.
                String roleLevel = extendParams == null ? null : extendParams.get("roleLevel");
                if (!TextUtils.isEmpty(roleLevel)) {
                    ext.put("roleLevel", roleLevel);
                } else if (!TextUtils.isEmpty(gameUserInfo.getRoleLevel())) {
                    ext.put("roleLevel", gameUserInfo.getRoleLevel());
                }

                String roleVipLevel = extendParams == null ? null : extendParams.get("roleVipLevel");
                if (!TextUtils.isEmpty(roleVipLevel)) {
                    ext.put("roleVipLevel", roleVipLevel);
                } else if (!TextUtils.isEmpty(gameUserInfo.getRoleVip())) {
                    ext.put("roleVipLevel", gameUserInfo.getRoleVip());
                }

                String roleName = extendParams == null ? null : extendParams.get("roleName");
                if (!TextUtils.isEmpty(roleName)) {
                    ext.put("roleName", roleName);
                } else if (!TextUtils.isEmpty(gameUserInfo.getRoleName())) {
                    ext.put("roleName", gameUserInfo.getRoleName());
                }

                String charge = extendParams == null ? null : extendParams.get("userCharge");
                if (!TextUtils.isEmpty(charge)) {
                    ext.put("userCharge", charge);
                } else if (!TextUtils.isEmpty(gameUserInfo.getUserCharge())) {
                    ext.put("userCharge", gameUserInfo.getUserCharge());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getGender())) {
                    ext.put("gender", gameUserInfo.getGender());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getOccupation())) {
                    ext.put("occupation", gameUserInfo.getOccupation());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getOfflineDuration())) {
                    ext.put("offlineDuration", gameUserInfo.getOfflineDuration());
                }

                if (!TextUtils.isEmpty(gameUserInfo.getSect())) {
                    ext.put("sect", gameUserInfo.getSect());
                }
                // Entries of the user's own extend map are written into ext last, so a key such as
                // roleLevel there replaces the value chosen above.
                if (gameUserInfo.getExtendMap() != null && gameUserInfo.getExtendMap().size() > 0) {
                    for (String key : gameUserInfo.getExtendMap().keySet()) {
                        ext.put(key, gameUserInfo.getExtendMap().get(key));
                    }
                }
                // Sent as a JSON string. An empty ext still produces "{}".
                params.put("extendMap", ext.toString());
            } catch (Exception e) {
                Logger.e("ActivityPlatformManager generateActivityParams e =" + e.getMessage());
            }
        }

        if (extendParams != null && extendParams.size() > 0) {
            params.putAll(extendParams);
        }
        return params;
    }

}
