/*
 * Hosts a web page in a dialog fragment and implements WebActivityHost, so the JS bridge can drive
 * the native side. showActivityDialog builds the dialog from a parameter map, then the lifecycle
 * callbacks set up the WebView, size and place the window, and load the URL once its domain passes
 * a check. In off-screen mode the dialog starts at 1 by 1 and a timeout is posted on the
 * main-thread handler; bridge page events cancel that timeout and then either resize and show the
 * dialog or close it. When chat is enabled, an emotion panel wraps the view and also takes audio,
 * layout and activity-result calls. close() notifies listeners, then either hides the dialog or
 * tears down the WebView and dismisses.
 */
package com.wellevia.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.audio.IAudioPlayCallback;
import com.wellevia.activity.biz.BizUtils;
import com.wellevia.activity.biz.ShareBizManager;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.ImageListInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.offline.OfflineManager;
import com.wellevia.activity.panel.view.panel.EmotionExternalImp;
import com.wellevia.activity.panel.view.panel.EmotionPanel;
import com.wellevia.activity.panel.view.panel.EmotionSink;
import com.wellevia.activity.player.widget.WPLivePlayer;
import com.wellevia.activity.player.widget.WPVodPlayer;
import com.wellevia.activity.utils.ChatJsBridgeUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.NotchUtils;
import com.wellevia.activity.utils.TimeCalculator;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.live.LivePlayerManager;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.activity.widget.Brower;
import com.wellevia.activity.widget.ImagePreviewListView;
import com.wellevia.jsbridge.JsCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDialog extends BaseDialogFragment implements WebActivityHost {

    /**
     * At most one on-demand player is held at a time. setVodPlayer adds it to getRootView(), and
     * closeVodPlayer stops it, removes it and clears the field; close and onDestroy both call
     * closeVodPlayer.
     */
    private WPVodPlayer vodPlayer;
    /**
     * Live counterpart of vodPlayer. setLivePlayer attaches it, and closeLivePlayer stops it,
     * removes it and clears the field.
     */
    private WPLivePlayer livePlayer;
    private String url;
    /**
     * Set by setConfig before showing, or restored from the saved-instance bundle in onCreate.
     * onActivityCreated reads its domain list without a null check, so a config must be present by
     * then.
     */
    private ActivityConfig config;
    private DismissListener dismissListener;
    /**
     * True from onSaveInstanceState until the next onResume. While it is true,
     * removeCatchException uses dismissAllowingStateLoss, because a plain dismiss after the state
     * is saved throws IllegalStateException.
     */
    private boolean saveState;
    /**
     * Timeout in seconds, multiplied by 1000 when posted, so the default of 5 becomes 5000 ms. A
     * value of zero or less means no timeout runnable is posted.
     */
    private long offScreenTimeout = 5;

    /**
     * Created in onCreateView only in chat mode. When present, its root replaces the base view as
     * the dialog content and as getRootView().
     */
    private EmotionPanel chatPanel;
    /**
     * Created on the first setPreViewList call and reused after that; a visible instance blocks
     * new requests.
     */
    private ImagePreviewListView previewList;
    private boolean cutOutAdapt = false;
    /**
     * When true, onCreateView applies the cutout layout without asking NotchUtils whether the
     * screen has a notch.
     */
    private boolean newActivity = false;
    //网页是否关闭前询问
    private boolean closingNotice = false;
    private boolean chatEnabled = false;

    /**
     * Bound to the main looper. It carries the load-timeout runnables and the deferred player
     * starts. removeCallbacksAndMessages(null) cancels all of them at once, and close's teardown
     * branch sets it to null.
     */
    private Handler handler;

    //全屏
    private boolean fullScreen = false;

    /**
     * 是否显示关闭按钮
     */
    private boolean showCloseIcon = false;

    /**
     * 关闭按钮数值，传给 setCloseNum
     */
    private String closeNumber = "";

    /**
     * Set by hideWebView and cleared by markWebViewShown and showWebView. While it is true,
     * onStart re-hides the dialog, onPageReady does not show it, and setupWebView skips the 1 by 1
     * off-screen size.
     */
    private boolean webViewHidden = false;

    /**
     * Called from onDismiss, before the chat panel is detached and before the superclass handles
     * the dismissal.
     */
    public interface DismissListener {
        void onDismissed();
    }

    /**
     * The URL goes into the fragment arguments so it survives recreation; onCreate reads it back
     * under the same "url" key.
     */
    public static ActivityDialog newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ActivityDialog activityDialog = new ActivityDialog();
        activityDialog.setArguments(args);
        return activityDialog;
    }

    /**
     * Stays empty unless set; showActivityDialog stores null here when the map has no "webViewId"
     * entry.
     */
    private String webViewId = "";

    private boolean pendingFlag = false;

    /**
     * Stores the value in the inherited keepScreenOn flag. It takes effect only when
     * updateDialogTouch runs from setupWebView.
     */
    public void setNotFocusMode(boolean notFocusMode) {
        keepScreenOn = notFocusMode;
    }

    /**
     * 更新不拦截触摸事件
     */
    private void updateDialogTouch() {
        Logger.d("canTouchOutside=" + (config != null && config.canTouchOutside) + ", mNotFocusMode = " + keepScreenOn);
        // getDialog() is expected to be non-null here; the method runs from setupWebView after the
        // view exists.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Not-focus mode wins. FLAG_NOT_FOCUSABLE leaves key input with the window behind and also
        // lets touches outside pass through. Otherwise, once notFocusable has been latched,
        // FLAG_NOT_TOUCH_MODAL sends outside touches to the window behind. Both branches clear the
        // dim so the page underneath stays visible.
        if (keepScreenOn) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else if (notFocusable) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Logger.d("setDialogTouchOutside canTouchOutside =" + config.canTouchOutside);
        }
    }

    /**
     * Latches notFocusable to true and never resets it, so setConfig and setOffScreenLoad give the
     * same result in either order. For example, offScreenLoad 1 with canTouchOutside false still
     * sets it.
     */
    private void updateTouchOutside() {
        if (!notFocusable && (offScreenLoad > 0 || (config != null && config.canTouchOutside))) {
            notFocusable = true;
        }
    }

    public void setCutOutAdapt(boolean value) {
        Logger.d("setCutOutAdapt:" + value);
        this.cutOutAdapt = value;
    }

    /**
     * The cutout layout applies if either the config or setCutOutAdapt asks for it.
     */
    @Override
    protected boolean isFullScreen() {
        return (config != null && config.cutOutAdapt) || this.cutOutAdapt;
    }

    /**
     * Resizes immediately only while the web view is hidden. Otherwise the flag is read later by
     * setupWebView and by the page-event listener.
     */
    public void setFullScreen(boolean value) {
        this.fullScreen = value;
        if (webViewHidden && fullScreen) {
            setDialogSize(-1, -1);
        }
    }

    public void setNewActivity(boolean value) {
        Logger.d("isNewActivity:" + value);
        this.newActivity = value;
    }

    public void setChatEnabled(boolean chatEnabled) {
        this.chatEnabled = chatEnabled;
    }

    /**
     * Returns chatEnabled, so everywhere in this class this call is the chat-mode test.
     */
    @Override
    protected boolean isStatusBarTransparent() {
        return chatEnabled;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    @Deprecated
    public void setPending(boolean pending) {
        this.pendingFlag = pending;
    }

    public void setShowCloseIcon(boolean show) {
        this.showCloseIcon = show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimeCalculator.startCalculate(TimeCalculator.showWebViewTimeKey, "activity dialog lifecycle onCreate.");
        // Created here so that onActivityCreated can post its timeout. Before onCreate the handler
        // is still null, so a setOffScreenLoad call made earlier posts nothing.
        handler = new Handler(Looper.getMainLooper());
        url = getArguments().getString("url");
        Logger.d("ActivityDialog onCreate " + url + ", getActivity() = " + getActivity());
        // After recreation setConfig is not called again, so the config comes from the bundle
        // written in onSaveInstanceState, and the screen metrics are refreshed for the new
        // activity.
        if (savedInstanceState != null) {
            config = savedInstanceState.getParcelable("config");
            ScreenManager.getInstance().refreshScreenMetrics(getActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TimeCalculator.startCalculate(TimeCalculator.showWebViewTimeKey, "activity dialog lifecycle onActivityCreated start.");

        // The page loads only when the URL passes the domain check against the config's list.
        // Otherwise the user sees a toast and the dialog closes before anything loads.
        if (NetUtils.checkDomain(url, config.mWebSecurityDomains)) {
            Logger.d("onActivityCreated loadUrl: " + url);
            // browser is the inherited Brower view. It may be null, in which case nothing is
            // loaded but the timeout is still posted.
            if (browser != null) {
                browser.setBarStyle(config.barStyle);
                browser.setSurvey(config.isSurvey);  //是否是问卷
                browser.setOfflineEnable(config.offlineEnable);  //离线包
                browser.setCloseNum(closeNumber, this);
                // With offline packages enabled, the local URL from OfflineManager is loaded. When
                // it differs from the original, the bar style is parsed from the original address
                // so styling follows that address rather than the local copy.
                if (config != null && config.offlineEnable) {
                    String offlineUrl = OfflineManager.getInstance().getOfflineUrl(browser.getContext().getApplicationContext(), url);
                    Logger.d("ActivityDialog onActivityCreated offlineUrl =" + offlineUrl);
                    browser.loadUrl(offlineUrl);
                    if (!TextUtils.isEmpty(url) && !url.equals(offlineUrl)) {
                        browser.parseBarStyle(url);
                    }
                } else {
                    browser.loadUrl(url);
                }
                applyWebBackground();
            }

            Logger.d("onActivityCreated mHandler = " + handler + ", mOffScreenTimeOut = " + offScreenTimeout);
            // Guards against a load that never finishes, e.g. offScreenTimeout 5 closes the dialog
            // after 5000 ms with error -513. The page-event listener set in setupWebView cancels
            // this by clearing every handler message.
            if (handler != null && offScreenTimeout > 0) //启动超时保护
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("OffScreenLoad mOffScreenTimeOut = " + offScreenTimeout);
                        ShareBizManager.getInstance().onError(-513, "load webview timeout, timeout = " + offScreenTimeout);
                        close();
                    }
                }, offScreenTimeout * 1000);
            }
        } else {
            showToast(ActivityResources.getMessage(getActivity(), "wp_act_security_domain_tip"));
            close();
        }
        TimeCalculator.startCalculate(TimeCalculator.showWebViewTimeKey, "activity dialog lifecycle onActivityCreated end.");
    }

    private void applyWebBackground() {
        if (null == config) {
            return;
        }
        Logger.d("setWebBgConfig mBgImage=" + config.mBgImage + " mBgColor=" + config.mBgColor + " mBgColorHex=" + config.mBgColorHex);
        // Nothing happens unless at least one background source is set. Image ids count only when
        // they are above zero, and the colour int counts when it is non-zero.
        if (config.mBgImage <= 0 && config.mBgColor == 0 && TextUtils.isEmpty(config.mBgColorHex)) {
            return;
        }

        try {
            if (browser != null) {
                browser.setTransparent();
            }
            Window window = getDialog().getWindow();
            if (null == window) {
                return;
            }

            // Precedence is hex string, then colour int, then drawable resource, and each branch
            // returns, so only one applies. If a hex string and a colour int are both set, only
            // the hex colour is used.
            if (!TextUtils.isEmpty(config.mBgColorHex)) {
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(config.mBgColorHex)));
                return;
            }

            if (config.mBgColor != 0) {
                window.setBackgroundDrawable(new ColorDrawable(config.mBgColor));
                return;
            }

            if (config.mBgImage > 0) {
                window.setBackgroundDrawableResource(config.mBgImage);
            }
        } catch (Exception e) {
            Logger.d(e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TimeCalculator.startCalculate(TimeCalculator.showWebViewTimeKey, "activity dialog lifecycle onCreateView start.");
        if (newActivity) {
            // The short-edges cutout mode only exists from API 28. In the new-activity path it is
            // applied whenever full-screen is requested, with no notch check.
            if (Build.VERSION.SDK_INT >= 28 && getDialog() != null && getDialog().getWindow() != null) {
                if (isFullScreen()) {
                    Logger.d("onCreateView mIsNewActivity cutOutAdapt");
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getDialog().getWindow().setAttributes(lp);
                }
            }
        } else if (Build.VERSION.SDK_INT >= 28 && getDialog() != null && getDialog().getWindow() != null) {
            // In the normal path the same flags are applied only when NotchUtils reports a notch
            // and full-screen is requested.
            boolean isCutoutModeEdges = NotchUtils.hasNotch(getActivity());
            if (isCutoutModeEdges) {
                Logger.d("onCreateView isCutoutModeEdges");
                if (isFullScreen()) {
                    Logger.d("onCreateView cutOutAdapt");
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getDialog().getWindow().setAttributes(lp);
                }
            }
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        Logger.d("ActivityDialog mConfig=" + config);
        // Without a config, setupWebView is skipped and the base view is returned unconfigured.
        if (config != null) {
            Logger.d("ActivityDialog mConfig.x=" + config.mX + "mConfig.width=" + config.mWidth);

            setupWebView();
            // In chat mode the panel root becomes the content, and the end-of-onCreateView timing
            // mark is not recorded on this path.
            if (isStatusBarTransparent()) {
                chatPanel = new EmotionExternalImp(this, view, config, new EmotionSink.OnCloseListener() {
                    @Override
                    public void onClose() {
                        close();
                    }
                });
                if (showCloseIcon) {
                    chatPanel.onShowCloseIcon();
                }
                return chatPanel.root();
            }
        }

        TimeCalculator.startCalculate(TimeCalculator.showWebViewTimeKey, "activity dialog lifecycle onCreateView end.");
        return view;
    }

    /**
     * Runs from onCreateView and again from show() when a browser already exists, so re-showing
     * reapplies settings, size, listeners and bridge setup. If there is no browser or WebView, the
     * dialog closes instead.
     */
    private void setupWebView() {
        if (browser != null && browser.getWebView() != null) {
            browser.getWebView().getSettings().setAllowFileAccess(true);
            browser.getWebView().getSettings().setAllowContentAccess(true);
            String userAgent = browser.getWebView().getSettings().getUserAgentString();
            // The current user-agent string is passed to WebViewUtils.buildUserAgent and the
            // result replaces it.
            browser.getWebView().getSettings().setUserAgentString(WebViewUtils.buildUserAgent(getActivity(), userAgent));
            browser.getWebView().getSettings().setBuiltInZoomControls(config.mIsSupportZoom);
            browser.getWebView().getSettings().setDisplayZoomControls(false);
            browser.getWebView().getSettings().setUseWideViewPort(true);
            browser.getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            browser.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);
            browser.getWebView().getSettings().setTextZoom(100);
            WebSettings webSettings = browser.getWebView().getSettings();
            webSettings.setCacheMode(0);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            WebViewUtils.releaseWebView(browser.getWebView());
            Logger.d("mConfig (x,y)=(%d, %d), %d x %d", config.mX, config.mY, config.mWidth, config.mHeight);
            // Outside chat mode the dialog is positioned and sized here; in chat mode the layout
            // is left to the emotion panel.
            if (!isStatusBarTransparent()) {
                browser.setWebSize(config.mWidth, config.mHeight);
                setDialogPosition(config.mX, config.mY, config.mWidth);
                //离屏模式且第一次设置为1,其他为正常模式
                if (offScreenLoad > 0 && !webViewHidden) {
                    setDialogSize(1, 1);
                } else if (fullScreen) {  //全屏,webview 设置
                    setDialogSize(-1, -1);
                } else {
                    setDialogSize(config.mWidth, config.mHeight);
                }
            }
            // Touch flags are applied after sizing, using the keepScreenOn and notFocusable values
            // set before showing.
            updateDialogTouch();

            browser.setOnBrowerListener(new Brower.OnBrowerListener() {
                @Override
                public void onOutBrowerUrl(String url) {
                    // An empty URL from the browser falls back to the URL this dialog loaded.
                    if (TextUtils.isEmpty(url)) {
                        url = ActivityDialog.this.url;
                    }
                    Logger.d("currentUrl = " + url);
                    openOuterUrl(url);
                }

                @Override
                public void onWebBackground(String color) {
                    setDialogBackground(color);
                }

                @Override
                public void onClose() {
                    close();
                }

                @Override
                public void launchChooser(Intent intent, int code) {
                    try {
                        // Going through the fragment makes the result come back to this class's
                        // onActivityResult, which routes it on. A missing target activity throws,
                        // and that is caught and logged here.
                        startActivityForResult(intent, code);
                    } catch (Exception e) {
                        Logger.d("dialogStartActivityForResult e = " + e.getMessage());
                    }
                }
            });

            // The current URL is copied into the config before the bridge is initialised, so the
            // bridge sees the address actually loaded.
            config.mUrl = url;
            WebViewBridgeManager.getInstance().init(browser.getWebView(), config, this);
            WebViewBridgeManager.getInstance().setOnLoadListener(browser.getWebView(), new BaseWebViewBridge.PageListener() {
                @Override
                public void onPageStarted(String url) {
                    Logger.d("onLoadStart width = " + config.mWidth + ", height = " + config.mHeight);
                }

                @Override
                public void onPageError(String url) {
                    Logger.d("onLoadFinish width = " + config.mWidth + ", height = " + config.mHeight);
                    handler.removeCallbacksAndMessages(null);
                    if (offScreenLoad > 0) {

                        if (offScreenLoad == 2) {
                            close();
                            return;
                        }

                        if (!isStatusBarTransparent()) {
                            if (!fullScreen) {
                                setDialogPosition(config.mX, config.mY, config.mWidth);
                                setDialogSize(config.mWidth, config.mHeight);
                            } else {
                                setDialogSize(-1, -1);
                            }
                        }
                    }
                    if (getDialog() != null) {
                        getDialog().show();
                    }

                    TimeCalculator.startCalculate(TimeCalculator.showWebViewTimeKey, "js2native renderPageComplete.");
                }

                @Override
                public void onUrlChanged(String url) {
                    // Cancels pending handler work, then closes with error -513 whenever a
                    // positive timeout is configured. With offScreenTimeout 0 the dialog stays
                    // open.
                    Logger.d("onLoadTimeOut width = " + config.mWidth + ", height = " + config.mHeight);
                    handler.removeCallbacksAndMessages(null);
                    if (offScreenTimeout > 0) {
                        ShareBizManager.getInstance().onError(-513, "load webview timeout, timeout = " + offScreenTimeout);
                        close();
                    }
                }

                @Override
                public void onPageReady() {
                    // Shows the dialog only in normal mode and when it is not hidden. Off-screen
                    // dialogs wait for the onPageError event, which resizes before showing.
                    Logger.d("onLoadPageFinish");
                    if (offScreenLoad <= 0 && !webViewHidden && getDialog() != null) {
                        getDialog().show();
                    }
                }
            });

            DebugModeManager.getInstance().toggleDebug(browser.getWebView(), config);
            // The chat service check runs only when the service is enabled and the dialog is in
            // chat mode.
            if (config.serviceEnable && isStatusBarTransparent()) {
                ChatApi.getInstance().checkInitState(WebViewRegistry.getInstance().getWebViewId(browser.getWebView()));
            }
        }else{
            close();
        }
    }

    /**
     * 设置web背景
     *
     * @param color
     */
    private void setDialogBackground(String color) {
        // Colours from the page go through Color.parseColor; a bad value is caught and logged, and
        // the background stays unchanged.
        Logger.d("setDialogBackground color=" + color);
        if (!TextUtils.isEmpty(color)) {
            try {
                Window window = getDialog().getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
                }
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        }
    }

    @Override
    protected void onWebBack() {
        // Sends {"type":"onGoBack","data":{"playerType":"0"}} for an on-demand player or "1" for a
        // live one. The on-demand player takes precedence when both exist, and nothing is sent
        // when neither exists.
        JSONObject json = new JSONObject();
        JSONObject dataJson = null;
        Logger.d("sendGoBackEvent ActivityDialog");
        if (vodPlayer != null) {
            try {
                json.put("type", "onGoBack");
                dataJson = new JSONObject();
                dataJson.put("playerType", "0"); //点播为0
                json.put("data", dataJson);
            } catch (JSONException e) {
            }
            WebViewBridgeManager.getInstance().nativeToJsWithWebView(json.toString(), browser.getWebView());
        } else if (livePlayer != null) {
            try {
                json.put("type", "onGoBack");
                dataJson = new JSONObject();
                dataJson.put("playerType", "1"); //直播为1
                json.put("data", dataJson);
            } catch (JSONException e) {
            }
            WebViewBridgeManager.getInstance().nativeToJsWithWebView(json.toString(), browser.getWebView());
        }
    }

    @Override
    public boolean setVodPlayer(WPVodPlayer player, VodPlayerInfo videoConfig, RelativeLayout.LayoutParams params) {
        // Accepts the player when none is held or the held one has been detached, and only if the
        // config has at least one URL. Playback is posted to the handler so it starts on a later
        // main-loop pass, after addView. Returns whether the player was attached.
        Logger.d("addVodPlayer player = " + player + ", mWPVodPlayer = " + vodPlayer);
        boolean canCreate = false;
        if ((vodPlayer == null) || (vodPlayer != null && vodPlayer.getParent() == null)) {
            canCreate = true;
        }
        Logger.d("addVodPlayer canCreate = " + canCreate);
        if (canCreate && videoConfig != null
                && videoConfig.urls != null
                && videoConfig.urls.size() > 0) {
            vodPlayer = player;
            getRootView().addView(vodPlayer, params);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        VodPlayerManager.getInstance().startPlayer(vodPlayer, videoConfig);
                    } catch (Exception e) {
                        Logger.e("ActivityView setVodPlayer. msg = " + e.getMessage());
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void closeVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            getRootView().removeView(vodPlayer);
            vodPlayer = null;
        }
    }

    @Override
    public boolean setLivePlayer(WPLivePlayer player, PlayerInfo videoConfig, RelativeLayout.LayoutParams params) {
        // Same attach rule as setVodPlayer, but without a URL check. Index 0 puts the player first
        // in child order, so later children are drawn over it. videoConfig is dereferenced, so it
        // must be non-null.
        Logger.d("setLivePlayer player = " + player + ", mWPVodPlayer = " + vodPlayer);
        boolean canCreate = false;
        if ((livePlayer != null && livePlayer.getParent() == null) || (livePlayer == null)) {
            canCreate = true;
        }
        Logger.d("setLivePlayer canCreate = " + canCreate);
        if (canCreate) {
            livePlayer = player;
            getRootView().addView(player, 0, params);
            if (videoConfig.autoPlay) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("setLivePlayer videoConfig.url = " + videoConfig.url);
                        // Reads livePlayer when the posted runnable runs, so a closeLivePlayer
                        // before then leaves the field null.
                        livePlayer.startPlay(videoConfig.url);
                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public void closeLivePlayer() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            getRootView().removeView(livePlayer);
            livePlayer = null;
        }
    }

    @Override
    public boolean setPreViewList(ImageListInfo info) {
        // Returns false while a preview is visible. A hidden or missing preview is reused or
        // created full-size at the top-left, then filled with the new images and shown.
        Logger.d("ImagePreviewListView setPreViewList. info = " + info);
        boolean canCreate = false;
        if ((previewList != null && previewList.getVisibility() != View.VISIBLE) || (previewList == null)) {
            canCreate = true;
        }
        if (!canCreate) {
            return false;
        }
        Logger.d("ImagePreviewListView setPreViewList. mPreviewListView = " + previewList);
        if (previewList == null) {
            previewList = new ImagePreviewListView(getActivity());
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            getRootView().addView(previewList, relativeParams);
        }
        previewList.setImgListUrl(info.image, info.imageRule);
        previewList.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void customStopPlayingAudio() {
        Logger.d("customStopPlayingAudio");
        // Audio calls act only in chat mode; outside it they do nothing and the JS callback is
        // never answered.
        if (isStatusBarTransparent()) {
            ActivitySDK.getInstance().voiceAPI().stopPlayingAudioFile();
        }
    }

    @Override
    public void customPlayAudioFile(AudioPlayInfo audioInfo, final JsCallback callback) {
        Logger.d("customPlayAudioFile");
        if (isStatusBarTransparent()) {
            ActivitySDK.getInstance().voiceAPI().playAudioFile(audioInfo.path, new IAudioPlayCallback() {
                @Override
                public void onFail(int code, String msg) {
                    ChatJsBridgeUtils.respondWithCode(code, msg, callback);
                }

                @Override
                public void onComplete(String mp3Path) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The response echoes the requested path and clientMsgId, not the mp3Path
                        // passed to onComplete.
                        jsonObject.put("path", audioInfo.path);
                        jsonObject.put("clientMsgId", audioInfo.clientMsgId);
                    } catch (JSONException e) {
                    }
                    ChatJsBridgeUtils.respondWithJson(jsonObject, callback);
                }
            });
        }
    }

    @Override
    public void setClosingNotice(boolean value) {
        this.closingNotice = value;
    }

    @Override
    public void close() {
        // Order matters: the console closes, JS is told the page is closing, the listeners fire,
        // and only then is the WebView hidden or torn down. close can run more than once (timeout,
        // back key, failed activity result), and each call fires the listeners again.
        Logger.i("ActivityDialog close");
        ConsoleWindow.getInstance().dismiss();
        // The closing notice goes out only after setClosingNotice(true). Its result callbacks are
        // empty, so close does not wait for JS.
        if (closingNotice && config != null && config.mOnJsActionListener != null) {
            Logger.d("close webviewClosingSoon onJsAction");
            JSONObject jo = new JSONObject();
            try {
                jo.put("funcname", "custom");
                jo.put("type", "webviewClosingSoon");
            } catch (JSONException e) {
            }
            config.mOnJsActionListener.onJsAction(jo.toString(), new ResultCallBack() {
                @Override
                public void onResultMap(HashMap<String, Object> params) {

                }

                @Override
                public void onResult(String result) {

                }
            });
        }

        if (null != config) {
            if (config.mOnWebCloseListener != null) {
                Logger.i("mOnWebCloseListener onWebClose");
                config.mOnWebCloseListener.onWebClose();
            }
            if (config.mOnSurveyCloseListener != null) {
                Logger.d("mOnSurveyCloseListener onWebClose");
                config.mOnSurveyCloseListener.onWebClose();
            }

            if (config.mOnWebCompleteListener != null) {
                Logger.d("mOnWebCompleteListener onComplete");
                config.mOnWebCompleteListener.onComplete();
            }
        }

        // While the registry has a current host, the page is blanked and the dialog hidden, and
        // the fragment and WebView are kept. The dialog is dismissed only when there is no
        // WebView.
        if (WebViewRegistry.getInstance().getCurrentHost() != null) {
            if (getBrower() != null && getBrower().getWebView() != null) {
                getBrower().getWebView().stopLoading();
                getBrower().getWebView().loadUrl("about:blank");
                hideWebView();
            } else {
                removeCatchException();
            }
        } else if (browser != null) {
            try {
                closeVodPlayer();
                closeLivePlayer();
            } catch (Exception e) {
                Logger.e("ActivityView close player error. msg = " + e.getMessage());
            }

            if (browser != null && browser.getWebView() != null) {
                ChatApi.getInstance().checkInitForString(WebViewRegistry.getInstance().getWebViewId(browser.getWebView()));
            }

            browser.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("close mSaveState=" + saveState);
                    removeCatchException();
                }
            }, 200);
            if (browser != null && browser.getWebView() != null) {
                WebViewBridgeManager.getInstance().release(browser.getWebView());
                WebViewRegistry.getInstance().unregister(browser.getWebView());
            }
            browser.close();
            browser = null;
            // Cancels any pending timeout or deferred player start. The handler is null
            // afterwards, so nothing more can be posted through it.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        // The offline package is released on every close path, provided the fragment is still
        // attached to an activity.
        if (config != null && config.offlineEnable && getActivity() != null) {
            OfflineManager.getInstance().release(getActivity().getApplicationContext());
        }
    }

    @Override
    public void removeCatchException() {
        try {
            if (saveState) {
                dismissAllowingStateLoss();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            Logger.e("mSaveState=" + saveState + " message:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void removeCloseArea() {
        // An empty close number and a null host remove the close area set in onActivityCreated.
        if (browser != null) {
            browser.setCloseNum("", null);
        }
    }

    @Override
    public void setChatPageLeftPicWidth(ChatPageLayout info) {
        if (chatPanel != null && info != null) {
            chatPanel.doAfterGetJsPicWidth(info.leftPicWidth);
        }
    }

    @Override
    public int getChatPageLeftPicWidth() {
        return chatPanel != null ? chatPanel.getLeftPicWidth() : 0;
    }

    @Override
    public void renderCustomerServicePageComplete(CustomerServicePage info) {
        if (chatPanel != null) {
            chatPanel.onPageComplete(info);
        }
    }

    public void openOuterUrl(String url) {
        // Opens the URL with ACTION_VIEW in another app. If no app can handle it, the exception is
        // caught and only logged.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        Logger.d("ActivityDialog openOuter url=" + url);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Logger.e("ActivityDialog openOuter" + e.getMessage());
        }
    }

    @Override
    public int getKeyboardInputHeight() {
        // Only valid in chat mode, because it dereferences chatPanel.
        return chatPanel.getEmotionViewHeight();
    }

    @Override
    public Window getCurrentWindow() {
        // Expects the dialog to exist, so it is only meaningful between dialog creation and
        // destruction.
        return getDialog().getWindow();
    }

    @Override
    public void setWebViewId(String id) {
        this.webViewId = id;
    }

    @Override
    public String getWebViewId() {
        return webViewId;
    }

    @Override
    public Brower getBrower() {
        return browser;
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public Fragment getCurrentFragment() {
        return this;
    }

    @Override
    public ActivityConfig getConfig() {
        return config;
    }

    @Override
    public boolean isViewShowing() {
        return isDialogShowing();
    }

    @Override
    public boolean isCurrentCutOutAdapt() {
        return isFullScreen();
    }

    public void markWebViewShown() {
        // Only clears the hidden flag and does not show the dialog, unlike showWebView.
        Logger.d("markShowWebView");
        webViewHidden = false;
    }

    /**
     * 打开webview,但不显示dialog
     */
    @Override
    public void hideWebView() {
        // The dialog is hidden rather than dismissed, so the page keeps running. onStart repeats
        // the hide because the dialog is shown again when the fragment starts.
        webViewHidden = true;
        Logger.d("hideWebView");
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    /**
     * 显示webview
     */
    @Override
    public void showWebView() {
        // In off-screen mode this only clears the flag, and the page-event listener shows the
        // dialog after resizing it.
        webViewHidden = false;
        Logger.d("showWebView getDialog() = " + getDialog() + ", mOffScreenLoad = " + offScreenLoad);
        if (offScreenLoad <= 0 && getDialog() != null) {
            getDialog().show();
        }
    }

    public void showToast(final String toastMsg) {
        Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
        Logger.d(toastMsg);
    }

    @Override
    public void onStart() {
        super.onStart();
        // DialogFragment.onStart shows the dialog, so a hidden web view has to be hidden again
        // after the superclass call.
        if (webViewHidden && getDialog() != null) {   //隐藏webview
            getDialog().hide();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Reapplies setupWebView on an existing browser before showing. An IllegalStateException,
        // such as from showing after the activity saved its state, is logged instead of thrown.
        try {
            if (browser != null) {
                setupWebView();
            }
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The external listener is notified first, the chat panel is detached next, and the
        // superclass handles the dismissal last.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        if (chatPanel != null) {
            chatPanel.onDetach();
        }
        super.onDismiss(dialog);
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        if (chatPanel != null) {
            chatPanel.onViewShow(this);
        }
    }

    @Override
    protected void onBackKeyPressed() {
        super.onBackKeyPressed();
        Logger.d("onBackKeyPressed ActivityDialog");
        close();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (chatPanel != null) {
            chatPanel.onStop();
        }
    }

    /**
     * 获取根view
     */
    public ViewGroup getRootView() {
        // Players and the image preview attach here: the chat panel root in chat mode, otherwise
        // the browser view.
        return (chatPanel != null && chatPanel.root() != null) ? chatPanel.root() : browser;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming go through the player managers, which are called only when this
        // dialog holds a player of that kind.
        if (vodPlayer != null) {
            VodPlayerManager.getInstance().pauseIfPlaying();
        }
        if (livePlayer != null) {
            LivePlayerManager.getInstance().pauseIfPlaying();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the fragment is resumed, a plain dismiss is allowed again.
        saveState = false;
        if (vodPlayer != null) {
            VodPlayerManager.getInstance().resumePlayer();
        }
        if (livePlayer != null) {
            LivePlayerManager.getInstance().resumePlayer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState = true;
        Logger.v("onSaveInstanceState mDebug = " + (config == null ? "= null" : config.mDebug));
        // The config is parcelled so onCreate can restore it after recreation.
        outState.putParcelable("config", config);
    }

    public void setOffScreenLoad(int reload, long overTime) {
        // With reload above zero, a non-positive overTime becomes the default of 5 seconds. With
        // reload zero or less, a non-positive overTime becomes 0, which means no timeout. Example:
        // (0, 3) gives 3, and (1, 0) gives 5.
        Logger.d("setOffScreenLoad:" + reload + " timeout:" + overTime);
        this.offScreenLoad = reload;
        if (reload > 0) {
            offScreenTimeout = overTime <= 0 ? 5 : overTime;
        } else {
            if (overTime <= 0) {
                offScreenTimeout = 0;
            } else {
                offScreenTimeout = overTime;
            }
        }

        // A second timeout is posted only for a hidden web view, and only once onCreate has
        // created the handler.
        if (handler != null && webViewHidden && offScreenTimeout > 0) {
            Logger.d("setOffScreenLoad mHideDialog mOffScreenTimeOut = " + offScreenTimeout);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.d("OffScreenLoad mHideDialog mOffScreenTimeOut = " + offScreenTimeout);
                    ShareBizManager.getInstance().onError(-513, "load webview timeout, timeout = " + offScreenTimeout);
                    close();
                }
            }, offScreenTimeout * 1000);
        }
        updateTouchOutside();
    }

    public void setNavigationBarHidden(boolean value) {
        Logger.d("hideNavigationBar:" + value);
        // Stores the value in the inherited immersive flag.
        this.immersive = value;
    }

    public void setConfig(ActivityConfig config) {
        this.config = config;
        if (config != null) {
            // Copies useByEngine into the inherited gravityTopLeft flag. The touch latch is then
            // re-evaluated because the config may allow outside touches.
            this.gravityTopLeft = config.useByEngine;
        }
        updateTouchOutside();
    }

    public boolean loadUrl(String url) {
        // Without a WebView the URL is only stored, so onActivityCreated loads it later. History
        // is cleared so back navigation does not return to the previous page. The method always
        // returns false.
        this.url = url;
        if (browser != null && browser.getWebView() != null) {
            browser.clearHistory();
            browser.loadUrl(this.url);
        }
        return false;
    }

    public static ActivityDialog showActivityDialog(Activity activity, String url, Map<String, String> paramsMap, ActivityConfig activityConfig) {
        // Every setter runs before show, so the lifecycle callbacks and setupWebView read the
        // final values. paramsMap must be non-null because it is read directly for webViewId.
        ActivityDialog activityDialog = newInstance(url);
        activityDialog.setConfig(activityConfig);
        activityDialog.setOffScreenLoad(BizUtils.getOffScreenLoad(paramsMap), BizUtils.getOffScreenTimeout(paramsMap)); //离屏模式
        activityDialog.setCutOutAdapt(BizUtils.isCutOutAdapt(paramsMap)); //刘海屏兼容标志
        activityDialog.setNavigationBarHidden(BizUtils.isHideNavigationBar(paramsMap));
        activityDialog.setClosingNotice(BizUtils.isClosingNotice(paramsMap));
        activityDialog.setChatEnabled(BizUtils.isChatEnabled(paramsMap));
        activityDialog.setFullScreen(BizUtils.isFullScreen(paramsMap));
        activityDialog.setShowCloseIcon(BizUtils.isShowCloseIcon(paramsMap));
        activityDialog.setCloseNumber(BizUtils.getCloseNumber(paramsMap));
        activityDialog.setWebViewId(paramsMap.get("webViewId"));
        activityDialog.setNotFocusMode(BizUtils.isNotFocusMode(paramsMap));
        activityDialog.show(activity.getFragmentManager(), "activity");
        return activityDialog;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setCloseNumber(String closeNumber) {
        this.closeNumber = closeNumber;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In chat mode results go to the panel, otherwise to the bridge for the WebView. Any
        // exception while handling the result closes the dialog.
        try {
            if (null != chatPanel && isStatusBarTransparent()) {
                chatPanel.onActivityResult(requestCode, resultCode, data);
            } else if (browser != null && browser.getWebView() != null) {
                WebViewBridgeManager.getInstance().onActivityResult(browser.getWebView(), requestCode, resultCode, data);
            }
        } catch (Exception e) {
            Logger.e("onActivityResult exception = " + e.getMessage());
            close();
        }
    }

    @Override
    public void onDestroy() {
        // The players stop before the superclass teardown, and the web-view timing key is reset so
        // the next dialog measures from scratch.
        try {
            closeVodPlayer();
            closeLivePlayer();
        } catch (Exception e) {
            Logger.e("ActivityDialog onDestroy close player error. msg = " + e.getMessage());
        }
        super.onDestroy();
        TimeCalculator.reset(TimeCalculator.showWebViewTimeKey);
    }
}
