/*
 * Manages a single live-show overlay inside an Activity, with all state held in static fields.
 * openLiveShowView inflates a container layout, finds the LiveShowView inside it, registers its
 * web view and adds the container to the Activity's content. The show, hide, dismiss and close
 * methods switch the view's visibility, send "backLive" to the JavaScript side and drive
 * LivePlayerController. The shared state is a weak reference to the view, the inflated container,
 * the registered web view id, the current config and a display mode that addVideo sets; that mode
 * decides whether the player's VOD calls run. The margin helpers centre the web view in the
 * container or on the screen, and the error callbacks show the error layout only for page-level
 * failures of the live web view.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.js.WebViewRegistry;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LiveShowManager {

    private static final String TAG = "LiveShowView";
    private static final int DEFAULT_SCREEN_PERCENT = 80;

    /**
     * Starts at 80. openLiveShowView overwrites it only when the config's percent is non-zero, and
     * setScreenPercent overwrites it directly.
     */
    public static int screenPercent = DEFAULT_SCREEN_PERCENT;
    public static boolean halfScreen = false;

    /**
     * Held weakly, so it may be null or cleared at any time; every method re-checks get() before
     * using the view.
     */
    private static WeakReference<LiveShowView> liveShowViewRef;
    /**
     * A strong reference. It is dropped only by closeLiveShowView(true), so the margin helpers can
     * still measure it after the view reference is cleared.
     */
    private static View containerView; //用于存放直播活动的视图(新版的父视图)

    /**
     * Stays empty until the runnable posted in openLiveShowView runs, and is reset to empty on
     * close.
     */
    private static String liveWebViewId = "";

    private static final int MODE_OVERLAY    = 1;   // 视频直接加入直播视图
    private static final int MODE_CONTAINER  = 2;   // 视频加入播放器容器布局

    /**
     * Starts at 0, which is neither mode, so container-only player calls are skipped until
     * addVideo has run.
     */
    private static int displayMode;

    public static LiveInnerConfig liveConfig;

    /**
     * 设置WebView透明（默认不透明）
     * @param transparent true: 透明， false : 恢复原背景色
     */
    static int savedWebViewBackgroundColor;
    public static void setWebViewTransparent(boolean transparent) {
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                WebView webView = liveShowView.findViewById(ResourceUtils.getViewId(getContext(), "gamewebviewdiy"));
                if (transparent) {
                    // Only a ColorDrawable background is captured. Any other drawable leaves the
                    // previously saved colour in place.
                    Drawable background = webView.getBackground();
                    if (background instanceof ColorDrawable) {
                        savedWebViewBackgroundColor = ((ColorDrawable) background).getColor();
                    }
                    // 0 is the fully transparent ARGB colour.
                    webView.setBackgroundColor(0);
                } else if (savedWebViewBackgroundColor != 0) { //有白底需求
                    webView.setBackgroundColor(savedWebViewBackgroundColor);
                }
            }
        }
    }

    public static void closeLiveShow() {
        // true also clears liveConfig and containerView, so the next openLiveShowView call starts
        // fresh.
        closeLiveShowView(true);
    }

    public static void setPlaybackState(boolean play) {
        // The container-mode player call runs before the view check, so it happens even when no
        // view is alive.
        if(displayMode == MODE_CONTAINER) {
            if (play) {
                LivePlayerController.getInstance().pauseLivePlayer(false);
            } else {
                LivePlayerController.getInstance().resumeLive(false);
            }
        }
        if (liveShowViewRef == null || liveShowViewRef.get() == null) {
            return;
        }
        // Reached only while the view is alive. The mute flag receives the play value directly.
        LivePlayerController.getInstance().setMute(play);
    }

    /**
     * In container mode the VOD player is resumed or paused before visibility is switched.
     */
    private static void setActive(boolean active) {
        if(displayMode == MODE_CONTAINER) {
            if(active) {
                LivePlayerController.getInstance().resumeVodPlayer();
            } else {
                LivePlayerController.getInstance().pauseVodPlayer();
            }
        }
        setVisible(active);     // 统一管理播放器的显示/隐藏
    }

    public static void setVisible(boolean visible) {
        if (liveShowViewRef == null || liveShowViewRef.get() == null) {
            return;
        }
        // GONE, not INVISIBLE, so the view also gives up its layout space.
        liveShowViewRef.get().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 返回控件上边margin
     */
    public static int getTopMargin() {
        // The parent height is the container's measured height once it has been laid out;
        // otherwise it is the full screen height.
        int parentHeight;
        if (containerView != null && containerView.getMeasuredHeight() > 0) {
            parentHeight = containerView.getMeasuredHeight();
            Logger.d("addVideo mContainerView.getMeasuredHeight() = " + containerView.getMeasuredHeight());
        } else {
            parentHeight= ScreenUtils.getScreenHeight(SdkConfig.getInstance().getAppContext());
        }
        int liveShowWebViewHeight = -1;
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            liveShowWebViewHeight = liveShowViewRef.get().getLiveShowWebViewHeight();
        } else if (containerView != null) {
            // Re-caches the reference from the container when the weak reference was lost. The
            // result may still wrap null.
            liveShowViewRef = new WeakReference<>((LiveShowView) containerView.findViewById(ResourceUtils.getViewId(getContext(), "gamediyview")));
            if (liveShowViewRef != null && liveShowViewRef.get() != null) {
                liveShowWebViewHeight = liveShowViewRef.get().getLiveShowWebViewHeight();
            }
        } else if(liveConfig != null) {
            // Estimates a 16:9 box fitted to the screen and scaled by the percent. For 1080x1920
            // at 80: min(67.5, 213.3) = 67.5, 67.5*9 = 607.5, *80/100 = 486, so the margin is
            // (1920-486)/2 = 717.
            liveShowWebViewHeight = (int) (Math.min(ScreenUtils.getScreenWidth(SdkConfig.getInstance().getAppContext()) / 16f, ScreenUtils.getScreenHeight(SdkConfig.getInstance().getAppContext()) / 9f) * 9 * liveConfig.playerScreenPercent / 100);
        }
        // -1 tells callers the height is unknown.
        if (liveShowWebViewHeight <= 0) {
            return -1;
        }
        return (int) ((parentHeight - liveShowWebViewHeight) / 2f);
    }

    /**
     * 隐藏视图
     */
    public static void hideLiveShow() {
        // Unlike dismissLiveShow, this sends nothing to JavaScript and leaves the live player
        // alone.
        if(displayMode == MODE_CONTAINER) {
            LivePlayerController.getInstance().pauseVodPlayer();
        }
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.GONE);
                // The VOD player is hidden only when the view still exists.
                LivePlayerController.getInstance().hideVodPlayer();
            }
        }
    }

    /**
     * 显示视图
     */
    public static void showLiveShow() {
        // setActive already makes the view visible. The later block also shows the VOD player.
        setActive(true);
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The flag is sent as the string "true", not as a boolean.
        param.put("flag", "true");
        ActivitySDK.getInstance().nativeToJsUseJSON("backLive", param);
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.VISIBLE);
                LivePlayerController.getInstance().showVodPlayer();
            }
        }
    }

    /**
     * 隐藏直播视图并关闭播放器
     * @param isHidden  false时会通知JS端退出直播
     */
    public static void dismissLiveShow(boolean isHidden) {
        // setActive(false) hides the view and, in container mode, pauses the VOD player before
        // JavaScript is told.
        setActive(false);
        // true skips the JS notification and is passed on to pauseLivePlayer (audio plays on).
        if (!isHidden) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("flag", "false");
            ActivitySDK.getInstance().nativeToJsUseJSON("backLive", param);
        }
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setVisibility(View.GONE);
                // The live player is paused only if the view still exists.
                LivePlayerController.getInstance().pauseLivePlayer(isHidden);
            }
        }
    }

    public static void setDragEnabled(boolean canDrag) {
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setCanDrag(canDrag);
            }
        }
    }

    /**
     * 创建展示视图
     * @param activity
     * @param config
     */
    public static void openLiveShowView(Activity activity, final LiveInnerConfig config) {
        // Rejects a missing activity, a missing config or an empty liveUrl before touching any
        // state.
        if (null == activity || null == config) {
            Logger.e("Activity or config cannot be null!");
            return;
        }
        if (TextUtils.isEmpty(config.liveUrl)) {
            Logger.e("method openLiveShowView " + " necessary param cannot be null");
            return;
        }

        // 避免重复创建直播管理对象
        if (liveConfig != null && TextUtils.equals(liveConfig.liveUrl, config.liveUrl)) {
            // Same URL and the view is alive: the call is treated as a repeat and reuses the
            // existing view.
            if (liveShowViewRef != null && liveShowViewRef.get() != null) {
                //检测到重复调用，立即更新最新布局
                Logger.d("LIVE_SHOW_VIEW exist.");
                // Relayout happens only when halfScreen changed, and it uses the current static
                // screenPercent, not the new config's percent.
                if (liveConfig.halfScreen != config.halfScreen) {
                    liveShowViewRef.get().OnUpdateInfo(config.getLiveUrl(), screenPercent, config.halfScreen, false, false);
                }
                liveConfig = config;
                // While the VOD player is floating, the view is left as it is.
                if (!LivePlayerController.getInstance().isVodFloating()) {
                    showLiveShow();
                    // showLiveShow already calls setActive(true), so this repeats it, including a
                    // second VOD resume in container mode.
                    setActive(true);
                }
                return;
            }
            // 不存在直播管理对象，就去Activity下寻找
            final View view = activity.findViewById(ResourceUtils.getViewId(getContext(), "gamediyview"));
            if (view != null) {
                Logger.d("find view gamediyview.");
                liveShowViewRef = new WeakReference<>((LiveShowView) view);
                //检测到重复调用，立即更新最新布局
                if (liveConfig.halfScreen != config.halfScreen) {
                    liveShowViewRef.get().OnUpdateInfo(config.getLiveUrl(), screenPercent, config.halfScreen, false, false);
                }
                liveConfig = config;
                if (!LivePlayerController.getInstance().isVodFloating()) {
                    showLiveShow();
                    setActive(true);
                }
                return;
            }
        }
        // Reached for a new URL, or for the same URL when no view can be found.
        liveConfig = config;
        // 格式化制定值
        if (config.playerScreenPercent != 0) {
            screenPercent = config.playerScreenPercent;
        }
        halfScreen = config.halfScreen;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            Logger.d("openLiveShowView end.");
            return;
        }
        // Inflated without a parent; it is attached later by addContentView.
        containerView = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "wp_act_layout_video_live_web"), null);
        if (containerView == null) {
            Logger.d("openLiveShowView end.");
            return;
        }
        // Runs after the new container and config are assigned. It tears down the previous view,
        // bridge id and player, and false keeps the just-set liveConfig and containerView.
        closeLiveShowView(false);
        liveShowViewRef = new WeakReference<>((LiveShowView) containerView.findViewById(ResourceUtils.getViewId(getContext(), "gamediyview")));
        if (liveShowViewRef == null || liveShowViewRef.get() == null) {
            Logger.d("openLiveShowView end.");
            return;
        }
        liveShowViewRef.get().OnUpdateInfo(config.getLiveUrl(), screenPercent, config.halfScreen, false);
        // View.post defers registration until the container's message queue runs it, after
        // addContentView below. The view is read again at that time.
        containerView.post(new Runnable() {
            @Override
            public void run() {
                liveWebViewId = WebViewRegistry.getInstance().register(liveShowViewRef.get().getLiveWebView());
                Logger.d("openLiveShowView mLiveWebViewId = " + liveWebViewId);
            }
        });
        // Visibility and the VOD resume are applied before the container is attached.
        setActive(true);
        activity.addContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Logger.d("openLiveShowView end.");
    }

    public static LiveShowView getLiveShowView()
    {
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            return liveShowViewRef.get();
        }
        return null;
    }

    /**
     * Mirrors getTopMargin on the horizontal axis. For 1080x1920 at 80: 67.5*16 = 1080, *80/100 =
     * 864, so the margin is (1080-864)/2 = 108.
     */
    public static int getLeftMargin() {
        int parentWidth;
        if (containerView != null  && containerView.getMeasuredWidth() > 0) {
            parentWidth = containerView.getMeasuredWidth();
            Logger.d("addVideo mContainerView.getMeasuredWidth() = " + containerView.getMeasuredWidth());
        } else {
            parentWidth = ScreenUtils.getScreenWidth(SdkConfig.getInstance().getAppContext());
        }
        int liveShowWebViewWidth = -1;
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            liveShowWebViewWidth = liveShowViewRef.get().getLiveShowWebViewWidth();
        } else if (containerView != null) {
            liveShowViewRef = new WeakReference<>((LiveShowView) containerView.findViewById(ResourceUtils.getViewId(getContext(), "gamediyview")));
            if (liveShowViewRef != null && liveShowViewRef.get() != null) {
                liveShowWebViewWidth = liveShowViewRef.get().getLiveShowWebViewWidth();
            }
        } else if (liveConfig != null) {
            liveShowWebViewWidth = (int) (Math.min(ScreenUtils.getScreenWidth(SdkConfig.getInstance().getAppContext()) / 16f, ScreenUtils.getScreenHeight(SdkConfig.getInstance().getAppContext()) / 9f) * 16 *liveConfig.playerScreenPercent / 100);
        }
        if (liveShowWebViewWidth <= 0) {
            return -1;
        }
        return (int) ((parentWidth - liveShowWebViewWidth) / 2f);
    }

    public static Context getContext() {
        return SdkConfig.getInstance().getAppContext();
    }

    /**
     * The orientation value is only logged and forwarded to JavaScript. The view re-reads
     * orientation itself.
     */
    public static void setScreenOrientation(int orientation) {
        Logger.d("setScreenOrientation -> orientation = " + orientation);
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                liveShowView.setOrientation();
                Logger.d("setScreenOrientation -> liveShowView.getCanDrag() = " + liveShowView.getCanDrag());
            }
        }
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            // JavaScript is notified only while the view is visible.
            if (liveShowView != null && liveShowView.getVisibility() == View.VISIBLE) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("orientation", String.valueOf(orientation));
                ActivitySDK.getInstance().nativeToJsUseJSON("onChangeScreenOrientation", param);
            }
        }
    }

    public static void updateFullScreenLayout() {
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            liveShowViewRef.get().onUpdateLayoutFullScreen();
        }
    }

    /**
     * @param shouldClearConfig   false常用于切换直播地址时，不能清空直播地址
     */
    private static void closeLiveShowView(boolean shouldClearConfig) {
        if (liveShowViewRef != null) {
            LiveShowView liveShowView = liveShowViewRef.get();
            if (liveShowView != null) {
                Logger.d("closeLiveShowView. liveShowView = " + liveShowView);
                ActivitySDK.getInstance().closeUniWebView(liveShowView.getLiveWebView());
                liveShowView.closeWeb();
                ViewGroup parent = (ViewGroup) liveShowView.getParent();
                parent.removeView(liveShowView);
                liveShowViewRef.clear();
                liveShowViewRef = null;
            }
        }
        Logger.d("closeLiveShowView mLiveWebViewId = " + liveWebViewId);
        // Runs even when no view was alive, so the bridge may be closed with an empty id.
        WebViewBridgeManager.getInstance().close(liveWebViewId);
        liveWebViewId = "";
        // The player is released on every close, whether or not the config is cleared.
        LivePlayerController.getInstance().release();
        if (shouldClearConfig) {
            liveConfig = null;
            containerView = null;
        }
        Logger.d("closeLiveShowView end. LIVE_SHOW_VIEW = " + liveShowViewRef);
    }

    /**
     * A non-zero index with a container appends the video to the player container layout
     * (container mode). Index 0 inserts it as the live view's first child, behind its other
     * children (overlay mode).
     */
    public static void addVideo(View video, int index) {
        Logger.d("addVideo video = " + video + ", index = " + index + ", mContainerView = " + containerView);
        if (video != null && index != 0 && containerView != null) {
            RelativeLayout relativeLayout = containerView.findViewById(ResourceUtils.getViewId(getContext(), "actPlayerContainerLayout"));
            Logger.d("addVideo relativeLayout = " + relativeLayout);
            if (relativeLayout != null) {
                relativeLayout.addView(video, relativeLayout.getChildCount());
            }
            // Container mode is set even when the player container layout was not found.
            displayMode = MODE_CONTAINER;
            return;
        }

        ViewGroup parent = null;
        // Without a view reference the method returns and displayMode is left unchanged.
        if (liveShowViewRef == null) {
            return;
        }
        parent = liveShowViewRef.get();
        if (parent != null && index == 0) {
            parent.addView(video, 0);
        }
        // Also reached for a non-zero index when there is no container; nothing is added, yet the
        // mode becomes overlay.
        displayMode = MODE_OVERLAY;
    }

    public static void setScreenPercent(int percent) {
        screenPercent = percent;
        if (liveShowViewRef != null && liveShowViewRef.get() != null) {
            // An empty URL is passed with the stored halfScreen, so only the size is meant to
            // change.
            liveShowViewRef.get().OnUpdateInfo("", screenPercent, halfScreen);
        }
    }

    /**
     *
     * @param view 上下文，仅负责检测是否是对应WebView发生的错误
     * @param request
     * @param errorResponse
     */
    public static void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only errors from a LiveShowWebView, while the view is alive, are handled.
        if (liveShowViewRef == null || !(view instanceof LiveShowWebView) || liveShowViewRef.get() == null) {
            return;
        }
        int statusCode= errorResponse.getStatusCode();
        Logger.e("LiveShowUtil onReceivedHttpError statusCode == " + statusCode);
        // Integer division treats 400 and above as errors: 404/100 = 4 > 3, while 304/100 = 3 is
        // ignored.
        if (statusCode / 100 > 3) {
            String url = request.getUrl().toString();
            Logger.e("LiveShowUtil onReceivedHttpError url = " + url);
            // Only HTML page URLs switch to the error layout, so a failed sub-resource does not
            // replace the page.
            if (NetUtils.isHtmlUrl(url)) {
                liveShowViewRef.get().showErrorLayout();
            }
        }
    }

    public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (liveShowViewRef == null || !(view instanceof LiveShowWebView) || liveShowViewRef.get() == null) {
            return;
        }
        if (!NetUtils.isHtmlUrl(failingUrl)) {
            return;
        }
        // These are WebViewClient codes for host lookup (-2), proxy authentication (-5), connect
        // (-6) and timeout (-8). A host lookup failure on that exact URL is ignored.
        if ((errorCode == -2 && !"https://__bridge_loaded__/".equals(failingUrl)) || errorCode == -6 || errorCode == -8 || errorCode == -5) {
            liveShowViewRef.get().showErrorLayout();
        }
    }

    /**
     * Applies the same URL and error-code rule as onReceivedError, using the request-based
     * callback's values.
     */
    public static void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (liveShowViewRef == null || !(view instanceof LiveShowWebView) || liveShowViewRef.get() == null) {
            return;
        }
        int errorCode = error.getErrorCode();
        String url = request.getUrl().toString();
        if (!NetUtils.isHtmlUrl(url)) {
            return;
        }
        if ((errorCode == -2 && !"https://__bridge_loaded__/".equals(url)) || errorCode == -6 || errorCode == -8 || errorCode == -5) {
            liveShowViewRef.get().showErrorLayout();
        }
    }
}
