/*
 * Manages two independent video players. The page player is made by createPlayer, placed by the
 * WebActivityHost and then started through startPlayer. The manager keeps only a weak reference to
 * it, so pause, resume and close act on it only while the view is still alive. The full-screen
 * player of playVideo lives in static fields, so only one can exist at a time: opening another
 * closes the previous one, and closePlayer releases it, removes it from its parent and tells its
 * listener. Both come from PlayerManager.createVodPlayer.
 */
package com.wellevia.activity.video.vod;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.PlayerManager;
import com.wellevia.activity.player.common.PlayerListener;
import com.wellevia.activity.player.model.MediaItem;
import com.wellevia.activity.player.model.PlayItem;
import com.wellevia.activity.player.widget.WPVodPlayer;
import com.wellevia.activity.player.widget.vod.VodCloseListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The on-demand player of a web page (createVodPlayer / closeVodPlayer), held by its
 * WebActivityHost, and the full-screen player of ActivitySDK.playVideoWithPath.
 */
public class VodPlayerManager {

    /**
     * Holder idiom: the instance is created lazily on first use, and class initialisation makes
     * that thread-safe.
     */
    private static class InstanceHolder {
        static VodPlayerManager instance = new VodPlayerManager();
    }

    public static VodPlayerManager getInstance() {
        return InstanceHolder.instance;
    }

    private VodPlayerManager() {
    }

    /**
     * Weak, so the manager does not keep a closed page's player, or its activity, in memory.
     */
    private WeakReference<WPVodPlayer> playerRef = null;

    /** The full-screen player of playVideo, until it is closed. */
    private static WPVodPlayer fullScreenPlayer;
    /**
     * Listener of fullScreenPlayer; it is set and cleared together with the player.
     */
    private static IVodShowListener fullScreenListener;

    /**
     * Opens a full-screen player over the activity's content and plays the video at path.
     */
    public static void playVideo(Activity activity, String path, final IVodShowListener listener) {
        // Fails with -501 before touching any state when the activity or the path is missing.
        if (activity == null || path == null || path.isEmpty()) {
            if (listener != null) {
                listener.onFail(-501, "activity or video path is empty.");
            }
            return;
        }
        // Closing first keeps a single full-screen player; the previous listener gets onClose
        // before the new one gets onShow.
        closePlayer();
        final WPVodPlayer player = PlayerManager.getInstance().createVodPlayer(activity);
        player.setWindow(activity.getWindow());
        player.setVodCloseClickListener(new VodCloseListener() {
            @Override
            public void close() {
                // The close button goes through the same static closePlayer, so the fields are
                // cleared and the listener is told.
                closePlayer();
            }

            @Override
            public void onFloatWindowChanged(boolean isFloatWindow) {
            }

            @Override
            public void onFullScreenToggle() {
            }

            @Override
            public void onPlayInBackground() {
            }
        });
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            // Only playback errors reach the listener, as -502; every other state change is
            // ignored.
            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onFail(-502, msg);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onLoading() {
            }
        });
        // Stored before the view is added and playback starts, so closePlayer can find the player
        // from any later callback.
        fullScreenPlayer = player;
        fullScreenListener = listener;
        // addContentView places the player above the activity's existing content, filling the
        // window.
        activity.addContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Empty title and label and a null definition list: only this one source is played.
        PlayerManager.getInstance().playVideo(player, path, "", "", null);
        if (listener != null) {
            // onShow fires as soon as playback is requested, not when the first frame appears.
            listener.onShow();
        }
    }

    /**
     * Closes the full-screen player, if one is open.
     */
    public static void closePlayer() {
        // The fields are cleared before release, so a re-entrant close, such as the close button
        // firing during release, finds nothing and onClose is not reported twice.
        WPVodPlayer player = fullScreenPlayer;
        IVodShowListener listener = fullScreenListener;
        fullScreenPlayer = null;
        fullScreenListener = null;
        if (player != null) {
            player.release();
            // The player may never have been attached, so the parent is checked before the player
            // is removed.
            if (player.getParent() != null) {
                ((ViewGroup) player.getParent()).removeView(player);
            }
            if (listener != null) {
                // onClose fires only when a player was actually open.
                listener.onClose();
            }
        }
    }

    /**
     * Builds the page's player and hands it to the host, which adds it and then calls
     * startPlayer. Replies {code:0, result:{playerId}}, or code -8 when the host refuses it.
     */
    public void createPlayer(WebActivityHost host, VodPlayerInfo info, JsCallback callback) {
        // The host's current activity must be non-null; the player is built in it and takes its
        // window.
        Activity activity = host.getCurrentActivity();
        WPVodPlayer vodPlayer = PlayerManager.getInstance().createVodPlayer(activity);
        vodPlayer.setVodPlayerInfo(info);
        vodPlayer.setWindow(activity.getWindow());
        // The id is the creation time in milliseconds as text, for example "1700000000000".
        String pId = String.valueOf(System.currentTimeMillis());
        vodPlayer.setPlayerListener(new VodPlayerController.VodPlayerStateListener(pId));

        RelativeLayout.LayoutParams params;
        // Embedded placement needs allowVideoEmbedded plus a positive width and height. For
        // example, width 160, height 90 at x 10, y 20 become pixel sizes and margins through
        // dip2px. Otherwise the player fills its parent.
        if (info.allowVideoEmbedded && info.width > 0 && info.height > 0) {
            params = new RelativeLayout.LayoutParams(ScreenManager.getInstance().dip2px(activity, info.width), ScreenManager.getInstance().dip2px(activity, info.height));
            params.leftMargin = ScreenManager.getInstance().dip2px(activity, info.x);
            params.topMargin = ScreenManager.getInstance().dip2px(activity, info.y);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        JSONObject result = new JSONObject();
        try {
            // The weak reference is replaced only when the host accepts the player, so pause,
            // resume and close never reach a refused player.
            if (host.setVodPlayer(vodPlayer, info, params)) {
                this.playerRef = new WeakReference<>(vodPlayer);
                result.put("code", 0);
                result.put("message", "成功");
                result.put("result", new JSONObject().put("playerId", pId));
            } else {
                result.put("code", -8);
                result.put("message", "失败");
            }
        } catch (Exception e) {
            // A JSON error is logged, and the callback still gets whatever was put into the result
            // so far.
            Logger.e("json catch :" + e.getMessage());
        }
        // The callback is optional; with null, the result is simply dropped.
        if (callback != null) {
            callback.onCallback(result.toString());
        }
    }

    /**
     * Plays urls[defaultPlayIndex] (the first url when the index is out of range), offering every
     * url as a definition, labelled by its resolution.
     */
    public void startPlayer(WPVodPlayer player, VodPlayerInfo info) {
        // Without a player, info or at least one URL there is nothing to play, so it returns
        // quietly.
        if (player == null || info == null || info.urls == null || info.urls.isEmpty()) {
            return;
        }
        // Example: with three URLs, index 5 gives 0 and index 2 gives 2.
        int index = info.defaultPlayIndex >= 0 && info.defaultPlayIndex < info.urls.size() ? info.defaultPlayIndex : 0;
        List<PlayItem> definitions = new ArrayList<>();
        // info.resolutions must not be null, but it may be shorter than urls; a URL without a
        // matching resolution gets an empty label. Each definition has rate 1.0 and type
        // MediaItem.TYPE_LIVE.
        for (int i = 0; i < info.urls.size(); i++) {
            definitions.add(new PlayItem.PlayItemBuilder(MediaItem.TYPE_LIVE)
                    .setUrl(info.urls.get(i))
                    .setLabel(i < info.resolutions.size() ? info.resolutions.get(i) : "")
                    .setRate(1.0f)
                    .build());
        }
        // The starting label follows the same rule as the definitions, so it matches the chosen
        // URL's entry.
        String label = index < info.resolutions.size() ? info.resolutions.get(index) : "";
        PlayerManager.getInstance().playVideo(player, info.urls.get(index), info.title, label, definitions);
    }

    public void pauseIfPlaying() {
        // Null when no page player was accepted or the player has been collected; then nothing
        // happens.
        WPVodPlayer player = playerRef == null ? null : playerRef.get();
        if (player != null && player.isPlaying()) {
            player.pause(false);
        }
    }

    /**
     * Resumes a player that pauseIfPlaying (or the user) paused.
     */
    public void resumePlayer() {
        WPVodPlayer player = playerRef == null ? null : playerRef.get();
        // Only a paused player resumes; a stopped, finished or playing one is left alone.
        if (player != null && player.getCurrentState() == WPVodPlayer.STATE_PAUSED) {
            player.resume(false);
        }
    }

    public void closePlayer(WebActivityHost host) {
        // The host removes the player first; clearing the reference afterwards makes later pause
        // or resume calls do nothing.
        host.closeVodPlayer();
        if (playerRef != null) {
            playerRef.clear();
        }
    }
}
