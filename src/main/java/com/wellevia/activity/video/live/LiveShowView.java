/*
 * Hosts the live show web page in a RelativeLayout and sizes, positions and drags that container.
 * OnUpdateInfo computes the size from the screen and a percentage, finds the child web view by
 * resource name, configures it and loads the url, then sets layout params and hides any error
 * overlay. Touches forwarded through OnTouch move the container within the screen bounds held in
 * maxWidth and maxHeight, using the size last measured. Load failures raise a NetErrorLayout
 * overlay whose close and reload actions notify the page or reload it. Becoming visible reports
 * the current orientation to LiveShowManager.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.widget.NetErrorLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播视频及视频播放容器
 */
public class LiveShowView extends RelativeLayout implements NetErrorLayout.ErrorLayoutListener{

    /**
     * Last visibility passed to setVisibility; the start value differs from VISIBLE, INVISIBLE and
     * GONE, so the first call always goes through.
     */
    private int mLastVisible = -222;

    /**
     * Touch-down point in view coordinates; move offsets are measured from it.
     */
    private float downX;

    private float downY;

    /**
     * Container size, set by OnUpdateInfo and then overwritten by every onMeasure; the drag clamp
     * uses it.
     */
    private int width;

    private int height;

    /**
     * Screen bounds in pixels that dragging is clamped to; refreshed by OnUpdateInfo and
     * setOrientation.
     */
    private int maxWidth;

    private int maxHeight;

    /**
     * True while the current gesture has moved past the touch slop.
     */
    private boolean isDrag = false;

    /**
     * Dragging is handled only while this is set, through OnUpdateInfo or setCanDrag.
     */
    private boolean isCanDrag = false;

    /**
     * Replaced in the constructor by the platform touch slop.
     */
    int mTouchSlop = 3;

    /**
     * Child web view, looked up by resource name in OnUpdateInfo while null; set back to null when
     * its render process dies.
     */
    private LiveShowWebView mLiveShowWebView;

    /**
     * Size last computed in OnUpdateInfo, kept even when onMeasure later changes width and height.
     */
    private int mLiveShowWebViewWidth = 0;
    private int mLiveShowWebViewHeight = 0;

    private Context mContext;

    private NetErrorLayout mNetErrorLayout;

    public LiveShowView(Context context) {
        this(context, null);
    }

    public LiveShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTouchSlop = ViewConfiguration.getTouchSlop();
        Logger.d("LiveShowView mContext = " + mContext);
    }

    /**
     * Full display height in pixels; 0 when no window manager is available, since the new
     * DisplayMetrics is then never filled.
     */
    public static int getMaxHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        return dm.heightPixels;
    }

    public static int getMaxWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }

        return dm.widthPixels;
    }

    /**
     * obtain current orientation from system and pass it to LiveShowManager
     */
    private void setViewScreenOrientation() {
        // Anything not portrait, including undefined, is reported as 0; portrait is reported as
        // ORIENTATION_PORTRAIT.
        int orientation = getContext().getResources().getConfiguration().orientation;
        if(orientation != Configuration.ORIENTATION_PORTRAIT){
            orientation = 0;
        }else{
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        LiveShowManager.setScreenOrientation(orientation);

    }

    /**
     * Entry for touches forwarded from outside; records the down point even when dragging is off,
     * then runs the drag handling.
     */
    public void OnTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        onTouchEvent(event);
    }

    /**
     * Keeps the current drag setting and loads the page.
     */
    public void OnUpdateInfo(String url, int ratio, boolean portrait) {
        OnUpdateInfo(url, ratio, portrait, isCanDrag);
    }

    public void OnUpdateInfo(String url, int ratio, boolean portrait, boolean draggable) {
        OnUpdateInfo(url, ratio, portrait, draggable, true);
    }

    public void OnUpdateInfo(String url, int ratio, boolean portrait, boolean canDrag, boolean startLoading) {
        isCanDrag = canDrag;
        maxWidth = getMaxWidth(mContext);
        maxHeight = getMaxHeight(mContext);
        boolean isPortraitNormal = false;
        // The bottom-anchored portrait size is used only when the device is portrait, the caller
        // asks for portrait and dragging is off.
        if (getContext() != null && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && portrait && !canDrag) {
            isPortraitNormal = true;

        }
        Logger.d("OnUpdateInfo halfScreen=" + portrait + ", canDrag=" + canDrag);
        if (getContext() != null) {
            Logger.d("OnUpdateInfo getContext().getResources().getConfiguration().orientation=" + getContext().getResources().getConfiguration().orientation);
        }
        if (isPortraitNormal) {
            // Height is the screen width scaled by 1240/750, capped by the screen: on 1080 x 2340,
            // 1080*1240/750 = 1785 (integer division) fits, giving 1080 x 1785; on a shorter
            // screen the height is the screen height and the width is scaled back by 750/1240.
            int newMaxHeight = (maxWidth * 1240) / 750;
            if (maxHeight > newMaxHeight) {
                width = maxWidth;
                height = newMaxHeight;
            } else {
                height = maxHeight;
                width = (maxHeight * 750) / 1240;
            }
        } else {
            // Otherwise the largest 16:9 box that fits the screen is scaled by ratio percent: on
            // 1920 x 1080 with ratio 50, minWH = min(120, 120) = 120, giving 960 x 540; ratio 0
            // gives 0 x 0.
            float minWH = Math.min(maxWidth / 16f, maxHeight / 9f);
            width = (int) (minWH * 16f * ratio / 100);
            height = (int) (minWH * 9f * ratio / 100);
        }
        Logger.d("OnUpdateInfo width=" + width + ", height=" + height + ", portraitNormal = " + isPortraitNormal);
        setBackgroundColor(Color.TRANSPARENT);
        mLiveShowWebViewWidth = width;
        mLiveShowWebViewHeight = height;
        final RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(width, height);
        if (isPortraitNormal) {
            // -1 equals RelativeLayout.TRUE, which turns the rule on.
            videoParams.addRule(ALIGN_PARENT_BOTTOM, -1);
            videoParams.addRule(CENTER_HORIZONTAL, -1);
        } else {
            videoParams.addRule(CENTER_IN_PARENT, -1);
        }
        if (mLiveShowWebView == null){
            mLiveShowWebView = (LiveShowWebView) findViewById(ResourceUtils.getViewId(getContext(), "gamewebviewdiy"));
        }
        // The page is configured and loaded only with a non-empty url and startLoading true; the
        // size and params below are applied either way.
        if (mLiveShowWebView != null && !TextUtils.isEmpty(url) && startLoading) {
            final WebSettings settings = mLiveShowWebView.getSettings();
            mLiveShowWebView.getSettings().setJavaScriptEnabled(true);
            mLiveShowWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mLiveShowWebView.getSettings().setUseWideViewPort(true);
            mLiveShowWebView.getSettings().setGeolocationEnabled(true);
            mLiveShowWebView.getSettings().setDatabaseEnabled(true);
            mLiveShowWebView.getSettings().setDomStorageEnabled(true);
            //设置可以支持缩放
            settings.setSupportZoom(true);
            //设置内置的缩放控件
            settings.setBuiltInZoomControls(true);
            //隐藏原生的缩放控件
            settings.setDisplayZoomControls(false);
            //设置文本缩放倍数，默认为100
            settings.setTextZoom(100);
            //支持插件
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAllowFileAccess(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            // Lets the page start media playback without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
            mLiveShowWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps every navigation inside this web view.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    view.getSettings().setJavaScriptEnabled(true);
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // super forwards main-frame failures to the older overload below, which shows
                    // the error overlay; this overload itself only reports to LiveShowManager.
                    super.onReceivedError(view, request, error);
                    LiveShowManager.onReceivedRequestError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    LiveShowManager.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Shows the overlay before notifying the manager.
                    LiveShowView.this.showErrorLayout();
                    LiveShowManager.onReceivedError(view, errorCode, description, failingUrl);
                }

                /**
                 * 只在android 8.0以上系统有效
                 */
                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    Logger.d("LiveShowView onRenderProcessGone detail = " + detail + ", view = " + view);
                    if (detail != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Logger.d("LiveShowView onRenderProcessGone didCrash = " + detail.didCrash() +
                                    ", detail.rendererPriorityAtExit = " + detail.rendererPriorityAtExit());
                        }
                    }
                    // Drops the dead view from the field; returning true tells the framework the
                    // loss is handled, after which the view must be removed and destroyed, as done
                    // here.
                    if (view == mLiveShowWebView) {
                        mLiveShowWebView = null;
                    }
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.destroy();
                    return true;
                }
            });
            mLiveShowWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }

                @Override
                public boolean onConsoleMessage(android.webkit.ConsoleMessage cm) {
                    Logger.d("[" + cm.messageLevel().name() + ":" + cm.sourceId() + "(" + cm.lineNumber() + ")]" + cm.message());
                    return super.onConsoleMessage(cm);
                }

            });

            mLiveShowWebView.setBackgroundColor(Color.TRANSPARENT);
            mLiveShowWebView.setInitialScale(2);
            ActivitySDK.getInstance().setUniWebView(mLiveShowWebView, null);
            mLiveShowWebView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
            mLiveShowWebView.loadUrl(url);
            Logger.d("loadurl=" + url);
        }
        // Params are set whether or not a page was loaded; the overlay hide is posted, so it runs
        // after any show already queued.
        setLayoutParams(videoParams);
        hideErrorLayout();
        Logger.d("OnUpdateInfo down");
    }

    /**
     * Fills the parent on black; OnUpdateInfo sets the background back to transparent.
     */
    public void onUpdateLayoutFullScreen(){
        final RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(videoParams);
        setBackgroundColor(Color.BLACK);
    }

    public boolean isDrag() {
        return isDrag;
    }

    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    public boolean getCanDrag() {
        return isCanDrag;
    }

    public int getLiveShowWebViewWidth() {
        return mLiveShowWebViewWidth;
    }

    public int getLiveShowWebViewHeight() {
        return mLiveShowWebViewHeight;
    }

    /**
     * Looks the child up by resource name each time rather than using mLiveShowWebView.
     */
    public WebView getLiveWebView() {
        return (WebView) findViewById(ResourceUtils.getViewId(getContext(), "gamewebviewdiy"));
    }

    public void reloadWeb() {
        final WebView webView = (LiveShowWebView) findViewById(ResourceUtils.getViewId(getContext(), "gamewebviewdiy"));
        if (webView != null) {
            webView.reload();
        }
    }

    public void closeWeb() {
        final WebView webView = (LiveShowWebView) findViewById(ResourceUtils.getViewId(getContext(), "gamewebviewdiy"));
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the measured size so dragging clamps with the size actually on screen.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false for every action, ACTION_DOWN included, so normal dispatch sends no later
        // events of the gesture here; moves have to arrive through OnTouch.
        if (!isCanDrag) {
            return false;
        }
        Logger.d("OnUpdateInfo onTouchEvent event =" + event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = event.getX();
                downY = event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                float xoffset = event.getX() - downX;
                float yoffset = event.getY() - downY;
                // Below the slop the view stays put and the gesture is not a drag.
                if (Math.abs(xoffset) > mTouchSlop || Math.abs(yoffset) > mTouchSlop) {
                    isDrag = true;
                } else {
                    isDrag = false;
                    return false;
                }
                // Moves by the offset from the down point, clamped to the screen: with width 400,
                // maxWidth 1080, left 800 and an offset of 100, lastX 900 gives rightX 1300, which
                // is clamped to 1080, so lastX becomes 680.
                int lastX = (int) (getLeft() + xoffset);
                int rightX = lastX + width;
                int lastY = (int) (getTop() + yoffset);
                int bottomY = lastY + height;
                if (lastX < 0) {
                    lastX = 0;
                    rightX = lastX + width;
                } else if (rightX > maxWidth) {
                    rightX = maxWidth;
                    lastX = rightX - width;
                }

                if (lastY < 0) {
                    lastY = 0;
                    bottomY = lastY + height;
                } else if (bottomY > maxHeight) {
                    bottomY = maxHeight;
                    lastY = bottomY - height;
                }
                // layout() moves the view directly without changing its LayoutParams.
                layout(lastX, lastY, rightX, bottomY);
                break;
            // Falls through to ACTION_CANCEL to clear the pressed state.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        return false;
    }

    /**
     * 防止重复设置隐藏显示
     */
    @Override
    public void setVisibility(final int v) {
        // Repeated calls with the same value are skipped.
        if (mLastVisible != v) {
            mLastVisible = v;
            int tempVisible = getVisibility();
            super.setVisibility(v);
            // Orientation is reported only on a change to visible, posted so it runs after the
            // current message.
            if (tempVisible != View.VISIBLE && v == View.VISIBLE) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setViewScreenOrientation();
                    }
                });

            }
        }
    }

    /**
     * Refreshes only the drag bounds, e.g. after rotation; the current size is not recomputed.
     */
    public void setOrientation() {
        maxWidth = getMaxWidth(mContext);
        maxHeight = getMaxHeight(mContext);
        Logger.d("setOrientation -> maxWidth = " + maxWidth + ", maxHeight = " + maxHeight);
    }


    /**
     * show error layout when loading webpage failed
     */
    public void showErrorLayout() {
        // The first call creates the overlay, adds it over the whole view and shows it at once;
        // later calls post the show to the view's queue.
        if (mNetErrorLayout != null){
            this.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("LiveShowView showErrorLayout");
                    mNetErrorLayout.setVisibility(View.VISIBLE);
                    mNetErrorLayout.showErrorImage(Color.WHITE, true);
                }
            });
        } else {
            mNetErrorLayout = new NetErrorLayout(getContext());
            mNetErrorLayout.setNetErrorListener(this);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mNetErrorLayout, layoutParams);
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mNetErrorLayout.setBackgroundColor(Color.WHITE);
            mNetErrorLayout.showErrorImage(Color.WHITE, true);
        }
    }

    /**
     * Posted, so it runs after show requests already queued; does nothing before the overlay
     * exists.
     */
    public void hideErrorLayout() {
        if (mNetErrorLayout != null) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    mNetErrorLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onErrorClose() {
        hideErrorLayout();
        // Tells the page the overlay was closed by sending a message of type liveErrorClose
        // through the bridge to the child web view.
        final JSONObject receive = new JSONObject();
        try {
            receive.put("type", "liveErrorClose");
        }catch (JSONException e) {
            Logger.e("onErrorClose e = " + e.getMessage());
        }
        WebViewBridgeManager.getInstance().nativeToJsWithWebView(receive.toString(), mLiveShowWebView);
        Logger.d("LiveShowView onErrorClose");
    }

    @Override
    public void onReload() {
        // Hides the overlay, then reloads the child found by resource name.
        hideErrorLayout();
        reloadWeb();
        Logger.d("LiveShowView onReload");
    }
}
