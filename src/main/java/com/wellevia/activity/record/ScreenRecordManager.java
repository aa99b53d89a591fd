/*
 * Process-wide singleton that runs a screen recording from the permission prompt through to
 * stopping it. startRecording wraps the caller's listener so that every callback is posted to the
 * main thread, then asks the user for capture permission through ActivityLauncher with request
 * code 2000. On approval, the first request binds RecordService, and later requests reuse it; the
 * MediaProjection is then obtained from the result intent. After a 300 ms delay, startRecordTask
 * passes the config, wrapped listener and projection to the service and starts recording.
 * stopRecord stops the service recording, unbinds and clears the shared fields.
 */
package com.wellevia.activity.record;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.widget.ActivityLauncher;

public class ScreenRecordManager {

    private RecordService recordService;
    private boolean bound = false;

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;

    private Activity activity;
    private RecordScreenConfig config;
    private ActivitySDK.IRecordingScreenListener listener;
    private Intent intent;

    /**
     * Bound to the main looper, so the wrapped listener's callbacks always reach the caller on the
     * main thread.
     */
    private Handler handler;

    private ScreenRecordManager() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * The instance is created when getInstance first loads this holder class; class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static ScreenRecordManager instance = new ScreenRecordManager();
    }


    /**
     * The notification starts before getMediaProjection so the service is in the foreground when
     * the projection is obtained, which newer Android versions require. If intent is null, the
     * previous projection is kept.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            recordService = ((RecordService.LocalBinder) iBinder).getService();
            recordService.startForegroundNotification();
            if (intent!=null){
                mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, intent);
            }
            startRecordTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.d("onServiceDisconnected");
            recordService = null;
        }
    };

    /**
     * Runs after 300 ms. If anything throws, including a null recordService, the service's
     * recording is stopped with true, the projection is dropped and the listener gets -502. Errors
     * during that cleanup are only logged.
     */
    private void startRecordTask() {
        Logger.d("mRecordService exist.");
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    recordService.setRecordConfig(config, listener);
                    recordService.setMediaProjection(mediaProjection);
                    recordService.startRecord();
                } catch (Exception e) {
                    Logger.e("startRecording exception = " + e.getMessage());
                    try {
                        recordService.removeForegroundNotification();
                        recordService.stopRecord(true);
                        mediaProjection = null;
                    }catch (Exception ee){
                        Logger.e("startRecording exception1 = "+ee.getMessage());
                    }
                    Logger.e("startRecording exception" + (e.getMessage()));
                    if (listener != null) {
                        listener.onFail(-502, "onServiceConnected mRecordService error. exception = " + e.getMessage());
                    }
                }
            }
        }, 300);
    }

    /**
     * Accepts only request code 2000 with RESULT_OK while an activity is still held; anything
     * else, including a result arriving after stopRecord cleared the activity, reports -502. The
     * bound flag decides whether to bind the service or reuse the existing one.
     */
    private ActivityLauncher.ActivityResultCallback activityResultCallback = new ActivityLauncher.ActivityResultCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Logger.d("onActivityResult requestCode = " + requestCode+", requestCode = " + requestCode + ", mActivity = " + activity);
            if (requestCode == 2000 && resultCode == Activity.RESULT_OK && activity != null) {
                intent = data;
                if (!bound) {
                    Intent serviceIntent = new Intent(activity, RecordService.class);
                    activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                    bound = true;
                } else {
                    Logger.d("mRecordService exist.");
                    if (recordService!=null){
                        recordService.startForegroundNotification();
                    }
                    mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                    startRecordTask();
                }
            } else {
                if (listener != null) {
                    listener.onFail(-502, "onActivityResult error. requestCode = " + requestCode + ", resultCode = " + resultCode);
                }
            }
        }
    };

    public static ScreenRecordManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * isRecording is false until the service has connected and started, so a second call made
     * during the permission prompt is not rejected here.
     */
    public void startRecording(final Activity activity, final RecordScreenConfig recordScreenConfig, final ActivitySDK.IRecordingScreenListener listener) {
        Logger.d("startRecording recordScreenConfig = "+recordScreenConfig+", activity = "+activity);
        if (!isRecording()) {
            // Each callback posts to the main handler and passes it on to the caller's listener,
            // if the caller gave one.
            this.listener = new ActivitySDK.IRecordingScreenListener() {
                @Override
                public void onFail(int code, String msg) {
                    Logger.d("[startRecording] onFail code = " + code + ", msg = " + msg);
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFail(code, msg);
                            }
                        }
                    });
                }

                @Override
                public void onStartRecord() {
                    Logger.d("[startRecording] onStartRecord");
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onStartRecord();
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(RecordScreenResult recordScreenResult) {
                    Logger.d("[startRecording] onSuccess recordScreenResult = " + JsonUtils.toJson(recordScreenResult));
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(recordScreenResult);
                            }
                        }
                    });
                }
            };

            try {

                // Screen capture needs at least API 29; lower versions fail through the wrapped
                // listener.
                if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q) {
                    projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    this.activity = activity;
                    this.config = recordScreenConfig;
                    // From API 34 on, the capture intent is limited to the default display through
                    // createConfigForDefaultDisplay.
                    if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                        ActivityLauncher.getInstance().startForResult(activity,
                                projectionManager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay()),
                                2000,activityResultCallback);
                    }else {
                        ActivityLauncher.getInstance().startForResult(activity,
                                projectionManager.createScreenCaptureIntent(),
                                2000,activityResultCallback);
                    }
                } else {
                    this.listener.onFail(-502,"Low Android Version.");
                }
            } catch (Exception e) {
                Logger.e("startRecording e = " + e.getMessage());
                if (this.listener != null) {
                    this.listener.onFail(-502, "startRecording error. msg = " + e.getMessage());
                }
            }

        } else {
            //已在录制
            Logger.e("[startRecording] record now");
            // This rejection reaches the caller's raw listener directly on the calling thread, not
            // through the main-thread wrapper.
            if (listener != null) {
                listener.onFail(-502, "Running now.");
            }
            return;
        }
    }

    /**
     * Every step's errors are caught and logged, so stopRecord never throws. bound is reset only
     * if unbindService succeeds. The listener and projectionManager are kept, but the next
     * startRecording replaces both.
     */
    public void stopRecord() {
        Logger.d("stopRecord");
        try {
            if (recordService != null) {
                recordService.removeForegroundNotification();
                recordService.stopRecord(false);
            }

            if (activity != null) {
                try {
                    activity.unbindService(serviceConnection);
                    bound = false;
                    Logger.d("[stopRecord] unbindService success.");
                } catch (Exception e) {
                    Logger.e("[stopRecord] mActivity.unbindService error. msg = " + e.getMessage());
                }
            }

            mediaProjection = null;
            activity = null;
            config = null;
            intent = null;
            recordService = null;
        } catch (Exception e) {
            Logger.e("stopRecord exception = " + e.getMessage());
        }
    }

    /**
     * Reports false whenever no service is connected, whatever the service last recorded.
     */
    public boolean isRecording() {
        boolean record = recordService != null && recordService.isRecording();
        Logger.d("[isRecording] isRecording = " + record);
        return record;
    }

}
