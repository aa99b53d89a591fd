/*
 * Singleton that owns one embedded live player and one VOD player, lays them out inside the live
 * show view, and passes commands and state between them and the web page. Commands arrive as
 * PlayerControlInfo through handleLiveCommand for the live player and handleControl for the VOD
 * player; live commands act only when their id matches the one issued by the latest
 * createLivePlayer. Player state changes go back to the page as JSON through PlayerStateListener
 * and nativeToJs. Layout uses either a scale derived from the page size stored by
 * setWebViewScreenInfo or a dp-to-pixel conversion. release() drops the players, the background
 * loader and both configs.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.PlayerManager;
import com.wellevia.activity.player.common.PlayerListener;
import com.wellevia.activity.player.widget.WPLivePlayer;
import com.wellevia.activity.player.widget.WPVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPreferencesUtil;
import com.wellevia.activity.video.vod.VodPlayerController;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerController {

    /**
     * Id issued by the latest createLivePlayer; it is empty until then, and commands that carry
     * any other id are ignored.
     */
    private String playerId = "";
    private WPLivePlayer livePlayer;
    private WPVodPlayer vodPlayer;

    private PlayerInfo liveConfig;
    private VodPlayerInfo vodConfig;

    /**
     * Page size reported by setWebViewScreenInfo. layoutLiveView overwrites its aspectRatio with
     * the computed scale, and every later scaled layout reads that value.
     */
    private SizeInfo webViewScreenInfo;

    /**
     * Set by the VOD player's float-window callback; cleared on close and in releaseVodPlayer.
     */
    private boolean vodFloating = false;
    /**
     * Flipped on each full-screen toggle from the VOD player and reset to false whenever a VOD
     * player is created.
     */
    private boolean vodFullScreen = false;

    private LivePlayerBackground background = null;

    public static final String CMD_PLAY = "play";
    public static final String CMD_PAUSE = "pause";
    public static final String CMD_STOP = "stop";
    public static final String CMD_POSITION = "position";
    public static final String CMD_VOLUME = "volume";
    public static final String CMD_CHANGE_STREAM = "changeStreamAddress";
    public static final String CMD_REPLAY = "replay";
    public static final String CMD_GET_WEBVIEW_STATE = "getWebViewState";

    /**
     * Created once and reused, so that removeCallbacks in applyVolume can cancel the write that is
     * still pending.
     */
    private Runnable saveVolumeTask = null;
    /**
     * Last volume passed with notify set; the delayed task persists this value.
     */
    private int volume = 100;

    public void resumeVodPlayer() {
        Logger.d("vodPlayer resumeVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.resume(false);
        }
    }

    public void pauseVodPlayer() {
        Logger.d("vodPlayer pauseVodPlayer");
        if (vodPlayer != null) {
            vodPlayer.pause(false);
        }
    }

    public boolean isVodFloating() {
        return vodFloating;
    }

    /**
     * Event names sent in the data.event field of onVideoPlayerEvent messages.
     */
    public enum PlayerEvent {
        PLAY("play"), WAITING("waiting"), PAUSED("paused"), ENDED("ended"), ERROR("error");

        public String value;

        PlayerEvent(String value) {
            this.value = value;
        }

    }

    private LivePlayerController() {
    }

    public static LivePlayerController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the single instance is built by class initialization on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        static LivePlayerController instance = new LivePlayerController();
    }

    /**
     * Only playerType 0 builds a player. For any other type the config and a fresh id are still
     * stored and the id is returned, but no player exists afterwards. The id is the current time
     * in milliseconds as a string.
     */
    public String createLivePlayer(Context context, PlayerInfo playerInfo) {
        liveConfig = playerInfo;
        playerId = String.valueOf(System.currentTimeMillis());
        if (liveConfig.playerType == 0) {
            // An existing live player is stopped, detached and released before its replacement is
            // built, so only one live view is attached.
            if (livePlayer != null) {
                releaseLivePlayer();
                livePlayer.release();
            }
            livePlayer = new WPLivePlayer(context);
            livePlayer.setPlayerListener(new PlayerStateListener(playerId));
            layoutLiveView(context, livePlayer, playerInfo);
            if (playerInfo.autoPlay) {
                livePlayer.startPlay(playerInfo.url);
            }
            // A finished background is applied at once. Otherwise, if any background URL was
            // requested earlier, including before release(), a new loader starts for it; it reuses
            // the disk cache and applies the drawable when ready.
            if (background != null && background.getDrawable() != null && !background.isLoading()) {
                if (livePlayer != null) livePlayer.setBackground(background.getDrawable());
            } else if (!TextUtils.isEmpty(LivePlayerBackground.getCurrentUrl())) {
                background = new LivePlayerBackground(LivePlayerBackground.getCurrentUrl(), new LivePlayerBackground.BackgroundCallback() {
                    @Override
                    public void onBackgroundChanged(String url) {
                        if (livePlayer != null) {
                            livePlayer.setBackground(background.getDrawable());
                        }
                    }
                });
            }
        }
        return playerId;
    }

    /**
     * Always persists the value as well as applying it.
     */
    public void setVolume(int volume) {
        applyVolume(volume, true);
    }

    public void changePlayAddress(String url) {
        Logger.d("changePlayAddress url =" + url);
        // Empty URLs are ignored. The new stream plays at once but liveConfig.url stays as it was,
        // so a later playLive returns to the configured address.
        if (!TextUtils.isEmpty(url) && livePlayer != null) {
            livePlayer.startPlay(url);
        }
    }

    // rotations outside (0, 360) fall back to 0
    public void fullScreen(int rotation) {
        Logger.d("fullScreen");
        if (livePlayer != null) {
            livePlayer.setBackground(null);
            if (rotation > 0 && rotation < 360) {
                livePlayer.setRenderRotation(rotation);
            } else {
                livePlayer.setRenderRotation(0);
            }
        }
    }

    /**
     * Only the rotation is reset; the background that fullScreen cleared is not restored here.
     */
    public void exitFullScreen() {
        if (LiveShowManager.getContext() != null && livePlayer != null) {
            livePlayer.setRenderRotation(0);
        }
    }

    /**
     * The player volume changes only when a live player and config exist, but with notify set the
     * value is stored and saved either way. Writes are debounced: each call cancels the pending
     * task and schedules it 200 ms later. Calls at 0, 100 and 150 ms therefore produce a single
     * write, near 350 ms, of the last value.
     */
    public void applyVolume(int volume, boolean notify) {
        if (livePlayer != null && liveConfig != null) {
            livePlayer.setVolume(volume);
        }
        if (notify) {
            this.volume = volume;
            if (saveVolumeTask == null) {
                saveVolumeTask = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("saveIntParam mVolume = " + LivePlayerController.this.volume);
                        //write into sharpreference
                        SharedPreferencesUtil.getInstance(SdkConfig.getInstance().getAppContext()).putInt("KEY_LIVE_VOLUME", LivePlayerController.this.volume);
                    }
                };
            }
            SdkConfig.getInstance().getMainHandler().removeCallbacks(saveVolumeTask);
            SdkConfig.getInstance().getMainHandler().postDelayed(saveVolumeTask, 200);
        }
    }

    public void setMute(boolean isMute) {
        if (livePlayer != null) {
            livePlayer.setMute(isMute);
        }
    }

    // start the player
    public void playLive(String playerId) {
        if (TextUtils.equals(this.playerId, playerId) && livePlayer != null && liveConfig != null) {
            livePlayer.startPlay(liveConfig.url);
        }
    }

    // resume the player
    public void resumeLive(boolean isRefresh) {
        if (livePlayer != null) {
            livePlayer.resume(isRefresh);
        }
    }

    // pause the player
    public void pauseLive(String playerId) {
        if (TextUtils.equals(this.playerId, playerId)) {
            Logger.d("pausePlayer");
            if (livePlayer != null) {
                livePlayer.pause(false);
            }
        }
    }

    /**
     * Unlike pauseLive, there is no id check; the flag is passed straight to the player's pause.
     */
    public void pauseLivePlayer(boolean isBackPlay) {
        if (livePlayer != null) {
            livePlayer.pause(isBackPlay);
        }
    }

    public void stopLivePlayer(String playerId) {
        if (TextUtils.equals(this.playerId, playerId) && livePlayer != null) {
            livePlayer.stopPlay();

        }
    }

    //release the player
    private void releaseLivePlayer() {
        if (livePlayer != null) {
            livePlayer.stopPlay();
            ViewGroup parent = (ViewGroup) livePlayer.getParent();
            if (parent != null) {
                parent.removeView(livePlayer);
            }
        }
    }

    //release all the player info
    public void release() {
        releaseLivePlayer();
        releaseVodPlayer();
        if (livePlayer != null) {
            livePlayer.release();
            livePlayer = null;
        }
        if (vodPlayer != null) {
            vodPlayer.release();
            vodPlayer = null;
        }
        if (background != null) {
            background = null;
        }

        liveConfig = null;
        vodConfig = null;
    }

    /**
     * Routes commands to the VOD player. Pause ignores the id and replay is sent with an empty id;
     * volume, stream changes and other types do nothing here.
     */
    public void handleControl(PlayerControlInfo playerControlInfo) {
        if (playerControlInfo != null) {
            if (TextUtils.equals(playerControlInfo.type, CMD_PLAY)) {
                playVod(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, CMD_PAUSE)) {
                pauseVodPlayer();
            } else if (TextUtils.equals(playerControlInfo.type, CMD_STOP)) {
                stopVodPlayer(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, CMD_POSITION)) {
                relayoutVodPlayer(playerControlInfo.playerId, playerControlInfo.positions);
            } else if (TextUtils.equals(playerControlInfo.type, CMD_REPLAY)) {
                replayVod("");
            }
        }
    }

    /**
     * Returns the applied volume for a volume command and -1 in every other case, including an id
     * mismatch or an unhandled type such as replay or getWebViewState. The id checks inside each
     * branch repeat this outer one.
     */
    public int handleLiveCommand(PlayerControlInfo playerControlInfo) {
        if (TextUtils.equals(this.playerId, playerControlInfo.playerId)) {
            if (TextUtils.equals(playerControlInfo.type, CMD_PLAY)) {
                playLive(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, CMD_PAUSE)) {
                pauseLive(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, CMD_STOP)) {
                stopLivePlayer(playerControlInfo.playerId);
            } else if (TextUtils.equals(playerControlInfo.type, CMD_POSITION)) {
                relayoutLiveView(playerControlInfo.playerId, playerControlInfo.positions);
            } else if (TextUtils.equals(playerControlInfo.type, CMD_CHANGE_STREAM)) {
                changePlayAddress(playerControlInfo.value);
            } else if (TextUtils.equals(playerControlInfo.type, CMD_VOLUME)) {
                setVolume(playerControlInfo.volume);
                return playerControlInfo.volume;
            }
        }
        return -1;
    }

    /**
     * Runs only for a view without a parent, which holds for the freshly built player that
     * createLivePlayer passes in.
     */
    private void layoutLiveView(Context context, View videoView, PlayerInfo playerInfo) {
        if (videoView.getParent() == null) {
            Logger.d("addView mWebViewScreenInfo = " + webViewScreenInfo);
            if (webViewScreenInfo != null && LiveShowManager.getLiveShowView() != null && webViewScreenInfo.width > 0 && webViewScreenInfo.height > 0) {
                // The scale maps page units to pixels. A live view 1080 pixels wide with a page
                // width of 360 gives 3, so a player at x 20 with width 200 gets a 60-pixel margin
                // and a 600-pixel width. Adding 0.5 before the int cast rounds positive values to
                // the nearest pixel.
                float scale = LiveShowManager.getLiveShowView().getLiveShowWebViewWidth() / webViewScreenInfo.width;
                Logger.d("addView scale = " + scale + ", LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = " + LiveShowManager.getLiveShowView().getLiveShowWebViewWidth() + ", mWebViewScreenInfo.width = " + webViewScreenInfo.width);
                // Stored back on the shared size info; relayoutLiveView and calculateVodLayout
                // later read it as their scale.
                webViewScreenInfo.aspectRatio = scale;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (playerInfo.width * scale + 0.5f), (int) (playerInfo.height * scale + 0.5f));
                layoutParams.leftMargin = (int) (playerInfo.x * scale + 0.5f);
                layoutParams.topMargin = (int) (playerInfo.y * scale + 0.5f);
                videoView.setLayoutParams(layoutParams);
                LiveShowManager.addVideo(videoView, playerInfo.index);
            } else {
                // Without usable page size info, the config values are treated as dp and converted
                // to pixels, with no cap on size.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenManager.getInstance()
                        .dip2px(context, playerInfo.width), ScreenManager.getInstance().dip2px(context, playerInfo.height));
                layoutParams.leftMargin = ScreenManager.getInstance().dip2px(context, playerInfo.x);
                layoutParams.topMargin = ScreenManager.getInstance().dip2px(context, playerInfo.y);
                videoView.setLayoutParams(layoutParams);
                LiveShowManager.addVideo(videoView, playerInfo.index);
            }
        }
    }

    private void relayoutLiveView(String playerId, float[] bounds) {
        if (TextUtils.equals(this.playerId, playerId)) {
            Context context = LiveShowManager.getContext();
            if (context != null && livePlayer != null && liveConfig != null && bounds != null) {
                // liveConfig is updated first because the layout below reads its x, y, width and
                // height, not the bounds array.
                liveConfig.setBounds(bounds);
                int width;
                int height;
                // a scale above 1 means positions are in WebView units and get scaled
                if (webViewScreenInfo != null && LiveShowManager.getLiveShowView() != null && webViewScreenInfo.aspectRatio > 1) {
                    Logger.d("reLayoutLiveView mWebViewScreenInfo.scale = " + webViewScreenInfo.aspectRatio);
                    Logger.d("reLayoutLiveView LiveShowUtil.getLiveShowView().getLiveShowWebViewWidth() = " + LiveShowManager.getLiveShowView().getLiveShowWebViewWidth() + ", mWebViewScreenInfo.width = " + webViewScreenInfo.width);
                    width = scaleDimension(liveConfig.width);
                    Logger.d("reLayoutView videoConfigWidth = " + width + ", videoConfig.width = " + liveConfig.width);
                    height = scaleDimension(liveConfig.height);
                    Logger.d("reLayoutView videoConfigHeight = " + height + ", videoConfig.height = " + liveConfig.height);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.leftMargin = scaleDimension(liveConfig.x);
                    layoutParams.topMargin = scaleDimension(liveConfig.y);
                    livePlayer.setLayoutParams(layoutParams);
                } else {
                    // The dp branch caps size at the live show view's maximum width and height;
                    // the scaled branch above does not cap.
                    width = ScreenManager.getInstance().dip2px(context, liveConfig.width);
                    width = Math.min(LiveShowView.getMaxWidth(livePlayer.getContext()), width);
                    Logger.d("reLayoutView videoConfigWidth = " + ScreenManager.getInstance().dip2px(context, liveConfig.width) + ", width = " + width);
                    height = ScreenManager.getInstance().dip2px(context, liveConfig.height);
                    height = Math.min(LiveShowView.getMaxHeight(livePlayer.getContext()), height);
                    Logger.d("reLayoutView videoConfigHeight = " + ScreenManager.getInstance().dip2px(context, liveConfig.height) + ", height = " + height);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.leftMargin = ScreenManager.getInstance().dip2px(context, liveConfig.x);
                    layoutParams.topMargin = ScreenManager.getInstance().dip2px(context, liveConfig.y);
                    livePlayer.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Lays the live player out again at liveConfig's bounds, after the live view changed size.
     */
    public void refreshLayout() {
        if (liveConfig != null) {
            // Passes the config's own values, so only a change in scale or screen metrics changes
            // the result.
            relayoutLiveView(playerId, new float[]{liveConfig.x, liveConfig.y, liveConfig.width, liveConfig.height});
        }
    }

    /**
     * Requires webViewScreenInfo to be set; every caller checks that first. Example: with a scale
     * of 2.5, a dimension of 101 gives 252.5 + 0.5 = 253 after the int cast.
     */
    public int scaleDimension(float dimension) {
        return (int) (dimension * webViewScreenInfo.aspectRatio + 0.5f);
    }

    /**
     * Bound to the id that was current when its player was created, so its events keep that id
     * even after a later player replaces it. Start and resume both report play; pause and stop
     * both report paused.
     */
    public static class PlayerStateListener implements PlayerListener {

        String playerId;

        public PlayerStateListener(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onResume() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.PLAY.value, this.playerId, ""));
        }

        @Override
        public void onPause() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.PAUSED.value, this.playerId, ""));
        }

        @Override
        public void onLoading() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.WAITING.value, this.playerId, ""));
        }

        @Override
        public void onComplete() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.ENDED.value, this.playerId, ""));
        }

        @Override
        public void onStart() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.PLAY.value, this.playerId, ""));
        }

        @Override
        public void onStop() {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.PAUSED.value, this.playerId, ""));

        }

        @Override
        public void onError(String errorMsg) {
            ActivitySDK.getInstance().nativeToJs(createPlayerEvent(PlayerEvent.ERROR.value, this.playerId, errorMsg));
        }

    }

    /**
     * Builds {"type":"onVideoPlayerEvent","data":{"playerId","event","description"}}; for example,
     * a stop sends event paused with an empty description. Returns an empty string if building the
     * JSON fails.
     */
    private static String createPlayerEvent(String event, String playerId, String errorMsg) {
        JSONObject playerEvent = new JSONObject();
        try {
            playerEvent.put("type", "onVideoPlayerEvent");
            JSONObject data = new JSONObject();
            data.put("playerId", playerId);
            data.put("event", event);
            data.put("description", errorMsg);
            playerEvent.put("data", data);
            return playerEvent.toString();
        } catch (JSONException e) {
            Logger.e("createPlayerEvent JSONException e = " + e.getMessage());
        }
        return "";
    }

    /**
     * Chooses one source in order: a color, then an empty URL meaning black, then an image URL. A
     * color or black fill detaches the loader's callback, so a download still in flight does not
     * later replace the fill. Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse.
     */
    public void setBackgroundRes(String color, String backgroundUrl) {
        Logger.d("setBackgroundRes backgroundUrl = " + backgroundUrl + ", color = " + color);
        if (!TextUtils.isEmpty(color)) {
            if (livePlayer != null) {
                livePlayer.setBackground(null);
                livePlayer.setBackgroundColor(Color.parseColor(color));
            }
            if (background != null) {
                background.setCallback(null);
            }
        } else if (TextUtils.isEmpty(backgroundUrl)) {
            if (livePlayer != null) {
                livePlayer.setBackground(null);
                livePlayer.setBackgroundColor(Color.BLACK);
            }
            if (background != null) {
                background.setCallback(null);
            }
        } else if (background == null) {
            background = new LivePlayerBackground(backgroundUrl, new LivePlayerBackground.BackgroundCallback() {
                @Override
                public void onBackgroundChanged(String url) {
                    // Reads the background field when the callback runs, so it applies the current
                    // loader's drawable, which may not come from the loader that fired.
                    if (livePlayer != null) {
                        livePlayer.setBackground(background.getDrawable());
                    }
                }
            });
        } else if (!TextUtils.equals(LivePlayerBackground.getCurrentUrl(), backgroundUrl)) {
            background = new LivePlayerBackground(backgroundUrl, new LivePlayerBackground.BackgroundCallback() {
                @Override
                public void onBackgroundChanged(String url) {
                    if (livePlayer != null) {
                        livePlayer.setBackground(background.getDrawable());
                    }
                }
            });
        } else if (background.isLoading()) {
            background.setCallback(new LivePlayerBackground.BackgroundCallback() {
                @Override
                public void onBackgroundChanged(String url) {
                    if (livePlayer != null) {
                        livePlayer.setBackground(background.getDrawable());
                    }
                }
            });
        } else if (livePlayer != null) {
            livePlayer.setBackground(background.getDrawable());
        }
    }

    /**
     * A null argument keeps the previous info; a size with a non-positive side clears it, which
     * moves all layouts to the dp path.
     */
    public void setWebViewScreenInfo(SizeInfo sizeInfo) {
        if (sizeInfo != null) {
            if (sizeInfo.height > 0 && sizeInfo.width > 0) {
                webViewScreenInfo = sizeInfo;
            } else {
                webViewScreenInfo = null;
            }
        }
    }

    //region vodPlayer

    public String createVodPlayer(Context context, final VodPlayerInfo vodPlayerInfo) {
        // With a null context nothing is created and an empty id is returned; otherwise the new
        // player's id is the current time in milliseconds.
        if (context != null) {
            vodPlayer = PlayerManager.getInstance().createVodPlayer(context);
            vodPlayer.setVodPlayerInfo(vodPlayerInfo);
            final String vodPlayerId = String.valueOf(System.currentTimeMillis());
            VodCloseListener vodCloseListener = new VodCloseListener() {
                @Override
                public void close() {
                    Logger.d("createVodPlayer close");
                    // When embedding is allowed, the player returns to its configured frame with
                    // the header hidden; either way the live show is shown again and floating is
                    // cleared.
                    if (vodConfig != null && vodConfig.allowVideoEmbedded) {
                        calculateVodLayout(vodPlayer.getContext(), vodConfig.x, vodConfig.y, vodConfig.width, vodConfig.height);
                        if (vodPlayer != null) {
                            vodPlayer.setHeaderInfoShow(false);
                        }
                    }
                    LiveShowManager.setVisible(true);
                    vodFloating = false;
                }

                @Override
                public void onFloatWindowChanged(boolean isFloatWindow) {
                    vodFloating = isFloatWindow;
                    Logger.d("createVodPlayer floatWindow = " + isFloatWindow);
                    if (!isFloatWindow) {
                        LiveShowManager.setVisible(true);
                        if (vodConfig != null && vodConfig.allowVideoEmbedded) {
                            calculateVodLayout(vodPlayer.getContext(), vodConfig.x, vodConfig.y, vodConfig.width, vodConfig.height);
                        }
                    } else {
                        LiveShowManager.setVisible(false);
                    }
                }

                @Override
                public void onFullScreenToggle() {
                    Logger.d("createVodPlayer fullScreen");
                    // Full screen uses the -1, -1 size for a match-parent layout, and the header
                    // shows only in full screen. Leaving full screen releases a player that may
                    // not be embedded and puts any other back at its configured frame.
                    vodFullScreen = !vodFullScreen;
                    if (vodPlayer != null) {
                        vodPlayer.setHeaderInfoShow(vodFullScreen);
                    }
                    if (vodFullScreen) {
                        calculateVodLayout(vodPlayer.getContext(), 0, 0, -1, -1);
                    } else {
                        if (vodConfig != null) {
                            if (!vodConfig.allowVideoEmbedded) {
                                releaseVodPlayer();
                            } else {
                                calculateVodLayout(vodPlayer.getContext(), vodConfig.x, vodConfig.y, vodConfig.width, vodConfig.height);
                            }
                        }
                    }
                }

                @Override
                public void onPlayInBackground() {
                    Logger.d("createVodPlayer playInBackground");
                    LiveShowManager.dismissLiveShow(true);
                }

            };
            vodPlayer.setVodCloseClickListener(vodCloseListener);
            vodPlayer.setPlayerListener(new VodPlayerController.VodPlayerStateListener(vodPlayerId));
            // The listener above reads vodConfig only when its callbacks fire, so storing it here
            // is early enough.
            vodConfig = vodPlayerInfo;
            Logger.d("createVodPlayer vodPlayerInfo.width = " + vodPlayerInfo.width + ", vodPlayerInfo.height = " + vodPlayerInfo.height);
            // A player that may not be embedded starts out filling its parent.
            if (vodConfig.allowVideoEmbedded) {
                calculateVodLayout(context, vodPlayerInfo.x, vodPlayerInfo.y, vodPlayerInfo.width, vodPlayerInfo.height);
            } else {
                calculateVodLayout(context, 0, 0, -1, -1);
            }
            LiveShowManager.addVideo(vodPlayer, 1);
            VodPlayerController.getInstance().bindPlayer(vodPlayer, vodPlayerInfo);
            vodFullScreen = false;
            return vodPlayerId;
        } else {
            return "";
        }
    }

    public void hideVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.GONE);
        }
    }

    public void showVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The id is not checked; whichever VOD player exists is used.
     */
    public void playVod(String playerId) {
        if (vodPlayer != null) {
            // state 3: playback completed
            if (vodPlayer.getCurrentState() == 3) {
                vodPlayer.replay();
            } else {
                vodPlayer.resume(true);
            }
        }
    }

    public void replayVod(String playerId) {
        if (vodPlayer != null) {
            vodPlayer.replay();
        }
    }

    public void stopVodPlayer(String playId) {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
        }
    }

    private void relayoutVodPlayer(String playerId, float[] bounds) {
        if (vodPlayer != null && vodConfig != null && bounds != null) {
            Logger.d("reLayoutVodView updateLocation");
            // vodConfig is updated before layout because the layout reads its fields. A player
            // that may not be embedded stays at parent size whatever the bounds.
            vodConfig.setFrame(bounds);
            if (vodConfig.allowVideoEmbedded) {
                Context context = vodPlayer.getContext();
                calculateVodLayout(context, vodConfig.x, vodConfig.y, vodConfig.width, vodConfig.height);
            } else {
                calculateVodLayout(vodPlayer.getContext(), 0, 0, -1, -1);
            }
        }
    }

    /**
     * Width and height both -1 mean fill the parent, and x and y are then ignored. Unlike the live
     * view, the VOD frame is offset by the live show's left and top margins. Example in the scaled
     * branch: with a scale of 3, x 10 and a left margin of 30, the margin becomes 30 + 30 = 60.
     */
    private void calculateVodLayout(Context context, float x, float y, float width, float height) {
        Logger.d("calculateVodPlayer x = " + x + ", y = " + y + ", width = " + width + ", height = " + height);
        if (vodPlayer == null) {
            return;
        }
        if (width == -1 && height == -1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            vodPlayer.setLayoutParams(layoutParams);
        } else {
            int w;
            int h;
            Logger.d("reLayoutView calculateVodPlayer = " + webViewScreenInfo);
            if (webViewScreenInfo != null && LiveShowManager.getLiveShowView() != null && webViewScreenInfo.aspectRatio > 1) {
                Logger.d("reLayoutView mWebViewScreenInfo.scale = " + webViewScreenInfo.aspectRatio);
                w = scaleDimension(width);
                h = scaleDimension(height);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                layoutParams.leftMargin = LiveShowManager.getLeftMargin() + scaleDimension(x);
                layoutParams.topMargin = LiveShowManager.getTopMargin() + scaleDimension(y);
                vodPlayer.setLayoutParams(layoutParams);
            } else {
                w = ScreenManager.getInstance().dip2px(context, width);
                // Only the dp branch caps size at the maximum width and height.
                w = Math.min(LiveShowView.getMaxWidth(vodPlayer.getContext()), w);

                h = ScreenManager.getInstance().dip2px(context, height);
                h = Math.min(LiveShowView.getMaxHeight(vodPlayer.getContext()), h);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
                layoutParams.leftMargin = LiveShowManager.getLeftMargin() + ScreenManager.getInstance().dip2px(context, x);
                layoutParams.topMargin = LiveShowManager.getTopMargin() + ScreenManager.getInstance().dip2px(context, y);
                vodPlayer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Stops and detaches the view but keeps the reference, which only release() nulls. Floating is
     * cleared so that isVodFloating reports false afterwards.
     */
    private void releaseVodPlayer() {
        if (vodPlayer != null) {
            vodPlayer.stopPlay();
            ViewGroup parent = (ViewGroup) vodPlayer.getParent();
            if (parent != null) {
                parent.removeView(vodPlayer);
            }
        }
        vodFloating = false;
    }

    //endregion
}
