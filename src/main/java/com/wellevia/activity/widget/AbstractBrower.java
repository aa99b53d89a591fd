/*
 * Builds a white full-size container holding a navigation bar, a JS-bridge web view (falling back
 * to a plain WebView) and a network-error overlay, and gives subclasses navigation, styling and
 * layout controls over them. Construction runs init, which closes the SDK if no web view can be
 * created and otherwise calls the subclass hook initFinish. The shared mContentParams places both
 * the web view and the error overlay next to the bar, and setNavPos rewires it and
 * mNavLayoutParams whenever the bar moves. loadUrl and showErrorImage switch visibility between
 * the web view and the overlay. Touches in configured ninth-of-the-view cells are intercepted and
 * fed to a gesture detector tied to the host.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拥有导航栏的webview基类
 *
 */
public abstract class AbstractBrower extends RelativeLayout
        implements NavigationBar.NavigationBarListener, NetErrorLayout.ErrorLayoutListener {

    // 导航条高度
    private static final int NAV_HEIGHT = 45;

    // webview接口
    protected WebView mWebView;

    // 网络异常界面
    private NetErrorLayout mNetErrorLayout;

    // webview layout
    private RelativeLayout mWebLayout;
    // webview layout参数
    private LayoutParams mWebLayoutParams;
    // webview参数
    private LayoutParams mContentParams;

    // 导航条对象
    private NavigationBar mNavigation;
    // 导航条布局参数
    private LayoutParams mNavLayoutParams;

    // 存放配置的关闭的数值
    private List<Integer> closeNumList = new ArrayList<Integer>();

    // 触摸事件，用来处理截获关闭指令
    private GestureDetector mGestureDetector;

    public AbstractBrower(Context context) {
        this(context, null);
    }

    public AbstractBrower(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AbstractBrower(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Any exception from init is logged and shuts the SDK down instead of propagating out of
        // the view constructor.
        try {
            init(context);
        } catch (Exception e) {
            Logger.e("AbstractBrower init error.");
            ActivitySDK.getInstance().close();
        }
    }

    /**
     * 初始化主体界面
     */
    private void init(Context context) {
        // webview layout
        mWebLayout = new RelativeLayout(context);
        // This params object is kept and later mutated by setWebPosition and setWebSize and read
        // by showErrorImage, so it must remain the layout params of mWebLayout.
        mWebLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        mWebLayout.setLayoutParams(mWebLayoutParams);
        mWebLayout.setBackgroundColor(Color.WHITE);
        this.addView(mWebLayout);

        // 导航条
        mNavigation = new NavigationBar(context);
        ViewHelper.setViewTimeout(mNavigation, 10 * 1000);
        // The bar is 45 dp converted to pixels through dip2px; these params are only attached to
        // the bar later, in setNavPos.
        int navHeight = ScreenManager.getInstance().dip2px(context, NAV_HEIGHT);
        mNavLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, navHeight);
        mNavigation.setNavigationListener(this);
        mWebLayout.addView(mNavigation);

        // If the bridge view's constructor throws, a plain WebView is tried; if that also throws,
        // the SDK is closed and mWebView stays null.
        try {
            // 公共 webview
            mWebView = new BridgeWebView(context);
        } catch (Exception e) {
            try {
                Logger.e("new BridgeWebView throws exception.");
                mWebView = new WebView(context);
            } catch (Exception ee) {
                Logger.e("new WebView throws exception.");
                ActivitySDK.getInstance().close();
            }
        }

        // With a null web view the error overlay, mContentParams and initFinish are all skipped,
        // which is why later methods check mWebView, mContentParams and mNetErrorLayout for null.
        if (mWebView == null) {
            Logger.e("mWebView is empty.");
            ActivitySDK.getInstance().close();
        } else {
            // Shared by the web view, the error overlay and any live view; setNavPos adds the rule
            // that keeps them beside the bar rather than under it.
            mContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            // Added after the bar and before the overlay, so the overlay is drawn on top of the
            // web view.
            mWebLayout.addView(mWebView);

            mNetErrorLayout = new NetErrorLayout(context);
            mNetErrorLayout.setNetErrorListener(this);
            mWebLayout.addView(mNetErrorLayout);

            // Reached only when a web view exists, so subclasses can rely on mWebView and
            // mNetErrorLayout here.
            initFinish();
        }
    }

    /**
     * 初始化完成，用来处理一些额外的初始化
     */
    abstract void initFinish();

    /**
     * 弹出Toast
     */
    private void showToast(String toast) {
        Toast.makeText(getContext(), toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * 直播相关
     *
     * @param liveView
     */
    public void addLiveView(View liveView) {
        if (liveView == null) {
            return;
        }
        // A view that already has a parent is ignored; a detached one goes to index 0 of this
        // layout, beneath mWebLayout, using the shared content params.
        ViewGroup parent = (ViewGroup) liveView.getParent();
        if (parent == null) {
            this.addView(liveView, 0);
            liveView.setLayoutParams(mContentParams);
        }
    }

    /**
     * 后退
     *
     * @return true处理了返回，false未处理
     */
    protected boolean goBack() {
        if (mWebView == null) {
            return false;
        }
        // Returns true only when there was a previous page to go to, leaving the caller to handle
        // the back press otherwise.
        boolean handled = mWebView.canGoBack();
        if (handled) {
            mWebView.goBack();
        }
        return handled;
    }

    /**
     * 前进
     */
    protected void goForward() {
        // A null web view is treated like being on the last page and shows the same toast.
        if (mWebView == null || !mWebView.canGoForward()) {
            // 已经到最后一页
            showToast(ActivityResources.getMessage(getContext(), "wp_act_web_last_page"));
            return;
        }
        mWebView.goForward();
    }

    /**
     * 重新加载方法
     */
    protected void goReload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * 获取当前Url
     *
     * @return 当前Url
     */
    protected String getCurrentUrl() {
        if (mWebView != null) {
            // Reads the current item of a snapshot of the back/forward list; the result is null
            // when the web view, the list or the current item is missing, and title and original
            // URL are only logged.
            WebBackForwardList list = mWebView.copyBackForwardList();
            if (list != null) {
                Logger.d("size = " + list.getSize() + ", index = " + list.getCurrentIndex());

                WebHistoryItem item = list.getCurrentItem();
                String result = null;
                if (item != null) {
                    String title = item.getTitle();
                    String originUrl = item.getOriginalUrl();
                    // The returned value is the item's URL, not its original pre-redirect URL.
                    String url = result = item.getUrl();
                    Logger.d("title = " + title + ", originUrl = " + originUrl + ", url = " + url);
                }
                Logger.d("result = " + result);
                return result;
            }
        }
        return null;
    }

    /**
     * @return 公共的webView
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 执行Js，回调默认为空
     */
    public void executeJs(String msg) {
        if (mWebView != null) {
            // Wraps the escaped message as one single-quoted argument to the page's nativeToJs
            // function; for msg a'b the script is nativeToJs('a\'b');. The result callback is
            // null, so any return value is dropped.
            String js = "nativeToJs(" + "'" + escapeJsString(msg) + "');";
            mWebView.evaluateJavascript(js, null);
        }
    }

    /**
     * 转义为单引号JS字符串字面量内容
     */
    private static String escapeJsString(String value) {
        // A null input yields the text null, which executeJs then passes as the string 'null', not
        // as a JS null.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Backslash and both quote kinds get a backslash prefix so none of them can end the
            // literal early.
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 加载Url
     */
    public void loadUrl(String url) {
        // Hides the error overlay and shows the web view before each load so an earlier error
        // screen does not cover the new page.
        this.loadCorret();
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 设置透明
     */
    public void setTransparent() {
        Logger.d("setTransparent:");
        this.setWebBackground("#00000000");
    }

    /**
     * 负责关闭页面的代码
     */
    public void close() {
        if (mWebView != null) {
            try {
                // Replaces the content with an empty blank document first, then clears history so
                // the back stack cannot return to the old page; failures are only logged.
                mWebView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", "about:blank");
                mWebView.clearHistory();
                removeView(mWebView);
            } catch (Exception e) {
                Logger.e("AbstractBrower close error: " + e.getMessage());
            }
        }
    }

    /**
     * 设置导航条背景颜色，格式为#FFFFFFFF
     */
    protected void setNavBackground(String bgColor) {
        try {
            // An unparseable colour string is logged and leaves the bar colour unchanged.
            mNavigation.setBackgroundColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * 添加导航条图片
     */
    protected void setNavImage(int index, Bitmap bitmap) {
        if (bitmap == null) {
            Logger.w("bitmap is null!!!");
            return;
        }
        // Index -1 targets the bar's own background: a bitmap carrying nine-patch chunk data is
        // stretched as a nine-patch, any other is drawn as a plain bitmap. Other indexes go to the
        // bar's item images.
        if (index == -1) {
            byte[] chunk = bitmap.getNinePatchChunk();
            Logger.d("isNinePatchChunk: " + NinePatch.isNinePatchChunk(chunk));
            if (NinePatch.isNinePatchChunk(chunk)) {
                NinePatchDrawable np = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
                mNavigation.setBackgroundDrawable(np);
            } else {
                mNavigation.setBackground(new BitmapDrawable(bitmap));
            }
        } else {
            mNavigation.setImage(index, bitmap);
        }
    }

    /**
     * 设置导航条进度条颜色，格式为#FFFFFFFF
     */
    protected void setNavProgressColor(String progressColor) {
        mNavigation.setProgressColor(progressColor);
    }

    /**
     * navigationbar visiblity
     */
    protected void setNavVisibility(boolean visible, int index) {
        // Index -1 hides the whole bar with GONE, so it takes no space; other indexes toggle
        // single bar items.
        if (index == -1) {
            mNavigation.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            mNavigation.setItemVisibility(index, visible);
        }
    }

    /**
     * 设置导航条位置
     */
    protected void setNavPos(String pos) {
        if (mNavigation == null) {
            Logger.e("[setNavPos] mNavigation is null, skip.");
            return;
        }
        if (mContentParams == null) {
            Logger.e("[setNavPos] mContentParams is null, skip.");
            return;
        }
        // Clears all four side rules first so a move, say from bottom to top, does not leave both
        // ABOVE and BELOW set on the content.
        mContentParams.removeRule(RelativeLayout.ABOVE);
        mContentParams.removeRule(RelativeLayout.BELOW);
        mContentParams.removeRule(RelativeLayout.LEFT_OF);
        mContentParams.removeRule(RelativeLayout.RIGHT_OF);
        // Matching ignores case; any other value, including null, puts the bar at the top. For
        // left and right the 45 dp value becomes the bar's width and it spans the full height.
        if ("bottom".equalsIgnoreCase(pos)) {
            // 居下
            int navHeight = ScreenManager.getInstance().dip2px(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, navHeight);
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            mContentParams.addRule(RelativeLayout.ABOVE, mNavigation.getId());
        } else if ("right".equalsIgnoreCase(pos)) {
            // 居右
            int navWidth = ScreenManager.getInstance().dip2px(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(navWidth, LayoutParams.MATCH_PARENT);
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            mContentParams.addRule(RelativeLayout.LEFT_OF, mNavigation.getId());
        } else if ("left".equalsIgnoreCase(pos)) {
            // 居左
            int navWidth = ScreenManager.getInstance().dip2px(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(navWidth, LayoutParams.MATCH_PARENT);
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            mContentParams.addRule(RelativeLayout.RIGHT_OF, mNavigation.getId());
        } else {
            // 居上
            int navHeight = ScreenManager.getInstance().dip2px(getContext(), NAV_HEIGHT);
            mNavLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, navHeight);
            mNavLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            mContentParams.addRule(RelativeLayout.BELOW, mNavigation.getId());
        }
        // The mutated params are applied again so the layout picks up the changed rules; the bar
        // also receives the position string.
        if (mWebView != null) {
            mWebView.setLayoutParams(mContentParams);
        }
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setLayoutParams(mContentParams);
        }
        if (mNavigation != null) {
            mNavigation.setLayoutParams(mNavLayoutParams);
            mNavigation.setPosition(pos);
        }
    }

    /**
     * 导航条默认状况
     */
    protected void setNavDefault() {
        setNavPos("top");
    }

    /**
     * @param bgColor 格式：#FFFFFFFF
     */
    protected void setWebBackground(String bgColor) {
        Logger.d("webBgColor: " + bgColor);
        // Null or empty colours are ignored; the colour goes to this view, the inner layout and
        // the web view so every layer matches. A bad string throws on the first parse, so nothing
        // changes.
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                setBackgroundColor(Color.parseColor(bgColor));
                if (mWebLayout != null) {
                    mWebLayout.setBackgroundColor(Color.parseColor(bgColor));
                }
                if (mWebView != null) {
                    mWebView.setBackgroundColor(Color.parseColor(bgColor));
                }
            } catch (Exception e) {
                Logger.e(e.toString());
            }
        }
    }

    /**
     * 设置进度条
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        mNavigation.setProgress(progress);
    }

    /**
     * 设置webview的位置
     *
     * @param paddingLeft   左边界
     * @param paddingTop    上边界
     */
    public void setWebPosition(int paddingLeft, int paddingTop) {
        // Both margins must be positive; zero or negative on either side leaves the position
        // unchanged. Margins are raw pixels, whereas setWebSize takes dp.
        if (paddingLeft <= 0 || paddingTop <= 0) {
            return;
        }
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        mWebLayoutParams.leftMargin = paddingLeft;
        mWebLayoutParams.topMargin = paddingTop;
        mWebLayout.setLayoutParams(mWebLayoutParams);
    }

    /**
     * 设置webview的大小
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setWebSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        Logger.d("setWebSize = ");
        // Width and height are taken in dp and converted to pixels; the explicit width makes
        // showErrorImage report non-full-screen unless it equals the screen width.
        mWebLayoutParams.width = ScreenManager.getInstance().dip2px(getContext(), width);
        mWebLayoutParams.height = ScreenManager.getInstance().dip2px(getContext(), height);
        mWebLayout.setLayoutParams(mWebLayoutParams);
    }

    /**
     * 设置触摸关闭区域
     *
     * @param area -- 配置的值
     */
    public void setCloseNum(String area, WebActivityHost host) {
        Logger.d("setCloseNum value = " + area);
        // Each call replaces the previous configuration: the list is cleared and the detector
        // rebuilt, or dropped when host is null.
        closeNumList.clear();

        if (host == null) {
            mGestureDetector = null;
        } else {
            mGestureDetector = new GestureDetector(getContext(), new GestureListener(host));
        }
        if (!TextUtils.isEmpty(area)) {
            // 解析，保存截取指令
            String[] areas = area.split(",");
            if (areas != null && areas.length != 0) {
                for (String num : areas) {
                    try {
                        int closeNum = Integer.parseInt(num);
                        closeNumList.add(closeNum);
                    } catch (Exception e) {
                        Logger.d("setCloseNum exception = " + e.getMessage() + ", num = " + num);
                    }
                }
            }
        }
    }

    /**
     * 统一在这里进行拦截是否是有效的
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is tested; returning true there routes the rest of that gesture to
        // this view's onTouchEvent instead of the web view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (closeNumList.size() > 0) {
                Logger.d("AbstractBrower onInterceptTouchEvent getWidth() = " + getWidth()
                                + ", getHeight() = " + getHeight() + ", ev.getX() = " + ev.getX()
                                + ", ev.getY() = " + ev.getY());
                for (Integer area : closeNumList) {
                    // Cells are numbered 1 to 9 row by row over this view: remainder gives the
                    // column 1 to 3 (0 mapped to 3) and div the row 0 to 2. For area 5 on a
                    // 900x1800 view that is column 2, row 1, matching x in (300, 600] and y
                    // strictly between 600 and 1200.
                    if (area <= 9 && area > 0) {
                        // 按九宫格计算所在的列与行
                        int remainder = area % 3;
                        int div = (area - 1) / 3;
                        if (remainder == 0) {
                            remainder = 3;
                        }
                        Logger.d("AbstractBrower onInterceptTouchEvent areaWidthFactor = " + remainder + ", remainder = " + (area % 3)
                                + ", div = " + div + ", area = " + area);
                        // A touch exactly on a column boundary belongs to the left cell, while one
                        // exactly on a row boundary matches neither neighbouring row.
                        if (ev.getX() <= (getWidth() * remainder) / 3.0f
                                && ev.getX() > (getWidth() * (remainder - 1)) / 3.0f
                                && ev.getY() > (getHeight() * div) / 3.0f
                                && ev.getY() < (getHeight() * (div + 1)) / 3.0f) {
                            /**
                             * true - 当前页面拦截了你，不再向下传递
                             */
                            Logger.d("AbstractBrower onInterceptTouchEvent target.");
                            return true;
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 有手势监听时交给手势处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.d("AbstractBrower onTouchEvent mGestureDetector = " + mGestureDetector);
        // With a detector present every event reaching this view is fed to it and consumed;
        // without one the default RelativeLayout handling applies.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * 错误界面消息分发
     *
     * @param errorType 错误类型
     */
    public void showErrorImage(int errorType) {
        // INVISIBLE rather than GONE keeps the web view's layout slot while the overlay shows.
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }
        // Full screen means the inner layout is still MATCH_PARENT or exactly the screen width;
        // after setWebSize(300, 200) on a wider screen the flag is false.
        boolean isFullScreen = (mWebLayoutParams.width == ScreenManager.getInstance().getScreenWidth())
                || (mWebLayoutParams.width == LayoutParams.MATCH_PARENT);
        Logger.d("isFullScreen = " + isFullScreen + ", width = " + ScreenManager.getInstance().getScreenWidth() + ", " + mWebLayoutParams.width);
        mNetErrorLayout.showErrorImage(errorType, isFullScreen);
    }

    /**
     * 加载正确的界面
     */
    protected void loadCorret() {
        // Counterpart of showErrorImage; the overlay is hidden with INVISIBLE.
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.INVISIBLE);
        }
    }
}
