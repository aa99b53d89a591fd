/*
 * A client binds, takes the service from LocalBinder, and sets the config, listener and
 * projection, which startRecord requires. stopRecord tears both recorders down on the calling
 * thread, then mixes off it. The config, listener and recorders live in fields between those
 * calls, and stopRecord copies what the mix needs into locals before handing it to a background
 * thread.
 */
package com.wellevia.activity.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.Logger;

import java.io.File;

/**
 * The bound foreground service (type mediaProjection) in which a screen recording runs: the
 * screen's video through MediaProjectionRecorder, plus the apps' sound when the config asks for
 * it. Stopping mixes the two with MediaHelper off the main thread and reports the result.
 */
public class RecordService extends Service {

    private static final String CHANNEL_ID = "wp_record_screen";
    private static final int NOTIFICATION_ID = 2000;

    /**
     * In-process binder: it hands the service object itself to the client, so calls are direct
     * method calls.
     */
    private final IBinder binder = new LocalBinder();

    private RecordScreenConfig config;
    private ActivitySDK.IRecordingScreenListener listener;
    private MediaProjection mediaProjection;
    private MediaProjectionRecorder videoRecorder;
    private AudioRecorder audioRecorder;
    /**
     * Set only after both recorders have started, so a throwing start leaves it false; cleared
     * first in stopRecord.
     */
    private volatile boolean recording = false;

    public class LocalBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Android 8 and later needs the low-importance channel before the notification can be built,
     * and Android 10 and later must start with the mediaProjection type to capture the screen.
     */
    public void startForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen recording", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Falls back on a system icon when the application declares none, since a notification
        // needs a small icon.
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.presence_video_online;
        Notification notification = builder.setSmallIcon(icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText("Recording the screen")
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    public void removeForegroundNotification() {
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    public void setRecordConfig(RecordScreenConfig config, ActivitySDK.IRecordingScreenListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    /**
     * Throws when there is no projection or config, or a recorder cannot start; the caller
     * reports that.
     */
    public void startRecord() throws Exception {
        // Throws before touching the start time or any recorder, so nothing needs cleaning up.
        if (mediaProjection == null || config == null) {
            throw new IllegalStateException("no media projection or config.");
        }
        // Stamped before the recorders start, so the config's fallback file name matches this
        // recording.
        config.setStartTime(System.currentTimeMillis());
        videoRecorder = new MediaProjectionRecorder(this, mediaProjection);
        videoRecorder.setConfig(config);
        videoRecorder.start();
        // If the audio start throws, the video recorder is already running; the caller's
        // stopRecord(true) stops and deletes it.
        if (config.isAudioEnabled()) {
            audioRecorder = new PlaybackAudioRecorder(this);
            audioRecorder.setProjection(mediaProjection);
            audioRecorder.start();
        }
        recording = true;
        Logger.d("RecordService startRecord");
        if (listener != null) {
            listener.onStartRecord();
        }
    }

    /**
     * Stops the recorders. With discard the files are dropped (a failed start); otherwise the
     * video and sound are mixed into the config's file and the result goes to the listener.
     */
    public void stopRecord(boolean discard) {
        Logger.d("RecordService stopRecord discard = " + discard);
        recording = false;
        String videoPath = null;
        String audioPath = null;
        // Each stop has its own try, so a failing video stop still lets the audio recorder stop; a
        // failed recorder leaves its path null.
        if (videoRecorder != null) {
            try {
                videoRecorder.stop();
                videoPath = videoRecorder.getOutputPath();
            } catch (Exception e) {
                Logger.e("stop video recorder error. msg = " + e.getMessage());
            }
        }
        if (audioRecorder != null) {
            try {
                audioRecorder.stop();
                audioPath = audioRecorder.getOutputPath();
            } catch (Exception e) {
                Logger.e("stop audio recorder error. msg = " + e.getMessage());
            }
        }
        // Release comes only after both stops, so neither recorder is released while the other is
        // still writing.
        if (audioRecorder != null) {
            audioRecorder.onDestroy();
            audioRecorder = null;
        }
        if (videoRecorder != null) {
            videoRecorder.onDestroy();
            videoRecorder = null;
        }
        // Only the reference is dropped; the projection is not stopped here.
        mediaProjection = null;
        // With no config there is no target path, so the files are deleted just as when
        // discarding.
        if (discard || config == null) {
            deleteQuietly(videoPath);
            deleteQuietly(audioPath);
            return;
        }
        // Copied into finals so the background mix keeps this recording's values even if
        // setRecordConfig runs again before it finishes.
        final String video = videoPath;
        final String audio = audioPath;
        final RecordScreenConfig recordConfig = config;
        final ActivitySDK.IRecordingScreenListener recordListener = listener;
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaHelper.mixVideoAndAudio(RecordService.this, video, audio, recordConfig.getFilePath(RecordService.this),
                            recordConfig.isSaveToAlbum(), recordConfig, recordListener);
                } catch (Exception e) {
                    Logger.e("mixVideoAndAudio error. msg = " + e.getMessage());
                    if (recordListener != null) {
                        // Failures of the mix reach the listener with code -502; success is
                        // reported from inside mixVideoAndAudio.
                        recordListener.onFail(-502, "mix video and audio error. msg = " + e.getMessage());
                    }
                }
            }
        });
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Ignores a null path and the result of delete, since a missing file needs no handling here.
     */
    private static void deleteQuietly(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
