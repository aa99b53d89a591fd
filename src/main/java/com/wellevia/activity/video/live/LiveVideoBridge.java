/*
 * Static handlers that answer web-page bridge requests about a native live or on-demand video
 * player, handing each one to the LivePlayerController singleton or the static LiveShowManager and
 * then replying through a JsCallback with a JSON string. Most replies have the shape {code,
 * message, result}, with code 0 on success, while the layout and source setters reply with an
 * empty object "{}". Creating a live player reads the volume saved under liveVolumeKey and applies
 * it. Closing the VOD player does not reply; it pushes an event to the page through ActivitySDK
 * instead.
 */
package com.wellevia.activity.video.live;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.models.BackgroundInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerIdInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerWindowInfo;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SharedPreferencesUtil;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveVideoBridge {
    /**
     * SharedPreferences key for the live volume, read in createVideoPlayer with a default of 100;
     * nothing in this class writes it.
     */
    public static final String liveVolumeKey = "KEY_LIVE_VOLUME";

    /**
     * Skips the reply when no callback was given, so handlers that use it work with a null
     * callback.
     */
    private static void sendResult(JsCallback jsCallback, String message) {
        if (jsCallback != null) {
            jsCallback.onResult(message);
        }
    }

    /**
     * Replies with the current LiveShowManager.screenPercent as scalePercent, read at call time,
     * so the page sees the last value set by updatePlayerState.
     */
    public static void getLiveShowState(JsCallback jsCallback) {
        JSONObject jsonData = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            result.put("scalePercent", LiveShowManager.screenPercent);

            jsonData.put("code", 0);
            jsonData.put("message", "success");
            jsonData.put("result", result);
            jsCallback.onResult(jsonData.toString());
        } catch (JSONException e) {
            Logger.e("getLiveShowState e = " + e.getMessage());
        }
    }

    /**
     * A null context gets a code -1 reply with canPlay false and nothing is created. A null
     * request returns without any reply. Otherwise the reply carries the new playerId and the
     * saved volume.
     */
    public static void createVideoPlayer(Context context, PlayerInfo request, JsCallback jsCallback) {
        if (context == null) {
            // 构建View的Context 为空，没有打开直播的Webview
            JSONObject jsonData = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("canPlay", false);

                jsonData.put("code", -1);
                jsonData.put("message", "构建View的Context 为空，没有打开直播的Webview");
                jsonData.put("result", result);
                jsCallback.onResult(jsonData.toString());
            } catch (JSONException e) {
                Logger.e("createVideoPlayer canPlay e = " + e.getMessage());
            }
            return;
        }
        if (request == null) {
            return;
        }
        String playerId = LivePlayerController.getInstance().createLivePlayer(context, request);
        JSONObject jsonData = new JSONObject();
        try {
            JSONObject responseData = new JSONObject();
            responseData.put("playerId", playerId);
            // With no stored value this yields 100, which is both sent back and applied below.
            int volume = SharedPreferencesUtil.getInstance(context).getIntWithDefault(liveVolumeKey, 100);
            responseData.put("volume", volume);
            jsonData.put("code", 0);
            jsonData.put("message", "成功");
            jsonData.put("result", responseData);
            // This runs only after every put succeeds; if one throws, the volume is not applied
            // but a reply is still sent below.
            LivePlayerController.getInstance().applyVolume(volume, false);
        } catch (Exception e) {
            Logger.e("createVideoPlayer e = " + e.getMessage());
        }
        // Sent even after a caught exception, so the page may get a partial result or just "{}".
        sendResult(jsCallback, jsonData.toString());
    }

    /**
     * The control is applied before the reply is built, and the reply only echoes playerId; a null
     * request gets no reply.
     */
    public static void controlVideoPlayer(PlayerControlInfo request, JsCallback jsCallback) {
        if (request != null) {
            LivePlayerController.getInstance().handleControl(request);

            JSONObject jsonData = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("playerId", request.playerId);

                jsonData.put("code", 0);
                jsonData.put("message", "成功");
                jsonData.put("result", result);
            } catch (JSONException e) {
                Logger.e("controlVideoPlayer e = " + e.getMessage());
            }
            sendResult(jsCallback, jsonData.toString());
        }
    }

    public static void getVolume(PlayerControlInfo request, JsCallback jsCallback) {
        if (request != null) {
            // The volume reported back is whatever handleLiveCommand returns for this request.
            int volume = LivePlayerController.getInstance().handleLiveCommand(request);

            JSONObject jsonData = new JSONObject();
            try {
                JSONObject result = new JSONObject();
                result.put("playerId", request.playerId);
                result.put("volume", volume);

                jsonData.put("code", 0);
                jsonData.put("message", "成功");
                jsonData.put("result", result);
            } catch (JSONException e) {
                Logger.e("controlVideoPlayer e = " + e.getMessage());
            }
            sendResult(jsCallback, jsonData.toString());
        }
    }

    /**
     * The request goes to the controller even when null, and the reply is always "{}".
     */
    public static void setLiveSettings(SizeInfo request, JsCallback jsCallback) {
        LivePlayerController.getInstance().setWebViewScreenInfo(request);
        sendResult(jsCallback, "{}");
    }

    public static void updatePlayerState(PlayerWindowInfo request, JsCallback jsCallback) {
        // transparent and canDrag are boxed and nullable, so an omitted field leaves that setting
        // unchanged.
        if (request != null && request.transparent != null) {
            LiveShowManager.setWebViewTransparent(request.transparent);
        }

        if (request != null && request.canDrag != null) {
            LiveShowManager.setDragEnabled(request.canDrag);
        }

        // Full-screen mode (fullScreen 1) wins, and percent is then ignored. A percent of zero or
        // less leaves the layout unchanged.
        if (request != null && request.fullScreen == 1) {
            LiveShowManager.updateFullScreenLayout();
            LivePlayerController.getInstance().fullScreen(request.degree);
        } else if (request != null && request.percent > 0) {
            LiveShowManager.setScreenPercent(request.percent);
            LivePlayerController.getInstance().refreshLayout();
        }

        if (jsCallback != null) {
            jsCallback.onResult("{}");
        }
    }

    public static void setLiveSource(BackgroundInfo request, JsCallback jsCallback) {
        if (request != null) {
            // backgroundColor takes priority over backgroundUrl. Only one source is ever passed,
            // and when both are empty the source is cleared with two nulls.
            if (!TextUtils.isEmpty(request.backgroundColor)) {
                LivePlayerController.getInstance().setBackgroundRes(request.backgroundColor, null);
            } else if (!TextUtils.isEmpty(request.backgroundUrl)) {
                LivePlayerController.getInstance().setBackgroundRes(null, request.backgroundUrl);
            } else {
                LivePlayerController.getInstance().setBackgroundRes(null, null);
            }
        } else {
            // A null request is handled like one with both fields empty and clears the source.
            LivePlayerController.getInstance().setBackgroundRes(null, null);
        }
        if (jsCallback != null) {
            jsCallback.onResult("{}");
        }
    }

    /**
     * The player is released before the reply is built, so it is gone even if building the JSON
     * fails. playerId is echoed only for a non-null request; otherwise result is an empty object.
     */
    public static void closeLive(PlayerIdInfo request, JsCallback jsCallback) {
        LivePlayerController.getInstance().release();
        JSONObject jsonData = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            if (request != null) {
                result.put("playerId", request.playerId);
            }

            jsonData.put("code", 0);
            jsonData.put("message", "success");
            jsonData.put("result", result);
            jsCallback.onResult(jsonData.toString());
        } catch (JSONException e) {
            Logger.e("closeLive e = " + e.getMessage());
        }
    }

    /**
     * Unlike createVideoPlayer, this does not check the context and neither reads nor applies the
     * saved volume; a null request gets no reply.
     */
    public static void createVideoPlayerFromSource(Context context, VodPlayerInfo request, JsCallback jsCallback) {
        if (request != null) {
            String playerId = LivePlayerController.getInstance().createVodPlayer(context, request);
            JSONObject jsonData = new JSONObject();
            try {
                JSONObject responseData = new JSONObject();
                responseData.put("playerId", playerId);

                jsonData.put("code", 0);
                jsonData.put("message", "成功");
                jsonData.put("result", responseData);
            } catch (JSONException e) {
                // A failed put still reaches sendResult, so the page may receive "{}" with no
                // playerId.
                Logger.e("createVideoPlayer e = " + e.getMessage());
            }
            sendResult(jsCallback, jsonData.toString());
        }
    }

    /**
     * After releasing the player, this notifies the page by pushing an onCloseVodPlayerEvent
     * message with empty data through ActivitySDK.nativeToJs instead of replying on the callback.
     */
    public static void closeVodPlayer(JsCallback jsCallback) {
        LivePlayerController.getInstance().release();
        JSONObject jsonClose = new JSONObject();
        try {
            jsonClose.put("type", "onCloseVodPlayerEvent");
            jsonClose.put("data", new JSONObject());
            ActivitySDK.getInstance().nativeToJs(jsonClose.toString());
        } catch (JSONException e) {
            // A JSON failure here only logs, so the page gets no close event in that case,
            // although the player has already been released.
            Logger.d("IVodBtnClickListener close e = " + e.getMessage());
        }
    }
}
