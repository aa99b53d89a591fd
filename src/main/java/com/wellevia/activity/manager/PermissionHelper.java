/*
 * Wraps single-permission requests to OnePermissionUtil into per-feature helpers that all report
 * through PermissionUtil.PermissionCallback. Each helper puts the granted permissions into the
 * first list and passes two fresh empty lists as the other arguments, so an empty first list is
 * how a denial reaches the caller. Storage and media requests on a device and target SDK of 33 or
 * higher are routed to requestReadImageAndVideo. Two-step requests ask for the second permission
 * inside the first listener, and each listener path calls the callback once, after the last
 * answer. The instance is a stateless singleton obtained from a holder class.
 */
package com.wellevia.activity.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.wellevia.activity.utils.Logger;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static final int REQUEST_CODE_10 = 10;
    public static final int REQUEST_CODE_11 = 11;

    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;

    private PermissionHelper() {
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, on the first
     * getInstance call, and JVM class initialisation makes that happen once even under concurrent
     * calls.
     */
    public static PermissionHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PermissionHelper INSTANCE = new PermissionHelper();
    }

    /**
     * Empty body: no state has to be prepared before the request methods are called.
     */
    public void init(Context context) {
    }

    /**
     * 申请读写存储权限
     */
    public void requestReadAndWriteStoragePermission(Activity activity, final PermissionUtil.PermissionCallback callback) {
        // android13以上的分开读图或读视频
        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            // Both the running OS and the app's targetSdkVersion must be 33 or higher; an app
            // targeting 32 on an API 33 device still takes the READ_EXTERNAL_STORAGE path below.
            requestReadImageAndVideo(activity, callback);
            return;
        }

        // Write is requested only after read is granted, from inside this listener; a read denial
        // ends the flow with an empty granted list and never shows the write prompt.
        OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                List<String> allowPermissions = new ArrayList<>();
                if (granted) {
                    Logger.d("requestReadAndWriteStoragePermission onPermissionResult granted.");
                    // 接着申请写存储权限
                    OnePermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnePermissionListener() {
                        @Override
                        public void onPermissionResult(String permission, boolean granted) {
                            List<String> allowPermissions1 = new ArrayList<>();
                            if (granted) {
                                Logger.d("requestReadAndWriteStoragePermission WRITE_EXTERNAL_STORAGE onPermissionResult granted.");
                                // Only the write permission is reported, so a non-empty list here
                                // means read and write were both granted; a write denial yields an
                                // empty list despite the earlier read grant.
                                allowPermissions1.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                Logger.d("requestReadAndWriteStoragePermission WRITE_EXTERNAL_STORAGE onPermissionResult deniedPermissions");
                            }
                            callback.onPermissionResult(allowPermissions1, new ArrayList<String>(), new ArrayList<String>());
                        }
                    });
                } else {
                    Logger.d("requestReadAndWriteStoragePermission onPermissionResult deniedPermissions");
                    callback.onPermissionResult(allowPermissions, new ArrayList<String>(), new ArrayList<String>());
                }
            }
        });
    }

    /**
     * 申请相机权限
     */
    public void requestCameraPermission(Activity activity, final PermissionUtil.PermissionCallback callback) {
        OnePermissionUtil.requestPermission(activity, Manifest.permission.CAMERA, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                // Single-step pattern shared by the camera, read, write and microphone helpers:
                // the list is either the one requested permission or empty.
                List<String> allowPermissions = new ArrayList<>();
                if (granted) {
                    Logger.d("requestCameraPermission onPermissionResult granted.");
                    allowPermissions.add(Manifest.permission.CAMERA);
                } else {
                    Logger.d("requestCameraPermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(allowPermissions, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }

    /**
     * 申请媒体读取权限
     */
    public void requestMediaPermission(Activity activity, final PermissionUtil.PermissionCallback callback) {
        // android13以上的分开读图或读视频
        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            requestReadImageAndVideo(activity, callback);
            return;
        }

        // On older devices or targets no prompt is shown and the callback receives three empty
        // lists at once; this is the only path in the class that checks the callback for null
        // before calling it.
        if (callback != null) {
            // 给回空权限
            callback.onPermissionResult(new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        }
    }


    /**
     * 申请读存储权限
     */
    public void requestReadStoragePermission(Activity activity, final PermissionUtil.PermissionCallback callback) {
        // android13以上的分开读图或读视频
        if (Build.VERSION.SDK_INT >= 33 && activity.getApplicationInfo().targetSdkVersion >= 33) {
            requestReadImageAndVideo(activity, callback);
            return;
        }

        OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                // The list name is READ_EXTERNAL_STORAGE itself, which is what callers should test
                // for on this legacy path.
                List<String> allowPermissions = new ArrayList<>();
                if (granted) {
                    Logger.d("requestReadStoragePermission onPermissionResult granted.");
                    allowPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    Logger.d("requestReadStoragePermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(allowPermissions, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }

    /**
     * 申请写存储权限
     */
    public void requestWriteStoragePermission(Activity activity, final PermissionUtil.PermissionCallback callback) {
        // android10以上的不需要申请
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 the write permission is reported granted without any prompt, and the
            // callback runs synchronously before this method returns, unlike the listener paths.
            List<String> allowPermissions = new ArrayList<>();
            Logger.d("[requestWriteStoragePermission] onPermissionResult granted.");
            allowPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            callback.onPermissionResult(allowPermissions, new ArrayList<String>(), new ArrayList<String>());
            return;
        }
        OnePermissionUtil.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                List<String> allowPermissions = new ArrayList<>();
                if (granted) {
                    Logger.d("requestWriteStoragePermission onPermissionResult granted.");
                    allowPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    Logger.d("requestWriteStoragePermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(allowPermissions, new ArrayList<String>(), new ArrayList<String>());
            }

        });
    }

    public void requestMicrophonePermission(Activity activity, final PermissionUtil.PermissionCallback callback) {
        OnePermissionUtil.requestPermission(activity, Manifest.permission.RECORD_AUDIO, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                // Same one-permission result shape as the camera helper, here for RECORD_AUDIO.
                List<String> allowPermissions = new ArrayList<>();
                if (granted) {
                    Logger.d("requestMicrophonePermission onPermissionResult granted.");
                    allowPermissions.add(Manifest.permission.RECORD_AUDIO);
                } else {
                    Logger.d("requestMicrophonePermission onPermissionResult deniedPermissions");
                }
                callback.onPermissionResult(allowPermissions, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }

    /**
     * 申请READ_MEDIA_IMAGES和READ_MEDIA_VIDEO，不检测版本
     */
    public void requestReadImageAndVideo(Activity activity, final PermissionUtil.PermissionCallback callback) {
        // 不检测版本、targetSdk
        OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_MEDIA_IMAGES, new OnePermissionListener() {
            @Override
            public void onPermissionResult(String permission, boolean granted) {
                // Images are asked for first; the video prompt appears only after an image grant,
                // and neither the OS version nor the target SDK is checked here, so callers own
                // that decision.
                List<String> allowPermissions = new ArrayList<>();
                if (granted) {
                    Logger.d("[requestReadImageAndVideo] READ_MEDIA_IMAGES onPermissionResult granted.");
                    allowPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    // 接着申请读视频权限
                    OnePermissionUtil.requestPermission(activity, Manifest.permission.READ_MEDIA_VIDEO, new OnePermissionListener() {
                        @Override
                        public void onPermissionResult(String permission, boolean granted) {
                            // This list shadows the outer one: it holds both media permissions
                            // after a video grant and stays empty after a video denial. Example:
                            // images granted, video denied gives the caller an empty list even
                            // though images were allowed.
                            List<String> allowPermissions = new ArrayList<>();
                            if (granted) {
                                Logger.d("[requestReadImageAndVideo] READ_MEDIA_VIDEO onPermissionResult granted.");
                                allowPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                                allowPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                            } else {
                                Logger.d("[requestReadImageAndVideo] READ_MEDIA_VIDEO onPermissionResult deniedPermissions");
                            }

                            callback.onPermissionResult(allowPermissions, new ArrayList<String>(), new ArrayList<String>());
                        }
                    });
                    // Returning here keeps the callback at the end of the outer listener from also
                    // firing, so the caller hears once, from the video listener.
                    return;
                } else {
                    Logger.d("[requestReadImageAndVideo] READ_MEDIA_IMAGES onPermissionResult deniedPermissions");
                }

                // Reached only after an image denial, so the list passed is empty.
                callback.onPermissionResult(allowPermissions, new ArrayList<String>(), new ArrayList<String>());
            }
        });
    }
}
