/*
 * Serves the native side of a web page's JavaScript bridge for one WebActivityHost: each override
 * takes a parsed request and a JsCallback, checks that the host's current activity is still alive,
 * and then either hands the work to a helper or manager or answers with a JSON string holding
 * "code", "message" and an optional "result". The image flows share instance fields: chooseImg,
 * openCamera and chooseAlbum start an activity with request code 10000, 10001 or 10002, and
 * onActivityResult routes that code to handleChosenImage, uploadImage or cropImageAboveAndroid34.
 * The pending request is kept in uploadImgInfo, uploadCallback, pickerCallback, albumPickerInfo
 * and cameraPhotoUri, so only one request of each kind is tracked at a time and a newer one
 * replaces the older. Answers posted through sendResult or runOnUiThread are dropped once the
 * activity is finishing or release() has cleared the container.
 */
package com.wellevia.activity.js;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.audio.AudioRecord4Web;
import com.wellevia.activity.cache.WebViewCacheManager;
import com.wellevia.activity.emoji.EmojiDataManager;
import com.wellevia.activity.manager.ActivityActIdUtil;
import com.wellevia.activity.manager.ActivityResources;
import com.wellevia.activity.manager.ErrorMessageManager;
import com.wellevia.activity.manager.LogUploadManager;
import com.wellevia.activity.manager.PermissionHelper;
import com.wellevia.activity.manager.ScreenManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.media.MediaPicker2;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.media.upload.UploadException;
import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.AttachmentInfo;
import com.wellevia.activity.models.AudioPlayInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.ChatPageLayout;
import com.wellevia.activity.models.CustomerServicePage;
import com.wellevia.activity.models.DeepLinkInfo;
import com.wellevia.activity.models.ElementInfo;
import com.wellevia.activity.models.FileEditInfo;
import com.wellevia.activity.models.HttpHeaderBuilder;
import com.wellevia.activity.models.ImageListInfo;
import com.wellevia.activity.models.OpenInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.PlayerControlInfo;
import com.wellevia.activity.models.PlayerInfo;
import com.wellevia.activity.models.PlayerWindowInfo;
import com.wellevia.activity.models.RecordInfo;
import com.wellevia.activity.models.ShareInfo2;
import com.wellevia.activity.models.SizeInfo;
import com.wellevia.activity.models.UploadInfo;
import com.wellevia.activity.models.UploadSettingsInfo;
import com.wellevia.activity.models.VodPlayerInfo;
import com.wellevia.activity.models.ZipListInfo;
import com.wellevia.activity.moment.core.GameInfoManager;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.net.HttpEngine;
import com.wellevia.activity.net.ResultCallback;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.panel.view.panel.EmotionCallback;
import com.wellevia.activity.panel.view.panel.EmotionKeyBoardDialog;
import com.wellevia.activity.panel.view.panel.emotion.EmojiItem;
import com.wellevia.activity.panel.view.panel.interfaces.EmotionSelectDispatcher;
import com.wellevia.activity.panel.view.panel.interfaces.EmotionSelectListener;
import com.wellevia.activity.thread.BackgroundExecutor;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.activity.utils.ActivityUtils;
import com.wellevia.activity.utils.AlbumHelper;
import com.wellevia.activity.utils.ChatJsBridgeUtils;
import com.wellevia.activity.utils.DebugLogUploader;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.Md5Utils;
import com.wellevia.activity.utils.NetUtils;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.ShareUtils;
import com.wellevia.activity.utils.UriUtils;
import com.wellevia.activity.utils.WebViewUtils;
import com.wellevia.activity.video.live.LivePlayerManager;
import com.wellevia.activity.video.vod.VodPlayerManager;
import com.wellevia.activity.widget.ActivityLauncher;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.jsbridge.JsCallback;
import com.wellevia.permission.newapi.PermissionUtil;
import com.wellevia.permission.open.OnePermissionListener;
import com.wellevia.permission.open.OnePermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityJsImpl extends BaseJsImpl {

    /**
     * Action name sent through nativeToJsUseJSON in openImagePickerResult just before
     * MediaUploader is started, with no payload.
     */
    private final static String START_UPLOADING_FILES_ACTION = "startUploadingFiles";
    public final static String FINISH_UPLOADING_FILES_ACTION = "finishUploadingFiles";

    /**
     * These four type strings are compared with PermissionInfo.permissionType in queryPermission
     * and requestPermission; any other value leaves queryPermission's status at -1 and makes
     * requestPermission ask for nothing.
     */
    private static final String CAMERA_PERMISSION_TYPE = "camera";
    private static final String READ_EXTERNAL_STORAGE_PERMISSION_TYPE = "readExternalStorage";
    private static final String RECORD_AUDIO_PERMISSION_TYPE = "recordAudio";
    private static final String WRITE_EXTERNAL_STORAGE_PERMISSION_TYPE = "writeExternalStorage";

    /**
     * Parameters of the pending image request, set by uploadImgFile and startImgPicker and read
     * for the upload URL, image key and clip sizes; only onUploadResult sets it back to null.
     */
    private UploadInfo uploadImgInfo;
    /**
     * Callback of the pending upload, and also of the system single-image album flow started by
     * showAlbumPicker; onUploadResult is the only place that clears it.
     */
    private JsCallback uploadCallback;
    /**
     * Static, so one value is shared by every instance; this class only reads it, as a fallback
     * image path when none was resolved and as an extra file for deleteTempImageFile to delete.
     */
    private static String cameraPhotoPath;

    /**
     * Callback of the imgPicker flow; the request-code 10000 result is answered to it by
     * handleChosenImage, and it is never cleared.
     */
    private JsCallback pickerCallback;
    /**
     * Source of every image conversion after an activity result: set to the camera output URI
     * before a capture, then replaced in onActivityResult by any URI the result returns.
     */
    private Uri cameraPhotoUri;

    /**
     * Album parameters kept by showAlbumPicker for the system picker path, so that
     * cropImageAboveAndroid34 can hand them to AlbumHelper.sendImageCallback after the activity
     * result.
     */
    private AlbumParams albumPickerInfo;

    /**
     * Host of the web page; release() sets it to null, after which isActivityValid returns false
     * and nearly every bridge method returns early.
     */
    WebActivityHost container;

    @Override
    String getTag() {
        // Returns the id WebViewRegistry holds for the host's web view, or an empty string when
        // the container or its browser is missing, for example after release().
        return container == null
                || container.getBrower() == null
                ? ""
                : WebViewRegistry.getInstance().getWebViewId(container.getBrower()
                .getWebView());
    }

    public ActivityJsImpl(WebActivityHost container) {
        this.container = container;
        Logger.d("ActivityJsImpl this = " + this + ", mContainer = " + this.container);
    }

    @Override
    public void close() {
        // Forwards to the host; does nothing once release() has run.
        Logger.d("close this = " + this + ", mContainer = " + this.container);
        if (container != null) {
            container.close();
        }
    }

    /**
     * True only while the container exists and its current activity is non-null and not finishing;
     * the bridge methods and runOnUiThread gate on this, so work that finishes after the page
     * closes has nowhere to report.
     */
    final boolean isActivityValid() {
        Logger.d("mContainer = " + this.container);
        if (container != null) {
            Activity currentActivity = container.getCurrentActivity();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                Logger.d("isActivityValid");
                return true;
            }
        }
        return false;
    }

    @Override
    public void uploadImg(Context context, UploadInfo uploadInfo, JsCallback callback) {
        Logger.d("uploadImg mContainer = " + container);
        uploadImgFile(uploadInfo, callback);
    }

    @Override
    public void uploadImgPicker(Context context, UploadInfo uploadInfo, JsCallback callback) {
        Logger.d("uploadImgPicker mContainer = " + container);
        uploadImgFile(uploadInfo, callback);
    }

    @Override
    public void imgPicker(Context context, UploadInfo uploadInfo, JsCallback callback) {
        Logger.d("imgPicker mContainer = " + container);
        startImgPicker(uploadInfo, callback);
    }

    @Override
    public void webViewCapture(ElementInfo info, JsCallback callback) {

        Logger.d("webViewCapture start.");
        if (!isActivityValid()) {
            JSONObject json = new JSONObject();
            try {
                json.put("code", -7);
                json.put("message", "失败");
            } catch (Exception e) {
                Logger.e("json list catch :" + e.getMessage());
            }
            if (callback != null) {
                callback.respond(json.toString());
            }
            return;
        }
        PermissionHelper.getInstance().requestWriteStoragePermission(container.getCurrentActivity(),
                new WebViewCapturePermissionCallback(this, info, callback));
    }

    @Override
    @Deprecated
    public void webViewRotate(OpenInfo baseInfo, JsCallback callback) {
        Logger.d("webViewRotate start.");
        isActivityValid();
    }

    @Override
    public void resizeWindow(SizeInfo info, JsCallback callback) {
    }

    @Override
    public void handleActId(ActIdInfo info, JsCallback callback) {
        if (isActivityValid()) {
            ActivityActIdUtil.handleActIdInfo(container.getCurrentActivity(), info, callback);
        }
    }

    @Override
    public void actSDKShare(ShareInfo2 info, JsCallback callback) {
        Logger.d("actSDKShare.");
        if (!isActivityValid()) {
            Logger.d("actSDKShare ERROR_INNER.");
            ActivityUtils.callFail(-7, "share inner error.", callback);
            return;
        }

        // Captured before the permission request so the share callback receives the activity that
        // asked, even if the host's current activity changes.
        final Activity activity = container.getCurrentActivity();
        if (info != null) {
            if (info.shareType == 1) {
                // 纯文本分享: title + content.

                ShareUtils.share(activity, info.title, info.content);

            } else if (info.shareType == 3) {
                // 本地图片分享, 先请求存储权限.
                PermissionHelper.getInstance().requestWriteStoragePermission(
                        activity, new ShareCallbackPermission(this, info, activity));

            } else if (info.shareType == 2) {
                // Unlike type 3, this path passes imageUrl straight to ShareUtils without a
                // storage permission request.
                ShareUtils.shareWithExtra(activity, info.title, info.content, info.imageUrl);
            } else {
                // Reached for values such as 0 or 4.
                ActivityUtils.callFail(-2, "baseInfo.shareType is illegal.", callback);
            }
            return;
        }
        Logger.d("actSDKShare ERROR_INNER.");
        ActivityUtils.callFail(-7, "share inner error.", callback);
    }

    @Override
    public void ajaxJsonCache(AjaxInfo info, JsCallback callback) {
        if (!isActivityValid() || info == null || TextUtils.isEmpty(info.url)) {
            return;
        }

        String cacheFilePath = WebViewCacheManager.getInstance().getCachePath(info.url);
        Logger.d("ajaxJsonCache localPath = " + cacheFilePath);
        // getCachePath may name a file that is absent, so existence is checked before reading;
        // with no file the request falls through to the network.
        if (!TextUtils.isEmpty(cacheFilePath) && new File(cacheFilePath).exists()) {
            String content = FileUtils2.readFileToString(cacheFilePath);
            ActivityUtils.callSuccessWithKeyValue("json", content, callback);

        } else {
            // The downloaded body is handed straight to the callback; this method does not write
            // it into the cache.
            HttpEngine engine = new HttpEngine(info.url, HttpEngine.HttpMethod.GET);
            engine.enqueue(new ResultCallback<String>() {
                @Override
                public void onResult(String content) {
                    // An empty body is treated like a network failure and answered with -502.
                    if (!TextUtils.isEmpty(content)) {
                        ActivityUtils.callSuccessWithKeyValue("json", content, callback);

                    } else {
                        ActivityUtils.callFail(-502, "info.url content is empty.", callback);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    ActivityUtils.callFail(-502,
                            "get cacheFile and download failed. throwable = " + throwable.getMessage(), callback);
                }
            });
        }
    }

    @Override
    public void showAlbumPicker(AlbumParams albumParams, JsCallback callback) {

        Logger.d("showAlbumPicker.");

        JSONObject json = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            json.put("type", "onSupportCropVideo");
            jsonData.put("status", AlbumAPI.getInstance().ismHasLicense() ? "1" : "0");
            json.put("data", jsonData);

        } catch (JSONException e) {
        }
        ActivitySDK.getInstance().nativeToJs(json.toString());

        // On apps targeting SDK 35 or higher, a single-image request (mediaType 1) skips the album
        // library: parameters and callback are stored in fields and chooseAlbum starts the system
        // picker with code 10002, which onActivityResult hands to cropImageAboveAndroid34.
        if (albumParams != null && isActivityValid() && albumParams.mediaType == 1
                && container.getCurrentActivity().getApplicationInfo().targetSdkVersion >= 35) {
            // 单图选择使用系统的图片选择器.
            albumPickerInfo = albumParams;
            uploadCallback = callback;
            chooseAlbum(10002);
            return;
        }

        // An invalid host or a failed AlbumAPI init ends the request without answering the
        // callback.
        if (!isActivityValid() || !AlbumAPI.getInstance().init(container.getCurrentActivity())) {
            Logger.d("showAlbumPicker ERROR_INNER.");
            return;
        }

        PermissionHelper.getInstance().requestReadStoragePermission(container.getCurrentActivity(),
                new PermissionUtil.PermissionCallback() {

                    @Override
                    public void onPermissionResult(List<String> allowedPermissions, List<String> deniedPermissions, List<String> unAskAgainPermissions) {
                        // If no permission was granted the callback is not answered and no cancel
                        // action is sent.
                        if (container == null
                                || albumParams == null
                                || allowedPermissions == null
                                || !(allowedPermissions.size() > 0)) {
                            return;
                        }
                        Activity activity = container.getCurrentActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // Initialised again with the activity fetched after the permission dialog,
                        // since that is the one the picker is started on.
                        AlbumAPI.getInstance().init(activity);

                        // Millisecond timestamp used as this selection's id in the AlbumHelper
                        // results and in the cancel action below.
                        String fileId = String.valueOf(System.currentTimeMillis());

                        // The picker is configured without GIFs, camera or crop, and follows
                        // landscape only when the activity is in landscape at this moment.
                        SelectedAction action = AlbumManager.doSelected();
                        action.setShowGif(false);
                        action.setShowCamera(false);
                        action.setUseCrop(false);
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            action.useScreenOrientationLandscape();
                        }

                        // 激活相册选择器
                        Logger.d("showAlbumPicker. baseInfo.mediaType = " + albumParams.mediaType);
                        // mediaType 1 selects images, 2 a video, 4 configures a single image and 3
                        // mixed media; each helper only configures the action, which is started
                        // below.
                        if (albumParams.mediaType == 1) {
                            AlbumHelper.selectImages(activity, action, albumParams, callback, fileId);

                        } else if (albumParams.mediaType == 2) {
                            AlbumHelper.selectVideo(activity, action, albumParams, callback, fileId);

                        } else if (albumParams.mediaType == 4) {
                            AlbumHelper.configureSingleImageSelect(activity, action, albumParams, callback, fileId);

                        } else if (albumParams.mediaType == 3) {
                            AlbumHelper.selectMedia(activity, action, albumParams, callback, fileId);

                        } else {
                            // Any other mediaType, such as 0 or 5, sends a cancel action with -502
                            // to the page and returns before action.start, so no picker opens.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> startUploading =
                                    JsActionResult.cancelAlbumStartUploading(fileId,
                                            albumParams.mediaType,
                                            albumParams.bizId,
                                            -502,
                                            "not support this mediaType.");

                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(startUploading));
                            return;
                        }
                        // Started only after one of the helpers above has configured the action.
                        action.start(activity);
                    }
                });
    }

    @Override
    public void uploadNativeFile(UploadSettingsInfo info, JsCallback callback) {
        Logger.d("onUploadNativeFile.");
        if (isActivityValid() && info != null && info.uploadFilePaths.size() > 0) {
            // An upload of type 1 skips the in-progress check and is started even while another
            // runs; any other type is refused while one is running, answering
            // {"code":-9,"message":"Current task is uploading.","result":{"identifier":<current
            // id>}}.
            if (info.uploadType != 1 && ActivityUtils.isUploadInProgress()) {
                Logger.d("onUploadNativeFile isUploading");
                JSONObject json = new JSONObject();
                JSONObject dataJson = new JSONObject();
                try {
                    json.put("code", -9);
                    json.put("message", "Current task is uploading.");
                    dataJson.put("identifier", ActivityUtils.getCurrentIdentifier());
                    json.put("result", dataJson);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                if (callback != null) {
                    callback.respond(json.toString());
                }
                return;
            }
            ActivityUtils.uploadNativeFile(container.getCurrentActivity(), info, callback);
            return;
        }
        Logger.d("onUploadNativeFile ERROR_INNER.");
        ActivityUtils.callFail(-7, "Not meet the criteria", callback);
    }

    @Override
    public void openImageListPreView(ImageListInfo info, JsCallback callback) {
        Logger.d("openImageListPreView.");
        if (isActivityValid() && info != null) {
            Logger.d("openImageListPreView setPreViewList.");
            List<String> imageUrls = info.imageUrls;
            if (imageUrls != null && imageUrls.size() > 0) {
                if (!container.setPreViewList(info)) {
                    ActivityUtils.callFail(-9, "ImageListPreView exists.", callback);
                }
                return;
            }
            ActivityUtils.callFail(-7, "openImageListPreView imageUrls data error.", callback);
            return;
        }
        Logger.d("openImageListPreView ERROR_INNER.");
        ActivityUtils.callFail(-7, "openImageListPreView error.", callback);
    }

    @Override
    public void getEmojiDataInfo(ZipListInfo info, JsCallback callback) {
        Logger.d("getEmojiDataInfo.");
        EmojiDataManager.getInstance().setDataInfoAndDownload(info, new EmojiDataManager.EmojiDataCallback() {
            @Override
            public void onItemReady(EmojiItem item) {
                Logger.d("getEmojiDataInfo. onSuccess zipItemInfo = " + item);
            }

            @Override
            public void onItemFailed(EmojiItem item, String errorMsg) {
                Logger.d("getEmojiDataInfo. onFail zipItemInfo = " + item + ", msg = " + errorMsg);
            }
        });
    }

    @Override
    public void uploadDebugLogs(BaseInfo baseInfo, JsCallback callback) {
        DebugLogUploader.uploadDebugLogs(baseInfo);
    }

    @Override
    public void sharePageComplete(BaseInfo baseInfo, JsCallback callback) {
        Logger.d("sharePageComplete.");
        if (isActivityValid()) {
            AlbumHelper.sharePageComplete(container.getCurrentActivity(), baseInfo, container);
        }

        Logger.d("sharePageComplete end.");
    }

    @Override
    public void innerOpenWebView(BaseInfo baseInfo, JsCallback callback) {
        Logger.d("innerOpenWebView ActivityJsImpl this = " + this);

        if (!isActivityValid() || baseInfo == null || baseInfo.getJsonObject() == null) {
            return;
        }

        String url = baseInfo.getJsonObject().optJSONObject("data")
                .optString("url");
        Logger.d("innerOpenWebView url = " + url);
        if (!TextUtils.isEmpty(url)) {
            ActivitySDK.getInstance().showWebViewWithUrl(container.getCurrentActivity(), url);
        }
    }

    @Override
    public void savePhoto(BaseInfo baseInfo, JsCallback callback) {
        Logger.d("savePhoto start.");
        if (!isActivityValid()) {
            Logger.d("isActivityValid savePhoto fail.");
            return;
        }

        PermissionHelper.getInstance().requestWriteStoragePermission(container.getCurrentActivity(),
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> allowedPermissions, List<String> deniedPermissions, List<String> unAskAgainPermissions) {
                        // isActivityValid is checked again because the permission result can
                        // arrive after the activity has begun finishing.
                        if (!isActivityValid() || baseInfo == null || allowedPermissions == null
                                || !(allowedPermissions.size() > 0) || baseInfo.getJsonObject() == null) {
                            return;
                        }

                        String url = baseInfo.getJsonObject().optJSONObject("data")
                                .optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Logger.d("savePhoto url = " + url);
                            // The download and the album write run off the UI thread; only the
                            // answer is posted back.
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    HttpEngine.downloadBitmap(url, new ResultCallback<Bitmap>() {
                                        @Override
                                        public void onResult(Bitmap result) {
                                            if (result != null) {
                                                // The query string is cut before the file name is
                                                // taken, so "…/img/pic.PNG?w=200" gives "pic.PNG".
                                                String url1 = url;
                                                if (url1.contains("?")) {
                                                    url1 = url1.substring(0, url1.lastIndexOf("?"));
                                                }
                                                String fileName = url1.substring(url1.lastIndexOf("/") + 1);// xxx.png or xxx.jpg
                                                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                                                // The suffix test is on the lowercased name:
                                                // "pic.PNG" is saved as PNG, and every other name,
                                                // including "photo.jpeg", as JPEG.
                                                if (!TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".png")) {
                                                    format = Bitmap.CompressFormat.PNG;
                                                }
                                                final String finalFileName;
                                                // A ".png" or ".jpg" name is kept behind a
                                                // millisecond prefix, giving "<millis>pic.PNG"; any
                                                // other name, such as "photo.jpeg" or an empty one,
                                                // becomes "JPEG_<millis>.jpg".
                                                if (!TextUtils.isEmpty(fileName) && (fileName.toLowerCase().endsWith(".png") || fileName.toLowerCase().endsWith(".jpg"))) {
                                                    finalFileName = System.currentTimeMillis() + fileName;
                                                } else {
                                                    finalFileName = "JPEG_" + System.currentTimeMillis() + ".jpg";
                                                }
                                                // The target file is placed through ImageUtils under
                                                // the "savePhoto" name and created before the bitmap
                                                // is written into it.
                                                File downloadFile = ImageUtils.getPictureFile(container.getCurrentActivity(),
                                                        "savePhoto", finalFileName);

                                                FileUtils2.createFileIfAbsent(downloadFile);
                                                boolean isSuccess = ImageUtils.saveBitmapToAlbum(container.getCurrentActivity(),
                                                        result,
                                                        format,
                                                        downloadFile, true);
                                                if (isSuccess) {
                                                    final JSONObject json = new JSONObject();
                                                    try {
                                                        json.put("code", 0);
                                                        json.put("message", "成功");
                                                    } catch (Exception e) {
                                                        Logger.e("json catch :" + e.getMessage());
                                                    }
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (callback != null) {
                                                                callback.respond(json.toString());
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            Logger.e("savePhoto onError.");
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void queryChatMessage(BaseInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }

        ChatJsBridgeUtils.queryMessage(baseInfo, callback);
    }

    @Override
    public void onPlayerControl(PlayerControlInfo info, JsCallback callback) {

    }

    @Override
    public void controlLivePlayer(PlayerControlInfo info, JsCallback callback) {
        if (info != null) {
            LivePlayerManager.getInstance().handleCommand(info);

            JSONObject json = new JSONObject();
            try {
                JSONObject subArgs = new JSONObject();
                subArgs.put("playerId", info.playerId);

                json.put("code", 0);
                json.put("message", "成功");
                json.put("result", subArgs);
            } catch (JSONException e) {
            }
            // Posted through runOnUiThread, so the answer is lost if the activity is no longer
            // valid.
            sendResult(callback, json.toString());
        }
    }

    @Override
    public void setLeftPicWidth(ChatPageLayout info, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        ChatJsBridgeUtils.setLeftPicWidth(container, info, callback);
    }

    @Override
    public void playAudioFile(AudioPlayInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }

        ChatJsBridgeUtils.playAudioFile(container, baseInfo, callback);
    }

    @Override
    public void closeVodPlayer(BaseInfo baseInfo, JsCallback callback) {
        if (container == null) {
            return;
        }

        VodPlayerManager.getInstance().closePlayer(container);
    }

    @Override
    public void updateChatMessageState(BaseInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        ChatJsBridgeUtils.submitEvaluate(baseInfo, callback);
    }

    @Override
    public void createVodPlayer(VodPlayerInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }

        VodPlayerManager.getInstance().createPlayer(container, baseInfo, callback);
    }

    @Override
    public void sendChatMessage(BaseInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        ChatJsBridgeUtils.fetchResource(baseInfo, callback);
    }

    @Override
    public void renderCustomerServicePage(CustomerServicePage baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        ChatJsBridgeUtils.respondRenderPage(container, baseInfo, callback);
    }

    @Override
    public void fetchChatHistory(BaseInfo baseInfo, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        ChatJsBridgeUtils.fetchHistoryMessages(baseInfo, callback);
    }

    @Override
    public void openDeepLink(DeepLinkInfo info, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }

        if (!TextUtils.isEmpty(info.url)) {
            ActivityUtils.openDeepLink(container.getCurrentActivity(), info.url, callback);
        }
    }

    @Override
    public void editNativeFile(FileEditInfo baseInfo, JsCallback callback) {
        Logger.d("editNativeFile.");
        if (isActivityValid()) {
            final Activity activity = container.getCurrentActivity();
            Logger.d("editNativeFile. baseInfo.filePath = " + baseInfo.filePath);
            if (ActivityUtils.isCustomProtocolUrl(baseInfo.filePath)) {
                if (baseInfo.fileType == 1) {
                    AlbumHelper.doCrop(activity, baseInfo, callback);

                } else if (baseInfo.fileType == 2) {
                    AlbumHelper.doVideoEdit(activity, baseInfo, callback);

                } else if (baseInfo.fileType == 3) {
                    AlbumHelper.doCover(activity, baseInfo, callback);

                } else {
                    ActivityUtils.callFail(-2, "baseInfo.fileType is illegal.  baseInfo.fileType : " + baseInfo.fileType, callback);
                }
            } else {
                ActivityUtils.callFail(-2, "baseInfo.filePath is non-compliant.", callback);
            }

        } else {
            Logger.d("editNativeFile ERROR_INNER.");
            ActivityUtils.callFail(-7, "Not meet the criteria", callback);
        }
    }

    @Override
    public void startRecord(RecordInfo info, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        AudioRecord4Web.getInstance().startRecord(container.getCurrentActivity(), info.fileName, callback);
    }

    @Override
    public void stopRecord(RecordInfo info, JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        AudioRecord4Web.getInstance().stopRecord(callback);
    }

    @Override
    public void uploadLogFile(AttachmentInfo info, JsCallback callback) {
        Logger.d("uploadLogFile info=" + JsonUtils.toJson(info));

        if (isActivityValid()) {
            LogUploadManager.getInstance().uploadLogFile(container.getCurrentActivity().getApplicationContext(), info, callback);

        } else {
            Logger.e("uploadLogFile activity invalid.");
        }
    }

    @Override
    public void getScalePercent(JsCallback callback) {
        final JSONObject json = new JSONObject();
        try {
            JSONObject subArgs = new JSONObject();
            subArgs.put("scalePercent", 100);

            json.put("code", 0);
            json.put("message", "success");
            json.put("result", subArgs);
        } catch (JSONException e) {
        }

        sendResult(callback, json.toString());
    }

    @Override
    public void getLoginData(JsCallback callback) {
        Context context = isActivityValid() ? container.getCurrentActivity().getApplicationContext()
                : SdkConfig.getInstance().getAppContext();
        sendResult(callback, JsonUtils.toJson(JsActionResult.createGetLoginDataResult(
                GameInfoManager.getInstance().getLoginData(context))));
    }

    @Override
    public void getLeftPicWidth(JsCallback callback) {
        if (isActivityValid()) {
            ChatJsBridgeUtils.respondLeftPicWidth(container, callback);
        }
    }

    @Override
    public void closeLivePlayer(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        LivePlayerManager.getInstance().closePlayer(container);
        JSONObject json = new JSONObject();
        try {
            JSONObject subArgs = new JSONObject();
            json.put("code", 0);
            json.put("message", "success");
            json.put("result", subArgs);
            callback.respond(json.toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public void stopAudioPlayback(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        ChatJsBridgeUtils.stopAudioPlayback(container, callback);
    }

    @Override
    public void getKeyboardHeight(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        ChatJsBridgeUtils.respondKeyboardHeight(container, callback);
    }

    @Override
    public void subscribeChatMessages(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }
        ChatJsBridgeUtils.subscribeMessages(callback);
    }

    @Override
    public void setPlayerBlackBackground(JsCallback callback) {
        LivePlayerManager.getInstance().setBlackBackground();
        if (callback != null) {
            callback.respond("{}");
        }
    }

    @Override
    public void showInputDialog(JsCallback callback) {
        if (!isActivityValid()) {
            return;
        }

        final EmotionKeyBoardDialog dialog = EmotionKeyBoardDialog.newInstance(
                EmojiDataManager.getInstance().getEmojiList());

        // Every emoji item is passed to the dialog through this dispatcher.
        final EmotionSelectListener selectListener = new EmotionSelectDispatcher(dialog);
        // Whether a touch outside closes the dialog follows the host's cut-out adapt flag.
        dialog.setDismissOnOutside(container.isCurrentCutOutAdapt());
        dialog.show(container.getCurrentActivity().getFragmentManager(), "emotion-keyboard");
        dialog.setDismissListener(new EmotionCallback.DismissListener() {
            @Override
            public void onDismiss(String content) {
                Logger.d("EmotionDemoActivity content=" + content);

                JSONObject json = new JSONObject();
                JSONObject dataJson = new JSONObject();
                try {
                    json.put("code", 0);
                    json.put("message", "成功");
                    dataJson.put("text", content);
                    json.put("result", dataJson);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                callback.respond(json.toString());
            }
        });
        // Items are forwarded through runOnUiThread, so any that arrive after the activity becomes
        // invalid are dropped; failed items are passed on together with their error message.
        EmojiDataManager.getInstance().checkoutLocalEmojiData(new EmojiDataManager.EmojiDataCallback() {
            @Override
            public void onItemReady(final EmojiItem item) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onSuccess zipItemInfo = " + item);
                        selectListener.onEmotionSelected(item);
                    }
                });
            }

            @Override
            public void onItemFailed(final EmojiItem item, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("showInputDialog. onFail zipItemInfo = " + item + ", msg = " + errorMsg);
                        selectListener.onEmotionSelectedWithTag(item, errorMsg);
                    }
                });
            }
        });
    }

    @Override
    public void checkDebugSdk(JsCallback callback) {
        DebugLogUploader.checkDebugSdk(callback);
    }

    @Override
    public void removeCloseArea(JsCallback callback) {
        if (isActivityValid()) {
            container.removeCloseArea();
        }
    }

    @Override
    public void createLivePlayer(PlayerInfo info, JsCallback callback) {
        if (callback == null) {
            return;
        }
        if (!isActivityValid() || info == null) {
            LivePlayerManager.getInstance().reportWebViewInvalid(container, callback);
            return;
        }

        LivePlayerManager.getInstance().createPlayer(container, info, callback);
    }

    @Override
    public void setPlayerWindow(PlayerWindowInfo info, JsCallback callback) {
        sendResult(callback, "{}");
    }

    @Override
    public void queryPermission(PermissionInfo baseInfo, JsCallback callback) {
        if (!isActivityValid() || baseInfo == null) {
            return;
        }
        final Activity activity = container.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        JSONObject json = new JSONObject();
        int permissionStatus = -1;
        if (TextUtils.equals(CAMERA_PERMISSION_TYPE, baseInfo.permissionType)) {
            permissionStatus = ActivitySDK.getInstance().checkPermissionStatus(activity, 11);

        } else if (TextUtils.equals(RECORD_AUDIO_PERMISSION_TYPE, baseInfo.permissionType)) {
            permissionStatus = ActivitySDK.getInstance().checkPermissionStatus(activity, 10);

        } else if (TextUtils.equals(WRITE_EXTERNAL_STORAGE_PERMISSION_TYPE, baseInfo.permissionType)) {
            permissionStatus = ActivitySDK.getInstance().checkPermissionStatus(activity, 102);

        } else if (TextUtils.equals(READ_EXTERNAL_STORAGE_PERMISSION_TYPE, baseInfo.permissionType)) {
            permissionStatus = ActivitySDK.getInstance().checkPermissionStatus(activity, 101);
        }
        try {
            json.put("code", permissionStatus);
            json.put("message", "queryPermission done.");
        } catch (Exception e) {
            Logger.e("onPermissionResult catch :" + e.getMessage());
        }

        if (callback != null) {
            callback.respond(json.toString());
        }
    }

    @Override
    public void requestPermission(PermissionInfo baseInfo, JsCallback callback) {
        if (!isActivityValid() || baseInfo == null) {
            return;
        }
        final Activity activity = container.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // PERMISSION is asked first; finalPERMISSION, when set, is asked only after the first is
        // granted.
        String PERMISSION = "";
        String finalPERMISSION = "";
        if (TextUtils.equals(CAMERA_PERMISSION_TYPE, baseInfo.permissionType)) {
            PERMISSION = Manifest.permission.CAMERA;
            if (TextUtils.isEmpty(baseInfo.permissionName)) {
                // Blank tips fall back to resource strings; tip1 and tip2 use the same text.
                baseInfo.permissionName = ActivityResources.getMessage(activity, ActivityResources.TIP_OPEN_CAMERA);
            }
            if (TextUtils.isEmpty(baseInfo.tip1)) {
                baseInfo.tip1 = ActivityResources.getMessage(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(baseInfo.tip2)) {
                baseInfo.tip2 = ActivityResources.getMessage(activity, "wp_act_tip_open_camera_permission");
            }
            if (TextUtils.isEmpty(baseInfo.tip3)) {
                baseInfo.tip3 = ActivityResources.getMessage(activity, "wp_act_tip_retry_permission");
            }

        } else if (TextUtils.equals(RECORD_AUDIO_PERMISSION_TYPE, baseInfo.permissionType)) {
            PERMISSION = Manifest.permission.RECORD_AUDIO;
            if (TextUtils.isEmpty(baseInfo.permissionName)) {
                baseInfo.permissionName = ActivityResources.getMessage(activity, ActivityResources.TIP_MICROPHONE);
            }

            if (TextUtils.isEmpty(baseInfo.tip1)) {
                baseInfo.tip1 = ActivityResources.getMessage(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(baseInfo.tip2)) {
                baseInfo.tip2 = ActivityResources.getMessage(activity, "wp_act_tip_mic_permission");
            }
            if (TextUtils.isEmpty(baseInfo.tip3)) {
                baseInfo.tip3 = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }

        } else if (TextUtils.equals(WRITE_EXTERNAL_STORAGE_PERMISSION_TYPE, baseInfo.permissionType)) {
            // On Android 13 or later with a target SDK of 33 or more, the write type is served by
            // media read permissions, images first then video, the same as the read type below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && activity.getApplicationInfo().targetSdkVersion >= 33) {
                PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
                finalPERMISSION = Manifest.permission.READ_MEDIA_VIDEO;

            } else {
                PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            if (TextUtils.isEmpty(baseInfo.permissionName)) {
                // extraTip is filled only when the SDK config enables the Android 13 names, and
                // the video step below runs only when extraTip is non-empty, so with the option
                // off and no extraTip from the page only images are requested.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && activity.getApplicationInfo().targetSdkVersion >= 33
                        && ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                    baseInfo.permissionName = ResourceUtils.getString(activity, ActivityResources.TIP_ANDROID_13_PHOTOS);
                    baseInfo.extraTip = ResourceUtils.getString(activity, ActivityResources.TIP_ANDROID_13_VIDEOS);

                } else {
                    baseInfo.permissionName = ResourceUtils.getString(activity, ActivityResources.TIP_WRITE_EXTERNAL_STORAGE);
                }
            }
            if (TextUtils.isEmpty(baseInfo.tip1)) {
                baseInfo.tip1 = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip2)) {
                baseInfo.tip2 = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip3)) {
                baseInfo.tip3 = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }

        } else if (TextUtils.equals(READ_EXTERNAL_STORAGE_PERMISSION_TYPE, baseInfo.permissionType)) {
            // Same split as the write type: images and video on Android 13+ with target 33 or
            // more, READ_EXTERNAL_STORAGE before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && activity.getApplicationInfo().targetSdkVersion >= 33) {
                PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
                finalPERMISSION = Manifest.permission.READ_MEDIA_VIDEO;

            } else {
                PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
            }

            if (TextUtils.isEmpty(baseInfo.permissionName)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && activity.getApplicationInfo().targetSdkVersion >= 33
                        && ActivitySDK.getInstance().configAPI().isOpenAndroid13PermissionName()) {
                    baseInfo.permissionName = ResourceUtils.getString(activity, ActivityResources.TIP_ANDROID_13_PHOTOS);
                    baseInfo.extraTip = ResourceUtils.getString(activity, ActivityResources.TIP_ANDROID_13_VIDEOS);

                } else {
                    baseInfo.permissionName = ResourceUtils.getString(activity, ActivityResources.TIP_READ_EXTERNAL_STORAGE);
                }
            }
            if (TextUtils.isEmpty(baseInfo.tip1)) {
                baseInfo.tip1 = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip2)) {
                baseInfo.tip2 = ResourceUtils.getString(activity, "wp_act_tip_read_write_storage");
            }
            if (TextUtils.isEmpty(baseInfo.tip3)) {
                baseInfo.tip3 = ResourceUtils.getString(activity, "wp_act_tip_retry_permission");
            }
        }

        // Final copies for the anonymous listeners.
        final String primaryPermission = PERMISSION;
        final String secondaryPermission = finalPERMISSION;
        Logger.d("[jsRequestPermission] PERMISSION = " + PERMISSION);
        if (!TextUtils.isEmpty(PERMISSION)) {
            // The same three tips are shown for both steps.
            String[] tips = new String[] {baseInfo.tip1, baseInfo.tip2, baseInfo.tip3};
            OnePermissionUtil.requestPermission(activity, PERMISSION, tips, new OnePermissionListener() {
                @Override
                public void onPermissionResult(String permission, boolean result) {
                    if (result) {
                        Logger.d("[jsRequestPermission] finalPERMISSION onPermissionResult granted: "
                                + primaryPermission);
                        // The request ends after one grant when there is no second permission or
                        // no extraTip; for example, Android 14 with the option off answers code 0
                        // right after READ_MEDIA_IMAGES is granted.
                        if (TextUtils.isEmpty(secondaryPermission)
                                || TextUtils.isEmpty(baseInfo.extraTip)) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("code", 0);
                                json.put("message", "成功");
                            } catch (Exception e) {
                                Logger.e("[jsRequestPermission] onPermissionResult list catch :" + e.getMessage());
                            }
                            if (callback != null) {
                                callback.respond(json.toString());
                            }
                            return;
                        }

                        // The second grant decides the answer: granted gives code 0 and denied
                        // gives -7, even though the first permission was granted.
                        OnePermissionUtil.requestPermission(activity, secondaryPermission, tips, new OnePermissionListener() {
                            @Override
                            public void onPermissionResult(String permission, boolean result) {
                                if (result) {
                                    Logger.d("[jsRequestPermission] finalPERMISSION2 onPermissionResult granted: "
                                            + secondaryPermission);

                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("code", 0);
                                        json.put("message", "成功");
                                    } catch (Exception e) {
                                        Logger.e("[jsRequestPermission] onPermissionResult list catch :" + e.getMessage());
                                    }
                                    if (callback != null) {
                                        callback.respond(json.toString());
                                    }
                                } else {
                                    Logger.d("[jsRequestPermission] finalPERMISSION2 onPermissionResult deniedPermissions: "
                                            + secondaryPermission);
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("code", -7);
                                        json.put("message", "失败");
                                    } catch (Exception e) {
                                        Logger.e("[jsRequestPermission] onPermissionResult catch :" + e.getMessage());
                                    }

                                    if (callback != null) {
                                        callback.respond(json.toString());
                                    }
                                }
                            }
                        });
                    } else {
                        // A denied first permission answers -7 and the second is never asked.
                        Logger.d("[jsRequestPermission] finalPERMISSION onPermissionResult deniedPermissions: "
                                + primaryPermission);
                        JSONObject json = new JSONObject();
                        try {
                            json.put("code", -7);
                            json.put("message", "失败");
                        } catch (Exception e) {
                            Logger.e("[jsRequestPermission] onPermissionResult catch :" + e.getMessage());
                        }

                        if (callback != null) {
                            callback.respond(json.toString());
                        }
                    }
                }
            });
        }
    }

    final void cutAndSaveBitmap(final WebActivityHost container,
                                final Boolean needCut,
                                Bitmap tmpBitmap,
                                final ElementInfo info,
                                final JSONObject json,
                                final JsCallback callback) {

        // The element's dip rectangle is converted to pixels and width and height are clamped to
        // the bitmap; for a 1080-pixel-wide capture with x 1000 and width 200, width becomes 80,
        // and an x of 1080 or more gives width 0.
        if (needCut) {
            int x = ScreenManager.getInstance().dip2px(container.getCurrentActivity(), info.x);
            int y = ScreenManager.getInstance().dip2px(container.getCurrentActivity(), info.y);
            int height = ScreenManager.getInstance().dip2px(container.getCurrentActivity(), info.height);
            int width = ScreenManager.getInstance().dip2px(container.getCurrentActivity(), info.width);

            int screenWidth = tmpBitmap.getWidth();
            int screenHeight = tmpBitmap.getHeight();

            if (x >= screenWidth) {
                width = 0;
            } else if (x + width > screenWidth) {
                width = screenWidth - x;
            }
            if (y >= screenHeight) {
                height = 0;
            } else if (y + height > screenHeight) {
                height = screenHeight - y;
            }

            // A zero width or height, or a negative x or y, makes createBitmap throw; the catch
            // marks the json -7 and tmpBitmap keeps the uncropped capture.
            try {
                tmpBitmap = Bitmap.createBitmap(tmpBitmap, x, y, width, height);
            } catch (Exception e) {
                try {
                    json.put("code", -7);
                    json.put("message", "失败");
                } catch (JSONException e1) {
                    Logger.e("json catch exception :" + e1.getMessage());
                }
            }
        }

        Logger.d("webViewCapture save image. needCut = " + needCut + ", tmpBitmap = " + tmpBitmap);
        // Each capture gets a new "JPEG_<millis>.jpg" file under the "capture" name, always saved
        // as JPEG.
        final String finalFileName = "JPEG_" + System.currentTimeMillis() + ".jpg";
        File downloadFile = ImageUtils.getPictureFile(
                container.getCurrentActivity(), "capture", finalFileName);

        FileUtils2.createFileIfAbsent(downloadFile);
        Logger.d("webViewCapture downloadFile = " + downloadFile.getAbsolutePath());

        try {
            boolean isSuccess = ImageUtils.saveBitmapToAlbum(container.getCurrentActivity(),
                    tmpBitmap,
                    Bitmap.CompressFormat.JPEG,
                    downloadFile, false);
            // The save result sets "code" and "message" in the json passed in, which is then
            // answered on the UI thread.
            if (isSuccess) {
                json.put("code", 0);
                json.put("message", "成功");
            } else {
                json.put("code", -7);
                json.put("message", "失败");
            }

        } catch (JSONException e) {

        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.respond(json.toString());
                }
            }
        });
    }

    private void uploadImgFile(final UploadInfo info, final JsCallback callback) {
        // The URL must pass NetUtils.isSupportedUrl and imgKey must be set, and for funcname
        // "uploadImg" a base64 img is also required; a failure answers ERROR_PARAM at once.
        if (!NetUtils.isSupportedUrl(info.getUrl())
                || TextUtils.isEmpty(info.getImgKey())
                || (TextUtils.isEmpty(info.getImg()) && "uploadImg".equals(info.getFuncname()))) {
            callback.respond(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
            return;
        }

        if (!isActivityValid()) {
            Logger.e("activity dialog is null, can't create temp picture");
            return;
        }

        // Stored before either branch, because the chooser path reaches uploadFileToServer through
        // onActivityResult and reads both fields there.
        uploadCallback = callback;
        uploadImgInfo = info;
        // With no base64 data the user picks an image instead, under request code 10001, which
        // leads to uploadImage.
        if (TextUtils.isEmpty(info.getImg())) {
            chooseImg(10001, callback);
            return;
        }

        // 根据配置裁剪图片
        File image = null;
        // A missing or non-numeric size becomes -1 through parseIntSafe, and that -1 is passed on
        // to ImageUtils.
        int clipW = parseIntSafe(info.getClipWidth());
        int clipH = parseIntSafe(info.getClipHeight());
        int maxSize = parseIntSafe(info.getMaxSize());

        try {
            image = ImageUtils.base64ToClippedFile(container.getCurrentActivity(),
                    info.getImg(), clipW, clipH, maxSize);
        } catch (Exception e) {
            Logger.e(e.toString());
            // The exception text is sent as the result; image stays null.
            sendResult(callback, e.toString());
        }

        Logger.d("image = " + (image == null ? "null" : image.getAbsolutePath()));

        if (image != null) {
            // The decoded and clipped temp file is uploaded, and onUploadResult deletes it
            // afterwards.
            uploadFileToServer(image);

        } else {
            sendResult(callback, "image is null");
        }
    }

    private int parseIntSafe(String sizeStr) {
        // Returns -1 for null or non-numeric input: "640" gives 640, while "" or "abc" gives -1.
        int size = -1;
        try {
            size = Integer.parseInt(sizeStr);

        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return size;
    }

    private void uploadFileToServer(final File imageFile) {
        // Builds and sends a multipart POST for uploadImgInfo: data fields signed when the host
        // config has a key, the file under imgKey, host headers and an optional device header,
        // with the server's answer or a network error delivered through onUploadResult.
        if (!isActivityValid()) {
            return;
        }

        String path = imageFile == null ? "" : imageFile.getAbsolutePath();
        Logger.v("path = " + path);

        // Without a network the answer is ERROR_NET, and the pending fields are kept because
        // onUploadResult is not called.
        if (!NetUtils.isNetworkAvailable(container.getCurrentActivity())) {
            if (uploadCallback != null) {
                sendResult(uploadCallback,
                        ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NET));
            }
            return;
        }

        // A null file falls back to cameraPhotoPath; if that is also empty the request is refused
        // with ERROR_PARAM below.
        if (TextUtils.isEmpty(path)) {
            path = cameraPhotoPath;
        }
        Logger.d("path = " + path);
        if (TextUtils.isEmpty(path)
                || uploadImgInfo == null
                || !NetUtils.isSupportedUrl(uploadImgInfo.getUrl())
                || TextUtils.isEmpty(uploadImgInfo.getImgKey())) {
            if (uploadCallback != null) {
                uploadCallback.respond(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_PARAM));
            }
            return;
        }

        Logger.v("uploadImg begin requestImageNet path = " + path);

        // All data fields except the image become form parameters.
        HashMap<String, String> paramsMap = JsonUtils.jsonToMapExceptImg(uploadImgInfo.getDataJson());

        String sign = "";
        String key = "";
        if (container.getConfig() != null) {
            // The signing key is looked up in the host's config by the request's signature name;
            // with no config or no entry the request goes out unsigned.
            key = container.getConfig().mSignatureInfo.get(uploadImgInfo.getSignature());
        }
        Logger.d("key is empty = " + TextUtils.isEmpty(key));
        if (!TextUtils.isEmpty(key)) {
            // appId is added only when the data did not carry one, and the timestamp "t" is added
            // before signing so it is covered by the signature.
            if (!paramsMap.containsKey("appId")) {
                paramsMap.put("appId", uploadImgInfo.getAppId());
            }
            paramsMap.put("t", String.valueOf(System.currentTimeMillis()));
            sign = Md5Utils.signParams(paramsMap, key);
        }

        HttpEngine httpEngine = new HttpEngine(uploadImgInfo.getUrl(), HttpEngine.HttpMethod.POST);
        // Form parameters and "sign" are attached only to signed requests; an unsigned request
        // carries just the file part.
        if (!TextUtils.isEmpty(sign) && paramsMap != null) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                httpEngine.addFormParam(entry.getKey(), entry.getValue());
            }
            httpEngine.addFormParam("sign", sign);
        }
        httpEngine.addFileParam(uploadImgInfo.getImgKey(), path);

        if (container.getConfig() != null && container.getConfig().mHeaderInfo != null
                && container.getConfig().mHeaderInfo.size() > 0) {
            for (Map.Entry<String, String> entry : container.getConfig().mHeaderInfo.entrySet()) {
                httpEngine.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Only the string "1" adds the X-Client-Data header, built from the application context
        // and the config's channel and media ids, which stay null without a config.
        if ("1".equals(uploadImgInfo.getAddDeviceInfo())) {
            String channelId = null;
            String mediaId = null;
            if (container.getConfig() != null) {
                channelId = container.getConfig().mChannelId;
                mediaId = container.getConfig().mMediaId;
            }
            String headerInfo = HttpHeaderBuilder.getInstance()
                    .getHeader(container.getCurrentActivity().getApplicationContext(), channelId, mediaId)
                    .toString();
            Logger.d("uploadImg Header=" + headerInfo);
            httpEngine.addHeader("X-Client-Data", headerInfo);
        }

        final File finalFile = imageFile;
        httpEngine.enqueue(new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                Logger.v("uploadImg onResponse end uploadImg success! path = " + result);
                // Success and error both pass through onUploadResult, which answers, deletes the
                // temp file and clears the pending state.
                onUploadResult(result, finalFile);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.v("uploadImg onError end uploadImg error! throwable = " + throwable.toString());
                onUploadResult(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NET), finalFile);
            }
        });
    }


    private Uri createImageUri(Context context) {
        // Inserts a MediaStore image row named "JPEG_<millis>.jpg" with type "image/jpg" and
        // returns its content URI: the external collection when storage is mounted, otherwise the
        // internal one. ContentResolver.insert can return null.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "JPEG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // 有SD卡，存外部
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        } else {
            // 无SD卡，存内部
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        }
    }

    private void onUploadResult(final String result, File imageFile) {
        // Ends an upload: answers uploadCallback when present, deletes the temp files, then clears
        // uploadImgInfo and uploadCallback so the next request starts empty; albumPickerInfo is
        // left as is.
        Logger.w("uploadResult mUploadCallback = " + uploadCallback);
        if (uploadCallback != null) {
            sendResult(uploadCallback, result);
        }
        Logger.i(result);

        deleteTempImageFile(imageFile);
        uploadImgInfo = null;
        uploadCallback = null;
    }

    private void deleteTempImageFile(File imageFile) {
        // Deletes the given file and, when cameraPhotoPath is set, that file as well, so a null
        // argument removes only the static path's file.
        if (imageFile != null) {
            Logger.d("deleteTempImageFile imgFile = " + imageFile.getAbsolutePath());
            Logger.v("delete = " + imageFile.delete());
        }
        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            Logger.d("deleteTempImageFile mCameraPhotoPath = " + cameraPhotoPath);
            Logger.v("delete = " + new File(cameraPhotoPath).delete());
        }
    }

    private void sendResult(final JsCallback callback, final String result) {
        // The answer is posted to the UI thread and dropped if the activity is no longer valid.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.respond(result);
            }
        });
    }

    private void runOnUiThread(Runnable pRunnable) {
        // Drops the runnable without notice when the activity is invalid, so callers cannot tell
        // whether it ran.
        if (isActivityValid()) {
            container.getCurrentActivity().runOnUiThread(pRunnable);
        }
    }

    private void runOnWorkThread(Runnable pRunnable) {
        // Work is queued on BackgroundExecutor, off the UI thread.
        BackgroundExecutor.execute(pRunnable);
    }

    private String getLocalizedString(String key) {
        // Any failure gives an empty string, for example after release() when the container is
        // null, so dialog titles and messages may be blank.
        try {
            return ActivityResources.getMessage(container.getCurrentActivity().getApplicationContext(), key);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return "";
    }

    /**
     * 判断是否是图片文件.
     */
    private boolean isImageFile(String path) {
        // Decided by suffix alone, case-insensitively: "IMG_1.HEIC" is an image and "clip.mp4" is
        // not, and openImagePicker treats every non-image path as a video.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lowerPath = path.toLowerCase();
        return lowerPath.endsWith(".jpg")
                || lowerPath.endsWith(".jpeg")
                || lowerPath.endsWith(".png")
                || lowerPath.endsWith(".webp")
                || lowerPath.endsWith(".heic")
                || lowerPath.endsWith(".heif")
                || lowerPath.endsWith(".gif")
                || lowerPath.endsWith(".bmp");
    }

    @Override
    public void openImagePicker(final ImagePickerBean pickerBean, final JsCallback callback) {
        if (pickerBean == null) {
            Logger.e("openImagePicker data format error");
            return;
        }

        if (!isActivityValid()) {
            Logger.e("openImagePicker openImagePicker");
            return;
        }

        Logger.v("openImagePicker requestPermission");

        // 适配 android 15 的 SystemMediaPicker
        if (container.getCurrentActivity().getApplicationInfo().targetSdkVersion >= 35) {
            Logger.v("[openImagePicker] start SystemMediaPicker");
            MediaPicker2.create()
                    .setMediaType(mapMediaType(pickerBean.getShowMediaType()))
                    .setResultCallback(new MediaPicker2.ResultCallback() {
                        @Override
                        public void onResult(List<String> pathList) {
                            Logger.d("[openImagePicker] pathList = " + JsonUtils.toJson(pathList));
                            // No selection reaches openImagePickerResult with null, which sends
                            // the cancel action.
                            if (pathList != null && pathList.size() > 0) {
                                String pathStr = pathList.get(0);
                                MediasInfo mediasInfo = new MediasInfo();
                                mediasInfo.setPath(pathStr);
                                mediasInfo.setMediaType(isImageFile(pathStr) ? MediaType.IMAGE : MediaType.VIDEO);

                                List<MediasInfo> mediasInfoList = new ArrayList<>();
                                mediasInfoList.add(mediasInfo);
                                openImagePickerResult(pickerBean, mediasInfoList);

                            } else {
                                openImagePickerResult(pickerBean, null);
                            }
                        }
                    }).openAlbum(container.getCurrentActivity());
            return;
        }

        // 请求读取相册权限.
        PermissionHelper.getInstance().requestReadStoragePermission(container.getCurrentActivity(),
                new ImagePickerPermissionCallback(this, pickerBean));
    }

    MediaType mapMediaType(int jsType) {
        // 1 maps to images, 2 to videos, and any other value, such as 0 or 3, to all media.
        if (jsType == 1) {
            return MediaType.IMAGE;

        } else if (jsType == 2) {
            return MediaType.VIDEO;
        }
        return MediaType.ALL;
    }

    void openImagePickerResult(final ImagePickerBean pickerBean, final List<MediasInfo> mediasInfoList) {
        // An empty selection or a null bean sends the cancel action to the page and uploads
        // nothing.
        if (mediasInfoList == null || mediasInfoList.isEmpty()) {
            Logger.d("[openImagePickerResult] user canceled? because medias is null or empty");
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelUploadingFiles()));
            return;
        }

        if (pickerBean == null) {
            Logger.d("[openImagePickerResult] pickerBean is null or empty");
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelUploadingFiles()));
            return;
        }

        Logger.v("[openImagePickerResult] mediasInfoList = " + JsonUtils.toJson(mediasInfoList));
        final MediaUploader.UploadListener listener = new MediaUploader.UploadListener() {
            // The failure reported is the first item's exception for an avatar or a video, and the
            // first failed item's exception for images, with -1 as the default; any error while
            // building it is reported as -10000.
            @Override
            public void onFail(int requestCode, String extMsg) {
                // cur not used requestCode, extMsg.
                String resultJson = null;
                try {
                    if (pickerBean.isAvatar()) {
                        UploadException exception = mediasInfoList.get(0).getMediaResult().getException();
                        resultJson = JsonUtils.toJson(JsActionResult.createFailFinishResult(exception.getCode(), exception.getMessage()));

                    } else if (pickerBean.isVideo(mediasInfoList.get(0))) {
                        UploadException exception = mediasInfoList.get(0).getMediaResult().getException();
                        resultJson = JsonUtils.toJson(JsActionResult.createFailFinishResult(exception.getCode(), exception.getMessage()));

                    } else {
                        UploadException exception = new UploadException(-1, "not found exception from uploadResult", null);
                        for (MediasInfo mediasInfo : mediasInfoList) {
                            if (!mediasInfo.getMediaResult().isSuccess()) {
                                exception = mediasInfo.getMediaResult().getException();
                                break;
                            }
                        }
                        resultJson = JsonUtils.toJson(JsActionResult.createFailFinishResult(exception.getCode(), exception.getMessage()));
                    }

                } catch (Exception e) {
                    resultJson = JsonUtils.toJson(JsActionResult.createFailFinishResult(-10000, "upload onFail. code exception. "));
                }
                Logger.v("[openImagePickerResult] nativeToJs onFail resultJson = " + resultJson);
                ActivitySDK.getInstance().nativeToJs(resultJson);
            }

            @Override
            public void onSuccess() {
                String resultJson = null;
                try {
                    if (pickerBean.isAvatar()) {
                        resultJson = JsonUtils.toJson(JsActionResult.createAvatarResult(mediasInfoList.get(0)));

                    } else if (pickerBean.isVideo(mediasInfoList.get(0))) {
                        resultJson = JsonUtils.toJson(JsActionResult.createVideoResult(mediasInfoList.get(0)));

                    } else {
                        resultJson = JsonUtils.toJson(JsActionResult.createImagesResult(mediasInfoList));
                    }
                    Logger.v("[openImagePickerResult] nativeToJs onSuccess resultJson = " + resultJson);

                } catch (Exception e) {
                    resultJson = JsonUtils.toJson(JsActionResult.createFailFinishResult(-10001, "upload onSuccess. code exception."));
                }
                Logger.v("[openImagePickerResult] nativeToJs onSuccess resultJson = " + resultJson);
                ActivitySDK.getInstance().nativeToJs(resultJson);
            }
        };

        // The start action is always sent before any upload begins, so the page sees it ahead of
        // the success or failure result.
        ActivitySDK.getInstance().nativeToJsUseJSON(START_UPLOADING_FILES_ACTION, null);
        if (container != null) {
            // Avatar and video upload only the first item; every other case uploads the whole list
            // as images.
            if (pickerBean.isAvatar()) {
                MediaUploader.uploadAvatar(container.getCurrentActivity(), mediasInfoList.get(0), listener);

            } else if (pickerBean.isVideo(mediasInfoList.get(0))) {
                MediaUploader.uploadVideo(container.getCurrentActivity(), mediasInfoList.get(0), listener);

            } else {
                MediaUploader.uploadImages(container.getCurrentActivity(), mediasInfoList, listener);
            }

        } else {
            Logger.e("[openImagePickerResult] mContainer is null");
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelUploadingFiles()));
        }
    }

    // ------- ImagePicker -----------
    private void startImgPicker(UploadInfo info, JsCallback callback) {
        // The chosen image returns through request code 10000 to pickerCallback as base64 and is
        // not uploaded.
        uploadImgInfo = info;
        pickerCallback = callback;
        chooseImg(10000, callback);
    }

    private void chooseImg(final int requestCode, final JsCallback callback) {
        // Shows a two-item chooser, camera or files; the click listener receives this instance,
        // the request code and the callback, and cancelling the dialog answers ERROR_CANCEL.
        if (!isActivityValid()) {
            Logger.e("activityDialog is null!!!");
            return;
        }

        String[] methods = {getLocalizedString("wp_act_tip_open_type_camera"),
                getLocalizedString("wp_act_tip_open_files")};

        AlertDialog dialog = new AlertDialog.Builder(container.getCurrentActivity())
                .setTitle(getLocalizedString("wp_act_img_select"))
                .setItems(methods, new ChooseItemClickListener(this, requestCode, callback))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Logger.d("chooseImg onCancel");
                        if (callback != null) {
                            callback.respond(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_CANCEL));
                        }
                    }
                })
                .create();
        dialog.show();
    }

    void openCamera(final int requestCode, final JsCallback callback) {
        // Android 10 and later write the photo to a new MediaStore entry; older versions use a
        // file under the app's external pictures folder shared through the
        // "<package>.actfileprovider" authority, and if that fails chooseCamera retries after a
        // storage permission request.
        if (!isActivityValid()) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cameraPhotoUri = createImageUri(container.getCurrentActivity().getApplicationContext());
        } else {
            File photoFile = new File(container.getCurrentActivity().getApplicationContext()
                    .getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "JPEG_" + System.currentTimeMillis() + ".jpg");
            String authority = container.getCurrentActivity().getApplicationContext().getPackageName() + ".actfileprovider";
            Logger.d("[chooseCamera] authority = " + authority);
            try {
                cameraPhotoUri = ActFileProvider.getUriForFile(container.getCurrentActivity().getApplicationContext(),
                        authority, photoFile);
            } catch (Exception e) {
                Logger.d("[chooseCamera] getUriForFile exception= " + e.getMessage());
                chooseCamera(requestCode, callback);
                return;
            }
        }
        // The URI is kept because onActivityResult and the image conversions read the photo from
        // it when the result carries no data.
        Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraPhotoUri.toString());
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
        // Lets the camera app write into the URI it is given.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Logger.w("takePictureIntent " + takePictureIntent);
        // With a fragment the result comes back through whatever calls onActivityResult on this
        // object; without one, ActivityLauncher's callback forwards it here.
        if (container.getCurrentFragment() != null) {
            try {
                container.getCurrentFragment().startActivityForResult(takePictureIntent, requestCode);

            } catch (Exception e) {
                Logger.d("chooseCamera exception = " + e.getMessage());
            }

        } else {
            ActivityLauncher.getInstance().startForResult(container.getCurrentActivity(), takePictureIntent, requestCode, new ActivityLauncher.ActivityResultCallback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    ActivityJsImpl.this.onActivityResult(requestCode, resultCode, data);
                }
            });
        }
    }

    private void chooseCamera(final int requestCode, final JsCallback callback) {
        PermissionHelper.getInstance().requestWriteStoragePermission(container.getCurrentActivity(), new PermissionUtil.PermissionCallback() {

            @Override
            public void onPermissionResult(List<String> allowedPermissions, List<String> deniedPermissions, List<String> unAskAgainPermissions) {
                // With storage granted the photo always goes to a MediaStore entry; a refusal
                // answers ERROR_NO_PERMISSION and opens no camera.
                if (allowedPermissions != null && allowedPermissions.size() > 0) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraPhotoUri = createImageUri(container.getCurrentActivity().getApplicationContext());
                    Logger.d("chooseCamera mCameraPhotoPath uri= " + cameraPhotoUri.toString());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoUri);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Logger.w("[requestWpStorage] " + takePictureIntent);
                    if (container.getCurrentFragment() != null) {
                        try {
                            container.getCurrentFragment().startActivityForResult(takePictureIntent, requestCode);

                        } catch (Exception e) {
                            Logger.d("chooseCamera exception = " + e.getMessage());
                        }

                    } else {
                        ActivityLauncher.getInstance().startForResult(container.getCurrentActivity(), takePictureIntent, requestCode, new ActivityLauncher.ActivityResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                ActivityJsImpl.this.onActivityResult(requestCode, resultCode, data);
                            }
                        });
                    }

                } else {
                    Logger.e("requestWpStorage onPermissionResult reject");
                    callback.respond(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_NO_PERMISSION));
                }
            }
        });
    }

    void chooseAlbum(final int requestCode) {
        // Opens the system content picker for openable images; with no container nothing starts
        // and nothing is answered.
        Logger.w("chooseAlbum requestCode=" + requestCode);
        Intent takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        takePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
        takePictureIntent.setType("image/*");
        if (container != null) {
            if (container.getCurrentFragment() != null) {
                try {
                    container.getCurrentFragment().startActivityForResult(takePictureIntent, requestCode);

                } catch (Exception e) {
                    Logger.d("chooseAlbum exception = " + e.getMessage());
                }

            } else {
                ActivityLauncher.getInstance().startForResult(container.getCurrentActivity(), takePictureIntent, requestCode, new ActivityLauncher.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        ActivityJsImpl.this.onActivityResult(requestCode, resultCode, data);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.v("onActivityResult resultCode = "
                + resultCode
                + ", requestCode = "
                + requestCode
                + ", data = "
                + (data == null ? "null" : data.getDataString()));

        String imagePath = "";
        if (data != null && !TextUtils.isEmpty(data.getDataString()) && container != null) {

            try {
                imagePath = UriUtils.getPathFromUri(container.getCurrentActivity(), Uri.parse(data.getDataString()));
            } catch (Exception e) {
                Logger.d("onActivityResult getPath e = " + e.getMessage());
            }
            // A returned URI replaces cameraPhotoUri, so the conversions that follow read the
            // picked item rather than the camera target.
            cameraPhotoUri = Uri.parse(data.getDataString());
        }

        Logger.d("onActivityResult imgPath = " + imagePath);
        Logger.d("onActivityResult uri = " + cameraPhotoUri);
        // With an empty path under scoped storage, the path is looked up again from
        // cameraPhotoUri, which covers a camera result that carried no data.
        if (TextUtils.isEmpty(imagePath)
                && ImageUtils.isScopedStorageEnabled()
                && cameraPhotoUri != null
                && container != null) {
            try {
                imagePath = UriUtils.getPathFromUri(container.getCurrentActivity(), cameraPhotoUri);

            } catch (Exception e) {
                Logger.d("onActivityResult AndroidQ getPath e = " + e.getMessage());
            }
            Logger.d("onActivityResult AndroidQ imgPath = " + imagePath);
        }

        final String finalPath = imagePath;
        if (requestCode == 10000) {
            // 处理图片
            final boolean isOk = resultCode == Activity.RESULT_OK;
            handleChosenImage(finalPath, isOk);

        } else if (requestCode == 10001) {
            // 处理图片
            final boolean isOk = resultCode == Activity.RESULT_OK;
            uploadImage(finalPath, isOk);

        } else if (requestCode == 10002) {
            // 处理图片
            final boolean isOk = resultCode == Activity.RESULT_OK;
            cropImageAboveAndroid34(finalPath, isOk);
        }

        // Every result, handled above or not, is also forwarded to the host's browser in both
        // forms.
        if (container != null && container.getBrower() != null) {
            container.getBrower().onActivityResult(requestCode, resultCode, data);
            container.getBrower().onActivityResultInternal(resultCode, data);
        }
    }

    private void uploadImage(final String imagePath, final boolean isOk) {
        // A cancelled result ends the upload with ERROR_CANCEL through onUploadResult; otherwise
        // the image is converted on a worker thread and uploaded from the UI thread.
        Logger.v("uploadImg begin uploadImg path = " + cameraPhotoPath);
        if (!isOk) {
            onUploadResult(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_CANCEL), null);
            return;
        }

        String path = imagePath;
        if (TextUtils.isEmpty(path)) {
            path = cameraPhotoPath;
        }

        Logger.v("path = " + path);
        final String finalPath = path;
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                Logger.v("uploadImg begin compress path = " + finalPath);
                // Clip sizes default to -1 when uploadImgInfo is absent, the same value
                // parseIntSafe gives for bad input.
                int clipW = uploadImgInfo == null ? -1 : parseIntSafe(uploadImgInfo.getClipWidth());
                int clipH = uploadImgInfo == null ? -1 : parseIntSafe(uploadImgInfo.getClipHeight());
                int max = uploadImgInfo == null ? -1 : parseIntSafe(uploadImgInfo.getMaxSize());

                if (!isActivityValid()) {
                    Logger.e("activity dialog is null, can't create temp picture");
                    return;
                }
                // The file is built from cameraPhotoUri; finalPath is only logged.
                File file = ImageUtils.uriToImageFile(container.getCurrentActivity(), cameraPhotoUri, clipW, clipH, max);
                Logger.d("uploadImg compressImgPath: " + (file == null ? "null" : file.getAbsolutePath()));
                Logger.v("uploadImg end compress path = " + finalPath);

                final File finalFile = file;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalFile != null) {
                            uploadFileToServer(finalFile);

                        } else {
                            // A failed conversion answers ERROR_WRONG_EXTENSION, and since
                            // onUploadResult is not called the pending fields stay set.
                            if (uploadCallback != null) {
                                sendResult(uploadCallback, ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_WRONG_EXTENSION));
                            }
                        }
                    }
                });
            }
        });
    }

    private void handleChosenImage(final String path, final boolean isOk) {
        // The result is built on a worker thread and delivered to pickerCallback on the UI thread;
        // pickerCallback is not cleared afterwards.
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                final String result = buildUploadResult(path, isOk);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pickerCallback != null) {
                            pickerCallback.respond(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 处理图片结果, 回调给JS.
     */
    private String buildUploadResult(String imagePath, final boolean isOk) {
        String error = "";
        // Returns ERROR_CANCEL when the activity is invalid or the result was not OK; otherwise
        // builds the base64 answer from cameraPhotoUri with the pending clip sizes.
        if (!isActivityValid()) {
            Logger.e("activity dialog is null, can't create temp picture");
            return ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_CANCEL);
        }

        String result;
        if (isOk) {
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = cameraPhotoPath;
            }
            int clipW = uploadImgInfo == null ? -1 : parseIntSafe(uploadImgInfo.getClipWidth());
            int clipH = uploadImgInfo == null ? -1 : parseIntSafe(uploadImgInfo.getClipHeight());
            int max = uploadImgInfo == null ? -1 : parseIntSafe(uploadImgInfo.getMaxSize());

            String img = "";
            try {
                img = ImageUtils.uriToBase64(container.getCurrentActivity(), cameraPhotoUri, clipW, clipH, max);
                Logger.i("img = " + img);

            } catch (Exception e) {
                Logger.e(e.toString());
                error = e.toString();
            }

            result = buildImgJson(img, error).toString();
        } else {
            result = ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_CANCEL);
        }

        // Passes null, so only the cameraPhotoPath file can be deleted; the file behind
        // cameraPhotoUri stays.
        if (!TextUtils.isEmpty(imagePath)) {
            deleteTempImageFile(null);
        }

        Logger.d("result = " + result);
        return result;
    }

    private JSONObject buildImgJson(String img, String error) {
        // An empty img gives code -1 with the error text in result.img; with no exception that
        // text is empty, so the answer is {"code":-1,"message":<failed text>,"result":{"img":""}}.
        // A non-empty img gives code 0 with the base64 in result.img.
        JSONObject json = new JSONObject();
        try {
            json.put("code", TextUtils.isEmpty(img) ? -1 : 0);
            json.put("message", getLocalizedString(TextUtils.isEmpty(img) ? "wp_act_img_js_failed" : "wp_act_img_js_success"));

            JSONObject subArgs = new JSONObject();
            subArgs.put("img", TextUtils.isEmpty(img) ? error : img);
            json.putOpt("result", subArgs);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        return json;
    }

    @Override
    public boolean executeWebViewAction(String action) {
        // Returns true once the action is posted, not once it has run; if the activity becomes
        // invalid before posting, the action is dropped.
        if (!isActivityValid() || container.getBrower() == null || container.getBrower().getWebView() == null) {
            return false;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewUtils.executeWebViewAction(container, action);
            }
        });

        return true;
    }

    @Override
    public void release() {
        Logger.d("release this = " + this + ", mContainer = " + container);
        container = null;
    }

    @Override
    public void cancelClosingNotice() {
        if (!isActivityValid()) {
            return;
        }

        Logger.d("cancelClosingNotice setClosingNotice.");
        container.setClosingNotice(false);
    }

    public boolean isLandscape(Activity activity) {
        // Android 11 and later compare the window bounds, older versions the default display
        // metrics; a square window counts as portrait. Here it feeds only a log line.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
            return bounds.width() > bounds.height();
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels > outMetrics.heightPixels;
    }

    private void cropImageAboveAndroid34(String path, final boolean isOk) {
        // A cancelled result answers ERROR_CANCEL through onUploadResult, which also clears
        // uploadCallback; otherwise the picked image is copied without clipping, compressed in
        // place on a worker thread, and passed on the UI thread to AlbumHelper.sendImageCallback
        // with the stored album parameters.
        Logger.d("[selectImgAbove34] begin cropImage path = " + path);

        if (!isOk) {
            onUploadResult(ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_CANCEL), null);
            return;
        }

        runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                if (!isActivityValid()) {
                    Logger.e("[selectImgAbove34] activity dialog is null, can't create temp picture");
                    return;
                }
                File file = ImageUtils.uriToImageFile(container.getCurrentActivity(), cameraPhotoUri, -1, -1, -1);
                Logger.d("[selectImgAbove34] compressImgPath: " + (file == null ? "null" : file.getAbsolutePath()));
                if (file != null) {
                    String path = file.getAbsolutePath();
                    // 压缩图片
                    ImageUtils.compressImageFile(container.getCurrentActivity(), path, 0, 0, 0, path, false);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            Logger.d("[selectImgAbove34] compressImg path = " + file.getAbsolutePath());
                            Logger.d("[selectImgAbove34] isActuallyLandscape = " + isLandscape(container.getCurrentActivity()) + ", isLandscapeCrop=" + (container.getCurrentActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));

                            // A new timestamp id is made for each delivered image; albumPickerInfo
                            // and uploadCallback are not cleared on this path.
                            String fileId = String.valueOf(System.currentTimeMillis());
                            MediaInfo mediaInfo = new MediaInfo();
                            mediaInfo.path = file.getAbsolutePath();
                            mediaInfo.mediaType = com.wellevia.album.bean.MediaType.IMAGE.mediaType;
                            AlbumHelper.sendImageCallback(container.getCurrentActivity(), mediaInfo, albumPickerInfo, uploadCallback, fileId);

                        } else {
                            // A failed copy answers ERROR_WRONG_EXTENSION, and the pending fields
                            // stay set.
                            if (uploadCallback != null) {
                                sendResult(uploadCallback, ErrorMessageManager.getInstance().getMessage(ErrorMessageManager.ERROR_WRONG_EXTENSION));
                            }
                        }
                    }
                });
            }
        });
    }
}
