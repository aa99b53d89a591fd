/*
 * Shows a web page in a full-size view added over the current Activity's content, and acts as the
 * host that the JS bridge talks to. newInstance adds the view and calls load. load rejects urls
 * outside the configured secure domains, sets up the WebView and its listeners, registers with the
 * bridge manager and starts loading. The view is shown once the page reports ready or an error,
 * and a reported url change closes it. Live and vod players and an image preview are layered
 * inside this view when the page asks for them.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.biz.BizUtils;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.jsbridge.BaseWebViewBridge;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.ImageListInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.widget.WPLivePlayer;
import com.wellevia.activity.player.widget.WPVodPlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.jsbridge.JsCallback;

import java.util.Map;

/**
 * 以View的方式叠在当前Activity内容之上展示网页(url参数 activityView=1), ActivityDialog 的轻量替代.
 */
public class ActivityView extends RelativeLayout implements WebActivityHost {

    private final Activity activity;
    private final ActivityConfig config;
    private final Brower browser;
    private String webViewId;
    private WPLivePlayer livePlayer;
    private WPVodPlayer vodPlayer;
    private ImagePreviewListView previewList;

    private ActivityView(Activity activity, ActivityConfig config) {
        super(activity);
        this.activity = activity;
        this.config = config;
        browser = new Brower(activity);
        addView(browser, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static ActivityView newInstance(Activity activity, String url, Map<String, String> params, ActivityConfig config) {
        ActivityView view = new ActivityView(activity, config);
        // The id is set before load, so it is already in place when load hands this host to the
        // bridge manager.
        view.setWebViewId(params == null ? null : params.get("webViewId"));
        // addContentView places the view over the existing content at full size without replacing
        // it.
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.load(url, params);
        return view;
    }

    private void load(String url, Map<String, String> params) {
        // A url outside config.mWebSecurityDomains is refused: a tip is shown and close removes
        // the view before anything is loaded.
        if (!NetUtils.checkDomain(url, config.mWebSecurityDomains)) {
            Toast.makeText(activity, ActivityResources.getMessage(activity, "wp_act_security_domain_tip"), Toast.LENGTH_SHORT).show();
            close();
            return;
        }
        // The user agent is rebuilt from the WebView's current one, so buildUserAgent works from
        // the existing string.
        browser.getWebView().getSettings().setUserAgentString(WebViewUtils.buildUserAgent(activity,
                browser.getWebView().getSettings().getUserAgentString()));
        browser.getWebView().getSettings().setDomStorageEnabled(config.mIsSupportDomStorage);
        browser.setBarStyle(config.barStyle);
        browser.setSurvey(config.isSurvey);
        browser.setCloseNum(BizUtils.getCloseNumber(params), this);
        browser.setOnBrowerListener(new Brower.OnBrowerListener() {
            @Override
            public void onWebBackground(String color) {
            }

            @Override
            public void onOutBrowerUrl(String outUrl) {
                try {
                    // Links meant for an outside browser go to the system as ACTION_VIEW; if
                    // starting that fails, the exception is only logged.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(outUrl)));
                } catch (Exception e) {
                    Logger.e("ActivityView openOuter " + e.getMessage());
                }
            }

            @Override
            public void onClose() {
                close();
            }

            @Override
            public void launchChooser(Intent intent, int requestCode) {
                // File choosers run through ActivityLauncher, and the result is passed back to the
                // bridge for this WebView.
                ActivityLauncher.getInstance().startForResult(activity, intent, requestCode, new ActivityLauncher.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        WebViewBridgeManager.getInstance().onActivityResult(browser.getWebView(), requestCode, resultCode, data);
                    }
                });
            }
        });
        // The url is stored in the config before init, so the config handed to the bridge carries
        // the page being loaded.
        config.mUrl = url;
        WebViewBridgeManager.getInstance().init(browser.getWebView(), config, this);
        WebViewBridgeManager.getInstance().setOnLoadListener(browser.getWebView(), new BaseWebViewBridge.PageListener() {
            // showWebView runs on both ready and error, so the view is shown even when the page
            // fails to load.
            @Override
            public void onPageReady() {
                showWebView();
            }

            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public void onPageError(String url) {
                showWebView();
            }

            // Any url change reported by the bridge closes the whole view.
            @Override
            public void onUrlChanged(String url) {
                close();
            }
        });
        browser.loadUrl(url);
    }

    @Override
    public ActivityConfig getConfig() {
        return config;
    }

    @Override
    public Activity getCurrentActivity() {
        return activity;
    }

    @Override
    public Fragment getCurrentFragment() {
        return null;
    }

    @Override
    public Brower getBrower() {
        return browser;
    }

    @Override
    public void setClosingNotice(boolean isNoticeShown) {
    }

    @Override
    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    @Override
    public String getWebViewId() {
        return webViewId;
    }

    @Override
    public boolean isViewShowing() {
        // The view counts as showing only while it is still attached to a parent and VISIBLE; once
        // close detaches it, this is false.
        return getParent() != null && getVisibility() == View.VISIBLE;
    }

    @Override
    public int getKeyboardInputHeight() {
        return 0;
    }

    @Override
    public int getChatPageLeftPicWidth() {
        return 0;
    }

    @Override
    public void setChatPageLeftPicWidth(ChatPageLayout chatPageLayout) {
    }

    @Override
    public void renderCustomerServicePageComplete(CustomerServicePage customerServicePage) {
    }

    @Override
    public boolean isCurrentCutOutAdapt() {
        return config != null && config.cutOutAdapt;
    }

    @Override
    public void hideWebView() {
        setVisibility(View.GONE);
    }

    @Override
    public void showWebView() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        // The close listener fires before anything is released. The bridge entry is released
        // before the browser is closed, and detaching from the parent comes last.
        ConsoleWindow.getInstance().dismiss();
        if (config != null && config.mOnWebCloseListener != null) {
            config.mOnWebCloseListener.onWebClose();
        }
        closeLivePlayer();
        closeVodPlayer();
        WebViewBridgeManager.getInstance().release(browser.getWebView());
        browser.close();
        removeCatchException();
    }

    @Override
    public Window getCurrentWindow() {
        return activity.getWindow();
    }

    @Override
    public void customPlayAudioFile(AudioPlayInfo audioPlayInfo, JsCallback jsCallback) {
    }

    @Override
    public void customStopPlayingAudio() {
    }

    @Override
    public boolean setLivePlayer(WPLivePlayer player, PlayerInfo playerInfo, LayoutParams params) {
        // Only one live player is allowed at a time: while the current one is still attached, the
        // call returns false and the new player is not added.
        if (livePlayer != null && livePlayer.getParent() != null) {
            return false;
        }
        livePlayer = player;
        // Index 0 puts the player below the browser in drawing order, so the page draws over it.
        addView(player, 0, params);
        if (playerInfo.autoPlay) {
            livePlayer.startPlay(playerInfo.url);
        }
        return true;
    }

    @Override
    public void closeLivePlayer() {
        // stopPlay runs before removeView, and the field is nulled so that setLivePlayer will
        // accept a new player.
        if (livePlayer != null) {
            livePlayer.stopPlay();
            removeView(livePlayer);
            livePlayer = null;
        }
    }

    @Override
    public boolean setVodPlayer(WPVodPlayer player, final VodPlayerInfo vodPlayerInfo, LayoutParams params) {
        // The call is refused while a vod player is still attached or when the info has no urls;
        // for example, an empty url list returns false and adds nothing.
        if ((vodPlayer != null && vodPlayer.getParent() != null) || vodPlayerInfo == null
                || vodPlayerInfo.urls == null || vodPlayerInfo.urls.isEmpty()) {
            return false;
        }
        vodPlayer = player;
        addView(player, params);
        // Starting playback is posted, so it runs on the UI thread after this call returns and
        // after the player has been added.
        post(new Runnable() {
            @Override
            public void run() {
                VodPlayerManager.getInstance().startPlayer(vodPlayer, vodPlayerInfo);
            }
        });
        return true;
    }

    @Override
    public void closeVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            removeView(vodPlayer);
            vodPlayer = null;
        }
    }

    @Override
    public void removeCloseArea() {
        browser.setCloseNum("", null);
    }

    @Override
    public void removeCatchException() {
        // The view removes itself only when its parent is a ViewGroup; with no parent, nothing
        // happens.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean setPreViewList(ImageListInfo imageListInfo) {
        // A new preview is refused while the current one is showing. The preview hides itself on
        // tap, and after that a new list can be shown.
        if (previewList != null && previewList.getVisibility() == View.VISIBLE) {
            return false;
        }
        // The preview view is created once and reused by later calls.
        if (previewList == null) {
            previewList = new ImagePreviewListView(activity);
            addView(previewList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        previewList.setImgListUrl(imageListInfo.image, imageListInfo.imageRule);
        previewList.setVisibility(View.VISIBLE);
        return true;
    }
}
