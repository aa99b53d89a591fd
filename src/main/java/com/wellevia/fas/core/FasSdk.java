/*
 * Process-wide singleton that checks SDK credentials and a host once, then launches FaceActivity
 * for each detection request and hands it that request's callbacks. init and startDetect post
 * their work to one background HandlerThread, so they run one at a time in call order, and every
 * result callback is posted to the main looper. Each detection's callbacks are stored in records
 * under an increasing index that travels in the Intent, and the activity claims them with
 * removeRecord. The running activity registers a weak handle with setCloseCallback so closeDetect
 * can finish it. startDetect only succeeds after an init run has succeeded.
 */
package com.wellevia.fas.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.fas.DetectCallback;
import com.wellevia.fas.InitCallback;
import com.wellevia.fas.OnUserCloseDetectCallback;
import com.wellevia.fas.ui.FaceActivity;
import com.wellevia.fas.ui.FaceDetector;
import com.wellevia.framework.base.device.DeviceUtils;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.HashMap;

public class FasSdk {

    /**
     * Callbacks to the caller always go through this main-thread handler, whatever thread init or
     * startDetect was called from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Looper of a HandlerThread started in the constructor and never quit, so the worker thread
     * lives as long as the process.
     */
    private final Handler workHandler;
    private String appId;
    private String priKey;
    private Context context;
    /**
     * Set only at the end of a successful init run; once true, later init calls return without
     * checking input or changing the stored credentials.
     */
    private boolean initialized = false;
    private boolean debug = false;
    /**
     * Starts at -1 so the first startDetect stores its record under 0; FaceActivity uses -1 as its
     * default when reading the extra, which never matches a stored record.
     */
    private int detectIndex = -1;
    /**
     * Guarded by this object's monitor, through the synchronized methods and the block on
     * INSTANCE, which is this same object.
     */
    private final HashMap<Integer, DetectRecord> records = new HashMap<>();
    /**
     * Weak handle to the most recently created FaceActivity, used by closeDetect.
     */
    private ActivityRef activeClose;

    private FasSdk() {
        HandlerThread thread = new HandlerThread("FasSDK");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public static FasSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final FasSdk INSTANCE = new FasSdk();
    }

    /**
     * Returns and forgets the record for index, or null if it is absent or already taken, so each
     * record's callbacks are handed out once.
     */
    public synchronized DetectRecord removeRecord(int index) {
        return records.remove(index);
    }

    /**
     * Finishes the registered activity, if it is still reachable, and drops the handle; before
     * init succeeds it does nothing. It runs on the caller's thread and ActivityRef.close calls
     * FaceActivity.close directly.
     */
    public synchronized void closeDetect() {
        if (debug) {
            Log.d("FAS_SDK", "closeDetect, index:" + detectIndex);
        }
        if (!initialized) {
            return;
        }
        if (activeClose != null) {
            activeClose.close();
        }
        activeClose = null;
    }

    public void init(final Context context, final String appId, final String priKey,
                     final String host, final InitCallback initCallback) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // A repeated call after success is ignored and never reaches initCallback.
                if (initialized) {
                    return;
                }
                if (context == null) {
                    if (debug) {
                        Log.d("FAS_SDK", "init, context is null");
                    }
                    if (initCallback == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initCallback.onInitFailed(ErrorCode.INIT_FAILED_CONTEXT.getCode(), ErrorCode.INIT_FAILED_CONTEXT.getMessage());
                        }
                    });
                    return;
                }

                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(priKey)) {
                    if (debug) {
                        Log.d("FAS_SDK", "init, appId or priKey is empty");
                    }
                    if (initCallback == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initCallback.onInitFailed(ErrorCode.INIT_FAILED.getCode(), ErrorCode.INIT_FAILED.getMessage());
                        }
                    });
                    return;
                }

                if (TextUtils.isEmpty(host) || !host.startsWith("https://")) {
                    if (debug) {
                        Log.d("FAS_SDK", "init, host 格式不对");
                    }
                    if (initCallback == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initCallback.onInitFailed(ErrorCode.INIT_FAILED_HOST.getCode(), ErrorCode.INIT_FAILED_HOST.getMessage());
                        }
                    });
                    return;
                }

                // The application context is kept so the singleton holds no Activity; it is also
                // the context that starts FaceActivity.
                FasSdk.this.context = context.getApplicationContext();
                FasSdk.this.appId = appId;
                FasSdk.this.priKey = priKey;
                String deviceId = DeviceUtils.getDeviceUUID(FasSdk.this.context);
                FaceDetector.init(FasSdk.this.context, FasSdk.this.appId, FasSdk.this.priKey, host, deviceId);
                // Set after FaceDetector.init, and startDetect runs on the same worker thread, so
                // it cannot see true before the detector has been set up.
                initialized = true;

                if (debug) {
                    Log.d("FAS_SDK", "init success");
                }
                if (initCallback == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initCallback.onInitSuccess();
                    }
                });
            }
        });
    }

    /**
     * Clears the slot only if it still holds this same handle, so an older activity destroyed
     * after a newer one registered leaves the newer handle in place.
     */
    public void clearCloseCallback(ActivityRef activeClose) {
        if (debug) {
            Log.d("FAS_SDK", "clearCloseCallback, index:" + detectIndex);
        }
        if (activeClose == this.activeClose) {
            this.activeClose = null;
        }
    }

    /**
     * Checks run in order: init state, then non-null callbacks in debug mode, then a non-empty
     * ticket. Each failure is reported through detectCallback on the main thread.
     */
    public void startDetect(final String ticket, final DetectCallback detectCallback,
                            final OnUserCloseDetectCallback onUserCloseDetectCallback) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    if (debug) {
                        Log.d("FAS_SDK", "startDetect no init");
                    }
                    if (detectCallback == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            detectCallback.onFailed(ErrorCode.NO_INIT.getCode(), ErrorCode.NO_INIT.getMessage());
                        }
                    });
                    return;
                }

                // Missing callbacks are only rejected in debug mode
                if (debug && detectCallback == null) {
                    throw new InvalidParameterException("startDetect参数无效，detectCallback is null");
                }
                if (debug && onUserCloseDetectCallback == null) {
                    throw new InvalidParameterException("startDetect参数无效，onUserCloseDetectCallback is null");
                }

                if (TextUtils.isEmpty(ticket)) {
                    if (debug) {
                        Log.d("FAS_SDK", "startDetect, ticket is null or empty");
                    }
                    if (detectCallback == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            detectCallback.onFailed(ErrorCode.TICKET_INVALID.getCode(), ErrorCode.TICKET_INVALID.getMessage());
                        }
                    });
                    return;
                }

                // The index increment and the map insert happen under the monitor, so they do not
                // interleave with removeRecord called from the activity's thread.
                synchronized (InstanceHolder.INSTANCE) {
                    DetectRecord detectRecord = new DetectRecord(detectCallback, onUserCloseDetectCallback);
                    // Indices only grow: the first request gets 0, the next 1, and so on.
                    detectIndex = detectIndex + 1;
                    records.put(detectIndex, detectRecord);
                    if (debug) {
                        Log.d("FAS_SDK", "startDetect, index:" + detectIndex);
                    }

                    Intent intent = new Intent(context, FaceActivity.class);
                    // Required because context is the application context, not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_app_id", appId);
                    intent.putExtra("key_ticket", ticket);
                    intent.putExtra("key_pri_key", priKey);
                    // The activity uses this index to claim the record stored just above.
                    intent.putExtra("key_detect_index", detectIndex);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // The activity never started, so its record is dropped here instead of
                        // through removeRecord.
                        records.remove(detectIndex);
                        if (debug) {
                            Log.d("FAS_SDK", "startDetect, ActivityNotFoundException");
                        }
                        if (detectCallback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    detectCallback.onFailed(ErrorCode.NO_INIT.getCode(), ErrorCode.NO_INIT.getMessage());
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setCloseCallback(ActivityRef activeClose) {
        this.activeClose = activeClose;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    /**
     * Weak, so the singleton's handle does not keep a finished activity alive; close does nothing
     * once the activity has been collected.
     */
    public static class ActivityRef {
        WeakReference<FaceActivity> activityRef;

        public ActivityRef(FaceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void close() {
            FaceActivity activity = activityRef.get();
            if (activity != null) {
                activity.close();
            }
        }
    }

    /**
     * Immutable pair of callbacks for one detection; either one may be null when debug is off.
     */
    public static class DetectRecord {
        private final DetectCallback detectCallback;
        private final OnUserCloseDetectCallback closeCallback;

        DetectRecord(DetectCallback callback, OnUserCloseDetectCallback closeCallback) {
            detectCallback = callback;
            this.closeCallback = closeCallback;
        }

        public DetectCallback getDetectCallback() {
            return detectCallback;
        }

        public OnUserCloseDetectCallback getCloseCallback() {
            return closeCallback;
        }
    }
}
