// Stand-in for the Tencent LiteAV live-stream player (native AARs only, of no use on a JVM). The
// player is not rebuilt and fetches no stream: it keeps the play state (playing, audio and video
// paused), the stream URL, the volume and the render settings, and posts the observer events a
// stream start gives (loading, then playing) on the main thread. Return codes: 0 success, -2 a bad
// parameter, -3 refused (no stream started).
package com.tencent.live2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayer {
    public static final int ERROR_INVALID_PARAMETER = -2;
    public static final int ERROR_REFUSED = -3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView renderView;
    private V2TXLiveDef.V2TXLiveFillMode fillMode = V2TXLiveDef.V2TXLiveFillMode.V2TXLiveFillModeFill;
    private V2TXLiveDef.V2TXLiveRotation rotation = V2TXLiveDef.V2TXLiveRotation.V2TXLiveRotation0;
    private String url;
    private int session;
    private boolean audioPaused;
    private boolean videoPaused;
    private int volume = 100;

    public int setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
        return 0;
    }

    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return 0;
    }

    public int setRenderFillMode(V2TXLiveDef.V2TXLiveFillMode mode) {
        if (mode == null) {
            return ERROR_INVALID_PARAMETER;
        }
        fillMode = mode;
        return 0;
    }

    public int setRenderRotation(V2TXLiveDef.V2TXLiveRotation rotation) {
        if (rotation == null) {
            return ERROR_INVALID_PARAMETER;
        }
        this.rotation = rotation;
        return 0;
    }

    /** Starts (or switches to) a stream: rtmp, http(s), webrtc or trtc URLs. */
    public int startPlayUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.matches("(?i)(rtmp|https?|webrtc|trtc)://.+")) {
            return ERROR_INVALID_PARAMETER;
        }
        this.url = url;
        audioPaused = false;
        videoPaused = false;
        final int current = ++session;
        main.post(() -> {
            if (current == session && observer != null) {
                observer.onVideoLoading(this, new Bundle());
            }
        });
        // Playing is reported for every URL that passes the pattern, even one that no server
        // answers, whereas the SDK's player reports a failed stream through onError.
        main.post(() -> {
            if (current == session && observer != null) {
                observer.onVideoPlaying(this, true, new Bundle());
            }
        });
        return 0;
    }

    public int stopPlay() {
        url = null;
        session++;
        audioPaused = false;
        videoPaused = false;
        return 0;
    }

    /** 1 while a stream plays with its video running, else 0. */
    public int isPlaying() {
        return url != null && !videoPaused ? 1 : 0;
    }

    public int pauseAudio() {
        if (url == null) {
            return ERROR_REFUSED;
        }
        audioPaused = true;
        return 0;
    }

    public int resumeAudio() {
        if (url == null) {
            return ERROR_REFUSED;
        }
        audioPaused = false;
        return 0;
    }

    public int pauseVideo() {
        if (url == null) {
            return ERROR_REFUSED;
        }
        videoPaused = true;
        return 0;
    }

    public int resumeVideo() {
        if (url == null) {
            return ERROR_REFUSED;
        }
        videoPaused = false;
        return 0;
    }

    /** Playout volume 0..100. */
    public int setPlayoutVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERROR_INVALID_PARAMETER;
        }
        // The volume is only stored, like the render view, fill mode and rotation, so nothing
        // audible or visible changes, unlike with the SDK's player.
        this.volume = volume;
        return 0;
    }
}
