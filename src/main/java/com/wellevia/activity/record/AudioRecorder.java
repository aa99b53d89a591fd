/*
 * Calls go setProjection, then start, then stop, then onDestroy; getOutputPath names the file once
 * start has chosen it.
 */
package com.wellevia.activity.record;

import android.media.projection.MediaProjection;

import java.io.IOException;

/**
 * A recorder of the screen recording (the screen's video, or the sound the apps play), fed by the
 * MediaProjection and writing one file.
 */
public interface AudioRecorder {
    void setProjection(MediaProjection projection);

    void start() throws IOException;

    void stop() throws Exception;

    void onDestroy();

    String getOutputPath();
}
