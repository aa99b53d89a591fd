/*
 * Implements the SDK's public entry points on top of a set of singleton managers. init stores the
 * config and, given a context and signature info, sets up SdkConfig, domains, Moment, Cos and the
 * network layer before it sets isInit. Most other methods pass the stored activityConfig on to a
 * manager. Page opening runs through showWebViewWithUrl, showWebViewWithConfig and the survey
 * methods into openUrlWithConfig, which either reuses the permanent host dialog or creates an
 * ActivityView or ActivityDialog. activityConfig, mainHandler and barStyle are set only by
 * init(ActivityConfig), so that must run first; the show methods then change activityConfig's
 * survey fields and barStyle, and each later call sees the last values written.
 */
package com.wellevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.ShowActivityListByTypeAbs;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.biz.BizInitializer;
import com.wellevia.activity.biz.BizUtils;
import com.wellevia.activity.biz.ActivityErrorReporter;
import com.wellevia.activity.biz.ShareBizManager;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.fragment.ActivityDialog;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityPlatformManager;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.manager.ForumManager;
import com.wellevia.activity.manager.PermissionHelper;
import com.wellevia.activity.manager.RoleSignManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.manager.SdkInfoProvider;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WPGameMoments;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.record.ScreenRecordManager;
import com.wellevia.activity.redeem.RedeemApi;
import com.wellevia.activity.uniwebview.UniWebViewProxy;
import com.wellevia.activity.utils.CaptureHelper;
import com.wellevia.activity.utils.ChannelUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.TimeCalculator;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.live.LiveInnerConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveShowManager;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.activity.widget.ActWebViewActivity;
import com.wellevia.activity.widget.ActivityView;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySDKImpl implements IActivity {
    /**
     * The one config object from the last init. The survey and show methods write isSurvey,
     * barStyle and the survey listeners straight into it, and openUrlWithConfig passes it to pages
     * by reference when no per-call config is given.
     */
    private ActivityConfig activityConfig;
    /**
     * Main-looper handler created in init(ActivityConfig). It is null before that, so until then
     * closeUniWebView, every nativeToJs variant and setScreenOrientation do nothing.
     */
    private Handler mainHandler;
    /**
     * The bar style the host configured at init. The survey paths overwrite
     * activityConfig.barStyle with 2, and showWebViewWithUrl and showWebViewWithConfig copy this
     * saved value back before they open a normal page.
     */
    private int barStyle;
    /**
     * Whether the last init(Context, ActivityConfig) set up the signed parts (SdkConfig, domains,
     * Cos, network layer); the sub APIs refuse their calls until then.
     */
    private boolean isInit;

    /**
     * 初始化
     */
    @Override
    public void init(Context context, ActivityConfig config) {
        // Runs first so activityConfig, mainHandler and Logger exist before anything else. A null
        // config throws NullPointerException here. A null context returns after this step, leaving
        // only the config stored. Until this init completes, the SDK counts as not initialised.
        isInit = false;
        init(config);
        Log.d("wp_log_console_wellevia", "context = " + context);
        if (context == null) {
            return;
        }
        initLogDebug(context);
        // With no signature info, init stops before any signed setup, so isInit stays false even
        // though the config, Logger and debug mode are already in place.
        if (config.mSignatureInfo == null || config.mSignatureInfo.isEmpty()) {
            return;
        }
        Map.Entry<String, String> entry = null;
        // Only the first entry of the signature map is used as the appId and appKey pair. With
        // several entries, which pair comes first depends on the map's iteration order.
        entry = config.mSignatureInfo.entrySet().iterator().next();

        SdkConfig.getInstance().setAppContext(context);
        // 宿主传入的 appId 替换为同步得到的 appId
        if (!TextUtils.isEmpty(SdkInfoProvider.getInstance().getAppId())
                && !TextUtils.isEmpty(SdkInfoProvider.getInstance().getAppKey())
                && config.mSignatureInfo.containsKey(entry.getKey())) {
            Logger.d("Init beforeSync appId = " + entry.getKey());
            // The host's pair is removed from config.mSignatureInfo itself and replaced by the
            // synced appId and appKey, so the caller's config object changes too. entry is then
            // read again so that the inits below use the new pair.
            config.mSignatureInfo.remove(entry.getKey());
            config.mSignatureInfo.put(SdkInfoProvider.getInstance().getAppId(),
                                      SdkInfoProvider.getInstance().getAppKey());
            entry = config.mSignatureInfo.entrySet().iterator().next();
            Logger.d("Init after_Sync appId = " + entry.getKey());
        }

        Logger.d("Init beforeSync sdkType=" + config.sdkType + ", channelType=" + config.channelType);
        // Both types are mapped through the synced SDK info and written back into config, so
        // SdkConfig, Cos and any later buildActivityConfig call all see the resolved values.
        config.sdkType = SdkInfoProvider.getInstance().resolveRegionType(config.sdkType);
        config.channelType = SdkInfoProvider.getInstance().resolveRegionType(config.channelType);
        Logger.d("Init after_Sync sdkType=" + config.sdkType + ", channelType=" + config.channelType);

        if (entry != null) {
            Logger.d("Init cos and moment appId = " + entry.getKey());
            SdkConfig.getInstance().init(context, entry.getKey(), entry.getValue(), config.sdkType, config.channelType);
            // initDomain runs before the Moment and Cos inits because their hosts are read from
            // DomainManager right after it.
            DomainManager.getInstance().initDomain();
            // The Moment API is set up only when the config enables it; autoLogin checks the same
            // flag.
            if (config.momentEnable) {
                MomentAPI.getInstance().init(context, entry.getKey(), entry.getValue(), DomainManager.getInstance().getMomentHost());
            }
            // Cos receives the upload size limits, the channel and media ids and the whole
            // signature map, not just the first pair.
            CosAPI.getInstance().init(context, entry.getKey(), entry.getValue(), config.sdkType, config.channelType,
                                      DomainManager.getInstance().getCosHost(), DomainManager.getInstance().getCosAuditHost(),
                                      config.uploadImageSize, config.uploadVideoSize, config.uploadFileSize, config.mChannelId, config.mMediaId, config.mSignatureInfo);
        }
        BizInitializer.initialize();
        if (config.serviceEnable) {
            // Chat init state is updated only when the service flag is on in the config.
            ChatApi.getInstance().updateInitState(context);
        }
        // Passing false means initSdkComponents runs initLogDebug again. It reads
        // activityConfig.mDfgaInterface, which works only because init(config) has already stored
        // the config.
        initSdkComponents(context, false);
        // The network layer takes its debug flag from DebugModeManager, which initLogDebug has
        // just set up from this context.
        ApiServiceManager.getInstance().init(context, new InitConfig.Builder()
                .setDebugMode(DebugModeManager.getInstance().isDebugEnabled()).
                        build());
        // isInit becomes true only after every step above has returned; an exception on the way
        // leaves it false.
        isInit = true;
        if (config.cutAlbumVideoEnable) {
            // The crop-video licence setup is posted to SdkConfig's main handler, so it runs later
            // on the main thread rather than inside init.
            SdkConfig.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    AlbumAPI.getInstance().initCropVideoLicence();
                }
            });
        }
    }

    @Override
    public boolean isInit() {
        // True only after a full init that had a context and a non-empty signature map.
        return isInit;
    }

    @Override
    @Deprecated
    public void init(ActivityConfig config) {
        Log.d("wp_log_console_wellevia", "debug = " + (config == null ? "null" : config.mDebug));
        // Checked before any field is set, so a null config leaves the previous activityConfig and
        // handler untouched.
        if (config == null) {
            throw new NullPointerException("config can't be null!!!");
        }
        activityConfig = config;
        barStyle = config.barStyle;
        // Each call creates a new handler; runnables already posted stay queued on the earlier
        // one.
        mainHandler = new Handler(Looper.getMainLooper());
        // Logger's debug switch follows the config's mDebug flag from here on.
        Logger.init(activityConfig.mDebug);
    }

    @Override
    public String sdkVersion() {
        return "1.52.0";
    }

    @Override
    public void showActivityListByTypes(Activity activity, List<Integer> typeList, ActivitySDK.OnShowActivityListByTypeListener listener) {
        initLogDebug(activity);
        // The listener is stored in ActivityErrorReporter before the list opens, so errors
        // reported while opening reach it. openUrlWithConfig also reads it back and takes its
        // webViewId when it is a ShowActivityListByTypeAbs.
        ActivityErrorReporter.getInstance().setShowListener(listener);
        ActivityPlatformManager.getInstance().openActivityListByType(activityConfig, activity, typeList);
    }

    @Override
    public void showActivityListByTypesAndExtend(Activity activity, List<Integer> typeList, Map<String, String> myParamMap, ActivitySDK.OnShowActivityListByTypeListener listener) {
        initLogDebug(activity);
        // Same listener registration as showActivityListByTypes; myParamMap goes on to the
        // platform manager with the type list.
        ActivityErrorReporter.getInstance().setShowListener(listener);
        ActivityPlatformManager.getInstance().showActivityListByTypesAndExtend(activityConfig, activity, typeList, myParamMap);
    }

    @Override
    public void showActivityListByTypesExtendAndComplete(Activity activity, List<Integer> typeList, Map<String, String> myParamMap, ActivitySDK.OnShowActivityListByTypeListener listener, ActivitySDK.OnWebCompleteListener completeListener) {
        initLogDebug(activity);
        // Besides the show listener, completeListener is passed so the platform manager can report
        // when the web page completes.
        ActivityErrorReporter.getInstance().setShowListener(listener);
        ActivityPlatformManager.getInstance().showActivityListByTypesExtendAndComplete(activityConfig, activity, typeList, myParamMap, completeListener);
    }

    @Override
    public void abortShowingActivityList() {
        // Forwards to the platform manager, which holds the in-progress list request.
        ActivityPlatformManager.getInstance().abortShowingActivityList();
    }

    @Override
    public void getArticleMaterialActIdListWithAppId(String appId, List<String> urlList, ActivitySDK.OnGetArticleMaterialActIdListListener listener) {
        ActivityPlatformManager.getInstance().getArticleMaterialActIdListWithAppId(appId, urlList, listener);
    }

    @Override
    public void getActivityMaterialActIdExist(List<String> actIdList, ActivitySDK.OnGetArticleMaterialStatusListListener listener) {
        ActivityPlatformManager.getInstance().getActivityMaterialActIdExist(actIdList, listener);
    }

    @Override
    public void getActivityData(Context context, String urlHost, String actPath, HashMap<String, String> params, boolean forceNetwork, boolean useSign, ActivitySDK.OnActivityDataListener listener) {
        initLogDebug(context);
        // The data getters pass the shared activityConfig, so they depend on init having stored
        // one; a null config is passed through unchanged.
        ActivityPlatformManager.getInstance().getActivityData(activityConfig, context, urlHost, actPath, params, forceNetwork, useSign, listener);
    }

    @Override
    public void getActivityDataWithGameUserInfo(Context context, String urlHost, String actPath, HashMap<String, String> params, boolean forceNetwork, boolean useSign, ActivitySDK.OnActivityDataListener listener) {
        initLogDebug(context);
        ActivityPlatformManager.getInstance().getActivityDataWithGameUserInfo(activityConfig, context, urlHost, actPath, params, forceNetwork, useSign, listener);
    }

    @Override
    public void getActivityAwardsList(Activity activity, List<Integer> activityTypeList, ActivitySDK.OnActivityAwardsListListener listener) {
        initLogDebug(activity);
        // Awards are filtered by the given activity type list on the manager side.
        ActivityPlatformManager.getInstance().getActivityAwardsList(activityConfig, activity, activityTypeList, listener);
    }

    @Override
    public void getActivityListByTypes(Activity activity, List<Integer> typeList, ActivitySDK.OnActivityListByTypeListener listener) {
        initLogDebug(activity);
        ActivityPlatformManager.getInstance().getActivityListByType(activityConfig, activity, typeList, listener);
    }

    @Override
    public void getActivityList(Context context, String urlHost, ActivitySDK.OnActivityListListener listener) {
        initLogDebug(context);
        ActivityPlatformManager.getInstance().getActivityList(activityConfig, context, urlHost, listener);
    }

    @Override
    public void getActivityDetail(Context context, String urlHost, String actPath, ActivitySDK.OnActivityDetailListener listener) {
        initLogDebug(context);
        ActivityPlatformManager.getInstance().getActivityDetail(activityConfig, context, urlHost, actPath, listener);
    }

    @Override
    public void cacheActivityListByTypesAndExtend(Activity activity) {
        // Only the activity is passed; the manager caches the list for a later show.
        ActivityPlatformManager.getInstance().cacheShowActivityByTypesAndExtend(activity);
    }

    @Override
    public void receiveActivityAwardsWithId(Context context, String prizeId, ActivitySDK.OnActivityDataListener listener) {
        // Unlike most getters here, this call and the two after it do not run initLogDebug first.
        ActivityPlatformManager.getInstance().receiveActivityAwardsWithId(activityConfig, context, prizeId, listener);
    }

    @Override
    public void getActivityAwardsStatusWithType(Context context, List<String> actIdList, ActivitySDK.OnActivityDataListener listener) {
        ActivityPlatformManager.getInstance().getActivityAwardsStatusWithType(activityConfig, context, actIdList, listener);
    }

    @Override
    public void getOutOfServiceAnnouncement(String appId, ActivitySDK.IOutOfServerTipsListener listener) {
        ActivityPlatformManager.getInstance().getOutOfServiceAnnouncement(appId, listener);
    }

    @Override
    public void getRolesWithServerId(Context context, String serverId, String productId, String roleId, ActivitySDK.OnRolesListener listener) {
        initLogDebug(context);
        try {
            String mChannelId = null;
            String mMediaId = null;
            String signKey = null;
            boolean isOfficial = true;
            String signValue = null;
            // With no config, the signature stays null and isOfficial stays true. isOfficial is
            // true only when channelType is 0.
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    // The signature pair is the map's first entry. An empty map makes next() throw
                    // NoSuchElementException, which the catch below only logs, and the listener is
                    // then never called.
                    Map.Entry mapEntry = activityConfig.mSignatureInfo.entrySet().iterator().next();
                    signKey = (String) mapEntry.getKey();
                    signValue = (String) mapEntry.getValue();
                }
                mChannelId = activityConfig.mChannelId;
                mMediaId = activityConfig.mMediaId;
                isOfficial = activityConfig.channelType == 0;
            }
            Logger.d("ActivitySDKImpl getRolesWithServerId channelId=" + mChannelId + " mediaId=" + mMediaId);
            // An empty configured channel id falls back to the id from ChannelUtils.
            if (TextUtils.isEmpty(mChannelId)) {
                mChannelId = ChannelUtils.getChannelId();
            }
            RedeemApi.getRoles(context, isOfficial, signKey, signValue, mChannelId, serverId, productId, roleId, listener);
        } catch (Exception e) {
            // Any exception is logged only; the listener gets no callback.
            Logger.e("ActivitySDKImpl getRolesWithServerId e =" + e.getMessage());
        }
    }

    /**
     * 兑换码验证
     */
    @Override
    public void redeemCodeVerify(Context context, String activityId, String code, ActivitySDK.OnRedeemListener onRedeemListener) {
        initLogDebug(context);
        try {
            String mChannelId = null;
            String mMediaId = null;
            String signKey = null;
            boolean isOfficial = true;
            String signValue = null;
            // Builds the same signature, channel and official flag as getRolesWithServerId.
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    Map.Entry mapEntry = activityConfig.mSignatureInfo.entrySet().iterator().next();
                    signKey = (String) mapEntry.getKey();
                    signValue = (String) mapEntry.getValue();
                }
                mChannelId = activityConfig.mChannelId;
                mMediaId = activityConfig.mMediaId;
                isOfficial = activityConfig.channelType == 0;
            }

            Logger.d("ActivitySDKImpl redeemCodeVerifyWithRoleId channelId=" + mChannelId + " mediaId=" + mMediaId);
            if (TextUtils.isEmpty(mChannelId)) {
                mChannelId = ChannelUtils.getChannelId();
            }
            // The activity id and code go to RedeemApi together with the signature pair and
            // channel id built above.
            RedeemApi.redeemVerify(context, isOfficial, signKey, signValue, mChannelId, null, activityId, code, onRedeemListener);

        } catch (Exception e) {
            // Failures are logged only, so onRedeemListener is never called on this path.
            Logger.d("ActivitySDKImpl redeemCodeVerify e = " + e.getMessage());
        }
    }

    /**
     * 论坛数据请求
     */
    @Override
    public void getSocialForumData(Context context, String sdkTokenUrlHost, String gameApi, HashMap<String, String> gameApiArgs, boolean useCache, ActivitySDK.OnActivityDataListener listener) {
        initLogDebug(context);
        try {
            String mChannelId = null;
            String mMediaId = null;
            String signValue = null;
            if (activityConfig != null) {
                if (activityConfig.mSignatureInfo != null) {
                    // Here the signature value is looked up with gameApi as the key instead of
                    // taking the first entry; a missing key leaves signValue null.
                    signValue = activityConfig.mSignatureInfo.get(gameApi);
                }
                mChannelId = activityConfig.mChannelId;
                mMediaId = activityConfig.mMediaId;
            }

            Logger.d("ActivitySDKImpl getForumData channelId=" + mChannelId + " mediaId=" + mMediaId);
            // Channel and media ids come from the config and stay null when no config is stored;
            // there is no ChannelUtils fallback on this path.
            ForumManager.getInstance().requestForum(context, sdkTokenUrlHost, gameApi, signValue, gameApiArgs, true, false, mChannelId, mMediaId, listener);
        } catch (Exception e) {
            Logger.e("ActivitySDKImpl getForumData e =" + e.getMessage());
        }
    }

    @Override
    public void setUniWebView(WebView uniWebView, WebViewClient client) {
        Logger.d("setUniWebView uniWebView=" + uniWebView);
        // A null web view or a missing init throws at once, before any client is installed.
        if (uniWebView == null) {
            throw new NullPointerException("uniWebView can't be null!!!");
        }
        if (activityConfig == null) {
            throw new NullPointerException("config can't be null!!! please invoke ActivitySDK#init first!!!");
        }
        // Components are set up from the web view's context; false means initLogDebug runs as
        // well.
        initSdkComponents(uniWebView.getContext(), false);
        // An empty URL is reported together with the source label, because the URL is not known
        // yet at this point.
        DfgaManager.getInstance().reportActWebShowUrl("", "unityweb");
        // Without a host client, the installed client sends URL overrides and page events to
        // WebViewBridgeManager and load errors to LiveShowManager.
        if (client == null) {
            WebViewClient uniWebViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    // The bridge decides first; WebViewClient's default result is used only when
                    // the bridge declines the URL.
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Logger.d("uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.d("uniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.d("uniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    Logger.d("uniWebViewClient onRenderProcessGone detail = " + detail + ", view = " + view);
                    // didCrash and rendererPriorityAtExit exist only from API 26, hence the
                    // version check before reading them.
                    if (detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Logger.d("uniWebViewClient onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                    }
                    // Returning true tells WebView the loss was handled, so the app process is not
                    // terminated along with the renderer; the dead view is removed and destroyed.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.destroy();
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.e("onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    LiveShowManager.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveShowManager.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Logger.e("onReceivedError request = " + request + ", error = " + error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                    LiveShowManager.onReceivedRequestError(view, request, error);
                }
            };
            // The bridge is bound to the view before the client is set. This branch returns
            // without the toggleDebug call that ends the host-client branch.
            WebViewBridgeManager.getInstance().init(uniWebView, activityConfig, null);
            uniWebView.setWebViewClient(uniWebViewClient);
            return;
        }
        // With a host client, each event goes first to the bridge and then to the host client. URL
        // overrides stop at the first true among the bridge, the host client and the default.
        WebViewClient uniWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("uniWebViewClient shouldOverrideUrlLoading url= " + url);
                return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
                        || client.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.d("uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
                        || client.shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("uniWebViewClient onPageStarted url= " + url);
                WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                // The host client sees page start only after the bridge has handled it.
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("uniWebViewClient onPageFinished url= " + url);
                WebViewBridgeManager.getInstance().onPageFinished(view, url);
                client.onPageFinished(view, url);
            }

            // This client does not remove or destroy the view. The host client hears of the loss
            // only when detail is present on API 26 or later, and true is returned in every case.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                Logger.d("uniWebViewClient onRenderProcessGone detail = " + detail + ", view = " + view);
                if (detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Logger.d("uniWebViewClient onRenderProcessGone didCrash = " + detail.didCrash() + ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                    client.onRenderProcessGone(view, detail);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The legacy error callback and the HTTP error callback below are logged and sent
                // to LiveShowManager but not passed to the host client.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.e("onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                LiveShowManager.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.e("onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                LiveShowManager.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the request-based error goes to both the bridge and the host client, bridge
                // first.
                WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                Logger.e("onReceivedError request = " + request + ", error = " + error);
                client.onReceivedError(view, request, error);
                LiveShowManager.onReceivedRequestError(view, request, error);
            }
        };
        WebViewBridgeManager.getInstance().init(uniWebView, activityConfig, null);
        uniWebView.setWebViewClient(uniWebViewClient);
        // Debug tooling is toggled for this view with the shared config.
        DebugModeManager.getInstance().toggleDebug(uniWebView, activityConfig);
    }

    @Override
    public void bindUniWebViewToBridge() {
        Logger.d("ActivitySDKImpl bindUniWebViewToBridge");
        // The UniWebView proxy performs the binding; no state in this class changes.
        UniWebViewProxy.getInstance().bindUniWebViewToBridge();
    }

    @Override
    public void closeUniWebView(WebView uniWebView) {
        Logger.d("ActivitySDKImpl closeUniWebView. view = " + uniWebView);
        // Release is posted to the main thread. A null view, or a mainHandler that was never
        // created, makes this a no-op.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uniWebView != null) {
                        WebViewBridgeManager.getInstance().release(uniWebView);
                    }
                }
            });
        }
    }

    @Override
    public void nativeToJs(final String json) {
        Logger.d("nativeToJs String json =" + json);
        // A message is sent only while at least one web view is registered. The send is posted to
        // the main thread because WebView calls must run there.
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(json);
                    }
                });
            }
            return;
        }
        Logger.e("please show activity url first!!!");
    }

    @Override
    public void nativeToJsWithWebViewId(final String webViewId, String eventNameExt, HashMap<String, Object> responseData) {
        Logger.d("nativeToJsWithWebViewId String type =" + eventNameExt + ", webViewId = " + webViewId);
        // An empty event name is logged and dropped without any exception.
        if (TextUtils.isEmpty(eventNameExt)) {
            Logger.e("nativeToJsUseJSON type can't be null!!!");
            return;
        }
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            // The JSON is built on the caller's thread from eventNameExt and responseData; only
            // delivery to the given id runs on the main thread.
            final String json = JsonUtils.toJsonWithMap(eventNameExt, responseData);
            if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            WebViewBridgeManager.getInstance().nativeToJsWithWebViewId(json, webViewId);
                        }
                    });
                }
                return;
            }
            Logger.e("please show activity url first!!!");
            return;
        }
        Logger.e("please show activity url first!!!");
    }

    @Override
    public void nativeToJs(final String event, final ActivitySDK.OnJsResponseListener callback) {
        Logger.d("nativeToJs String json =" + event);
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bridge passes the page's reply to callback.
                        WebViewBridgeManager.getInstance().nativeToJs(event, callback);
                    }
                });
            }
            return;
        }
        Logger.e("please show activity url first!!!");
    }

    @Override
    public int queryCurrentlyOpenedWebView() {
        // Result codes: 0 means no current web view or no config, 3 a zone page, 2 survey mode,
        // and 1 any other page.
        String webViewId = WebViewRegistry.getInstance().getCurrentWebViewId();
        Logger.d("ActivitySDKImpl queryCurrentlyOpenedWebView webViewId = " + webViewId + ", mConfig = " + activityConfig);
        int webType = 0;
        if (!TextUtils.isEmpty(webViewId) && activityConfig != null) {
            String loadUrl = WebViewBridgeManager.getInstance().getLoadUrl(webViewId);
            String zoneUrlPrefix = DomainManager.getInstance().getCheckUrlHost() + "/zone";
            String checkUrlDomain = SdkInfoProvider.getInstance().getCheckurlDomain();
            Logger.d("checkUrlDomain=" + checkUrlDomain);
            // A synced check-URL domain takes priority over DomainManager's host when the zone
            // prefix is built.
            if (!TextUtils.isEmpty(checkUrlDomain)) {
                zoneUrlPrefix = checkUrlDomain + "/zone";
            }
            if (!TextUtils.isEmpty(loadUrl)) {
                Map<String, String> map = NetUtils.getParams(loadUrl);
                if (loadUrl.startsWith(zoneUrlPrefix)
                        || (!TextUtils.isEmpty(map.get("isZone")) && "1".equals(map.get("isZone"))))  {
                    webType = 3;
                } else if (activityConfig.isSurvey){
                    webType = 2;
                } else {
                    webType = 1;
                }
            } else if (activityConfig.isSurvey){
                webType = 2;
            } else {
                webType = 1;
            }
        }
        return webType;
    }


    @Override
    public void closeWithWebViewId(String webViewId) {
        Logger.d("ActivitySDKImpl closeWithWebViewId. webViewId = " + webViewId);
        // When a permanent host exists, it is closed whatever webViewId was passed.
        if (WebViewRegistry.getInstance().getCurrentHost() != null) {
            WebViewRegistry.getInstance().getCurrentHost().close();
            return;
        }
        if (!TextUtils.isEmpty(webViewId)) {
            WebViewBridgeManager.getInstance().close(webViewId);
        }
    }

    @Override
    public void close() {
        Logger.d("ActivitySDKImpl close.");
        // The permanent host takes priority; otherwise the current web view id from the registry
        // is closed, if there is one.
        if (WebViewRegistry.getInstance().getCurrentHost() != null) {
            WebViewRegistry.getInstance().getCurrentHost().close();
            return;
        }
        String webViewId = WebViewRegistry.getInstance().getCurrentWebViewId();
        if (!TextUtils.isEmpty(webViewId)) {
            WebViewBridgeManager.getInstance().close(webViewId);
        }
    }

    @Override
    @Deprecated
    public void nativeToJs(String type, String data) {
        // Unlike nativeToJsUseJSON, an empty type throws IllegalArgumentException here instead of
        // only being logged.
        if (TextUtils.isEmpty(type)) {
            Logger.e("nativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            // The type and data are wrapped into JSON and sent through nativeToJs(String), which
            // posts the send to the main thread.
            final String json = JsonUtils.toJson(type, data);
            nativeToJs(json);
            return;
        }
        Logger.e("please show activity url first!!!");
    }

    @Override
    public void nativeToJsUseJSON(String type, HashMap<String, Object> responseData) {
        Logger.d("nativeToJsUseJSON String type =" + type);
        if (TextUtils.isEmpty(type)) {
            Logger.e("nativeToJsUseJSON type can't be null!!!");
            return;
        }
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            // The map is serialised under type and sent through nativeToJs(String), which checks
            // the registry again.
            String json = JsonUtils.toJsonWithMap(type, responseData);
            nativeToJs(json);
            return;
        }
        Logger.e("please show activity url first!!!");
    }


    @Override
    public void release() {
        Logger.d("release");
        // Closes the console window, the live player and the VOD player, and then drops every
        // registered web view. activityConfig and isInit stay as they are.
        ConsoleWindow.getInstance().dismiss();
        LiveShowManager.closeLiveShow();
        VodPlayerManager.closePlayer();
        if (WebViewRegistry.getInstance().getWebViewMap().size() > 0) {
            WebViewRegistry.getInstance().removeAll();
        }
    }

    @Override
    public void openPermanentWebView(Activity activity, boolean open) {
        Logger.d("ActivitySDKImpl openPermanentWebView open = " + open);
        if (open) {
            // Calling with open true while a host already exists does nothing.
            if (WebViewRegistry.getInstance().getCurrentHost() == null) {
                // 预先创建隐藏的常驻弹窗，供后续页面复用
                ActivityDialog dialog = ActivityDialog.newInstance("about:blank");
                // Needs init: activityConfig is dereferenced here.
                dialog.setConfig(activityConfig);
                dialog.setCutOutAdapt(activityConfig.cutOutAdapt);
                dialog.setPendingFlag(true);
                // No offscreen load and no load timeout for the hidden host.
                dialog.setOffScreenLoad(0, 0L);
                // The dialog is shown and then hidden at once, so the fragment exists without
                // being visible. openUrlWithConfig later reuses it through the registry's current
                // host.
                dialog.show(activity.getFragmentManager(), "activityDialog");
                dialog.hideWebView();
                WebViewRegistry.getInstance().setCurrentHost(dialog);
            }
            return;
        }
        // The host is cleared before it is closed, so that its close() tears it down and
        // unregisters its web view instead of hiding it for the next page.
        WebActivityHost host = WebViewRegistry.getInstance().getCurrentHost();
        WebViewRegistry.getInstance().setCurrentHost(null);
        if (host != null) {
            host.close();
        }
    }

    @Override
    public VoiceAPI voiceAPI() {
        // Each accessor returns the shared singleton; nothing is created per call.
        return VoiceAPI.getInstance();
    }

    @Override
    public AlbumAPI albumAPI() {
        return AlbumAPI.getInstance();
    }

    @Override
    public AudioAPI audioAPI() {
        return AudioAPI.getInstance();
    }

    @Override
    public MomentAPI momentAPI() {
        return MomentAPI.getInstance();
    }

    @Override
    public CosAPI cosAPI() {
        return CosAPI.getInstance();
    }

    @Override
    public ConfigAPI configAPI() {
        return ConfigAPI.getInstance();
    }

    @Override
    public ChatApi chatAPI() {
        return ChatApi.getInstance();
    }

    @Override
    public boolean executeWebViewAction(String webViewId, String action) {
        String webViewIdFinal = webViewId;
        if (TextUtils.isEmpty(webViewId)) {
            // An empty id falls back to the current web view id from the registry.
            webViewIdFinal = WebViewRegistry.getInstance().getCurrentWebViewId();
        }
        Logger.d("ActivitySDKImpl executeWebViewAction. webViewId = " + webViewId + ", action = " + action + ", webViewIdFinal = " + webViewIdFinal);
        // False is returned without any call when either the final id or the action is empty.
        if (!TextUtils.isEmpty(webViewIdFinal) && !TextUtils.isEmpty(action)) {
            return WebViewBridgeManager.getInstance().executeWebViewAction(webViewIdFinal, action);
        }
        return false;
    }

    @Override
    public void playVideoWithPath(Activity activity, String videoPath, IVodShowListener listener) {
        // Playback and its callbacks are handled entirely by VodPlayerManager.
        VodPlayerManager.playVideo(activity, videoPath, listener);
    }

    @Override
    public void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig) {
        // A null config is ignored without any callback.
        if (liveShowConfig == null) {
            return;
        }
        Logger.d("openLiveShowView start.");
        // Full-size player (not half screen), with the share of the screen given by the caller's
        // normal-screen percent.
        LiveInnerConfig innerConfig = new LiveInnerConfig.Builder()
                .setLiveUrl(liveShowConfig.getLiveUrl())
                .setPlayerHalfScreen(false)
                .setPlayerScreenPercent(liveShowConfig.getNormalScreenPercent())
                .setActivityConfig(activityConfig)
                .build();

        LiveShowManager.openLiveShowView(activity, innerConfig);
    }

    @Override
    public void showLiveShowView() {
        // Only the LiveShowManager state changes; no config is read here.
        LiveShowManager.showLiveShow();
    }

    @Override
    public void hideLiveShowView() {
        // The flag is the only difference from hideLiveShowViewAndKeepAudio, which passes true.
        LiveShowManager.dismissLiveShow(false);
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        LiveShowManager.dismissLiveShow(true);
    }

    @Override
    public void resumeLiveShowAudio() {
        // Delegates to LiveShowManager.hideLiveShow.
        LiveShowManager.hideLiveShow();
    }

    @Override
    public void closeLiveShowView() {
        LiveShowManager.closeLiveShow();
    }

    @Override
    public void closeVideoPlayer() {
        VodPlayerManager.closePlayer();
    }

    @Override
    public void openPortraitLiveShowView(Activity activity, String liveUrl) {
        // An empty URL returns without any callback.
        if (TextUtils.isEmpty(liveUrl)) {
            return;
        }
        Logger.d("openPortraitLiveShowView start.");
        // Portrait mode is a half-screen player fixed at 80 percent of the screen.
        LiveInnerConfig innerConfig = new LiveInnerConfig.Builder()
                .setLiveUrl(liveUrl)
                .setPlayerHalfScreen(true)
                .setPlayerScreenPercent(80)
                .setActivityConfig(activityConfig)
                .build();
        LiveShowManager.openLiveShowView(activity, innerConfig);
    }

    @Override
    public void setScreenOrientation(final int orientation) {
        if (mainHandler != null) {
            // The orientation change is applied 500 ms later on the main thread, and not at all
            // before init.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveShowManager.setScreenOrientation(orientation);
                }
            }, 500L);
        }
    }

    @Override
    public void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, ActivitySDK.IOpenDeeplinkUrlListener listener) {
        Logger.d("ActivitySDKImpl openDeeplinkUrl deeplinkBean =" + deeplinkBean.deeplink + ", url = " + deeplinkBean.url);
        if (activity == null) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : context can't be null.");
            }
            return;
        }
        // Both the deeplink and the fallback url are required up front, even when the deeplink
        // alone would open.
        if (TextUtils.isEmpty(deeplinkBean.deeplink) || TextUtils.isEmpty(deeplinkBean.url)) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : Illegal deeplinkBean.");
            }
            return;
        }
        try {
            // An ACTION_VIEW intent for the deeplink; startActivity throws when no app handles it,
            // which moves the flow to the web url.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri content_url = Uri.parse(deeplinkBean.deeplink);
            intent.setData(content_url);
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d("openDeeplinkUrl exception deeplink msg =" + e.getMessage());
            String uri = deeplinkBean.url;
            // Only URLs that NetUtils accepts are opened in the fallback. Codes: -501 for bad
            // input, -511 when neither target can be opened.
            if (NetUtils.isSupportedUrl(uri)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                Logger.d("openDeeplinkUrl open url =" + uri);
                try {
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    Logger.e("openDeeplinkUrl exception msg = " + ex.getMessage());
                    if (listener != null) {
                        listener.onFail(-511, "openDeeplinkUrl : Illegal deeplinkBean.");
                    }
                    return;
                }
            } else {
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal url. deeplinkBean.url = " + deeplinkBean.url);
                }
                return;
            }
        }
        // Success is reported once either the deeplink or the fallback url has started.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void openCommonLiveShowViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig) {
        Logger.d("ActivitySDKImpl openCommonLiveShowViewWithConfig config =" + activityWebViewConfig);
        if (activityWebViewConfig == null) {
            return;
        }
        // The url opens through openUrlWithConfig directly. It skips the ActWebView redirect, the
        // checkOpenAllowed test and the survey-field reset that showWebViewWithConfig applies.
        String url = activityWebViewConfig.url;
        Map<String, String> params = NetUtils.getParams(url);
        openUrlWithConfig(activity, url, params, activityWebViewConfig);
    }

    @Override
    public void openCommonLiveShowView(Activity activity, String url) {
        Logger.d("ActivitySDKImpl openCommonLiveShowView liveUrl =" + url);
        // Same path as any plain URL: the ActWebView redirect, the open check, and then openUrl.
        showWebViewWithUrl(activity, url);
    }

    @Override
    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumEditorInfo, ActivitySDK.IImageEditorListener listener) {
        Logger.d("ActivitySDKImpl openImageEditWithImageData.");
        AlbumAPI.getInstance().openImageEditWithImageData(activity, albumEditorInfo, listener);
    }

    @Override
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo shareImgInfo, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {

        Logger.d("ActivitySDKImpl getRolesWithServerId url =" + url + " info =" + shareImgInfo);

        // Every failure below reports -501 and returns before anything is shared or opened.
        if (shareImgInfo == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail(-501, "info is null. or url is empty.");
            }
            return;
        }

        // A file path takes precedence over bytes; bytes are checked only when the path is empty.
        if (!TextUtils.isEmpty(shareImgInfo.getFilePath())) {
            File file = new File(shareImgInfo.getFilePath());
            if (!file.exists()) {
                if (listener != null) {
                    listener.onFail(-501, "info.getFilePath : file not exists.");
                }
                return;
            }
            if (shareImgInfo.getShareType() == 1) {
                // The size is in whole MiB by integer division. A 6,186,598-byte file gives 6041
                // KiB, then 5 MiB, so it passes a limit of 5.
                long fileSizeFloat = file.length() / 1024 / 1024;
                // A limit of 0 or less disables the check; the check applies only to shareType 1.
                if (shareImgInfo.getVideoLimitSize() > 0 && fileSizeFloat > shareImgInfo.getVideoLimitSize()) {
                    if (listener != null) {
                        listener.onFail(-501, "video size : " + fileSizeFloat + " > " + shareImgInfo.getVideoLimitSize());
                    }
                    return;
                }
            }
        } else {
            if (shareImgInfo.getFileBytes() == null || shareImgInfo.getFileBytes().length == 0) {
                if (listener != null) {
                    listener.onFail(-501, "graphicClippingAndShareSocialForumWithUrl info.filePath or info.bytes is empty.");
                }
                return;
            }
            if (shareImgInfo.getShareType() == 1) {
                long fileSizeFloat = shareImgInfo.getFileBytes().length / 1024 / 1024;
                if (shareImgInfo.getVideoLimitSize() > 0 && shareImgInfo.getFileBytes().length / 1024 / 1024 > shareImgInfo.getVideoLimitSize()) {
                    if (listener != null) {
                        listener.onFail(-501, "video size : " + fileSizeFloat + " > " + shareImgInfo.getVideoLimitSize());
                    }
                    return;
                }
            }
        }

        // The share info is handed to ShareBizManager before the page is opened.
        ShareBizManager.getInstance().shareForum(shareImgInfo, listener);
        showWebViewWithUrl(activity, url);
    }

    @Override
    public void showSurveyConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig,
                                 ActivitySDK.OnWebCloseListener mOnSurveyCloseListener,
                                 ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener) {
        Logger.d("ActivitySDKImpl showSurveyConfig.");
        // A null activity or config returns without any callback.
        if (activity == null || activityWebViewConfig == null) {
            return;
        }
        initLogDebug(activity.getApplicationContext());
        if (mOnSurveyCloseListener != null) {
            // Each listener is replaced only when non-null, so a survey listener from an earlier
            // call stays in place otherwise.
            activityConfig.mOnSurveyCloseListener = mOnSurveyCloseListener;
        }
        if (mOnSurveyFinishListener != null) {
            activityConfig.mOnSurveyFinishListener = mOnSurveyFinishListener;
        }
        // Survey mode and bar style 2 are written into the shared config; the next
        // showWebViewWithUrl or showWebViewWithConfig resets both.
        activityConfig.isSurvey = true;
        activityConfig.barStyle = 2;
        // A web config bar style of 0 or below defaults to 2.
        if (activityWebViewConfig.barStyle <= 0) {
            activityWebViewConfig.barStyle = 2;
        }
        if (!TextUtils.isEmpty(activityWebViewConfig.surveySecret)) {
            // The role sign is added only when a secret is given, and the signed url is written
            // back into the caller's web config object.
            activityWebViewConfig.url = RoleSignManager.getInstance().appendRoleSign(activity.getApplicationContext(), activityWebViewConfig.url, activityWebViewConfig.surveySecret);
            Logger.d("ActivitySDKImpl showSurveyConfig url = " + activityWebViewConfig.url);
        }
        String url = activityWebViewConfig.url;
        Map<String, String> params = NetUtils.getParams(url);
        // Because a web config is passed, openUrlWithConfig builds a per-call ActivityConfig and
        // copies the survey listeners into it.
        openUrlWithConfig(activity, url, params, activityWebViewConfig);
    }

    /**
     * 活动问卷相关--服务端加密小问卷
     */
    @Override
    public void showSecretSurveyUrl(Activity activity, String surveyUrl, String surveySecret, ActivitySDK.OnWebCloseListener mOnSurveyCloseListener, ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener) {
        // There is no null check here: a null activity throws before the URL is signed.
        String url = RoleSignManager.getInstance().appendRoleSign(activity.getApplicationContext(), surveyUrl, surveySecret);
        Logger.d("ActivitySDKImpl showSecretSurveyUrl = " + url);
        showSurveyUrl(activity, url, mOnSurveyCloseListener, mOnSurveyFinishListener);
    }

    /**
     * 以问卷模式打开 url，使用全屏样式。
     */
    @Override
    public void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener mOnSurveyCloseListener, ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener) {
        initLogDebug(activity.getApplicationContext());
        Logger.d("ActivitySDKImpl showSurveyUrl.");
        if (mOnSurveyCloseListener != null) {
            activityConfig.mOnSurveyCloseListener = mOnSurveyCloseListener;
        }
        if (mOnSurveyFinishListener != null) {
            activityConfig.mOnSurveyFinishListener = mOnSurveyFinishListener;
        }
        // Same survey state as showSurveyConfig, on the shared config.
        activityConfig.isSurvey = true;
        activityConfig.barStyle = 2;
        Map<String, String> params = NetUtils.getParams(url);
        // No web config is passed, so the shared activityConfig, with its survey flags, goes to
        // the page itself.
        openUrl(activity, url, params);
    }

    @Override
    public void showWebViewWithConfig(Activity activity, ActivityWebViewConfig config) {
        Logger.d("ActivitySDKImpl showWebViewWithConfig config = " + config);
        if (activity == null || config == null) {
            return;
        }
        Map<String, String> params = NetUtils.getParams(config.url);
        // ActWebView URLs start a separate activity and skip every check and state change below.
        if (BizUtils.isActWebViewUrl(params)) {
            ActWebViewActivity.start(activity, config.url);
            return;
        }
        // When the open is refused, the complete listener fires and -508 is reported with the
        // expiry message.
        boolean hasPermission = ActivityErrorReporter.getInstance().checkOpenAllowed(activity, config.url, params);
        if (hasPermission) {
            // Leaving survey mode: the survey listeners are cleared and the host's original bar
            // style is restored before the page opens.
            activityConfig.mOnSurveyCloseListener = null;
            activityConfig.mOnSurveyFinishListener = null;
            activityConfig.isSurvey = false;
            activityConfig.barStyle = barStyle;
            openUrlWithConfig(activity, config.url, params, config);
        } else {
            if(config.webCompleteListener != null) {
                config.webCompleteListener.onComplete();
            }
            ActivityErrorReporter.getInstance().report(activityConfig, -508, "Params.expireTime is expired.");
        }
    }

    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        // The params are parsed before the null-activity check, so the url is parsed even when
        // nothing opens.
        Map<String, String> params = NetUtils.getParams(url);
        Logger.d("showWebViewWithUrl url = " + url + ", activity = " + activity);
        if (activity == null) {
            return;
        }
        if (BizUtils.isActWebViewUrl(params)) {
            ActWebViewActivity.start(activity, url);
            return;
        }
        boolean hasPermition = ActivityErrorReporter.getInstance().checkOpenAllowed(activity, url, params);
        // Same survey reset as showWebViewWithConfig, then openUrl without a web config.
        if (hasPermition) {
            activityConfig.mOnSurveyCloseListener = null;
            activityConfig.mOnSurveyFinishListener = null;
            activityConfig.isSurvey = false;
            activityConfig.barStyle = barStyle;
            openUrl(activity, url, params);
        } else {
            // On refusal the show listener is cleared; this method itself reports no error code.
            ActivityErrorReporter.getInstance().setShowListener(null);
        }
    }

    /**
     * @param activity
     * @param url      需要展示的URL
     * @param params   url 中的参数
     */
    void openUrl(Activity activity, String url, Map<String, String> params) {
        // A null web config means the shared activityConfig is used as it is.
        openUrlWithConfig(activity, url, params, null);
    }

    void openUrlWithConfig(Activity activity, String url, Map<String, String> params, ActivityWebViewConfig activityWebViewConfig) {
        // 是否有WEBView
        boolean currentWebViewHost = WebViewRegistry.getInstance().getCurrentHost() != null;
        // 判断可不可多开WebView
        boolean acrossWebView = WebViewUtils.checkMultipleWebViews(url, params);
        // When checkMultipleWebViews is true, the page opens only if a permanent host exists and
        // only when it is not an isVipChatPage page. Both refusals call the complete listener and
        // report -506.
        if (acrossWebView) {
            if (!currentWebViewHost) {
                if(activityWebViewConfig != null && activityWebViewConfig.webCompleteListener != null) {
                    activityWebViewConfig.webCompleteListener.onComplete();
                }
                ActivityErrorReporter.getInstance().report(activityConfig, -506, "Can't open multiple webView.");
                return;
            }
            if (BizUtils.isVipChatPage(params)) {
                Logger.d("showUrl vip chatPage, can't open by instance webview");
                if (activityWebViewConfig != null && activityWebViewConfig.webCompleteListener != null) {
                    activityWebViewConfig.webCompleteListener.onComplete();
                }
                ActivityErrorReporter.getInstance().report(activityConfig, -506, "Can't open multiple webView.");
                return;
            }
        }

        // true skips initLogDebug here; the other component setup still needs activityConfig.
        initSdkComponents(activity, true);
        DfgaManager.getInstance().reportActWebShowUrl(url, "sdkweb");
        Logger.d("web load url:" + url);

        // By default this is the shared config object itself, not a copy.
        ActivityConfig cloneActivityConfig = activityConfig;
        if (ActivityErrorReporter.getInstance().getCurrentListener() != null && ActivityErrorReporter
                .getInstance().getCurrentListener() instanceof ShowActivityListByTypeAbs) {
            ShowActivityListByTypeAbs showActivityListByTypeAbs = (ShowActivityListByTypeAbs) ActivityErrorReporter.getInstance().getCurrentListener();
            // params is the map from NetUtils.getParams and is changed in place; a web config's
            // webViewId set below overwrites this one.
            params.put("webViewId", showActivityListByTypeAbs.getWebViewId());
        }

        if (activityWebViewConfig != null) {
            // Layout comes from the web config and the rest from the global config. The survey
            // listeners are copied across because buildActivityConfig does not carry them.
            cloneActivityConfig = buildActivityConfig(activityWebViewConfig);
            cloneActivityConfig.mOnSurveyFinishListener = activityConfig.mOnSurveyFinishListener;
            cloneActivityConfig.mOnSurveyCloseListener = activityConfig.mOnSurveyCloseListener;
            cloneActivityConfig.mOnWebCompleteListener = activityWebViewConfig.webCompleteListener;

            if (!TextUtils.isEmpty(activityWebViewConfig.webViewId)) {
                String webViewId = activityWebViewConfig.webViewId;
                Logger.d("activityWebViewConfig webViewId = " + webViewId);
                // A webViewId that is already registered is refused with -506 after the complete
                // listener is called, so ids stay unique in the registry.
                if (WebViewRegistry.getInstance().getWebViewMap().size() > 0
                        && (WebViewRegistry.getInstance().getWebViewMap().containsKey(webViewId))) {
                    Logger.e("activityWebViewConfig --> this webViewId exists.");
                    if(activityWebViewConfig.webCompleteListener != null) {
                        activityWebViewConfig.webCompleteListener.onComplete();
                    }
                    ActivityErrorReporter.getInstance().report(activityConfig, -506, "Can't open webView with the same webViewId.");
                    return;
                }
                params.put("webViewId", activityWebViewConfig.webViewId);
            }
        }

        // ActivityView pages embed in the activity; every other page goes into a dialog.
        if (BizUtils.isActivityViewUrl(params)) {
            TimeCalculator.startCalculate(TimeCalculator.showActivityWebViewTimeKey, "start to create activity view.");
            ActivityView.newInstance(activity, url, params, cloneActivityConfig);
        } else {
            TimeCalculator.startCalculate(TimeCalculator.showWebViewTimeKey, "start to create activity dialog.");
            // With no permanent host, a new dialog is created for each open.
            if (!currentWebViewHost) {
                ActivityDialog.showActivityDialog(activity, url, params, cloneActivityConfig);
            } else {
                //如果存在，每次复用已存在的ActivityDialog
                ActivityDialog dialog = (ActivityDialog) WebViewRegistry.getInstance().getCurrentHost();
                dialog.setConfig(cloneActivityConfig);
                // loadUrl's result picks between showing the WebView and only marking the
                // already loaded one as shown.
                boolean loadNew = dialog.loadUrl(url);
                // Navigation bar, focus and full-screen modes are taken from the url params for
                // every reuse, so settings from an earlier page do not carry over.
                dialog.setNavigationBarHidden(BizUtils.isHideNavigationBar(params));
                dialog.setNotFocusMode(BizUtils.isNotFocusMode(params));
                dialog.setFullScreen(BizUtils.isFullScreen(params));
                if (loadNew) {
                    dialog.showWebView();
                } else {
                    dialog.markWebViewShown();
                }
            }
        }
        // The reporter gets the shared config, not the per-call one built above.
        ActivityErrorReporter.getInstance().attachConfig(activityConfig);
        TimeCalculator.startCalculate(TimeCalculator.showWebViewTimeKey, "finish creating activity dialog and show.");
    }

    @Override
    public void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        initLogDebug(context);
        Logger.d("ActivitySDKImpl setGameUserInfo");
        // The info is saved before login, and the moments login runs only when autoLogin's
        // conditions hold.
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, gameUserInfo);
        autoLogin(context, gameUserInfo.getUid(), gameUserInfo.getToken());
    }

    private void autoLogin(Context context, String userId, String token) {
        // Login runs only with a context, a stored config and moments enabled.
        if (context == null || activityConfig == null || !activityConfig.momentEnable) {
            return;
        }
        Logger.d("ActivitySDKImpl autoLogin uid=" + userId);
        // The result is only logged; callers of setGameUserInfo get no callback.
        WPGameMoments.getInstance().login(context, userId, token, new IGameMomentCallback.ResultCallback() {
            @Override
            public void onSuccess() {
                Logger.d("ActivitySDKImpl login success");
            }

            @Override
            public void fail(int code, String msg) {
                Logger.d("ActivitySDKImpl login fail code=" + code + ", msg=" + msg);
            }
        });
    }


    @Override
    public ActivityConfig getActivityConfig() {
        return activityConfig;
    }

    @Override
    public void setLiveShowMute(Boolean isMute) {
        // The Boolean is passed straight to LiveShowManager.
        LiveShowManager.setPlaybackState(isMute);
    }

    @Override
    public void saveImageToPhotoAlbum(Activity activity, byte[] photoBytes, final String photoPath, final ActivitySDK.ISaveAlbumPhotoListener listener) {
        Logger.d("ActivitySDKImpl saveImageToPhotoAlbum filePath=" + photoPath);
        if (activity == null) {
            // -502 covers both a null activity and missing input.
            if (listener != null) {
                listener.onFail(-502, "activity is null.");
            }
            return;
        }
        boolean isByteData = false;
        // Non-empty bytes take precedence; the path is used only when bytes are null or empty, and
        // then it must be non-empty.
        if (photoBytes == null || photoBytes.length <= 0) {
            isByteData = false;
            if (TextUtils.isEmpty(photoPath)) {
                if (listener != null) {
                    listener.onFail(-502, "params illegal.");
                }
                return;
            }
        } else {
            isByteData = true;
        }
        Logger.d("saveImageToPhotoAlbum. isByteData = " + isByteData);
        final byte[] data = photoBytes;
        final WeakReference<Activity> activityWeakReference = new WeakReference<Activity>(activity);
        // All inputs travel inside SaveAlbumPermissionCallback, which starts the save off the main
        // thread once write permission is granted.
        PermissionHelper.getInstance().requestWriteStoragePermission(activityWeakReference.get(),
                new SaveAlbumPermissionCallback(this, isByteData, activity, data, photoPath, listener));
    }

    @Override
    public void requestPermission(Activity activity, final int permissionType, final ActivitySDK.IRequestPermissionListener permissionListener) {
        Logger.d("ActivitySDKImpl requestPermission. activity = " + activity + ", permissionType = " + permissionType);
        if (activity == null) {
            if (permissionListener != null) {
                permissionListener.onRequestResult(permissionType, -501);
            }
            return;
        }
        // Types: 10 microphone, 11 camera, 101 read storage, 102 write storage, 103 media. Each
        // callback reports 0 when any permission was granted and -1 otherwise.
        if (permissionType == 10) {
            PermissionHelper.getInstance().requestMicrophonePermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int resultCode = -1;
                    if (granted != null && granted.size() > 0) {
                        resultCode = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, resultCode);
                    }
                }
            });
        } else if (permissionType == 11) {
            PermissionHelper.getInstance().requestCameraPermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int resultCode = -1;
                    if (granted != null && granted.size() > 0) {
                        resultCode = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, resultCode);
                    }
                }
            });
        }  else if (permissionType == 101) {
            PermissionHelper.getInstance().requestReadStoragePermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int resultCode = -1;
                    if (granted != null && granted.size() > 0) {
                        resultCode = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, resultCode);
                    }
                }
            });
        } else if (permissionType == 102) {
            PermissionHelper.getInstance().requestWriteStoragePermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int resultCode = -1;
                    if (granted != null && granted.size() > 0) {
                        resultCode = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, resultCode);
                    }
                }
            });
        } else if (permissionType == 103) {
            PermissionHelper.getInstance().requestMediaPermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> granted, List<String> denied, List<String> unknown) {
                    Logger.d("ActivitySDKImpl onPermissionResult");
                    int resultCode = -1;
                    if (granted != null && granted.size() > 0) {
                        resultCode = 0;
                    }
                    if (permissionListener != null) {
                        permissionListener.onRequestResult(permissionType, resultCode);
                    }
                }
            });
        } else {
            // An unknown type, like a null activity, is answered with -501 at once.
            if (permissionListener != null) {
                permissionListener.onRequestResult(permissionType, -501);
            }
        }
    }

    @Override
    public int checkPermissionStatus(final Activity activity, int permissionType) {
        Logger.d("ActivitySDKImpl checkPermissionStatus permissionType = " + permissionType);
        int resultStatus = -1;
        if (activity == null) {
            resultStatus = -501;
            return resultStatus;
        }
        int currentAndroidVersion = Build.VERSION.SDK_INT;
        Logger.d("ActivitySDKImpl Build.VERSION.SDK_INT = " + currentAndroidVersion);
        // Type 10 logs and returns early; the other types return at the end.
        if (permissionType == 10) {
            boolean hasPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                resultStatus = 0;
            } else {
                resultStatus = -1;
            }
            Logger.d("ActivitySDKImpl checkPermissionStatus permissionType = " + permissionType + ", status=" + resultStatus);
            return resultStatus;
        } else if (permissionType == 11) {
            boolean hasPermission = activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                resultStatus = 0;
            } else {
                resultStatus = -1;
            }
        } else if (permissionType == 101) {
            // On API 33 and above with a target of 33 or more, the two media permissions are
            // summed: 0 when both are granted, -1 when one is, -2 when neither is.
            if (currentAndroidVersion >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
                resultStatus = (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1)
                        + (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1);
            } else {
                boolean hasPermission = activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    resultStatus = 0;
                } else {
                    resultStatus = -1;
                }
            }
        } else if (permissionType == 102) {
            // Type 102 uses the same media-permission sum on API 33 and above; older setups check
            // write storage.
            if (currentAndroidVersion >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
                resultStatus = (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1)
                        + (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1);
            } else {
                boolean hasPermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    resultStatus = 0;
                } else {
                    resultStatus = -1;
                }
            }
        } else if (permissionType == 103) {
            // Type 103 always sums the two media permissions, with no version check.
            resultStatus = (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ? 0 : -1)
                    + (activity.checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ? 0 : -1);
        } else {
            // -501 for an unknown type, the same code as for a null activity.
            resultStatus = -501;
        }
        return resultStatus;
    }

    @Override
    public void jumpToPermissionSetting(final Activity activity) {
        Logger.d("ActivitySDKImpl jumpToPermissionSetting activity = " + activity);
        if (activity == null) {
            return;
        }
        try {
            // Opens this app's details page in system settings.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            // Request code 257 comes back in the host activity's onActivityResult; a failure to
            // start is only logged.
            activity.startActivityForResult(intent, 257);
        } catch (Exception e) {
            Logger.d("ActivitySDKImpl jumpToPermissionSetting e = " + e.getMessage());
        }
    }

    @Override
    public void startRecordingScreen(Activity activity, RecordScreenConfig screenConfig, ActivitySDK.IRecordingScreenListener listener) {
        int currentAndroidVersion = Build.VERSION.SDK_INT;
        // Screen recording needs API 29 (Q); audio recording also needs API 33. For example, API
        // 31 with audio enabled gets -514.
        if (currentAndroidVersion >= Build.VERSION_CODES.Q) {
            if (screenConfig != null)
            {
                if (screenConfig.isAudioEnabled() && currentAndroidVersion < Build.VERSION_CODES.TIRAMISU) {
                    Logger.e("Audio Record Not Support. ActivitySDKImpl SDK_INT = " + currentAndroidVersion);
                    if (listener != null){
                        listener.onFail(-514, "Audio Record Not Support. Low Android Version.");
                    }
                    return;
                }
                ScreenRecordManager.getInstance().startRecording(activity, screenConfig, listener);
                return;
            } else {
                Logger.e("ActivitySDKImpl startRecordingScreen config null!");
                if (listener != null) {
                    listener.onFail(-502, "RecordScreenConfig null.");
                }
                return;
            }
        }
        Logger.e("Screen Record Not Support. ActivitySDKImpl SDK_INT = " + currentAndroidVersion);
        if (listener != null) {
            listener.onFail(-514, "Screen Record Not Support. Low Android Version.");
        }
    }

    @Override
    public boolean isRecording() {
        // State lives entirely in ScreenRecordManager.
        return ScreenRecordManager.getInstance().isRecording();
    }

    @Override
    public void stopRecording() {
        ScreenRecordManager.getInstance().stopRecord();
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> urlList) {
        // Only logs the list; nothing is downloaded.
        Logger.d("ActivitySDKImpl preDownloadHtmlResource htmlUrlList=" + urlList);
    }

    @Override
    public void generateGraphic(final Activity activity, String data, ActivitySDK.OnCaptureCallback onCaptureCallback) {
        Logger.d("ActivitySDKImpl generateGraphic:" + data);
        String htmlPath = null;
        try {
            // Expected input: template.address for the HTML, images[].path, base64 content, and an
            // optional needImageData flag.
            JSONObject jsonObject = new JSONObject(data);
            JSONObject templateJsonObject = jsonObject.optJSONObject("template");
            if (templateJsonObject != null) {
                htmlPath = templateJsonObject.optString("address");
            }
            if (TextUtils.isEmpty(htmlPath)) {
                Logger.d("ActivitySDKImpl generateGraphic:parse htmlPath is empty");
                if (onCaptureCallback != null) {
                    onCaptureCallback.onFail(-1, "htmlPath is empty");
                }
                return;
            }
            if (htmlPath.startsWith("file:///android_asset")) {
                String destDirPath = htmlPath.substring(0, htmlPath.lastIndexOf("/"));
                destDirPath = activity.getExternalCacheDir() + "/graphic/";
                FileUtils2.copyAssets(activity, htmlPath.substring(0, htmlPath.lastIndexOf("/")), destDirPath);
                htmlPath = destDirPath + htmlPath.substring(htmlPath.lastIndexOf("/") + 1);
            } else {
                AssetManager am = activity.getAssets();
                // A relative path that opens as an asset is copied in the same way; any other path
                // is used as a file path unchanged.
                boolean htmlAssertExist = false;
                try {
                    InputStream is = am.open(htmlPath);
                    is.close();
                    htmlAssertExist = true;
                } catch (IOException e) {
                    htmlAssertExist = false;
                }
                if (htmlAssertExist) {
                    int slashIndex = htmlPath.lastIndexOf("/");
                    // Math.max keeps a path with no slash valid. For "index.html", slashIndex is
                    // -1, the source folder is "" and the file name is the whole path.
                    String destDirPath = htmlPath.substring(0, Math.max(slashIndex, 0));
                    destDirPath = activity.getExternalCacheDir() + "/graphic/";
                    FileUtils2.copyAssets(activity, htmlPath.substring(0, Math.max(slashIndex, 0)), destDirPath);
                    htmlPath = destDirPath + htmlPath.substring(slashIndex + 1);
                }
            }
            String destDir = htmlPath.substring(0, htmlPath.lastIndexOf("/"));
            // content.js sits next to the HTML; it is created if missing, and a failure to create
            // it reports -2.
            String jsPath = destDir + "/content.js";
            File jsFile = new File(jsPath);
            try {
                if (!jsFile.exists()) {
                    if (!jsFile.createNewFile()) {
                        if (onCaptureCallback != null) {
                            onCaptureCallback.onFail(-2, "html dir has no write permission");
                        }
                        return;
                    }
                }
            } catch (IOException e) {
                if (onCaptureCallback != null) {
                    onCaptureCallback.onFail(-2, "html dir has no write permission");
                }
                return;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("images");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject imgJson = jsonArray.getJSONObject(i);
                    String imgPath = imgJson.optString("path");
                    File sourceFile = new File(imgPath);
                    String destPath = destDir + "/" + sourceFile.getName();
                    File destFile = new File(destPath);
                    // Images are copied beside the HTML under their file names; a file already
                    // there with the same name is kept and not overwritten.
                    if (!destFile.exists()) {
                        FileUtils2.copyFile(sourceFile, destFile);
                    }
                }
            }
            String contentEncodeStr = jsonObject.optString("content");
            // The content is base64-decoded and turned into a string with the platform default
            // charset.
            String contentStr = new String(Base64.decode(contentEncodeStr, Base64.NO_WRAP));

            boolean needImageData = jsonObject.optBoolean("needImageData", false);

            // The JS file is written before capture so the page can load the images and content
            // from it.
            CaptureHelper.generateJSFile(jsPath, jsonArray, contentStr);
            try {
                CaptureHelper.captureHtml(activity, htmlPath, needImageData, onCaptureCallback);
            } catch (Error | Exception e) {
                if (onCaptureCallback != null) {
                    onCaptureCallback.onFail(-5, "fail to get bitmap by exception");
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, including a non-object images entry, reports -6 with the parser
            // message.
            if (onCaptureCallback != null) {
                onCaptureCallback.onFail(-6, e.getMessage());
            }
            e.printStackTrace();
        }
    }


    private void initLogDebug(Context context) {
        // A null context is ignored and exceptions are logged only, so debug setup never stops the
        // calling method.
        if (context == null) {
            return;
        }
        try {
            DebugModeManager.getInstance().init(context);
        } catch (Exception e) {
            Logger.d("initLogDebug Exception e = " + e.getMessage());
        }
    }

    private void initSdkComponents(Context context, boolean acrossWebView) {
        if (context == null) {
            // Unlike initLogDebug, a null context throws here, and activityConfig must already be
            // set.
            throw new NullPointerException("context can't be null!!!");
        }
        // Callers from init and setUniWebView pass false; openUrlWithConfig passes true to skip
        // the debug setup.
        if (!acrossWebView) {
            initLogDebug(context);
        }
        Context applicationContext = context.getApplicationContext();
        ErrorMessageManager.getInstance().init(applicationContext);
        PermissionHelper.getInstance().init(applicationContext);
        DfgaManager.getInstance().init(activityConfig.mDfgaInterface);
        // App info is tagged with the version string from sdkVersion.
        DfgaManager.getInstance().initAppInfo(context, sdkVersion());
        ScreenManager.getInstance().refreshScreenMetrics(applicationContext);
    }

    // 由 ActivityWebViewConfig 与当前全局配置生成新的 ActivityConfig
    private ActivityConfig buildActivityConfig(ActivityWebViewConfig activityWebViewConfig) {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        // Size, position, touch, background colour, bar style and the service flag come from the
        // web config; the service flag is on when either config enables it.
        builder.setSize(activityWebViewConfig.width, activityWebViewConfig.height);
        builder.setPosition(activityWebViewConfig.x, activityWebViewConfig.y);
        builder.setCanTouchOutside(activityWebViewConfig.canTouchOutside);
        builder.setBackgroundColorHex(activityWebViewConfig.bgColorHex);
        builder.setBarStyle(activityWebViewConfig.barStyle);
        builder.setServiceEnable(activityWebViewConfig.serviceEnable || activityConfig.serviceEnable);

        // Every other field is copied from the global config, so per-page configs share its
        // listeners, domains and ids.
        builder.setSupportZoom(activityConfig.mIsSupportZoom);
        builder.setSupportDomStorage(activityConfig.mIsSupportDomStorage);
        builder.setWebSecurityDomains(activityConfig.mWebSecurityDomains);
        builder.setOnJsActionListener(activityConfig.mOnJsActionListener);
        builder.setOnWebCloseListener(activityConfig.mOnWebCloseListener);
        builder.setIsSurvey(activityConfig.isSurvey);
        builder.setUseByEngine(activityConfig.useByEngine);
        builder.setBackgroundColor(activityConfig.mBgColor);
        builder.setBackgroundImage(activityConfig.mBgImage);
        builder.setErrorImage(activityConfig.mErrorImage);
        builder.setOfflineEnable(activityConfig.offlineEnable);
        builder.setCutOutAdapt(activityConfig.cutOutAdapt);
        builder.setMediaId(activityConfig.mMediaId);
        builder.setChannelId(activityConfig.mChannelId);
        // The sign info comes from SdkConfig's token and base URL, not from the global config's
        // signature map.
        builder.addSignInfo(SdkConfig.getInstance().getToken(), SdkConfig.getInstance().getBaseUrl());
        builder.setSdkType(activityConfig.sdkType);
        builder.setChannelType(activityConfig.channelType);
        if (activityConfig.mHeaderInfo != null) {
            Set<String> keySet = activityConfig.mHeaderInfo.keySet();
            // Headers are copied one entry at a time into the new builder, so adding headers to
            // one config does not change the other's map.
            for (String key : keySet) {
                builder.addHeadInfo(key, activityConfig.mHeaderInfo.get(key));
            }
        }
        return builder.build();
    }
}
