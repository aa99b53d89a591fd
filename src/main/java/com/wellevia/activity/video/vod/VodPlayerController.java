/*
 * Singleton that connects the page's on-demand player to playback and reports back to JavaScript.
 * bindPlayer defers VodPlayerManager.startPlayer to the main handler. Each player gets a
 * VodPlayerStateListener tied to its id, which turns player callbacks into JSON events sent
 * through ActivitySDK.nativeToJs. Event names reuse the live player's PlayerEvent values, so the
 * page sees one set of names for both players.
 */
package com.wellevia.activity.video.vod;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.player.common.PlayerListener;
import com.wellevia.activity.player.widget.WPVodPlayer;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.video.live.LivePlayerController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the on-demand player of the live show once it is in the view tree, and reports its state
 * to the live page as {"type":"onVodPlayerEvent","data":{"playerId","event","description"}}.
 */
public class VodPlayerController {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that thread-safe.
     */
    private static class InstanceHolder {
        static VodPlayerController instance = new VodPlayerController();
    }

    public static VodPlayerController getInstance() {
        return InstanceHolder.instance;
    }

    private VodPlayerController() {
    }

    /**
     * Playback is posted, so it starts after the player has been added to its parent.
     */
    public void bindPlayer(final WPVodPlayer player, final VodPlayerInfo info) {
        // Posting also moves the call onto the main thread, whichever thread bindPlayer was called
        // on.
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                VodPlayerManager.getInstance().startPlayer(player, info);
            }
        });
    }

    /**
     * Start and resume report "play", pause and stop "paused", and only errors carry a
     * description, as for the live player.
     */
    public static class VodPlayerStateListener implements PlayerListener {

        /**
         * Id chosen when the player is created; it tells the page which player an event belongs
         * to.
         */
        String playerId;

        public VodPlayerStateListener(String playerId) {
            this.playerId = playerId;
        }

        @Override
        public void onStart() {
            send(LivePlayerController.PlayerEvent.PLAY.value, "");
        }

        @Override
        public void onStop() {
            send(LivePlayerController.PlayerEvent.PAUSED.value, "");
        }

        @Override
        public void onPause() {
            send(LivePlayerController.PlayerEvent.PAUSED.value, "");
        }

        @Override
        public void onResume() {
            send(LivePlayerController.PlayerEvent.PLAY.value, "");
        }

        @Override
        public void onError(String msg) {
            send(LivePlayerController.PlayerEvent.ERROR.value, msg);
        }

        @Override
        public void onComplete() {
            send(LivePlayerController.PlayerEvent.ENDED.value, "");
        }

        @Override
        public void onLoading() {
            // Buffering is reported to the page as WAITING.
            send(LivePlayerController.PlayerEvent.WAITING.value, "");
        }

        /**
         * Example: onError("timeout") sends
         * {"type":"onVodPlayerEvent","data":{"playerId":<id>,"event":<ERROR
         * value>,"description":"timeout"}}.
         */
        private void send(String event, String description) {
            JSONObject playerEvent = new JSONObject();
            try {
                playerEvent.put("type", "onVodPlayerEvent");
                JSONObject data = new JSONObject();
                data.put("playerId", playerId);
                data.put("event", event);
                data.put("description", description);
                playerEvent.put("data", data);
            } catch (JSONException e) {
                // A JSON failure drops the event instead of sending part of it.
                Logger.e("VodPlayerStateListener JSONException e = " + e.getMessage());
                return;
            }
            // nativeToJs receives the whole object serialised as one string.
            ActivitySDK.getInstance().nativeToJs(playerEvent.toString());
        }
    }
}
