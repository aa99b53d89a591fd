/*
 * Lists every call the host app makes on the SDK. These cover setup with an ActivityConfig,
 * fetching activity data, opening web, live and video pages, script messaging, media and
 * permission helpers, and access to sub-APIs. Most calls answer through ActivitySDK's listener
 * types rather than return values. Only a few, such as isInit, isRecording and
 * checkPermissionStatus, return a result directly.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.AudioAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.record.RecordScreenConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's public calls, implemented by ActivitySDKImpl.
 */
public interface IActivity {
    /**
     * Takes a context together with the config; the deprecated overload below takes only the
     * config.
     */
    void init(Context context, ActivityConfig config);

    boolean isInit();

    @Deprecated
    void init(ActivityConfig config);

    String sdkVersion();

    /**
     * Three forms of the same call, each adding one parameter to the previous one: first a map of
     * extra string parameters, then a completion listener.
     */
    void showActivityListByTypes(Activity activity, List<Integer> typeList, ActivitySDK.OnShowActivityListByTypeListener listener);

    void showActivityListByTypesAndExtend(Activity activity, List<Integer> typeList, Map<String, String> myParamMap, ActivitySDK.OnShowActivityListByTypeListener listener);

    void showActivityListByTypesExtendAndComplete(Activity activity, List<Integer> typeList, Map<String, String> myParamMap, ActivitySDK.OnShowActivityListByTypeListener listener, ActivitySDK.OnWebCompleteListener completeListener);

    void abortShowingActivityList();

    /**
     * Each article-material query reports through its own listener: the first gives a list of
     * activity ids, the second a single exists flag.
     */
    void getArticleMaterialActIdListWithAppId(String appId, List<String> urlList, ActivitySDK.OnGetArticleMaterialActIdListListener listener);

    void getActivityMaterialActIdExist(List<String> actIdList, ActivitySDK.OnGetArticleMaterialStatusListListener listener);

    /**
     * The two getActivityData forms share every parameter, and forceNetwork and useSign are chosen
     * per call.
     */
    void getActivityData(Context context, String urlHost, String actPath, HashMap<String, String> params, boolean forceNetwork, boolean useSign, ActivitySDK.OnActivityDataListener listener);

    void getActivityDataWithGameUserInfo(Context context, String urlHost, String actPath, HashMap<String, String> params, boolean forceNetwork, boolean useSign, ActivitySDK.OnActivityDataListener listener);

    void getActivityAwardsList(Activity activity, List<Integer> activityTypeList, ActivitySDK.OnActivityAwardsListListener listener);

    void getActivityListByTypes(Activity activity, List<Integer> typeList, ActivitySDK.OnActivityListByTypeListener listener);

    void getActivityList(Context context, String urlHost, ActivitySDK.OnActivityListListener listener);

    void getActivityDetail(Context context, String urlHost, String actPath, ActivitySDK.OnActivityDetailListener listener);

    void cacheActivityListByTypesAndExtend(Activity activity);

    void receiveActivityAwardsWithId(Context context, String prizeId, ActivitySDK.OnActivityDataListener listener);

    void getActivityAwardsStatusWithType(Context context, List<String> actIdList, ActivitySDK.OnActivityDataListener listener);

    void getOutOfServiceAnnouncement(String appId, ActivitySDK.IOutOfServerTipsListener listener);

    void getRolesWithServerId(Context context, String serverId, String productId, String roleId, ActivitySDK.OnRolesListener listener);

    void redeemCodeVerify(Context context, String activityId, String code, ActivitySDK.OnRedeemListener onRedeemListener);

    /**
     * Like getActivityData, this reports through OnActivityDataListener, with useCache chosen per
     * call.
     */
    void getSocialForumData(Context context, String sdkTokenUrlHost, String gameApi, HashMap<String, String> gameApiArgs, boolean useCache, ActivitySDK.OnActivityDataListener listener);

    /**
     * Takes a WebView the host owns, together with its client; closeUniWebView names the view to
     * close explicitly.
     */
    void setUniWebView(WebView uniWebView, WebViewClient client);

    void bindUniWebViewToBridge();

    void closeUniWebView(WebView uniWebView);

    /**
     * There are four nativeToJs forms: a raw JSON string, one with a response listener, a
     * deprecated type-and-data pair, and nativeToJsUseJSON with a map. The WithWebViewId form
     * addresses one page by its id.
     */
    void nativeToJs(String json);

    void nativeToJsWithWebViewId(String webViewId, String eventNameExt, HashMap<String, Object> responseData);

    void nativeToJs(String event, ActivitySDK.OnJsResponseListener callback);

    int queryCurrentlyOpenedWebView();

    void closeWithWebViewId(String webViewId);

    void close();

    @Deprecated
    void nativeToJs(String type, String data);

    void nativeToJsUseJSON(String type, HashMap<String, Object> responseData);

    void release();

    void openPermanentWebView(Activity activity, boolean open);

    /**
     * Each sub-API comes back as its own object from a getter that takes no arguments.
     */
    VoiceAPI voiceAPI();

    AlbumAPI albumAPI();

    AudioAPI audioAPI();

    MomentAPI momentAPI();

    CosAPI cosAPI();

    ConfigAPI configAPI();

    ChatApi chatAPI();

    boolean executeWebViewAction(String webViewId, String action);

    void playVideoWithPath(Activity activity, String videoPath, IVodShowListener listener);

    void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig);

    void showLiveShowView();

    void hideLiveShowView();

    void hideLiveShowViewAndKeepAudio();

    void resumeLiveShowAudio();

    void closeLiveShowView();

    void closeVideoPlayer();

    void openPortraitLiveShowView(Activity activity, String liveUrl);

    void setScreenOrientation(int orientation);

    void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, ActivitySDK.IOpenDeeplinkUrlListener listener);

    void openCommonLiveShowViewWithConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig);

    void openCommonLiveShowView(Activity activity, String url);

    void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumEditorInfo, ActivitySDK.IImageEditorListener listener);

    void graphicClippingAndShareSocialForumWithUrl(Activity activity, String url, SocialForumShareImgInfo shareImgInfo, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener);

    /**
     * Three survey entry points share the close and finish listeners; they take a full config, a
     * URL with a secret, or a plain URL.
     */
    void showSurveyConfig(Activity activity, ActivityWebViewConfig activityWebViewConfig, ActivitySDK.OnWebCloseListener mOnSurveyCloseListener, ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener);

    void showSecretSurveyUrl(Activity activity, String surveyUrl, String surveySecret, ActivitySDK.OnWebCloseListener mOnSurveyCloseListener, ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener);

    void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener mOnSurveyCloseListener, ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener);

    /**
     * Plain web pages are opened from either a full ActivityWebViewConfig or just a URL.
     */
    void showWebViewWithConfig(Activity activity, ActivityWebViewConfig config);

    void showWebViewWithUrl(Activity activity, String url);

    void setGameUserInfo(Context context, GameUserInfo gameUserInfo);

    ActivityConfig getActivityConfig();

    void setLiveShowMute(Boolean isMute);

    /**
     * Takes both the bytes and a path for the photo.
     */
    void saveImageToPhotoAlbum(Activity activity, byte[] photoBytes, String photoPath, ActivitySDK.ISaveAlbumPhotoListener listener);

    /**
     * The result comes back through IRequestPermissionListener as a type and a code, while
     * checkPermissionStatus returns an int directly.
     */
    void requestPermission(Activity activity, int permissionType, ActivitySDK.IRequestPermissionListener permissionListener);

    int checkPermissionStatus(Activity activity, int permissionType);

    void jumpToPermissionSetting(Activity activity);

    /**
     * Recording starts with a config and a listener; isRecording and stopRecording take no
     * arguments.
     */
    void startRecordingScreen(Activity activity, RecordScreenConfig screenConfig, ActivitySDK.IRecordingScreenListener listener);

    boolean isRecording();

    void stopRecording();

    /**
     * Takes a context and a list of page URLs with no listener, so nothing reports when the
     * downloads end.
     */
    void preDownloadHtmlResource(Context context, List<String> urlList);

    /**
     * The graphic comes back as a path and bytes through OnCaptureCallback.
     */
    void generateGraphic(Activity activity, String data, ActivitySDK.OnCaptureCallback onCaptureCallback);
}
