/*
 * Full-screen camera screen that runs one face detection for the record FasSdk stored under the
 * Intent's index, and reports the outcome through that record's callbacks. onCreate claims the
 * record, registers a weak close handle, sizes the preview and overlays from the screen width, and
 * plays a looping video. Each onResume goes through requestPermissions; once the camera is
 * granted, startPreview opens the camera and, only the first time, prepares the FaceDetector on a
 * background thread and then starts it with the ticket. Frames go to detector.detect, and the
 * detector's listener drives the overlays and the final result.
 */
package com.wellevia.fas.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellevia.fas.common.Frame;
import com.wellevia.fas.common.FrameListener;
import com.wellevia.fas.common.ResourceUtil;
import com.wellevia.fas.core.ErrorCode;
import com.wellevia.fas.core.FasSdk;
import com.wellevia.permission.newapi.PermissionUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class FaceActivity extends Activity {
    private String ticket;
    /**
     * Key into FasSdk's records, or -1 when the Intent carries none.
     */
    private int detectIndex;
    /**
     * Null when no record matched the index; results are then dropped.
     */
    private FasSdk.DetectRecord currentRecord;
    private FasSdk.ActivityRef activityRef;
    /**
     * Makes the permission dialog appear only once per activity instance; later resumes take the
     * restart path instead.
     */
    private boolean permissionRequested = false;
    /**
     * While true, a pause after preparation fails the detection with ACTIVITY_BACKGROUND and
     * finishes the activity. Success, failure, close, back and status -2 clear it, so the pause
     * that follows them reports nothing more.
     */
    private boolean finishOnPause = true;
    private View scanLine;
    private ValueAnimator scanAnimator;
    private TextureView previewTexture;
    private MediaPlayer mediaPlayer;
    private View faceFrame;
    private TextView messageView;
    private ImageView loadingBg;
    private ProgressBar loadingBar;
    private FaceView previewView;

    private FaceDetector detector;
    /**
     * Set on the UI thread once detector.prepare has returned; it gates frame delivery, release
     * and the background-failure check.
     */
    private boolean previewReady = false;
    /**
     * True until the first startPreview, which is the only call that starts startInit.
     */
    private boolean firstStart = true;

    /**
     * Falls back to an empty string on any exception; the label is used in the permission
     * explanation texts.
     */
    private static String getAppLabel(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).loadLabel(activity.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        ticket = getIntent().getStringExtra("key_ticket");
        String appId = getIntent().getStringExtra("key_app_id");
        String priKey = getIntent().getStringExtra("key_pri_key");
        detectIndex = getIntent().getIntExtra("key_detect_index", -1);
        // Takes the callbacks out of the shared map, so another activity started with the same
        // index would get null.
        currentRecord = FasSdk.getInstance().removeRecord(detectIndex);
        activityRef = new FasSdk.ActivityRef(this);
        // Replaces any earlier handle, so closeDetect now targets this activity.
        FasSdk.getInstance().setCloseCallback(activityRef);
        detector = new FaceDetector();

        setContentView(ResourceUtil.getLayoutId(this, "fas_activity_layout"));
        previewView = (FaceView) findViewById(ResourceUtil.getId(this, "fas_preview"));
        loadingBg = (ImageView) findViewById(ResourceUtil.getId(this, "fas_loading_bg"));
        messageView = (TextView) findViewById(ResourceUtil.getId(this, "fas_message_tip"));
        loadingBar = (ProgressBar) findViewById(ResourceUtil.getId(this, "fas_loading"));
        scanLine = findViewById(ResourceUtil.getId(this, "fas_scan_line"));
        previewTexture = (TextureView) findViewById(ResourceUtil.getId(this, "fas_video_texture_view"));
        faceFrame = findViewById(ResourceUtil.getId(this, "fas_face_frame"));
        View ivClose = findViewById(ResourceUtil.getId(this, "fas_iv_close"));
        View frameView = findViewById(ResourceUtil.getId(this, "fas_frame_view"));
        // Views are looked up by name at runtime, so a missing one comes back null. The detection
        // then fails and the activity finishes before any listener or camera is touched; release
        // does nothing here because previewReady is still false.
        if (previewView == null || loadingBg == null || messageView == null
                || loadingBar == null || scanLine == null
                || previewTexture == null || ivClose == null
                || faceFrame == null || frameView == null) {
            notifyFailed(ErrorCode.ACTIVITY_OPEN_FAILED.getCode(), ErrorCode.ACTIVITY_OPEN_FAILED.getMessage());
            finish();
            return;
        }
        // The close icon takes the same path as the back key, so it sends the user-close callback.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewGroup.LayoutParams prvTextureLayoutParams = previewTexture.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Without layout params or display metrics the sizes cannot be computed, so the detection
        // is reported as failed.
        if (prvTextureLayoutParams == null || dm == null) {
            notifyFailed(ErrorCode.ACTIVITY_OPEN_FAILED.getCode(), ErrorCode.ACTIVITY_OPEN_FAILED.getMessage());
            return;
        }
        int width = dm.widthPixels;
        // The texture fills the screen width at 1.6 times that height; for example, 1080 px wide
        // gives 1728 px tall.
        int height = (int) (width * 1.6f);
        prvTextureLayoutParams.height = height;
        prvTextureLayoutParams.width = width;
        previewTexture.setLayoutParams(prvTextureLayoutParams);

        ViewGroup.LayoutParams prvLayoutParams = previewView.getLayoutParams();
        if (prvLayoutParams != null) {
            // The preview is 66% of the texture width at a 3:4 aspect. Example: 1080 gives size
            // 712, height 949 and radius 356, so the circle's diameter equals the preview width.
            int size = (int) (prvTextureLayoutParams.width * 0.66f);
            prvLayoutParams.width = size;
            prvLayoutParams.height = (int) (size * (4.f / 3));
            int radius = size >> 1;
            previewView.setLayoutParams(prvLayoutParams);
            previewView.setOutlineProvider(new RoundOutlineProvider(radius));
            previewView.setClipToOutline(true);

            ViewGroup.LayoutParams loadingBgLayoutParams = loadingBg.getLayoutParams();
            if (loadingBgLayoutParams != null) {
                // A square of side 2 * radius, 712 in the example, so the loading background
                // matches the circle.
                loadingBgLayoutParams.width = loadingBgLayoutParams.height = radius * 2;
                loadingBg.setLayoutParams(loadingBgLayoutParams);
            }

            ViewGroup.LayoutParams frameLayoutParams = frameView.getLayoutParams();
            if (frameLayoutParams != null) {
                // The frame is 1.22 times the preview width: 712 gives 868.
                frameLayoutParams.width = frameLayoutParams.height = (int) (prvLayoutParams.width * 1.22);
                frameView.setLayoutParams(frameLayoutParams);
            }

            faceFrame.setVisibility(View.GONE);
            ViewGroup.LayoutParams faceLayoutParams = faceFrame.getLayoutParams();
            if (faceLayoutParams != null) {
                // Height is 0.88 of the preview width and width is 0.724 of that height: 712 gives
                // 626 by 453.
                faceLayoutParams.height = (int) (prvLayoutParams.width * 0.88f);
                faceLayoutParams.width = (int) (faceLayoutParams.height * 0.724f);
                faceFrame.setLayoutParams(faceLayoutParams);
            }

            int tranHeight = 0;
            ViewGroup.LayoutParams lineLayoutParams = scanLine.getLayoutParams();
            if (lineLayoutParams != null) {
                // The line is 0.092 of the preview width (712 gives 65), and tranHeight is half of
                // that (32).
                lineLayoutParams.height = (int) (prvLayoutParams.width * 0.092);
                tranHeight = lineLayoutParams.height >> 1;
                scanLine.setLayoutParams(lineLayoutParams);
            }
            scanLine.setVisibility(View.GONE);
            // Scan line moves from the top of the circle to the bottom and back
            scanAnimator = ValueAnimator.ofFloat((float) -tranHeight, (float) (radius * 2 - tranHeight),
                    (float) -tranHeight);
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setDuration(3000);
            // Starting and ending at -tranHeight centres the line on the circle's top edge. With
            // the numbers above it moves -32, then 680, then -32 every 3000 ms, and a null
            // interpolator makes that motion linear.
            scanAnimator.setInterpolator(null);
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scanLine.setTranslationY((float) animation.getAnimatedValue());
                }
            });
        }
        // Frames reach the detector only through this callback, which ignores them until
        // previewReady is set.
        previewView.setPreviewCallback(frameCallback);

        setupTexture();
    }

    /**
     * Releases the camera, stops the animator, drops pending uiHandler posts, including onFailed
     * reports not yet run, and clears the close handle only if it is still this activity's.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewView != null) {
            previewView.releaseCamera();
        }
        if (scanAnimator != null) {
            scanAnimator.removeAllUpdateListeners();
            scanAnimator.cancel();
        }
        uiHandler.removeCallbacksAndMessages(null);
        FasSdk.getInstance().clearCloseCallback(activityRef);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera stops on every pause; onResume starts it again through requestPermissions.
        previewView.stopCamera();

        // Before preparation finishes, a pause neither releases nor fails; startInit's completion
        // then handles an activity that is already finishing.
        if (previewReady) {
            release();
            if (finishOnPause) {
                notifyFailed(ErrorCode.ACTIVITY_BACKGROUND.getCode(), ErrorCode.ACTIVITY_BACKGROUND.getMessage());
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestPermissions();
    }

    /**
     * Reports to the record's detect callback on the calling thread and releases the detector, but
     * does not finish the activity itself.
     */
    private void notifyFailed(int errCode, String err) {
        if (FasSdk.getInstance().isDebug()) {
            Log.d("FAS_SDK", "detect failed，code：" + errCode + ", mIndex：" + detectIndex);
        }
        if (currentRecord != null) {
            if (currentRecord.getDetectCallback() != null) {
                currentRecord.getDetectCallback().onFailed(errCode, err);
            }
        }
        release();
    }

    private void hideLoading() {
        loadingBg.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * detector.prepare runs on a new thread and everything after it runs on the UI thread.
     * previewReady is set even when the activity is finishing, so the release there can go ahead.
     */
    private void startInit() {
        if (FasSdk.getInstance().isDebug()) {
            Log.d("FAS_SDK", "init fas，mIndex：" + detectIndex);
        }
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (detector != null) {
                    detector.prepare();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        previewReady = true;
                        if (isFinishing()) {
                            if (FasSdk.getInstance().isDebug()) {
                                Log.d("FAS_SDK", "init finish and activity is finished：" + detectIndex);
                            }
                            release();
                            return;
                        }
                        if (detector != null) {
                            detector.setListener(detectListener);
                            detector.start(ticket);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * onStatus updates the message when it is non-empty, then maps the code to overlay state. -1
     * hides the spinner and shows the face frame. -2 shows the spinner and stops a later pause
     * from failing the detection. 6 starts the scan line and hides the face frame. -3 shows the
     * face frame, and 0 to 4 hide it. Any other code only changes the message.
     */
    private final FaceDetector.DetectListener detectListener = new FaceDetector.DetectListener() {
        @Override
        public void onStatus(int errCode, String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        setMessage(msg);
                    }
                    if (errCode == -1) {
                        hideLoading();
                        faceFrame.setVisibility(View.VISIBLE);
                    } else if (errCode == -2) {
                        showLoading();
                        finishOnPause = false;
                    } else if (errCode == 6) {
                        showScanLine();
                        faceFrame.setVisibility(View.GONE);
                    } else if (errCode == -3) {
                        faceFrame.setVisibility(View.VISIBLE);
                    } else if (errCode >= 0 && errCode <= 4) {
                        faceFrame.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onFailed(final int errCode, final String err) {
            // Because this goes through uiHandler, a report still pending when onDestroy runs is
            // removed by removeCallbacksAndMessages.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    finishOnPause = false;
                    // These two codes leave the spinner showing; every other failure hides it.
                    if (errCode == 1000002 || errCode == 1000005) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                    notifyFailed(errCode, err);
                }
            });
        }

        @Override
        public void onSuccess(final String serResult, final byte[] serEntry) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // The detector is released before the success callback, so the caller is
                    // notified after release.
                    finishOnPause = false;
                    release();
                    if (FasSdk.getInstance().isDebug()) {
                        Log.d("FAS_SDK", "detect success, mIndex：" + detectIndex);
                    }
                    if (currentRecord != null) {
                        if (currentRecord.getDetectCallback() != null) {
                            currentRecord.getDetectCallback().onSuccess(serResult, serEntry);
                        }
                    }
                }
            });
        }
    };

    /**
     * Makes release run detector.release at most once.
     */
    boolean released = false;

    /**
     * Does nothing until prepare has returned, so the detector is never released during
     * preparation; startInit's completion calls it again for an activity that finished in the
     * meantime.
     */
    private void release() {
        if (!previewReady || released) {
            return;
        }
        if (FasSdk.getInstance().isDebug()) {
            Log.d("FAS_SDK", "release fas，mIndex：" + detectIndex);
        }
        released = true;
        if (detector != null) {
            detector.release();
        }
    }

    /**
     * In debug mode, logs how long each detect call takes, in milliseconds.
     */
    FrameListener frameCallback = new FrameListener() {
        @Override
        public void onFrame(Frame frame) {
            if (!previewReady || detector == null) {
                return;
            }
            boolean open = FasSdk.getInstance().isDebug();
            long start = 0;
            if (open) {
                start = System.currentTimeMillis();
            }
            detector.detect(frame.getData(), frame.getWidth(), frame.getHeight());
            if (open) {
                Log.e("FasCore", "fasDetect_cost:" + (System.currentTimeMillis() - start));
            }
        }
    };

    /**
     * The scan line is hidden whenever the spinner shows, so the two never animate together.
     */
    private void showLoading() {
        hideScanLine();
        loadingBg.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
    }


    /**
     * Runs on every grant and every later resume; only the first call starts detector preparation.
     */
    private void startPreview() {
        if (FasSdk.getInstance().isDebug()) {
            Log.d("FAS_SDK", "startPreview：" + detectIndex);
        }
        previewView.startCamera();
        if (firstStart) {
            firstStart = false;
            startInit();
        }
    }

    private void requestPermissions() {
        if (permissionRequested) {
            // After the first grant, the camera stopped in onPause starts again here.
            if (!firstStart && !isFinishing()) {
                startPreview();
            }
            return;
        }

        permissionRequested = true;
        String appName = getAppLabel(this);
        String tip = String.format("%s需要使用以下权限用于人脸检测", appName);
        String denyMessage = String.format("请在设置-应用-%s-权限中开启相机使用权限，以正常使用人脸检测功能", appName);
        String[] explains = new String[]{tip, tip, denyMessage};

        LinkedHashMap<String, String> permissions = new LinkedHashMap<>();
        permissions.put(Manifest.permission.CAMERA, "相机权限");

        // A null allow list, or one without CAMERA, counts as denied and reports PERMISSION_FAILED
        // unless the activity is finishing.
        PermissionUtil.requestPermission(this, true, explains, permissions,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> allowList, List<String> denyList,
                                                   List<String> donotNotifyList) {
                        if (allowList != null && allowList.contains(Manifest.permission.CAMERA)) {
                            if (!isFinishing()) {
                                startPreview();
                            }
                        } else {
                            if (!isFinishing()) {
                                notifyFailed(ErrorCode.PERMISSION_FAILED.getCode(), ErrorCode.PERMISSION_FAILED.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Visibility acts as the animator's running flag, so repeated status 6 calls do not restart
     * the animation.
     */
    private void showScanLine() {
        if (scanLine.getVisibility() != View.VISIBLE) {
            scanLine.setVisibility(View.VISIBLE);
            scanAnimator.start();
        }
    }

    private void hideScanLine() {
        if (scanLine.getVisibility() == View.VISIBLE) {
            scanLine.setVisibility(View.GONE);
            scanAnimator.cancel();
        }
    }

    /**
     * Called from FasSdk.closeDetect. Unlike the back path it sends no close callback, and unlike
     * the failure paths it reports nothing.
     */
    public void close() {
        if (FasSdk.getInstance().isDebug()) {
            Log.d("FAS_SDK", "activity close，mIndex：" + detectIndex);
        }
        if (!isFinishing()) {
            finishOnPause = false;
            release();
            finish();
        }
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * Clips the view to a circle of the given radius centred in its laid-out size. With 712 by 949
     * and radius 356, the offsets are 0 horizontally and 118 vertically, which gives a 712 px
     * circle.
     */
    private static class RoundOutlineProvider extends ViewOutlineProvider {

        private final int radius;

        public RoundOutlineProvider(int radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int verticalOffset = (lp.height - radius * 2) / 2;
            int horizontalOffset = (lp.width - radius * 2) / 2;
            outline.setRoundRect(new Rect(
                            horizontalOffset,
                            verticalOffset,
                            horizontalOffset + radius * 2,
                            verticalOffset + radius * 2),
                    radius
            );
        }
    }

    /**
     * The available and size-changed events share one path: the player is created once from the
     * raw fas_scan_video resource, bound to a new Surface over the texture and started looping,
     * and errors are only logged. On destroy the player is stopped and released, and returning
     * true lets the texture be released too.
     */
    private void setupTexture() {
        previewTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                onSurfaceTextureSizeChanged(surface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(FaceActivity.this,
                                ResourceUtil.getIdentifier(FaceActivity.this, "fas_scan_video", "raw"));
                    }
                    mediaPlayer.setSurface(new Surface(surface));
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            mp.setLooping(true);
                        }
                    });
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Created with the activity on the main thread, so it posts to the main looper.
     */
    private Handler uiHandler = new Handler();

    /**
     * super finishes the activity by default. finishOnPause is cleared so the pause that follows
     * does not also report ACTIVITY_BACKGROUND, and the user-close callback is sent in place of a
     * failure.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishOnPause = false;
        release();
        if (currentRecord != null) {
            if (currentRecord.getCloseCallback() != null) {
                currentRecord.getCloseCallback().onUserCloseDetect();
            }
        }
    }
}
