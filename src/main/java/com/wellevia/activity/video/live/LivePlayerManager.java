/*
 * Keeps at most one live stream player for the web host and drives it on requests from the page.
 * createPlayer builds the player and asks the host to place it. Only if the host accepts it are a
 * weak reference, a time-based id and the PlayerInfo config stored, and the page gets that id back
 * through the callback. Later id-carrying calls and handleCommand act only when their id equals
 * the stored one. Every action is skipped once the weak reference is cleared or collected, so
 * calls before createPlayer or after closePlayer do nothing.
 */
package com.wellevia.activity.video.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.player.widget.WPLivePlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerManager {

    /**
     * Lazy holder: the single instance is built the first time getInstance runs, and class
     * initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        static LivePlayerManager instance = new LivePlayerManager();
    }
    public static LivePlayerManager getInstance() {
        return InstanceHolder.instance;
    }
    private LivePlayerManager() {

    }

    /**
     * Weak, so holding the player here never keeps it alive; every use re-reads get() and
     * tolerates null.
     */
    private WeakReference<WPLivePlayer> playerRef = null;
    /**
     * Millisecond timestamp of the last successful createPlayer; before the first one the id
     * checks fail for any non-empty id.
     */
    private String playerId = "";

    /**
     * Config of the current player; startPlayer reads its url and relayoutPlayer rewrites its
     * bounds in place.
     */
    private PlayerInfo liveConfig = null;

    // 生成播放器
    public void createPlayer(WebActivityHost xPlatform, PlayerInfo info, JsCallback callback) {
        Activity activity = xPlatform.getCurrentActivity();
        WPLivePlayer livePlayer = new WPLivePlayer(activity);

        // The creation time becomes the id the page must send back with every later command.
        String pId = String.valueOf(System.currentTimeMillis());
        livePlayer.setPlayerListener(new LivePlayerController.PlayerStateListener(pId));

        // Size and offsets arrive in dp and are converted to pixels; unlike relayoutPlayer,
        // nothing is clamped to the screen here.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ScreenManager.getInstance().dip2px(activity, info.width), ScreenManager.getInstance().dip2px(activity, info.height));
        videoParams.leftMargin = ScreenManager.getInstance().dip2px(activity, info.x);
        videoParams.topMargin = ScreenManager.getInstance().dip2px(activity, info.y);
        // State is only replaced when the host accepts the player, so a failed create leaves the
        // earlier player, id and config in place.
        boolean setSucc = xPlatform.setLivePlayer(livePlayer, info, videoParams);
        if(setSucc){
            this.playerRef = new WeakReference<>(livePlayer);
            this.playerId = pId;
            this.liveConfig = info;
            JSONObject resultResult = new JSONObject();
            try {
                // Success reply has code 0 and the new id under result.playerId; the failure reply
                // below has code -8 and no result.
                resultResult.put("code", 0);
                resultResult.put("message", "成功");
                JSONObject result = new JSONObject();
                result.put("playerId", this.playerId);
                resultResult.put("result", result);
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if(null != callback) {
                callback.onCallback(resultResult.toString());
            }
        } else {
            JSONObject resultResult = new JSONObject();
            try {
                resultResult.put("code", -8);
                resultResult.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json catch :" + e.getMessage());
            }
            if(null != callback) {
                callback.onCallback(resultResult.toString());
            }
        }

    }

    // 关闭播放器
    public void closePlayer(WebActivityHost xPlatform) {
        //从当前视图移除
        xPlatform.closeLivePlayer();

        //释放播放器引用
        if(null != this.playerRef) {
            // Only the reference is cleared; playerId and liveConfig remain, so later commands
            // still pass the id check but find no player and do nothing.
            this.playerRef.clear();
        }
    }

    // 播放
    public void startPlayer(String playId) {
        // Ignores commands aimed at an older or unknown player.
        if(!TextUtils.equals(this.playerId, playId)) return;

        WPLivePlayer player = null;
        if(null != this.playerRef) {
            player = this.playerRef.get();
        }

        if(null != player && null != this.liveConfig) {
            // Plays the url held in the config, not one passed to changePlayAddress.
            player.startPlay(this.liveConfig.url);
        }
    }

    // 恢复播放
    public void resumePlayer() {
        // No id check: acts on whichever player is currently held.
        if(null != this.playerRef && null != this.playerRef.get()) {
            this.playerRef.get().resume(false);
        }
    }

    // 停止
    public void stopPlayer(String playId) {
        if(!TextUtils.equals(this.playerId, playId)) return;

        WPLivePlayer player = null;
        if(null != this.playerRef) {
            player = this.playerRef.get();
        }
        if(null != player) {
            player.stopPlay();
        }
    }

    // 暂停
    public void pausePlayer(String playId) {
        if(!TextUtils.equals(this.playerId, playId)) return;

        WPLivePlayer player = null;
        if(null != this.playerRef) {
            player = this.playerRef.get();
        }
        Logger.d("pausePlayer");
        if(null != player) {
            player.pause(false);
        }
    }

    public void setBlackBackground() {
        WPLivePlayer player = null;
        if(null != this.playerRef) {
            player = this.playerRef.get();
        }
        if(null != player) {
            player.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Lets the host pause without knowing the id; a player that is not playing is left alone.
     */
    public void pauseIfPlaying() {
        if(null != this.playerRef && null != this.playerRef.get()) {
            if(this.playerRef.get().isPlaying()) {
                this.playerRef.get().pause(false);
            }
        }
    }

    // 处理播放器控制指令
    public void handleCommand(PlayerControlInfo controlInfo) {
        // Checked here and again in each target method; unknown types are ignored.
        if(!TextUtils.equals(this.playerId, controlInfo.playerId)) return;

        if(TextUtils.equals(controlInfo.type, "play")) {
            this.startPlayer(controlInfo.playerId);
        } else if(TextUtils.equals(controlInfo.type, "pause")) {
            this.pausePlayer(controlInfo.playerId);
        } else if(TextUtils.equals(controlInfo.type, "stop")) {
            this.stopPlayer(controlInfo.playerId);
        } else if(TextUtils.equals(controlInfo.type, "position")) {
            relayoutPlayer(controlInfo.playerId, controlInfo.positions);
        } else if(TextUtils.equals(controlInfo.type, "changeStreamAddress")) {
            changePlayAddress(controlInfo.value);
        }
    }

    // 修改播放器窗口
    private void relayoutPlayer(String playId, float[] bounds) {
        if(!TextUtils.equals(this.playerId, playId)) return;

        // Uses the live show context rather than the host activity; without it nothing is moved.
        Context activity = LiveShowManager.getContext();
        if(null == activity) {
            return;
        }

        WPLivePlayer player = null;
        if(null != this.playerRef) {
            player = this.playerRef.get();
        }

        if(null != player && null != this.liveConfig && null != bounds) {

            // Writes the new bounds into the stored config so this and later relayouts size from
            // them.
            this.liveConfig.setBounds(bounds);

            int videoConfigWidth = ScreenManager.getInstance().dip2px(activity, this.liveConfig.width);
            // Each side is capped at the screen size, e.g. a converted width of 1200 px on a 1080
            // px screen becomes 1080; the margins are not clamped.
            int width = Math.min(LiveShowView.getMaxWidth(player.getContext()), videoConfigWidth);
            Logger.d("ActivityLiveManager reLayoutView videoConfigWidth = " + videoConfigWidth + ", width = " + width);

            int videoConfigHeight = ScreenManager.getInstance().dip2px(activity, this.liveConfig.height);
            int height = Math.min(LiveShowView.getMaxHeight(player.getContext()), videoConfigHeight);
            Logger.d("ActivityLiveManager reLayoutView videoConfigHeight = " + videoConfigHeight + ", height = " + height);
            final RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(width, height);
            videoParams.leftMargin = ScreenManager.getInstance().dip2px(activity, this.liveConfig.x);
            videoParams.topMargin = ScreenManager.getInstance().dip2px(activity, this.liveConfig.y);

            player.setLayoutParams(videoParams);
        }
    }

    // 更换直播流
    public void changePlayAddress(String url) {
        Logger.d("changePlayAddress url =" + url);
        // Empty or null urls are ignored; liveConfig keeps its url, so a later play command
        // returns to it.
        if(!TextUtils.isEmpty(url)) {
            WPLivePlayer player = null;
            if(null != this.playerRef) {
                player = this.playerRef.get();
            }
            if(null != player) {
                player.startPlay(url);
            }
        }
    }

    public void reportWebViewInvalid(final WebActivityHost xPlatform, final JsCallback callback) {
        // Without an activity there is no UI thread to post to, so the callback is never called.
        if(null == xPlatform || null == xPlatform.getCurrentActivity()) {
            return;
        }
        // The callback runs on the UI thread with code -502.
        xPlatform.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JSONObject resultResult = new JSONObject();
                try {
                    resultResult.put("code", -502);
                    resultResult.put("message", "current webview is invalid.");
                } catch (JSONException e) {
                    Logger.e("webViewStatusError error msg = " + e.getMessage());
                }
                callback.onCallback(resultResult.toString());
            }
        });

    }
}
