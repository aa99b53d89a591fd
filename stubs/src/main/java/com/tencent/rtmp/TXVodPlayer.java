// Stand-in for the Tencent LiteAV on-demand player (native AARs only, of no use on a JVM). The
// player is not rebuilt and decodes nothing: it keeps the play state, the position (advancing with
// the clock at the play rate while playing), the duration (read from a local MP4 file's movie
// header; unknown, 0, for a network URL), the volume, mute, rate and render settings, and posts
// the ITXVodPlayListener events on the main thread: 2007 loading, 2013 prepared, 2004 begin,
// 2005 progress every second, 2006 end, -2301 when the media cannot be reached.
package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TXVodPlayer {
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "vod-standin");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private int renderMode;
    private int rotation;
    private boolean autoPlay = true;
    private boolean mute;
    private int volume = 100;
    private float rate = 1f;
    private float startTime;

    private String url;
    private boolean prepared;
    private boolean begun;
    private boolean playing;
    private float duration;
    private float position;
    private long playingSince;
    private int session;
    private ScheduledFuture<?> ticker;

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    /**
     * Render mode and rotation are only stored and nothing is drawn, whereas the SDK's player
     * applies them to the view.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Where the next startPlayUrl begins, in seconds. */
    public void setStartTime(float seconds) {
        startTime = Math.max(0, seconds);
    }

    public int startPlayUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        stop();
        final int current = ++session;
        this.url = url;
        // A network URL starts with duration 0 and keeps it, so progress carries a duration of 0
        // and event 2006 never fires, whereas the SDK's player learns the length from the stream.
        float known = url.matches("(?i)https?://.+") ? 0 : mp4Duration(new File(url.replace("file://", "")));
        if (known < 0) {
            event(current, -2301, new Bundle());
            return 0;
        }
        duration = known;
        position = duration > 0 ? Math.min(startTime, duration) : startTime;
        startTime = 0;
        event(current, 2007, new Bundle());
        main.post(() -> {
            if (current != session) {
                return;
            }
            prepared = true;
            dispatch(2013, new Bundle());
            dispatch(2014, new Bundle());
            if (autoPlay) {
                begin();
            }
        });
        return 0;
    }

    /** A cloud file needs the VOD service to resolve it, which this stand-in does not reach. */
    public int startPlayParams(TXPlayInfoParams params) {
        stop();
        event(++session, -2301, new Bundle());
        return 0;
    }

    /**
     * clearLastFrame is ignored because no frame is ever shown, whereas the SDK's player clears
     * the last frame from the view when it is true.
     */
    public int stopPlay(boolean clearLastFrame) {
        stop();
        session++;
        return 0;
    }

    public void pause() {
        if (playing) {
            position = currentPosition();
            playing = false;
            cancelTicker();
        }
    }

    public void resume() {
        if (!prepared || playing) {
            return;
        }
        if (!begun) {
            begin();
            return;
        }
        playing = true;
        playingSince = System.currentTimeMillis();
        startTicker();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public void seek(float seconds) {
        float target = Math.max(0, seconds);
        position = duration > 0 ? Math.min(target, duration) : target;
        playingSince = System.currentTimeMillis();
    }

    /** The media's length in seconds (0 while unknown). */
    public float getDuration() {
        return duration;
    }

    public float getCurrentPlaybackTime() {
        return currentPosition();
    }

    /**
     * The mute flag is only stored and nothing reads it, so no audio is silenced as it would be in
     * the SDK's player.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRate(float rate) {
        if (rate > 0) {
            position = currentPosition();
            playingSince = System.currentTimeMillis();
            this.rate = rate;
        }
    }

    public void setAudioPlayoutVolume(int volume) {
        // The volume is clamped and stored only: 150 becomes 100 and -5 becomes 0, and no audio
        // level changes as it would in the SDK's player.
        this.volume = Math.max(0, Math.min(100, volume));
    }

    private void begin() {
        begun = true;
        playing = true;
        playingSince = System.currentTimeMillis();
        dispatch(2004, new Bundle());
        startTicker();
    }

    private float currentPosition() {
        if (!playing) {
            return position;
        }
        float now = position + (System.currentTimeMillis() - playingSince) / 1000f * rate;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    private void startTicker() {
        cancelTicker();
        final int current = session;
        ticker = TIMER.scheduleAtFixedRate(() -> main.post(() -> {
            if (current != session || !playing) {
                return;
            }
            float now = currentPosition();
            Bundle progress = new Bundle();
            progress.putInt("EVT_PLAY_PROGRESS", (int) now);
            progress.putInt("EVT_PLAY_DURATION", (int) duration);
            progress.putInt("EVT_PLAYABLE_DURATION_MS", (int) (duration * 1000));
            dispatch(2005, progress);
            if (duration > 0 && now >= duration) {
                position = duration;
                playing = false;
                cancelTicker();
                dispatch(2006, new Bundle());
            }
        }), 1000, 1000, TimeUnit.MILLISECONDS);
    }

    private void cancelTicker() {
        if (ticker != null) {
            ticker.cancel(false);
            ticker = null;
        }
    }

    private void stop() {
        cancelTicker();
        url = null;
        prepared = false;
        begun = false;
        playing = false;
        position = 0;
        duration = 0;
    }

    private void event(final int current, final int event, final Bundle param) {
        main.post(() -> {
            if (current == session) {
                dispatch(event, param);
            }
        });
    }

    private void dispatch(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }

    /**
     * The duration in seconds from a local MP4 file's movie header ("mvhd" inside "moov"), 0 when
     * the file has none, -1 when there is no such file.
     */
    private static float mp4Duration(File file) {
        if (!file.isFile()) {
            return -1;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            TXVideoInfoReader.Mp4Boxes boxes = TXVideoInfoReader.Mp4Boxes.read(in);
            return boxes.timescale == 0 ? 0 : (float) boxes.duration / boxes.timescale;
        } catch (IOException e) {
            return -1;
        }
    }
}
