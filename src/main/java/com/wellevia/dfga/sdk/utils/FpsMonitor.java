/*
 * Estimates the current frame rate from the gap between consecutive Choreographer frame
 * timestamps. start registers a self-reposting frame callback on the main thread's Choreographer
 * and getFps reads the latest estimate. stop unregisters the callback and resets the state, so a
 * later start begins fresh.
 */
package com.wellevia.dfga.sdk.utils;

import android.os.Looper;
import android.view.Choreographer;

public class FpsMonitor {
    private static FpsMonitor instance;

    private Choreographer choreographer;
    private long lastFrameTimeNanos;
    private long fps = 0;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The first frame only records its timestamp. A 16,666,667 ns gap gives 59 fps by
            // integer division, and a zero gap leaves the previous value in place.
            if (lastFrameTimeNanos != 0) {
                long deltaNanos = frameTimeNanos - lastFrameTimeNanos;
                if (deltaNanos != 0) {
                    fps = 1000000000L / deltaNanos;
                }
            }
            lastFrameTimeNanos = frameTimeNanos;
            // Reposting on every frame keeps sampling going until stop removes the callback.
            choreographer.postFrameCallback(this);
        }
    };

    public void start() {
        // Calls made off the main thread, or while the monitor is already running, do nothing.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (choreographer != null) {
            return;
        }
        choreographer = Choreographer.getInstance();
        choreographer.removeFrameCallback(frameCallback);
        choreographer.postFrameCallback(frameCallback);
    }

    public void stop() {
        if (choreographer == null) {
            return;
        }
        choreographer.removeFrameCallback(frameCallback);
        choreographer = null;
        lastFrameTimeNanos = 0;
        fps = 0;
    }

    public static FpsMonitor getInstance() {
        if (instance == null) {
            instance = new FpsMonitor();
        }
        return instance;
    }

    public long getFps() {
        return fps;
    }

    public void setFps(long fps) {
        this.fps = fps;
    }
}
