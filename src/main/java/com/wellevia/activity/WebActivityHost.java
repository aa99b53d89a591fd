/*
 * Declares what a host screen must supply to the web layer: its config, the current Activity,
 * Fragment and Window, the Brower widget, and WebView id and visibility. It also covers keyboard
 * and chat-page layout sizes, custom audio playback that answers through a JsCallback, and placing
 * live or on-demand players with RelativeLayout.LayoutParams. It imports only interface and model
 * types, so each behaviour, including threading and ordering, is set by the implementing class.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.app.Fragment;
import android.view.Window;
import android.widget.RelativeLayout;

import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.ImageListInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.widget.WPLivePlayer;
import com.wellevia.activity.player.widget.WPVodPlayer;
import com.wellevia.activity.widget.Brower;
import com.wellevia.jsbridge.JsCallback;

/**
 * setLivePlayer, setVodPlayer and setPreViewList return a boolean to the caller. The interface
 * fixes no meaning for it, so callers and implementers must agree on what true signals.
 */
public interface WebActivityHost {
    /**
     * 获取ActivityConfig对象
     * @return ActivityConfig对象
     */
    ActivityConfig getConfig();

    /**
     * 获取当前的Activity
     * @return Activity
     */
    Activity getCurrentActivity();
    /**
     * Returns the platform android.app.Fragment type, so a host built on an AndroidX fragment
     * cannot hand that fragment back through this method.
     */
    Fragment getCurrentFragment();

    /**
     * 获取Brower对象
     * @return Brower
     */
    Brower getBrower();

    /**
     * 设置通知是否已显示过
     * @param isNoticeShown
     */
    void setClosingNotice(boolean isNoticeShown);


    /**
     * 设置当前WebViewId
     */
    void setWebViewId(String webViewId);
    /**
     * 获取当前WebViewId
     */
    String getWebViewId();

    /**
     * 判断当前view是否在显示中
     * @return 是否显示中
     */
    boolean isViewShowing();


    /**
     * 获取键盘的布局高度
     */
    int getKeyboardInputHeight();

    /**
     * 获取聊天界面左侧图片的宽度
     */
    int getChatPageLeftPicWidth();

    /**
     * 设置聊天界面左侧图片的宽度
     */
    void setChatPageLeftPicWidth(ChatPageLayout chatPageLayout);

    /**
     * 渲染完成后初始化特殊处理
     */
    void renderCustomerServicePageComplete(CustomerServicePage customerServicePage);

    /**
     * 判断当前窗口是否适配刘海屏
     * @return true为已适配
     */
    boolean isCurrentCutOutAdapt();

    /**
     * 隐藏WebView
     */
    void hideWebView();

    /**
     * 显示WebView
     */
    void showWebView();

    /**
     * Takes no arguments and returns nothing, so callers get no result from it. closeLivePlayer
     * and closeVodPlayer are separate calls for the players.
     */
    void close();

    /**
     * 获取当前Activity的window
     */
    Window getCurrentWindow();

    /**
     * 自定义处理播放音频方法
     */
    void customPlayAudioFile(AudioPlayInfo audioPlayInfo, JsCallback jsCallback);

    /**
     * 停止播放音频方法
     */
    void customStopPlayingAudio();

    /**
     * 直播播放器控制
     */
    boolean setLivePlayer(WPLivePlayer livePlayer, PlayerInfo playerInfo, RelativeLayout.LayoutParams params);

    /**
     * 关闭直播播放器
     */
    void closeLivePlayer();
    /**
     * 点播播放器控制
     */
    boolean setVodPlayer(WPVodPlayer vodPlayer, VodPlayerInfo vodPlayerInfo, RelativeLayout.LayoutParams params);

    /**
     * 关闭点播播放器
     */
    void closeVodPlayer();

    /**
     * 移除关闭区域
     */
    void removeCloseArea();

    void removeCatchException();
  /**
   * 设置预览图片列表
   */
    boolean setPreViewList(ImageListInfo imageListInfo);
}
