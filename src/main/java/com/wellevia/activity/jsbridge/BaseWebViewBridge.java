package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.AttachmentInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BackgroundInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.DeepLinkInfo;
import com.wellevia.activity.models.ElementInfo;
import com.wellevia.activity.models.ExpirableUrlInfo;
import com.wellevia.activity.models.FileEditInfo;
import com.wellevia.activity.models.ImageListInfo;
import com.wellevia.activity.models.JsLogInfo;
import com.wellevia.activity.models.OpenInfo;
import com.wellevia.activity.models.OpenOutInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerIdInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerWindowInfo;
import com.wellevia.activity.models.RecordInfo;
import com.wellevia.activity.models.RequestInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.ShareInfo2;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.StringResult;
import com.wellevia.activity.models.UploadInfo;
import com.wellevia.activity.models.UploadSettingsInfo;
import com.wellevia.activity.models.UrlInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.uniwebview.UniWebViewProxy;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.live.LiveShowManager;
import com.wellevia.activity.video.live.LiveShowWebView;
import com.wellevia.activity.video.live.LiveVideoBridge;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.js.JsHandler;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.jsbridge.BridgeHandler;
import com.wellevia.jsbridge.BridgeMessage;
import com.wellevia.jsbridge.BridgeUtil;
import com.wellevia.jsbridge.JsCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewBridge {

    /**
     * Carries out almost every action; the lifecycle hooks below also call its release and close.
     */
    protected JsHandler                     jsManager;
    /**
     * Set only by init; the evaluate helpers throw NullPointerException while it is still null.
     */
    WebView                                 webView;
    /**
     * Bound to the main looper, so live-show player work posted here runs on a later turn of the
     * UI thread.
     */
    private final Handler                   mainHandler             = new Handler(Looper.getMainLooper());
    /**
     * True only when webType equals "unityweb" exactly; it switches the close, safariOpen, custom
     * and player branches to their host or live-show paths.
     */
    private boolean                         isUniWebView            = false;
    private String                          webType                 = "";
    /**
     * Holds two kinds of key: generated "JAVA_CB_" ids for native-to-page messages, and function
     * names parsed from scripts run through evaluateJs. Each entry is removed once its answer
     * arrives.
     */
    Map<String, JsCallback>                 pendingCallbacks             = new HashMap<>();
    /**
     * A non-null list means the page's bridge script is not loaded yet, so outgoing messages wait
     * here. onPageFinished sends them in order and then sets this to null, which makes
     * queueMessage dispatch directly.
     */
    private List<BridgeMessage>             startupMessages         = new ArrayList<>();
    /**
     * Maps handler names from page messages to handlers; a message naming no registered handler is
     * dropped without a reply.
     */
    Map<String, BridgeHandler>              handlers                = new HashMap<>();

    protected PageListener                  pageListener;

    /**
     * Pre-incremented when building ids, so the first id of a bridge uses 1; it is never reset.
     */
    private long                            callbackCounter         = 0;

    /**
     * Same instance that init registers as "callWmNative", kept so it can be reached without a map
     * lookup.
     */
    BridgeHandler                           nativeHandler;
    String                                  currentUrl;

    ActivityConfig                          activityConfig;
    /**
     * Gates nativeToJs and nativeToJsWithResponse. Only onPageFinished sets it to true, and only
     * for a supported URL inside the security domains.
     */
    private boolean                         pageLoaded              = false;

    /**
     * Page lifecycle observer. This class calls onPageStarted and onPageReady itself and passes
     * the listener to jsManager for the render-complete and render-timeout actions.
     */
    public interface PageListener {
        void onPageReady();
        void onPageStarted(String url);
        void onPageError(String url);
        void onUrlChanged(String url);
    }

    /**
     * Compares webType with "unityweb" case-sensitively, so any other value, including an empty
     * string, selects the default mode.
     */
    public BaseWebViewBridge(JsHandler jsManager, String webType) {
        this.jsManager = jsManager;
        this.isUniWebView = TextUtils.equals("unityweb", webType);
        this.webType = webType;
        Logger.d("BaseWebViewBridge jsManager = " + this.jsManager + ", mIsUniWebView = " + isUniWebView + ", mWebType = " + this.webType);
    }

    private List<BridgeMessage> getStartupMessages() {
        return startupMessages;
    }

    /**
     * The instanceof test is already false for null; the extra null check does not change the
     * result.
     */
    private boolean isLiveShowWebView() {
        return (webView != null && webView instanceof LiveShowWebView);
    }

    /**
     * Takes the starting URL from the config and resets pageLoaded so a new page must finish
     * before nativeToJs sends. Registering again under "callWmNative" replaces any earlier
     * handler, because handlers is a plain map.
     */
    public void init(WebView webView, ActivityConfig activityConfig) {
        this.webView = webView;
        this.activityConfig = activityConfig;
        this.currentUrl = activityConfig.mUrl;
        pageLoaded = false;
        registerHandler("callWmNative", nativeHandler = new BridgeHandler() {
            @Override
            public void handle(String data, JsCallback callBack) {
                handleJsonMessage(data, callBack);
            }
        });
    }

    /**
     * Any exception thrown while dispatching is logged and swallowed, so one bad message cannot
     * break the flush loop that called it; in that case the page gets no reply for the message.
     */
    protected void handleJsonMessage(String data, JsCallback responseCallback) {
        Logger.d("BaseWebViewBridge handle json = " + data);
        try {
            dispatchJsAction(data, responseCallback);
        } catch (Exception e) {
            Logger.d("ActWebViewBridge handle exception = " + e.getMessage());
        }
    }

    protected String getWebType() {
        return webType;
    }

    public void onBackPressed() {
        jsManager.release();
    }

    /**
     * Hands the raw page message to the host app's OnJsActionListener and converts its answer for
     * the page. A valid JSON string is passed on, after normalizeResult if it is not already in
     * result form. Invalid JSON becomes the ERROR_PARAM message, and an empty or null map becomes
     * "{}". With no listener, the page at once gets ERROR_APP_NOT_IMPLEMENT.
     */
    private void notifyJsAction(String message, final JsCallback jsCallback) {
        ActivitySDK.OnJsActionListener listener = activityConfig.mOnJsActionListener;
        if (listener != null) {
            listener.onJsAction(message, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.d("UniWebviewBridge onResult String: " + result);
                    String tmpMessage;
                    if (JsonUtils.isJsonValid(result)) {
                        if (!JsonUtils.isResultString(result)) {
                            tmpMessage = JsonUtils.normalizeResult(result);
                        } else {
                            tmpMessage = result;
                        }
                        jsCallback.onCallBack(tmpMessage);
                    } else {
                        Logger.e("UniWebviewBridge onJsAction() result is not valid json String.");
                        jsCallback.onCallBack(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> resultMap) {
                    if(resultMap != null && resultMap.size() > 0) {
                        Logger.d("UniWebviewBridge onResult HashMap: " + resultMap);
                        String tmpMessage = JsonUtils.mapToJsonString(resultMap);
                        jsCallback.onCallBack(tmpMessage);
                    } else {
                        Logger.e("UniWebviewBridge onResult HashMap: NULL");
                        jsCallback.onCallBack("{}");
                    }
                }
            });
        } else {
            jsCallback.onCallBack(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_APP_NOT_IMPLEMENT));
        }
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * The URL is percent-decoded first so the prefix tests match the decoded text; on a decoding
     * failure the raw URL is used. Returning true tells the WebView the load is consumed; false
     * lets it load normally.
     */
    public boolean handleUrlOverride(WebView view, String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("shouldOverrideUrlLoading UnsupportedEncodingException e =" + e.getMessage());
        }
        // Checked before the return and flush branches, so a page outside the security domains can
        // neither fetch queued messages nor trigger pending callbacks.
        if (url.startsWith("yy://") && isOutsideSecurityDomains(view.getUrl())) {
            Logger.e("shouldOverrideUrlLoading bridge message ignored, page url = " + view.getUrl());
            return true;
        }
        // A return URL carries data for a callback stored under a function name, usually the reply
        // to a _fetchQueue call made by flushMessageQueue.
        if (url.startsWith("yy://return/")) { // 如果是返回数据
            handleReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) {
            Logger.d("shouldOverrideUrlLoading webView = " + webView != null ? webView.toString() : "null, url = " + url);
            flushMessageQueue();
            // These five app schemes open through an implicit ACTION_VIEW intent. If no app can
            // handle the intent, startActivity throws, the exception is logged, and the method
            // falls through to false.
            return true;
        } else if (url.startsWith("line://") || url.startsWith("grab://") || url.startsWith("shopee://")
                || url.startsWith("gopay://") || url.startsWith("gojek://")) {
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
            }
        }
        return false;
    }

    private void setStartupMessages(List<BridgeMessage> startupMessages) {
        this.startupMessages = startupMessages;
    }

    /**
     * True only when a config exists, the URL is non-empty and supported, and NetUtils.checkDomain
     * rejects it. An empty or unsupported page URL therefore counts as inside the domains and is
     * never blocked.
     */
    private boolean isOutsideSecurityDomains(String pageUrl) {
        return activityConfig != null && !TextUtils.isEmpty(pageUrl) && NetUtils.isSupportedUrl(pageUrl)
                && !NetUtils.checkDomain(pageUrl, activityConfig.mWebSecurityDomains);
    }

    public boolean isFontResource(WebView webView, String url) {
        if (!TextUtils.isEmpty(url) && url.contains("wmwebsources/font/") && url.contains(".ttf")) {
            return true;
        }
        return false;
    }

    /**
     * Each stored callback is used once and then removed; a return URL whose function name has no
     * entry is logged and otherwise ignored.
     */
    private void handleReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        JsCallback f = pendingCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        Logger.d("handlerReturnData functionName = " + functionName + ", data=" + data + ", url=" + url);
        if (f != null) {
            f.onCallBack(data);
            pendingCallbacks.remove(functionName);
        }
    }

    /**
     * Before the bridge script loads, messages are kept in order; afterwards each one is turned
     * into a script and run at once.
     */
    private void queueMessage(BridgeMessage msg) {
        if (startupMessages != null) {
            Logger.d("BaseWebViewBridge queueMessage() :: startupMessage");
            startupMessages.add(msg);
        } else {
            dispatchMessage(msg);
        }
    }

    /**
     * Calls the same jsManager.close that the "close" action uses in the default mode.
     */
    public void onResume() {
        jsManager.close();
    }

    /**
     * Lets native code trigger a WebView action directly from JSON, without going through the page
     * bridge.
     */
    public boolean handleNativeAction(String json) {
        return jsManager.executeWebViewAction(json);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        jsManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * BaseInfo parses the message once, and the branches compare its function name exactly and
     * case-sensitively; the first match wins. Unknown names get the ERROR_NOT_EXIST message. Some
     * branches, such as log, showConsole, notifyNextShow and cancelClosingNotice, never call the
     * callback.
     */
    private void dispatchJsAction(final String message, final JsCallback jsCallback) {
        Logger.d("JsToNative --> " + message + ", " + "BaseWebviewBridge this : " + this);
        final BaseInfo info = new BaseInfo(message);
        Logger.d(info.toString() + "-" + info.getFuncname());
        if (isAction(info, "ajax")) {
            try {
                RequestInfo requestInfo = new RequestInfo(info);

                // mSignatureInfo maps the signature key named in the request to the sign value;
                // sign stays null when there is no map or no entry.
                String sign = null;
                if (activityConfig != null && activityConfig.mSignatureInfo != null) {
                    sign = activityConfig.mSignatureInfo.get(requestInfo.getSignature());
                }
                // Reads header, channel and media fields straight from activityConfig; any
                // exception, including a null config, is only logged, and the page then gets no
                // reply.
                jsManager.ajax(webView.getContext(), sign, requestInfo, activityConfig.mHeaderInfo,
                        activityConfig.mChannelId, activityConfig.mMediaId, jsCallback);
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        } else if (isAction(info, "close")) {
            // In the default mode jsManager closes the activity. In "unityweb" mode the close
            // listener fires first. A live-show view then closes through LiveShowManager and
            // returns early, with no page clearing and no reply.
            if (!isUniWebView) {
                // 处理js侧关闭活动需要
                jsManager.close();
            } else {
                if (activityConfig.mOnWebCloseListener != null) {
                    Logger.d("onWebClose");
                    activityConfig.mOnWebCloseListener.onWebClose();
                }

                if (isLiveShowWebView()) {
                    LiveShowManager.closeLiveShow();
                    return;
                }

                ConsoleWindow.getInstance().dismiss();

                Logger.d("UniWebviewBridge FUN_CLOSE");
                if (webView != null) {
                    Logger.d("clear webview");
                    try {
                        // Loading an empty page unloads the current one before its history is
                        // dropped. A failure here is logged so that the proxy close and the host
                        // notification still happen.
                        webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", "about:blank");
                        webView.clearHistory();
                    } catch (Exception e) {
                        Logger.e("UniWebviewBridge FUN_CLOSE error: " + e.getMessage());
                    }
                }
                UniWebViewProxy.getInstance().closeUniWebView(webView);
                // In "unityweb" mode the host app answers the page through this same callback
                // after the view has closed.
                notifyJsAction(message, jsCallback);
            }
        } else if (isAction(info, "safariOpen")) {
            jsManager.openUrl(webView.getContext(), new OpenOutInfo(info), jsCallback);
            if (isUniWebView) {
                notifyJsAction(message, jsCallback);
            }
        } else if (isAction(info, "share")) {
            jsManager.share(new ShareInfo(info), jsCallback, activityConfig.mOnJsActionListener);
        } else if (isAction(info, "getUserMes")) {
            jsManager.performAction(info, jsCallback, activityConfig.mOnJsActionListener);
        } else if (isAction(info, "uploadImg")) {
            jsManager.uploadImg(webView.getContext(), new UploadInfo(info), jsCallback);
        } else if (isAction(info, "uploadImgPicker")) { // 选取并上传多图
            jsManager.uploadImgPicker(webView.getContext(),new UploadInfo(info), jsCallback);
        } else if (isAction(info, "imgPicker")) { // 选取单图,不上传
            jsManager.imgPicker(webView.getContext(), new UploadInfo(info), jsCallback);
        } else if (isAction(info, "custom")) {
            // In the default mode "finished-surveys" goes to the survey listener only when one is
            // set. Without a listener the type falls through the checks below to reportEvent.
            final CustomInfo customInfo = new CustomInfo(info);
            if(!isUniWebView) {
                if (activityConfig.mOnSurveyFinishListener != null && "finished-surveys".equals(customInfo.getmType())) {
                    Logger.d("Survey data is: " + customInfo.toString());
                    JSONObject jsonObject = customInfo.getData();
                    if (jsonObject != null) {
                        try {
                            // getString throws JSONException when "survey_id" or "answerId" is
                            // missing; the exception is logged and no reply is sent.
                            activityConfig.mOnSurveyFinishListener.onSurveyFinish(jsonObject.getString("survey_id"), jsonObject.getString("answerId"));
                            Logger.d("mOnSurveyFinishListener " + jsonObject.getString("survey_id") + " " + jsonObject.getString("answerId"));
                        } catch (JSONException e) {
                            Logger.e(e.getMessage());
                        }
                    } else {
                        Logger.e("Survey data is null!");
                    }
                } else if (TextUtils.equals("openImagePicker", customInfo.getmType())) {
                    // The data object is converted to ImagePickerBean through its JSON text, so
                    // getData must not be null for this type.
                    ImagePickerBean imagePickerBean = JsonUtils.fromJson(customInfo.getData().toString(), ImagePickerBean.class);
                    jsManager.openImagePicker(imagePickerBean, jsCallback);
                } else if (TextUtils.equals("getLoginData", customInfo.getmType())) {
                    jsManager.getLoginData(jsCallback);
                } else {
                    jsManager.reportEvent(customInfo, jsCallback, activityConfig.mOnJsActionListener);
                }
            } else if (isUniWebView) {
                // In "unityweb" mode, "report" and "customReport" send the event and data to
                // DfgaManager under different upload calls, and every custom message ends with
                // notifyJsAction.
                if (TextUtils.isEmpty(customInfo.getmType())) {
                    jsCallback.onCallBack(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
                } else if ("report".equals(customInfo.getmType())) {
                    DfgaManager.getInstance().uploadCustomizeWebUrl(customInfo.getmEvent(), customInfo.getData());
                } else if ("customReport".equals(customInfo.getmType())) {
                    DfgaManager.getInstance().uploadJsonEvent(customInfo.getmEvent(), customInfo.getData());
                }

                try {
                    // Closing the proxied view is wrapped in its own try, so a failure there still
                    // lets the host app be notified below.
                    if ("webviewClose".equals(customInfo.getmType())) {
                        Logger.d("UniWebView webviewClose");
                        UniWebViewProxy.getInstance().closeUniWebView(webView);
                    }
                } catch (Exception e) {
                    Logger.e("UniWebView webviewClose e = " + e.getMessage());
                }
                notifyJsAction(message, jsCallback);
            }

        } else if (isAction(info, "log")) {
            // The actions from here on map one to one onto jsManager, each wrapping the parsed
            // info in the model class it expects.
            jsManager.logToConsole(new JsLogInfo(info));
        } else if (isAction(info, "showConsole")) {
            jsManager.showConsole(webView);
        } else if (isAction(info, "database")) {
            jsManager.handleCache(new DatabaseInfo(info), jsCallback, webView);
        } else if (isAction(info, "clearCookie")) {
            jsManager.clearCookie(jsCallback, webView, activityConfig.mUrl);
        } else if (isAction(info, "getDeviceInfo")) {
            jsManager.getHeaderInfo(jsCallback, webView, activityConfig.mUrl,
                    activityConfig.mChannelId, activityConfig.mMediaId);
        } else if (isAction(info, "notifyNextShow")) {
            jsManager.handleBizInfo(webView.getContext(), new ExpirableUrlInfo(info));
        } else if (isAction(info, "requestPermission")) {
            jsManager.requestPermission(new PermissionInfo(info), jsCallback);
        } else if (isAction(info, "queryPermission")) {
            jsManager.queryPermission(new PermissionInfo(info), jsCallback);
        } else if (isAction(info, "renderPageComplete")) {
            // Render completion and timeout are reported to pageListener through jsManager rather
            // than through the JS callback.
            jsManager.returnStringResult(new StringResult(info), pageListener);
        } else if (isAction(info, "renderPageTimeout")) {
            jsManager.returnTextResult(new UrlInfo(info), pageListener);
        } else if (isAction(info, "canPlayVideo")) {
            jsManager.canPlayVideo(jsCallback);
        }  else if (isAction(info, "canPlayVod")) {
            jsManager.canPlayVod(jsCallback);
        }  else if(isAction(info, "setPlayerBackground")){
            // This shape repeats for the player actions below. A live-show view in "unityweb" mode
            // is served by LiveVideoBridge, posted to mainHandler so it runs on the UI thread on a
            // later turn; every other case goes straight to jsManager.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.setLiveSource(new BackgroundInfo(info), jsCallback);
                    }
                });
            } else {
                jsManager.setPlayerBlackBackground(jsCallback);
            }
        } else if (isAction(info, "createVideoPlayer")) {
            // Live-show pages build the player with the WebView's context; other pages use
            // jsManager's live player.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.createVideoPlayer(webView.getContext(), new PlayerInfo(info), jsCallback);
                    }
                });
            } else {
                jsManager.createLivePlayer(new PlayerInfo(info), jsCallback);
            }
        } else if (isAction(info, "controlVideoPlayer")) {
            // On live-show pages this action is routed to LiveVideoBridge.getVolume with the
            // parsed control info.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.getVolume(new PlayerControlInfo(info), jsCallback);
                    }
                });
            } else {
                jsManager.controlLivePlayer(new PlayerControlInfo(info), jsCallback);
            }
        } else if (isAction(info, "screenRotate")) {
            jsManager.webViewRotate(new OpenInfo(info), jsCallback);
        } else if (isAction(info, "openNativeWebview")) {
            jsManager.innerOpenWebView(info, jsCallback);
        } else if (isAction(info, "savePhoto")) {
            jsManager.savePhoto(info, jsCallback);
        } else if (isAction(info, "screenShots")) {
            jsManager.webViewCapture(new ElementInfo(info), jsCallback);
        } else if (isAction(info, "getWebViewState")) {
            // Live-show pages report their live-show state; other pages get jsManager's scale
            // percent.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.getLiveShowState(jsCallback);
                    }
                });
            } else {
                jsManager.getScalePercent(jsCallback);
            }
        } else if (isAction(info, "closeVideoPlayer")) {
            // Live-show pages close by player id; the default path closes without reading the
            // message.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.closeLive(new PlayerIdInfo(info), jsCallback);
                    }
                });
            } else {
                jsManager.closeLivePlayer(jsCallback);
            }
        } else if (isAction(info, "updateWebViewProperty")) {
            // Both paths receive the parsed window info; only the target differs.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.updatePlayerState(new PlayerWindowInfo(info), jsCallback);
                    }
                });
            } else {
                jsManager.setPlayerWindow(new PlayerWindowInfo(info), jsCallback);
            }
        } else if (isAction(info, "closeVodPlayer")) {
            // Live-show pages close the VOD player without reading the message; the default path
            // passes the full info.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.closeVodPlayer(jsCallback);
                    }
                });
            } else {
                jsManager.closeVodPlayer(info, jsCallback);
            }
        } else if (isAction(info, "controlVodPlayer")) {
            // Live-show pages control the VOD player through LiveVideoBridge; other pages use
            // jsManager.onPlayerControl.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.controlVideoPlayer(new PlayerControlInfo(info), jsCallback);
                    }
                });
            } else {
                jsManager.onPlayerControl(new PlayerControlInfo(info), jsCallback);
            }
        } else if (isAction(info, "createVodPlayer")) {
            // Live-show pages build the VOD player from the parsed source with the WebView's
            // context.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LiveVideoBridge.createVideoPlayerFromSource(webView.getContext(), new VodPlayerInfo(info), jsCallback);
                    }
                });
            } else {
                jsManager.createVodPlayer(new VodPlayerInfo(info), jsCallback);
            }
        } else if (isAction(info, "showAlbumPicker")) {
            jsManager.showAlbumPicker(new AlbumParams(info), jsCallback);
        } else if (isAction(info, "sharePageComplete")) {
            jsManager.sharePageComplete(info, jsCallback);
        } else if (isAction(info, "editNativeFile")) {
            jsManager.editNativeFile(new FileEditInfo(info), jsCallback);
        } else if (isAction(info, "uploadNativeFile2Cloud")) {
            jsManager.uploadNativeFile(new UploadSettingsInfo(info), jsCallback);
        } else if (isAction(info, "actSDKShare")) {
            jsManager.actSDKShare(new ShareInfo2(info), jsCallback);
        } else if (isAction(info, "openImageBrowser")) {
            jsManager.openImageListPreView(new ImageListInfo(info), jsCallback);
        } else if (isAction(info, "downloadKeyboardEmojiData")) {
            jsManager.getEmojiDataInfo(new ZipListInfo(info), jsCallback);
        } else if (isAction(info, "keyboardInputText")) {
            jsManager.showInputDialog(jsCallback);
        } else if (isAction(info, "cancelClosingNotice")) {
            jsManager.cancelClosingNotice();
        } else if (isAction(info, "vipCustomerServiceDownloadFile")) {
            // The customer-service actions pass the raw BaseInfo or a parsed model to jsManager;
            // their page-side names differ from the jsManager method names they call.
            jsManager.sendChatMessage(info, jsCallback);
        } else if (isAction(info,  "vipCustomerServiceGetLocalMsg")) {
            jsManager.fetchChatHistory(info, jsCallback);
        } else if (isAction(info,  "resendVipCustomerServiceMsg")) {
            jsManager.queryChatMessage(info, jsCallback);
        } else if (isAction(info,  "vipCustomerServiceGetKeFuInfo")) {
            jsManager.subscribeChatMessages(jsCallback);
        } else if (isAction(info,  "vipCustomerServiceEvaluate")) {
            jsManager.updateChatMessageState(info, jsCallback);
        } else if (isAction(info,  "vipCustomerServicePlayAudioFile")) {
            jsManager.playAudioFile(new AudioPlayInfo(info), jsCallback);
        } else if (isAction(info, "vipCustomerServiceStopPlayAudioFile")) {
            jsManager.stopAudioPlayback(jsCallback);
        } else if (isAction(info,  "renderKefuPageComplete")) {
            jsManager.renderCustomerServicePage(new CustomerServicePage(info), jsCallback);
        } else if (isAction(info,  "getKeyboardInputHeight")) {
            jsManager.getKeyboardHeight(jsCallback);
        } else if (isAction(info, "changeDatabaseActIdStatus")) {
            jsManager.handleActId(new ActIdInfo(info), jsCallback);
        } else if (isAction(info, "openDeeplink")) {
            jsManager.openDeepLink(new DeepLinkInfo(info), jsCallback);
        } else if (isAction(info, "setChatPageLeftPicWidth")) {
            jsManager.setLeftPicWidth(new ChatPageLayout(info), jsCallback);
        } else if (isAction(info, "ajaxJsonCache")) {
            jsManager.ajaxJsonCache(new AjaxInfo(info), jsCallback);
        } else if (isAction(info, "getChatPageLeftPicWidth")) {
            jsManager.getLeftPicWidth(jsCallback);
        } else if (isAction(info, "querySupportReportDebugSDKLogFiles")) {
            jsManager.checkDebugSdk(jsCallback);
        } else if (isAction(info,  "reportDebugSDKLogFiles")) {
            jsManager.uploadDebugLogs(info, jsCallback);
        } else if (isAction(info,  "removeCloseNumView")) {
            jsManager.removeCloseArea(jsCallback);
        } else if (isAction(info, "webViewInfo")) {
            // On live-show pages aspectRatio is overwritten with the screen density before the
            // settings are applied; a 3x-density screen gives 3.0. If reading the density throws,
            // SizeInfo keeps the value it parsed.
            if (isUniWebView && isLiveShowWebView()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SizeInfo sizeInfo = new SizeInfo(info);
                        try {
                            sizeInfo.aspectRatio = webView.getContext().getResources().getDisplayMetrics().density;
                        } catch (Exception e) {
                        }
                        LiveVideoBridge.setLiveSettings(sizeInfo, jsCallback);
                    }
                });
            } else {
                jsManager.resizeWindow(new SizeInfo(info), jsCallback);
            }
        } else if (isAction(info, "startGMEAudioRecording")) {
            jsManager.startRecord(new RecordInfo(info), jsCallback);
        } else if (isAction(info, "stopGMEAudioRecording")) {
            jsManager.stopRecord(new RecordInfo(info), jsCallback);
        } else if (isAction(info, "uploadLogFile")) {
            jsManager.uploadLogFile(new AttachmentInfo(info), jsCallback);
        } else {
            jsCallback.onCallBack(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NOT_EXIST));
        }
    }

    private void  flushMessageQueue() {
        Logger.d("flushMessageQueue() :: ");

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String jsUrl = "javascript:WebViewJavascriptBridge._fetchQueue();";
            evaluateJs(jsUrl, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                    // A parse failure, a null list or an empty list ends the flush without
                    // touching any state.
                    List<BridgeMessage> list = null;
                    try {
                        list = BridgeMessage.toList(data);
                    } catch (Exception e) {
                        Logger.e("flushMessageQueue Exception e =" + e.getMessage());
                        return;
                    }
                    Logger.d("flushMessageQueue() :: list = " + list);
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    for (int i = 0; i < list.size(); i++) {
                        BridgeMessage m = list.get(i);
                        // A response id marks the page's answer to an earlier native message; the
                        // matching callback is called and then removed so it fires once.
                        String responseId = m.getResponseId();
                        // 这部分是Native到JS的消息的响应, 会在JS处理完后触发, 只会有返回ID和数据
                        if (!TextUtils.isEmpty(responseId)) {
                            JsCallback f = pendingCallbacks.get(responseId);
                            f.onCallBack(m.getResponseData());
                            pendingCallbacks.remove(responseId);
                        } else {
                            // JS到Native的消息处理
                            JsCallback responseCallback = null;
                            // A callback id means the page wants a reply. The native result is
                            // wrapped as a response message with the same id, then sent directly
                            // or buffered through queueMessage.
                            if (!TextUtils.isEmpty(m.getCallbackId())) {
                                final String callbackId = m.getCallbackId();
                                // 在这里回调, 给发消息的JS传递数据
                                responseCallback = new JsCallback() {
                                    @Override
                                    public void onCallBack(String data) {
                                        BridgeMessage msg = new BridgeMessage();
                                        msg.setResponseId(callbackId);
                                        msg.setResponseData(data);
                                        queueMessage(msg);
                                    }
                                };
                            } else {
                                // 无回调代码的空实现
                                responseCallback = new JsCallback() {
                                    @Override
                                    public void onCallBack(String data) {

                                    }
                                };
                            }
                            BridgeHandler handler;
                            // An empty handler name and an unregistered name both leave handler
                            // null, and the message is skipped.
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = handlers.get(m.getHandlerName());
                            } else {
                                handler = null;
                            }
                            if (handler != null) {
                                // JSON格式的字符串
                                handler.handle(m.getData(), responseCallback);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Sends only after pageLoaded; before that the message is logged and dropped, not queued. The
     * page's reply goes to the host's OnJsActionListener, and that listener's results are only
     * logged here.
     */
    public void nativeToJs(String json) {
        Logger.d("nativeToJs json: " + json);
        if (pageLoaded) {
            sendMessage("nativeToJs", json, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);
                    if (activityConfig != null && activityConfig.mOnJsActionListener != null) {
                        activityConfig.mOnJsActionListener.onJsAction(data, new ResultCallBack() {
                            @Override
                            public void onResult(String result) {
                                Logger.d("BaseWebViewBridge onResult String: " + result);
                            }

                            @Override
                            public void onResultMap(HashMap<String, Object> resultMap) {
                                if(resultMap != null && resultMap.size() > 0) {
                                    Logger.d("BaseWebViewBridge onResult HashMap: " + resultMap);
                                    JsonUtils.mapToJsonString(resultMap);
                                } else {
                                    Logger.e("BaseWebViewBridge onResult HashMap: NULL");
                                }
                            }
                        });
                    }
                }
            });
        } else {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * Works like nativeToJs, but the page's reply goes straight to the given listener; a null
     * listener is allowed, and the reply is then only logged.
     */
    public void nativeToJsWithResponse(final String json, final ActivitySDK.OnJsResponseListener listener) {
        Logger.d("nativeToJs json: " + json);
        if (pageLoaded) {
            sendMessage("nativeToJs", json, new JsCallback() {
                @Override
                public void onCallBack(String data) {
                    Logger.d("nativeToJs onCallBack data: " + data);
                    if(listener != null) {
                        Logger.d("nativeToJs onCallBack onJsAction data: " + data);
                        listener.onJsResponse(data);
                    }
                }
            });
        } else {
            Logger.e("activity url is loading... please invoke nativeToJs OR nativeToJsUseJSON after onPageFinished()!!!");
        }
    }

    /**
     * A null handler is ignored; registering a name that already exists replaces the earlier
     * handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * A null name is ignored; removing an unregistered name has no effect.
     */
    public void removeHandler(String handlerName) {
        if (handlerName != null) {
            handlers.remove(handlerName);
        }
    }

    /**
     * Native向JavaScript发送消息
     *
     * @param handlerName 要调用的JavaScript方法名
     * @param data        传给JavaScript的数据，一般为JSON字符串
     * @param jsCallback  JavaScript处理完消息后的回调
     */
    private void sendMessage(String handlerName, String data, JsCallback jsCallback) {
        // Data and handler name are set only when non-empty. The callback id joins the counter
        // with the thread's CPU time in milliseconds: the third message at 1520 ms gives
        // "JAVA_CB_3_1520". The counter keeps ids distinct even when the times are equal.
        BridgeMessage m = new BridgeMessage();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (jsCallback != null) {
            // 生成唯一ID
            String callbackStr = String.format("JAVA_CB_%s", ++callbackCounter + "_" + SystemClock.currentThreadTimeMillis());
            pendingCallbacks.put(callbackStr, jsCallback);
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    /**
     * Escapes the JSON so it can sit inside a single-quoted JavaScript string literal, then passes
     * it to the page's _handleMessageFromNative. A backslash not followed by u, t, r or n is
     * doubled first, so it still reaches the page as a backslash.
     */
    private void dispatchMessage(BridgeMessage msg) {
        // 转始为JSON字符串
        String messageJSON = msg.toJson();
        // 日志输出
        Logger.d("dispatchMessage() messageJson= " + messageJSON);
        // 转义
        messageJSON = messageJSON.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        // Escapes each double quote not already preceded by a backslash. The lookbehind needs a
        // preceding character, so a quote at index 0 is left alone; toJson output starting with
        // "{" never has one there.
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        // Unescaped single quotes would end the literal early; for example it's becomes it\'s.
        messageJSON = messageJSON.replaceAll("(?<=[^\\\\])(')", "\\\\'");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJSON);
        Logger.d("dispatchMessage() 1:: " + javascriptCommand);
        // 检验该线程是不是主线程
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

            // Only on the main thread is the command run, and a null webView throws there; on any
            // other thread the command is built and logged but not run.
            if (webView == null) {
                throw new NullPointerException("UniWebView can't be null!!!");
            }
            webView.evaluateJavascript(javascriptCommand, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Logger.d("evaluateJavascript() value :: " + value);
                }
            });
            Logger.d("dispatchMessage() :: main thread" + javascriptCommand);
        }
        Logger.d("dispatchMessage() :: " + javascriptCommand);
    }

    /**
     * 调用一个js脚本
     *
     * @param js      js脚本
     * @param iHandler 回调
     */
    private void evaluateJs(String js, JsCallback iHandler) {

        // Throws on a null webView before anything is run or registered.
        if (webView == null) {
            throw new NullPointerException("UniWebView can't be null!!!");
        }
        Logger.d("loadUrl() :: jsUrl=" + js);
        // 该方法可直接与WebView交互，去执行javaScript方法。
        webView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.d("loadUrl() :: value=" + value);
            }
        });
        // The callback is stored under the function name parsed from the script, so the later
        // return URL with that name reaches it. A second fetch before the first answers replaces
        // the stored callback.
        pendingCallbacks.put(BridgeUtil.parseFunctionName(js), iHandler);
    }

    /**
     * Calls equals on the literal, so a null function name simply yields false.
     */
    private boolean isAction(BaseInfo info, String funType) {
        return funType.equals(info.getFuncname());
    }

    /**
     * Same routing as handleUrlOverride, for the WebResourceRequest overload; the URL comes from
     * the request.
     */
    public boolean shouldOverrideUrlRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Logger.d("shouldOverrideUrlLoading request = " + url);
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("shouldOverrideUrlLoading UnsupportedEncodingException e =" + e.getMessage());
        }
        if (url.startsWith("yy://") && isOutsideSecurityDomains(view.getUrl())) {
            Logger.e("shouldOverrideUrlLoading bridge message ignored, page url = " + view.getUrl());
            return true;
        }
        if (url.startsWith("yy://return/")) { // 如果是返回数据
            handleReturnData(url);
            return true;
        } else if (url.startsWith("yy://")) {
            Logger.d("shouldOverrideUrlLoading webView = " + webView != null ? webView.toString() : null);
            Logger.d("shouldOverrideUrlLoading url = " + url);
            flushMessageQueue();
            return true;
        } else if (url.startsWith("line://") || url.startsWith("grab://") || url.startsWith("shopee://")
                || url.startsWith("gopay://") || url.startsWith("gojek://")) {
            try {
                Logger.e("shouldOverrideUrlLoading schemeIntent. url = " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } catch (Exception e) {
                Logger.e("shouldOverrideUrlLoading schemeIntent. exception msg = " + e.getMessage());
            }
        }
        return false;
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.e("code = " + error.getErrorCode());
        Logger.e("description = " + error.getDescription());
        Logger.e("url = " + request.getUrl().toString());
        if (request.getUrl().toString().equals("https://__bridge_loaded__/")) {
            return;
        }
        DfgaManager.getInstance().reportErrorOpenWebUrl(request.getUrl().toString(), getWebType(), "{\"code\":" + error.getErrorCode() + ", \"description\":\"" + error.getDescription().toString() + "\"}");
    }

    /**
     * Reports the start and notifies pageListener. When the network is up and the URL is supported
     * but outside the security domains, it shows the security-domain tip; the load itself
     * continues.
     */
    public void onPageStarted(WebView view, String mUrl, Bitmap bitmap) {
        DfgaManager.getInstance().uploadStartOpenWebUrl(view.getContext(), mUrl, getWebType());
        Logger.d("onPageStarted url = " + mUrl);

        if (pageListener != null) {
            pageListener.onPageStarted(mUrl);
        }
        if (NetUtils.isNetworkAvailable(view.getContext())) {
            if (!NetUtils.checkDomain(mUrl, activityConfig.mWebSecurityDomains) && NetUtils.isSupportedUrl(mUrl)) {
                Toast.makeText(view.getContext(), ActivityResources.getMessage(view.getContext(), "wp_act_security_domain_tip"), Toast.LENGTH_SHORT).show();
                return;
            }
            NetUtils.isSupportedUrl(mUrl);
        }
    }

    /**
     * The config URL and pageListener are updated before any check, so blocked or unsupported
     * pages still report ready.
     */
    public void onPageFinished(WebView view, String mUrl) {
        if (activityConfig != null) {
            activityConfig.mUrl = mUrl;
        }
        if (pageListener != null) {
            pageListener.onPageReady();
        }
        // An unsupported URL or one outside the domains returns before the bridge script is
        // injected and before pageLoaded is set, so buffered messages keep waiting.
        if (!NetUtils.isSupportedUrl(mUrl)) {
            return;
        }
        if (isOutsideSecurityDomains(mUrl)) {
            Logger.e("onPageFinished url outside security domains, bridge not loaded. url = " + mUrl);
            return;
        }
        pageLoaded = true;
        DfgaManager.getInstance().uploadFinishOpenWebUrl(mUrl, getWebType());
        Logger.d("onPageFinished url = " + mUrl);
        // The bridge script must be injected before the buffered messages are dispatched, since
        // each one calls _handleMessageFromNative in the page.
        BridgeUtil.loadLocalJs(view, "");
        // 通知消息处理类, 并重置消息队列. 从此以后的消息都会直接发送, 无需入队等待.
        if (getStartupMessages() != null) {
            for (BridgeMessage m : getStartupMessages()) {
                dispatchMessage(m);
            }
            setStartupMessages(null);
        }
        // In debug mode the console opens at once, and one second later the page gets an
        // "openJsConsole" message, which nativeToJs accepts because pageLoaded is already true.
        if (webView != null && activityConfig.mDebug) {
            String jsMonitorMsg = "{\"type\":\"openJsConsole\",\"data\":{}}";
            jsManager.showConsole(webView);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeToJs(jsMonitorMsg);
                }
            }, 1000);
        }
        // Tells the config's listeners the final URL together with the view's registry id and its
        // current back and forward state.
        WebViewUtils.notifyPageFinished(activityConfig, mUrl, WebViewRegistry.getInstance().getWebViewId(view), view.canGoBack(), view.canGoForward());
    }
}
