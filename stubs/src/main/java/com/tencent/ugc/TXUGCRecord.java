// Stand-in for the Tencent UGC SDK's camera recorder (native AARs only, of no use on a JVM). There
// is no camera: the preview shows nothing, and a recording is the time between start and stop
// (less the paused stretches). Each stretch becomes a part file; stopRecord writes the video as
// <folder>/<key>.mp4 (an MP4 header carrying the recorded duration, no frames) with a black cover
// <folder>/<key>.jpg, and reports it through onRecordComplete on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class TXUGCRecord {
    private static TXUGCRecord instance;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXCloudVideoView previewView;
    private boolean frontCamera;
    private boolean mute;
    private int renderMode;
    private int renderRotation;
    private int recordSpeed;
    private int homeOrientation;
    private int aspectRatio;

    private String folder;
    private String key;
    private boolean recording;
    private long partStart;
    private long recordedMs;

    public void startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        previewView = view;
        frontCamera = config != null && config.isFront;
    }

    public void startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        previewView = view;
        frontCamera = config != null && config.isFront;
    }

    public void stopCameraPreview() {
        previewView = null;
    }

    public void switchCamera(boolean front) {
        frontCamera = front;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public void setVideoRenderMode(int mode) {
        renderMode = mode;
    }

    /**
     * The flag is stored here but never read, since this stub records no sound at all; the real
     * recorder leaves the microphone sound out of the recording when mute is set.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    /**
     * The speed is stored but never read: recorded time here is plain wall-clock time whatever the
     * speed, whereas the real recorder makes fast- or slow-motion recordings from this setting.
     */
    public void setRecordSpeed(int speed) {
        recordSpeed = speed;
    }

    public void setHomeOrientation(int orientation) {
        homeOrientation = orientation;
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    /** 0 started; -1 already recording; -2 no camera preview; -3 no folder or key. */
    public int startRecord(String folder, String key) {
        if (recording || this.key != null) {
            return -1;
        }
        if (previewView == null) {
            return -2;
        }
        if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(key)) {
            return -3;
        }
        this.folder = folder;
        this.key = key;
        recordedMs = 0;
        beginPart();
        return 0;
    }

    public void pauseRecord() {
        if (recording) {
            endPart();
        }
    }

    public void resumeRecord() {
        if (!recording && key != null) {
            beginPart();
        }
    }

    public void stopRecord() {
        if (key == null) {
            return;
        }
        if (recording) {
            endPart();
        }
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        File video = new File(folder, key + ".mp4");
        File cover = new File(folder, key + ".jpg");
        try {
            writeVideo(video, recordedMs);
            Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            try (OutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            result.retCode = 0;
            result.descMsg = "record complete";
            result.videoPath = video.getAbsolutePath();
            result.coverPath = cover.getAbsolutePath();
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = "record failed: " + e.getMessage();
        }
        key = null;
        main.post(() -> {
            if (listener != null) {
                listener.onRecordComplete(result);
            }
        });
    }

    /**
     * Does nothing in this stub, which plays no background music; in the real recorder this stops
     * the background music that is playing.
     */
    public void stopBGM() {
    }

    /**
     * Always hands back a blank 720x1280 bitmap, whatever the preview shows; the real recorder
     * returns the current camera frame.
     */
    public void snapshot(final TXRecordCommon.ITXSnapshotListener snapshotListener) {
        final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        main.post(() -> {
            if (snapshotListener != null) {
                snapshotListener.onSnapshot(frame);
            }
        });
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void release() {
        recording = false;
        key = null;
        previewView = null;
        listener = null;
    }

    private void beginPart() {
        recording = true;
        partStart = System.currentTimeMillis();
        main.post(() -> {
            if (listener != null) {
                listener.onRecordEvent(1, new Bundle());
            }
        });
    }

    private void endPart() {
        long part = System.currentTimeMillis() - partStart;
        recording = false;
        recordedMs += part;
        File partFile = new File(folder, key + "_part" + partsManager.parts.size() + ".mp4");
        try {
            writeVideo(partFile, part);
            partsManager.parts.add(partFile.getAbsolutePath());
        } catch (IOException ignored) {
            // the part is lost; the whole recording still counts its time
        }
        final long total = recordedMs;
        main.post(() -> {
            if (listener != null) {
                listener.onRecordProgress(total);
            }
        });
    }

    /** An MP4 file of ftyp and a moov holding only its movie header (timescale 1000). */
    private static void writeVideo(File file, long durationMs) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ByteBuffer buffer = ByteBuffer.allocate(24 + 8 + 108);
        buffer.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII))
                .putInt(0x200).put("isomiso2".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(8 + 108).put("moov".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt((int) durationMs).putInt(0x00010000).putShort((short) 0x0100);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
    }
}
