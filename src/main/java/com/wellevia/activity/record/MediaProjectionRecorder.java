/*
 * Records the screen to an MP4 video-only file by pointing a MediaProjection virtual display at a
 * MediaRecorder's input surface. setConfig must be called before start, because both recorder
 * setup and display creation read the config. start prepares the recorder on a new temporary file
 * under the cache directory, creates the display on the recorder's surface and then starts
 * recording. stop ends recording and releases the display, while onDestroy also stops the
 * projection. getOutputPath exposes the recorded file.
 */
package com.wellevia.activity.record;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.io.IOException;

public class MediaProjectionRecorder implements AudioRecorder {

    private MediaRecorder recorder;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;

    private Context context;
    private RecordScreenConfig config;
    private String outputPath;

    public MediaProjectionRecorder(Context context, MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
        this.context = context;
    }

    private void createVirtualDisplay() {
        Logger.d("createVirtualDisplay");
        // From API 34 on, the platform requires a callback to be registered on the projection
        // before it will create a virtual display.
        if (android.os.Build.VERSION.SDK_INT >= 34) {
            mediaProjection.registerCallback(PROJECTION_CALLBACK, null);
        }
        // The recorder must already be prepared, because its surface is only valid after prepare;
        // this is why start calls initRecorder first. The display size matches the encoder's video
        // size, and its density is 1.
        this.virtualDisplay = mediaProjection.createVirtualDisplay("VirtualScreen",
                config.getWidth(context), config.getHeight(context),1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                recorder.getSurface(), null, null);
    }

    /**
     * 传入MediaProjection对象
     */
    @Override
    public void setProjection(MediaProjection projection) {
        this.mediaProjection = projection;
    }

    /**
     * An empty callback whose only purpose is the API 34 registration; the same instance is
     * unregistered in onDestroy.
     */
    private static final MediaProjection.Callback PROJECTION_CALLBACK = new MediaProjection.Callback() {
    };

    /**
     * 创建MediaRecorder对象
     */
    private void initRecorder() throws IOException {
        Logger.d("initRecorder");
        recorder = new MediaRecorder();

        // MediaRecorder needs the source and output format set before the file and encoder
        // settings. No audio source is set, so the file holds only video.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        try {
            String dir = MediaHelper.getCachePath(context);
            // Produces <cache>/recordFile/<currentTimeMillis>_input_video.mp4; the timestamp keeps
            // each recording's file name unique.
            outputPath = dir + File.separator + "recordFile"+File.separator+System.currentTimeMillis()+"_input_video.mp4";
        } catch (Exception e) {
            throw new RuntimeException("create video temp file error.");
        }
        File videoFile = new File(outputPath);
        outputPath = videoFile.getAbsolutePath();

        FileUtils2.createFileIfAbsent(videoFile);
        Logger.d("initRecorder mVideoPath =" + outputPath);

        recorder.setOutputFile(outputPath);
        recorder.setVideoSize(config.getWidth(context), config.getHeight(context));
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoEncodingBitRate(config.getBitRate(context));

        recorder.setVideoFrameRate(config.getFrameRate());

        // prepare must follow every setting above; start relies on it having run.
        recorder.prepare();
    }

    @Override
    public void start() throws IOException {
        initRecorder();
        createVirtualDisplay();
        recorder.start();
    }

    @Override
    public void stop() throws Exception {
        Logger.d("stopRecord");
        // MediaRecorder.stop throws when no valid data was recorded, such as right after start;
        // the exception then skips reset and releasing the display.
        recorder.stop();
        recorder.reset();
        virtualDisplay.release();
    }

    /**
     * 结束后，释放资源
     */
    @Override
    public void onDestroy() {
        Logger.d( "onDestroy");

        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }

        // The projection is stopped only when a recorder exists, that is, after initRecorder has
        // run.
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            if (android.os.Build.VERSION.SDK_INT >= 34) {
                mediaProjection.unregisterCallback(PROJECTION_CALLBACK);
            }
            mediaProjection.stop();
            recorder.reset();
        }
    }

    /**
     * When no display exists, the output file at outputPath is deleted before null is returned.
     */
    public VirtualDisplay getVirtualDisplay() {
        if (virtualDisplay == null) {
            File outputFile = new File(outputPath);
            FileUtils2.deleteFileOrDirectory(outputFile);
        }
        return virtualDisplay;
    }

    public void setConfig(RecordScreenConfig config) {
        this.config = config;
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }

}
