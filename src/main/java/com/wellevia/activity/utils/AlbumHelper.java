/*
 * Connects a web page's album requests to the native album picker, cropper, cover picker and video
 * editor, and reports each outcome back to JavaScript. sendImageCallback reports an image that has
 * already been chosen. The select and crop-image methods take an action built elsewhere, set its
 * media type, limits and crop ratios from AlbumParams, and register a callback; they never start
 * it. Each picked item then becomes a JS message according to params.uploadType: it is sent to
 * MediaUploader, returned as a protocol-wrapped local path, or read as base64 and posted on the UI
 * thread. doVideoEdit, doCover and doCrop build and start their own action and answer through the
 * given JsCallback, while sharePageComplete reads the pending share from the ShareBizManager
 * singleton and reports to it.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.WebActivityHost;
import com.wellevia.activity.biz.ShareBizManager;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.models.AlbumParams;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.FileEditInfo;
import com.wellevia.activity.moment.jsaction.bean.JsAction;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.OnCoverCallback;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.action.CoverAction;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.action.VideoEditAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.wellevia.jsbridge.JsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static methods and no fields. Each call depends only on its arguments and on the
 * ActivitySDK, AlbumAPI and ShareBizManager singletons.
 */
public class AlbumHelper {

    /**
     * Reports one already chosen image to JS without opening any picker. An empty path sends only
     * a cancel. Otherwise a start-uploading message goes out first and the branch for
     * params.uploadType follows with one result or cancel, either directly or from its callback.
     * Every message goes through ActivitySDK.nativeToJs, keyed by actionId.
     */
    public static void sendImageCallback(final Activity activity, final MediaInfo mediaInfo,
                                         final AlbumParams params, final JsCallback jsCallback,
                                         final String actionId) {
        //图片上传
        Logger.d("[albumCallbackImg] start.");
        // mediaInfo.path is used as it is. compressPath and getShowPath() are not consulted here,
        // unlike in the picker callbacks below.
        String imagePath = mediaInfo.path;
        // An empty or null path is rejected with -502 before the start message, so JS sees a
        // cancel with no start before it for this actionId.
        if (TextUtils.isEmpty(imagePath)) {
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                    actionId, params.albumType, params.uploadType, -502, "imagePath is empty."
            )));
            return;
        }
        // The start message is sent before the branch below. Each branch below, including the
        // unsupported-type one, then sends exactly one result or cancel.
        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createAlbumStartUploading(
                actionId, params.albumType, params.uploadType
        )));
        // uploadType: 1 = upload to server, 2 = local file path, 3 = base64
        int uploadType = params.uploadType;
        if (uploadType == 1) {
            // Index 0 is passed as the item position because only one image is handled. On
            // success, the uploader's string fills the first of the three value arguments of
            // createAlbumResult and the other two stay empty. The kind argument is 1 when
            // isImage() is true and 2 otherwise.
            MediaUploader.uploadImage(activity, 0, imagePath, new MediaUploader.UploadCallback() {
                @Override
                public void onSuccess(String s) {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                            actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, s, "", ""
                    );
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                }

                @Override
                public void onFail(int code, String msg) {
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                            actionId, params.albumType, params.uploadType, code, msg)));
                }
            });
        } else if (uploadType == 2) {
            // No file is read or uploaded here. The same path, wrapped by
            // ActivityUtils.addCustomProtocol, goes back to JS as the second value argument.
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                    actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", ActivityUtils.addCustomProtocol(imagePath), ""
            );
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
        } else if (uploadType == 3) {
            // readFileAsBase64 hands back the encoded string through a callback. The JS message is
            // built inside runOnUiThread, so nativeToJs is called on the activity's UI thread.
            ActivityUtils.readFileAsBase64(imagePath, new ActivityUtils.EncodeCallback() {
                @Override
                public void onResult(final String base64) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                    actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", "", base64
                            );
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                        }
                    });
                }
            });
        } else {
            // Any uploadType other than 1, 2 or 3 ends with a -502 cancel. The value sent is the
            // local uploadType, which equals params.uploadType.
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                    actionId, params.albumType, uploadType, -502, "mediaType : not support base64 uploadType."
            );
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
        }
    }

    /**
     * Configures the picker for exactly one image with a fixed 1:1 crop ratio and compression off.
     * It ignores params.maxImageCount, params.useCompress and params.cropRatios; of the params it
     * reads only imageLimitSize, uploadType and albumType. The action is only configured here, not
     * started.
     */
    public static void configureSingleImageSelect(final Activity activity, SelectedAction selectedAction, final AlbumParams params, JsCallback jsCallback, final String actionId) {
        //图片选择
        selectedAction.setMediaType(MediaType.IMAGE);
        selectedAction.setMaxSelectImageCount(1);
        selectedAction.setUseCompress(false);
        // The limit is multiplied by 1024 in long arithmetic, so an imageLimitSize of 200 becomes
        // 204800 without any int overflow.
        selectedAction.setImageLimitSize(params.imageLimitSize * 1024L);
        selectedAction.setCropRatio(new CropRatio[]{CropRatio.RATIO_1_1});
        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                // A null or empty list from the picker is answered in the else branch with a -502
                // cancel, and no start message is sent in that case.
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createAlbumStartUploading(
                            actionId, params.albumType, params.uploadType
                    )));
                    // Only the first item is used. Any further items in the list are ignored.
                    final MediaInfo mediaInfo = mediaInfoList.get(0); //得到单张图片
                    int uploadType = params.uploadType;
                    if (uploadType == 1) {
                        // Unlike the multi-image path, this uses getShowPath() directly and never
                        // compressPath. It uploads through uploadSingleImage rather than through
                        // uploadImage with an index.
                        String path = mediaInfo.getShowPath();
                        MediaUploader.uploadSingleImage(activity, path, new MediaUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String s) {
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                        actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, s, "", ""
                                );
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                                        actionId, params.albumType, params.uploadType, code, msg)));
                            }
                        });
                    } else if (uploadType == 2) {
                        // The show path, wrapped by addCustomProtocol, is returned as the
                        // local-path value. Nothing is read or uploaded.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", ActivityUtils.addCustomProtocol(mediaInfo.getShowPath()), ""
                        );
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                    } else if (uploadType == 3) {
                        String path = mediaInfo.getShowPath();
                        ActivityUtils.readFileAsBase64(path, new ActivityUtils.EncodeCallback() {
                            @Override
                            public void onResult(final String base64) {
                                // Posting to the UI thread keeps the nativeToJs call on the
                                // activity's main thread, the same as the synchronous branches.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                                actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", "", base64
                                        );
                                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                    }
                                });
                            }
                        });
                    } else {
                        // Any other uploadType gets a -502 cancel, sent after the start message
                        // has already gone out.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsActionCancelAlbumStartUp = JsActionResult.cancelAlbumStartUploading(
                                actionId, params.albumType, params.uploadType, -502, "mediaInfoList is empty."
                        );
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsActionCancelAlbumStartUp));
                    }
                } else {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsActionCancelAlbumStartUp = JsActionResult.cancelAlbumStartUploading(
                            actionId, params.albumType, params.uploadType, -502, "mediaInfoList is empty."
                    );
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsActionCancelAlbumStartUp));
                }
            }

            @Override
            public void onFail(int i, String s) {
                // A picker failure or cancellation is passed through with the picker's own code
                // and message, and no start message comes before it.
                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                        actionId, params.albumType, params.uploadType, i, s)));
            }
        });
    }

    /**
     * Configures multi-image selection from AlbumParams: count, compression, size limit and
     * optional crop ratios. It then registers a callback that handles each picked image in list
     * order. A non-positive maxImageCount stops here with a -501 cancel, leaving the action with
     * no callback registered.
     */
    public static void selectImages(final Activity activity, SelectedAction selectedAction, final AlbumParams params, JsCallback jsCallback, final String actionId) {
        //图片选择
        Logger.d("albumSelectImg start.");
        selectedAction.setMediaType(MediaType.IMAGE);
        int maxImageCount = params.maxImageCount;
        // Zero or negative counts are rejected before any other setting, so a rejected action
        // keeps only the IMAGE media type set above.
        if (maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                    actionId, params.albumType, params.uploadType, -501, "maxImageCount: illegal params."
            );
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
            return;
        }
        selectedAction.setMaxSelectImageCount(maxImageCount);
        // params.useCompress is applied here. This is why the result handling below prefers
        // compressPath whenever the picker filled it.
        selectedAction.setUseCompress(params.useCompress);

        selectedAction.setImageLimitSize(params.imageLimitSize * 1024L);
        // Crop codes are strings: "1" maps to RATIO_1_1, "2" to RATIO_4_3, "3" to RATIO_3_4 and
        // "4" to RATIO_0_0, and anything else is skipped. For example, ["3", "x", "1"] yields
        // [RATIO_3_4, RATIO_1_1] in that order.
        List<String> ratios = params.cropRatios;
        if (ratios != null && ratios.size() > 0) {
            List<CropRatio> cropList = new ArrayList<>();
            for (String ratio : ratios) {
                if (TextUtils.equals("1", ratio)) {
                    cropList.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", ratio)) {
                    cropList.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", ratio)) {
                    cropList.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", ratio)) {
                    cropList.add(CropRatio.RATIO_0_0);
                }
            }
            // Cropping is turned on only when at least one code matched. A list made only of
            // unknown codes leaves crop off and the ratios unset.
            if (cropList.size() > 0) {
                selectedAction.setUseCrop(true);
                selectedAction.setCropRatio(cropList.toArray(new CropRatio[cropList.size()]));
            }
        }

        // The callback is registered last, after all limits and crop settings. It captures params,
        // activity and actionId for use when the picker returns.
        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                Logger.d("showAlbumPicker. onSuccess mediaInfoList = " + mediaInfoList);
                // One start message is sent for the whole batch. Each item then produces its own
                // result or cancel, all under the same actionId.
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createAlbumStartUploading(
                            actionId, params.albumType, params.uploadType
                    )));
                    for (int i = 0; i < mediaInfoList.size(); i++) {
                        final MediaInfo mediaInfo = mediaInfoList.get(i);
                        // finalI is the item's position in the list and is passed to uploadImage
                        // as the item index; the first item is 0.
                        final int finalI = i;
                        int uploadType = params.uploadType;
                        if (uploadType == 1) {
                            // Compressed output takes priority. An item whose compressPath is
                            // "/c/a.jpg" uses that file, while an item with an empty compressPath
                            // falls back to getShowPath(). The two branches below apply the same
                            // rule.
                            String path = (TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath);
                            MediaUploader.uploadImage(activity, finalI, path, new MediaUploader.UploadCallback() {
                                @Override
                                public void onSuccess(String s) {
                                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                            actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, s, "", ""
                                    );
                                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                                            actionId, params.albumType, params.uploadType, code, msg)));
                                }
                            });
                        } else if (uploadType == 2) {
                            // The chosen path goes back to JS wrapped by addCustomProtocol. The
                            // message is sent inside the loop, one per item.
                            String path = (TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath);
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                    actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", ActivityUtils.addCustomProtocol(path), ""
                            );
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                        } else if (uploadType == 3) {
                            String path = (TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath);
                            // Each item is encoded on its own, and each result is posted to the UI
                            // thread when that item's encode callback returns.
                            ActivityUtils.readFileAsBase64(path, new ActivityUtils.EncodeCallback() {
                                @Override
                                public void onResult(final String base64) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                                    actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", "", base64
                                            );
                                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                        }
                                    });
                                }
                            });
                        } else {
                            // An unsupported uploadType sends one -502 cancel and the break ends
                            // the loop. A batch of five items therefore yields one start message
                            // and one cancel, not five cancels.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                                    actionId, params.albumType, uploadType, -502, "mediaType : not support base64 uploadType."
                            );
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                            break;
                        }
                    }
                } else {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsActionCancelAlbumStartUp = JsActionResult.cancelAlbumStartUploading(
                            actionId, params.albumType, params.uploadType, -502, "mediaInfoList is empty."
                    );
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsActionCancelAlbumStartUp));
                }
            }

            @Override
            public void onFail(int i, String s) {
                //取消包括回传的错误信息，都认为是取消
                Logger.d("showAlbumPicker. onFail cancelAlbumStartUp.");
                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                        actionId, params.albumType, params.uploadType, i, s)));
            }
        });
    }

    /**
     * Configures single-video selection. Base64 (uploadType 3) is refused up front with -501
     * before the action is touched, because this path never reads a video as base64. Only the
     * first picked item is reported.
     */
    public static void selectVideo(final Activity activity, SelectedAction selectedAction, final AlbumParams params, JsCallback jsCallback, final String actionId) {
        int uploadType = params.uploadType;
        if (uploadType == 3) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                    actionId, params.albumType, uploadType, -501, "mediaType : not support base64 uploadType"
            );
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
            return;
        }
        selectedAction.setMediaType(MediaType.VIDEO);
        selectedAction.setVideoLimitDuration(params.videoLimitDuration);
        // The size is scaled by 1024 twice in int arithmetic, so a videoLimitSize of 50 becomes
        // 52428800. videoLimitDuration is passed through unscaled.
        selectedAction.setVideoLimitSize(params.videoLimitSize*1024*1024);
        // A null or empty list yields a -502 cancel with no start message. A non-empty list yields
        // one start message and one result or cancel for its first item.
        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createAlbumStartUploading(
                            actionId, params.albumType, params.uploadType
                    )));
                    final MediaInfo mediaInfo = mediaInfoList.get(0);
                    int uploadType = params.uploadType;
                    if (uploadType == 1) {
                        // The upload uses mediaInfo.path, not getShowPath(). The video callback
                        // returns both a media URL and a cover URL, and the cover URL goes in as
                        // the extra last argument of createAlbumResult.
                        MediaUploader.uploadVideo(activity, mediaInfo.path, new MediaUploader.SingleUploadCallback() {
                            @Override
                            public void onSuccess(String url, String coverUrl) {
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                        actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, url, "", "", coverUrl
                                );
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                                        actionId, params.albumType, params.uploadType, code, msg
                                );
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                            }
                        });
                    } else if (uploadType == 2) {
                        // For local paths, both the video path and mediaInfo.coverPath are wrapped
                        // with addCustomProtocol, so JS receives a video and its cover in one
                        // message.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", ActivityUtils.addCustomProtocol(mediaInfo.path), "", ActivityUtils.addCustomProtocol(mediaInfo.coverPath)
                        );
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                    } else {
                        // Any uploadType other than 1 or 2 that reaches this point (3 was already
                        // refused above) gets a -502 cancel after the start message.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsActionCancelAlbumStartUp = JsActionResult.cancelAlbumStartUploading(
                                actionId, params.albumType, params.uploadType, -502, "mediaInfoList is empty."
                        );
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsActionCancelAlbumStartUp));
                    }
                } else {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsActionCancelAlbumStartUp = JsActionResult.cancelAlbumStartUploading(
                            actionId, params.albumType, params.uploadType, -502, "mediaInfoList is empty."
                    );
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsActionCancelAlbumStartUp));
                }
            }

            @Override
            public void onFail(int i, String s) {
                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                        actionId, params.albumType, params.uploadType, i, s)));
            }
        });
    }

    /**
     * Opens the video editor on a file named by JS. It answers through jsCallback, not through
     * nativeToJs, with a code/message/result JSON on success or ActivityUtils.callFail on failure.
     */
    public static void doVideoEdit(Activity activity, FileEditInfo fileInfo, JsCallback jsCallback) {

        Logger.d("doVideoEdit start.");
        // callbackType 2 (base64) is not supported for video
        if (fileInfo.callbackType == 2) {
            // The rejection uses code -2 and returns before AlbumAPI is initialised, so no editor
            // opens.
            ActivityUtils.callFail(-2, "baseInfo.callbackType is illegal.", jsCallback);
            return;
        }
        // AlbumAPI is initialised with the activity before AlbumManager builds the action.
        // doCover, doCrop and sharePageComplete use the same order.
        AlbumAPI.getInstance().init(activity);
        VideoEditAction videoEditAction = AlbumManager.doVideoEdit();
        // The editor follows the host's orientation at the moment of the call; it is switched to
        // landscape only when the activity is in landscape then.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //使用横屏
            videoEditAction.useScreenOrientationLandscape();
        }
        // stripCustomProtocol turns the JS-facing path into a plain file path for the editor. The
        // success handler wraps the returned paths again with addCustomProtocol.
        videoEditAction.setVideoPath(ActivityUtils.stripCustomProtocol(fileInfo.filePath));
        videoEditAction.setUseCompress(true);
        // 10485760 is 10 × 1024 × 1024. It is a fixed image size limit, set regardless of any JS
        // parameter.
        videoEditAction.setImageLimitSize(10485760L);
        videoEditAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                Logger.d("doVideoEdit onSuccess. mediaInfo = " + mediaInfo);
                // The success payload has the shape {code: 0, message, result: {filePath,
                // coverImg}}. coverImg is added only when the editor produced a non-empty
                // coverPath.
                JSONObject taskSuccObject = new JSONObject();
                JSONObject resultObject = new JSONObject();
                try {
                    taskSuccObject.put("code", 0);
                    taskSuccObject.put("message","成功");
                    resultObject.put("filePath", ActivityUtils.addCustomProtocol(mediaInfo.path));
                    if(!TextUtils.isEmpty(mediaInfo.coverPath)){
                        resultObject.put("coverImg", ActivityUtils.addCustomProtocol(mediaInfo.coverPath));
                    }
                    taskSuccObject.put("result", resultObject);
                } catch (Exception e) {
                    Logger.e("onUploadNativeFile catch :" + e.getMessage());
                }
                // With a null jsCallback a success goes unreported. A failure goes through
                // ActivityUtils.callFail with the same callback.
                if (jsCallback != null) {
                    jsCallback.onCallBack(taskSuccObject.toString());
                }
            }

            @Override
            public void onFail(int i, String s) {
                Logger.d("doVideoEdit onFail. i = " + i + ", s = " + s);
                ActivityUtils.callFail(i, s, jsCallback);
            }
        });
        // start comes last, so the callback above is already registered before the editor can
        // report.
        videoEditAction.start(activity);
    }

    /**
     * Opens the cover picker for a video file and returns the chosen cover through jsCallback. The
     * cover comes back as a protocol-wrapped path or as base64, depending on
     * fileInfo.callbackType. The MediaInfo is built here rather than picked, so its type is set to
     * VIDEO by hand.
     */
    public static void doCover(final Activity activity, final FileEditInfo fileInfo, final JsCallback jsCallback) {

        Logger.d("doCover start.");
        final MediaInfo videoInfo = new MediaInfo();
        // The JS path has the custom protocol stripped, so the album library gets a plain file
        // path.
        videoInfo.path = ActivityUtils.stripCustomProtocol(fileInfo.filePath);
        videoInfo.mediaType = MediaType.VIDEO.mediaType;//默认只接受视频格式
        AlbumAPI.getInstance().init(activity);
        CoverAction coverAction = AlbumManager.doCover()
                .setMediaInfo(videoInfo)
                .setUseCompress(false)
                .setCropRatio(new CropRatio[]{CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1})
                .setOnCoverCallback(new OnCoverCallback() {
                    @Override
                    public void onSuccess(MediaInfo mediaInfo) {
                        // A null result is treated as a failure with -502 rather than as an empty
                        // success.
                        if (mediaInfo == null) {
                            ActivityUtils.callFail(-502, "info is null.", jsCallback);
                            return;
                        }
                        Logger.d("doCover onSuccess. mediaInfo = " + videoInfo);
                        // A cropped cover takes priority. If cropPath is "/x/c.jpg" that file is
                        // returned, and coverPath is used only when cropPath is empty.
                        String resultPath = "";
                        if (!TextUtils.isEmpty(mediaInfo.cropPath)) {
                            resultPath = mediaInfo.cropPath;
                        } else {
                            resultPath = mediaInfo.coverPath;
                        }
                        // A callbackType of 2 encodes the result file and answers from the UI
                        // thread. Any other value returns the wrapped path directly on the current
                        // thread.
                        if (fileInfo.callbackType == 2) {
                            //base64
                            ActivityUtils.readFileAsBase64(resultPath, new ActivityUtils.EncodeCallback() {
                                @Override
                                public void onResult(final String base64) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject taskSuccObject = new JSONObject();
                                            JSONObject resultObject = new JSONObject();
                                            try {
                                                taskSuccObject.put("code", 0);
                                                taskSuccObject.put("message", "成功");
                                                resultObject.put("base64", base64);
                                                taskSuccObject.put("result", resultObject);
                                            } catch (Exception e) {
                                                Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                            }
                                            if (jsCallback != null) {
                                                jsCallback.onCallBack(taskSuccObject.toString());
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            //filepath
                            JSONObject taskSuccObject = new JSONObject();
                            JSONObject resultObject = new JSONObject();
                            try {
                                taskSuccObject.put("code", 0);
                                taskSuccObject.put("message", "成功");
                                resultObject.put("filePath", ActivityUtils.addCustomProtocol(resultPath));
                                taskSuccObject.put("result", resultObject);
                            } catch (Exception e) {
                                Logger.e("onUploadNativeFile catch :" + e.getMessage());
                            }
                            if (jsCallback != null) {
                                jsCallback.onCallBack(taskSuccObject.toString());
                            }
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        Logger.d("doCrop onFail. code = " + i + ", msg = " + s);
                        ActivityUtils.callFail(i, s, jsCallback);
                    }
                });
        // Orientation is applied after the chained setters and before start, as in the other edit
        // methods.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //使用横屏
            coverAction.useScreenOrientationLandscape();
        }
        coverAction.start(activity);
    }

    /**
     * Configures a crop action for one image and reports the cropped result to JS through
     * nativeToJs under actionId. maxImageCount is only checked here and is never passed to the
     * crop action. Crop codes map as in selectImages, but there is no setUseCrop step.
     */
    public static void cropImages(final Activity activity, CropAction cropAction, final AlbumParams params, JsCallback jsCallback, final String actionId) {
        Logger.d("[albumCropImg] start.");
        int maxImageCount = params.maxImageCount;
        if (maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                    actionId, params.albumType, params.uploadType, -501, "maxImageCount: illegal params."
            );
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
            return;
        }
        cropAction.setUseCompress(params.useCompress);

        cropAction.setImageLimitSize(params.imageLimitSize * 1024L);
        List<String> ratios = params.cropRatios;
        if (ratios != null && ratios.size() > 0) {
            List<CropRatio> cropList = new ArrayList<>();
            for (String ratio : ratios) {
                if (TextUtils.equals("1", ratio)) {
                    cropList.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", ratio)) {
                    cropList.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", ratio)) {
                    cropList.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", ratio)) {
                    cropList.add(CropRatio.RATIO_0_0);
                }
            }
            if (cropList.size() > 0) {
                cropAction.setCropRatio(cropList.toArray(new CropRatio[cropList.size()]));
            }
        }

        cropAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                // A single MediaInfo arrives instead of a list. A null one is answered with a -502
                // cancel and no start message.
                Logger.d("[albumCropImg] onSuccess mediaInfoList = " + JsonUtils.toJson(mediaInfo));
                if (mediaInfo != null) {
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createAlbumStartUploading(
                            actionId, params.albumType, params.uploadType
                    )));
                    final MediaInfo mediaInfo1 = mediaInfo;
                    // The path is chosen once for every branch: compressPath when it is non-empty,
                    // otherwise getShowPath().
                    String path = (TextUtils.isEmpty(mediaInfo1.compressPath) ? mediaInfo1.getShowPath() : mediaInfo1.compressPath);
                    int uploadType = params.uploadType;
                    if (uploadType == 1) {
                        // Index 0 is passed because a crop yields one image.
                        MediaUploader.uploadImage(activity, 0, path, new MediaUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String s) {
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                        actionId, params.albumType, params.uploadType, mediaInfo1.isImage() ? 1 : 2, mediaInfo1, s, "", ""
                                );
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                                        actionId, params.albumType, params.uploadType, code, msg)));
                            }
                        });
                    } else if (uploadType == 2) {
                        // mediaInfo and mediaInfo1 refer to the same object, so this branch fills
                        // the same result fields as the others.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                actionId, params.albumType, params.uploadType, mediaInfo.isImage() ? 1 : 2, mediaInfo, "", ActivityUtils.addCustomProtocol(path), ""
                        );
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                    } else if (uploadType == 3) {
                        ActivityUtils.readFileAsBase64(path, new ActivityUtils.EncodeCallback() {
                            @Override
                            public void onResult(final String base64) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                                actionId, params.albumType, params.uploadType, mediaInfo1.isImage() ? 1 : 2, mediaInfo1, "", "", base64
                                        );
                                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                    }
                                });
                            }
                        });
                    } else {
                        // An unsupported uploadType gets a -502 cancel after the start message has
                        // already been sent.
                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                                actionId, params.albumType, uploadType, -502, "mediaType : not support base64 uploadType."
                        );
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                    }
                } else {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsActionCancelAlbumStartUp = JsActionResult.cancelAlbumStartUploading(
                            actionId, params.albumType, params.uploadType, -502, "mediaInfoList is empty."
                    );
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsActionCancelAlbumStartUp));
                }
            }

            @Override
            public void onFail(int i, String s) {
                //取消包括回传的错误信息，都认为是取消
                Logger.d("[albumCropImg] onFail cancelAlbumStartUp.");
                // The picker's code and message pass through unchanged, and no start message comes
                // before them.
                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                        actionId, params.albumType, params.uploadType, i, s)));
            }

        });
    }

    /**
     * Configures mixed image and video selection and reports each picked item, choosing image or
     * video handling per item through isImage(). The kind argument is hard-coded here: 1 for
     * images and 2 for videos.
     */
    public static void selectMedia(final Activity activity, SelectedAction selectedAction, final AlbumParams params, JsCallback jsCallback, final String actionId) {
        //图片和视频选择
        selectedAction.setMediaType(MediaType.ALL);
        int maxImageCount = params.maxImageCount;
        // The count is set before it is checked. If it is rejected below, the action keeps
        // MediaType.ALL and this count but gets no callback.
        selectedAction.setMaxSelectImageCount(maxImageCount);
        if (params.maxImageCount <= 0) {
            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                    actionId, params.albumType, params.uploadType, -501, "maxImageCount: illegal params."
            );
            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
            return;
        }
        selectedAction.setUseCompress(params.useCompress);
        selectedAction.setVideoLimitDuration(params.videoLimitDuration);
        // Video size is scaled by 1024 × 1024 and image size by 1024, as in selectVideo and
        // selectImages. For example, 20 and 300 become 20971520 and 307200.
        selectedAction.setVideoLimitSize(params.videoLimitSize*1024*1024);
        selectedAction.setImageLimitSize(params.imageLimitSize * 1024L);
        List<String> ratios = params.cropRatios;
        if (ratios != null && ratios.size() > 0) {
            List<CropRatio> cropList = new ArrayList<>();
            for (String ratio : ratios) {
                if (TextUtils.equals("1", ratio)) {
                    cropList.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", ratio)) {
                    cropList.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", ratio)) {
                    cropList.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", ratio)) {
                    cropList.add(CropRatio.RATIO_0_0);
                }
            }
            if (cropList.size() > 0) {
                selectedAction.setUseCrop(true);
                selectedAction.setCropRatio(cropList.toArray(new CropRatio[cropList.size()]));
            }
        }
        // For a non-empty list, one start message covers the whole batch. A null or empty list
        // yields a single -502 cancel.
        selectedAction.setOnSelectedCallback(new OnSelectedCallback() {
            @Override
            public void onSuccess(List<MediaInfo> mediaInfoList) {
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createAlbumStartUploading(
                            actionId, params.albumType, params.uploadType
                    )));
                    // Items are handled in list order. A break in the base64 or unknown-type
                    // branches stops the loop, but messages already sent for earlier items still
                    // stand.
                    for (int i = 0; i < mediaInfoList.size(); i++) {
                        final MediaInfo mediaInfo = mediaInfoList.get(i);
                        final int finalI = i;
                        int uploadType = params.uploadType;
                        if (uploadType == 1) {
                            if(mediaInfo.isImage()){
                                // Images use the compressPath-or-show-path rule and are uploaded
                                // with their list index.
                                String path = (TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath);
                                MediaUploader.uploadImage(activity, finalI, path, new MediaUploader.UploadCallback() {
                                    @Override
                                    public void onSuccess(String s) {
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                                actionId, params.albumType, params.uploadType, 1, mediaInfo, s, "", ""
                                        );
                                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                                                actionId, params.albumType, params.uploadType, code, msg
                                        );
                                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                    }
                                });
                            }else{
                                // Videos upload from mediaInfo.path, never from compressPath. The
                                // cover URL from the uploader is passed as the last argument.
                                MediaUploader.uploadVideo(activity, mediaInfo.path, new MediaUploader.SingleUploadCallback() {
                                    @Override
                                    public void onSuccess(String url, String coverUrl) {
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                                actionId, params.albumType, params.uploadType, 2, mediaInfo, url, "", "", coverUrl
                                        );
                                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                                                actionId, params.albumType, params.uploadType, code, msg
                                        );
                                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                    }
                                });
                            }
                        } else if (uploadType == 2) {
                            // path follows the compressPath-or-show-path rule for both kinds. For
                            // a video it becomes the cover value, while mediaInfo.path becomes the
                            // video value.
                            String path = (TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath);
                            String videoPath = "";
                            String coverPath = "";

                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction;
                            if(mediaInfo.isImage()){
                              //图片
                                jsAction = JsActionResult.createAlbumResult(
                                        actionId, params.albumType, params.uploadType, 1, mediaInfo, "", ActivityUtils.addCustomProtocol(path), "", ""
                                );

                            }else{
                                //视频
                                videoPath = ActivityUtils.addCustomProtocol(mediaInfo.path);
                                coverPath =ActivityUtils.addCustomProtocol(path);
                                jsAction = JsActionResult.createAlbumResult(
                                        actionId, params.albumType, params.uploadType, 2, mediaInfo, "", videoPath, "", coverPath
                                );
                            }
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                        } else if (uploadType == 3) {
                            // Base64 is supported for images only. For a video, a -501 cancel is
                            // sent and the loop ends. With items [image, video, image], the first
                            // image is still encoded and reported, and the third is never
                            // processed.
                            if(mediaInfo.isImage()){
                                //图片
                                String path = (TextUtils.isEmpty(mediaInfo.compressPath) ? mediaInfo.getShowPath() : mediaInfo.compressPath);
                                ActivityUtils.readFileAsBase64(path, new ActivityUtils.EncodeCallback() {
                                    @Override
                                    public void onResult(final String base64) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.createAlbumResult(
                                                        actionId, params.albumType, params.uploadType, 1, mediaInfo, "", "", base64
                                                );
                                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                            }
                                        });
                                    }
                                });
                            }else{
                                JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                                        actionId, params.albumType, params.uploadType, -501, "mediaType : not support base64 uploadType"
                                );
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                                break;
                            }
                        } else {
                            // An unknown uploadType is reported once with -501 and ends the loop
                            // on the first item, so no item is processed.
                            JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsAction = JsActionResult.cancelAlbumStartUploading(
                                    actionId, params.albumType, uploadType, -501, "uploadType : error params."
                            );
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsAction));
                            break;
                        }
                    }
                } else {
                    JsAction<JsActionResult<JsActionResult.AlbumUploadBean>> jsActionCancelAlbumStartUp = JsActionResult.cancelAlbumStartUploading(
                            actionId, params.albumType, params.uploadType, -502, "mediaInfoList is empty."
                    );
                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(jsActionCancelAlbumStartUp));
                }
            }

            @Override
            public void onFail(int i, String s) {
                // A picker failure or cancel is forwarded with its own code and message.
                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.cancelAlbumStartUploading(
                        actionId, params.albumType, params.uploadType, i, s)));
            }
        });
    }

    /**
     * Opens the image cropper on a file named by JS. It answers through jsCallback with base64 or
     * a protocol-wrapped path, depending on fileInfo.callbackType, and compression is turned off.
     */
    public static void doCrop(final Activity activity, final FileEditInfo fileInfo, final JsCallback jsCallback) {
        Logger.d("doCrop start.");
        AlbumAPI.getInstance().init(activity);
        CropAction cropAction = AlbumManager.doCrop();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //使用横屏
            cropAction.useScreenOrientationLandscape();
        }
        cropAction.setCropPath(ActivityUtils.stripCustomProtocol(fileInfo.filePath));
        // Codes map as in selectImages. Here the array is set whenever fileInfo.cropRatios is
        // non-empty, so a list made only of unknown codes passes an empty array. A null or empty
        // list leaves setCropRatio uncalled.
        List<String> cropRatioList = fileInfo.cropRatios;
        if (cropRatioList != null && cropRatioList.size() > 0) {
            List<CropRatio> ratios = new ArrayList<>();
            for (String crop : cropRatioList) {
                if (TextUtils.equals("1", crop)) {
                    ratios.add(CropRatio.RATIO_1_1);
                } else if (TextUtils.equals("2", crop)) {
                    ratios.add(CropRatio.RATIO_4_3);
                } else if (TextUtils.equals("3", crop)) {
                    ratios.add(CropRatio.RATIO_3_4);
                } else if (TextUtils.equals("4", crop)) {
                    ratios.add(CropRatio.RATIO_0_0);
                }
            }
            cropAction.setCropRatio(ratios.toArray(new CropRatio[ratios.size()]));
        }
        cropAction.setUseCompress(false);
        cropAction.setOnCropCallback(new OnCropCallback() {
            @Override
            public void onSuccess(MediaInfo mediaInfo) {
                Logger.d("doCrop onSuccess. mediaInfo = " + mediaInfo);
                // A callbackType of 2 reads the cropped file at getShowPath() as base64 and
                // answers from the UI thread. Any other value returns that path after
                // addCustomProtocol.
                if (fileInfo.callbackType == 2) {
                    //base64
                    ActivityUtils.readFileAsBase64(mediaInfo.getShowPath(), new ActivityUtils.EncodeCallback() {
                        @Override
                        public void onResult(final String base64) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This uses the same {code: 0, message, result: {base64}}
                                    // shape as the base64 answer in doCover.
                                    JSONObject taskSuccObject = new JSONObject();
                                    JSONObject resultObject = new JSONObject();
                                    try {
                                        taskSuccObject.put("code", 0);
                                        taskSuccObject.put("message", "成功");
                                        resultObject.put("base64", base64);
                                        taskSuccObject.put("result", resultObject);
                                    } catch (Exception e) {
                                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                                    }
                                    if (jsCallback != null) {
                                        jsCallback.onCallBack(taskSuccObject.toString());
                                    }
                                }
                            });
                        }
                    });
                } else {
                    //filepath
                    JSONObject taskSuccObject = new JSONObject();
                    JSONObject resultObject = new JSONObject();
                    try {
                        taskSuccObject.put("code", 0);
                        taskSuccObject.put("message", "成功");
                        // The show path is wrapped so that JS receives it in the same form it
                        // sends file paths in.
                        resultObject.put("filePath", ActivityUtils.addCustomProtocol(mediaInfo.getShowPath()));
                        taskSuccObject.put("result", resultObject);
                    } catch (Exception e) {
                        Logger.e("onUploadNativeFile catch :" + e.getMessage());
                    }
                    if (jsCallback != null) {
                        jsCallback.onCallBack(taskSuccObject.toString());
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {
                Logger.d("doCrop onFail. i = " + i + ", s = " + s);
                ActivityUtils.callFail(i, s, jsCallback);
            }

        });
        cropAction.start(activity);
    }

    /**
     * Continues a pending share by opening the cropper (for an image) or the cover picker (for a
     * video) on the file held by ShareBizManager. It reports the outcome to both JS and
     * ShareBizManager. Nothing happens when no share data is pending. On each failure path the
     * host page is closed first, when present, and notifyFail follows.
     */
    public static void sharePageComplete(final Activity activity, BaseInfo baseInfo, final WebActivityHost webShellActivity) {
        if (ShareBizManager.getInstance().getShareData() != null) {
            String filePath = ShareBizManager.getInstance().getShareData().getFilePath();
            Logger.d("sharePageComplete. filePath = " + filePath);
            // Screenshot bytes take precedence over the stored path. When the array is non-empty
            // it is written to an image file, and that file's absolute path replaces filePath only
            // if the file is non-null with a length above zero; otherwise the stored path is kept.
            if (ShareBizManager.getInstance().getShareData().getFileBytes() != null && ShareBizManager.getInstance().getShareData().getFileBytes().length > 0) {
                //截图是byte[]形式
                File tempFile = ImageUtils.writeBytesToImageFile(activity, ShareBizManager.getInstance().getShareData().getFileBytes());
                if (tempFile != null && tempFile.length() > 0) {
                    filePath = tempFile.getAbsolutePath();
                    Logger.d("sharePageComplete. tempFile filePath = " + filePath);
                }
            }
            // A shareType of 0 selects the image branch; any other value goes to the video branch.
            int shareType = ShareBizManager.getInstance().getShareData().getShareType();
            Logger.d("sharePageComplete. filePath show = " + filePath + ", shareType = " + shareType);
            if (!TextUtils.isEmpty(filePath)) {
                if (shareType == 0) {
                    //图片
                    AlbumAPI.getInstance().init(activity);
                    CropAction cropAction = AlbumManager.doCrop();
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //使用横屏
                        cropAction.useScreenOrientationLandscape();
                    }
                    // The image branch passes filePath unchanged to setCropPath, offers all four
                    // ratios with compression off, and starts the cropper at the end of the same
                    // chain.
                    cropAction.setCropPath(filePath)
                            .setCropRatio(new CropRatio[]{CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1})
                            .setUseCompress(false)
                            .setOnCropCallback(new OnCropCallback() {
                                @Override
                                public void onSuccess(MediaInfo mediaInfo) {
                                    Logger.d("sharePageComplete onSuccess. mediaInfo = " + mediaInfo);
                                    // Success needs both a MediaInfo and a non-empty show path.
                                    // The JS message carries the wrapped path plus width and
                                    // height, and then ShareBizManager is told that the share
                                    // completed.
                                    if (mediaInfo != null && !TextUtils.isEmpty(mediaInfo.getShowPath())) {
                                        Logger.d("sharePageComplete onSuccess. mediaInfo.getShowPath() = " + mediaInfo.getShowPath());
                                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createImgCropResult(ActivityUtils.addCustomProtocol(
                                                mediaInfo.getShowPath()), mediaInfo.width, mediaInfo.height))
                                        );
                                        ShareBizManager.getInstance().notifyComplete(null, null);
                                    } else {
                                        // A missing result is handled like a failure: the host
                                        // page is closed, then notifyFail is called with -502.
                                        Logger.d("sharePageComplete onSuccess. mediaInfo or getShowPath is null.");
                                        if (webShellActivity != null) {
                                            webShellActivity.close();
                                        }
                                        ShareBizManager.getInstance().notifyFail(-502, "mediaInfo or getShowPath is null.");
                                    }
                                }

                                @Override
                                public void onFail(int i, String s) {
                                    Logger.d("sharePageComplete onFail. code = " + i + ", msg = " + s);
                                    // The host is closed before ShareBizManager is notified, and
                                    // the cropper's code and message pass through unchanged.
                                    if (webShellActivity != null) {
                                        webShellActivity.close();
                                    }
                                    ShareBizManager.getInstance().notifyFail(i, s);

                                }
                            }).start(activity);
                } else {
                    //视频
                    MediaInfo mediaInfo = new MediaInfo();
                    // Unlike the image branch, the video path has the custom protocol stripped
                    // before it reaches the cover picker, and its type is set to VIDEO.
                    mediaInfo.path = ActivityUtils.stripCustomProtocol(filePath);
                    mediaInfo.mediaType = MediaType.VIDEO.mediaType;//默认只接受视频格式
                    AlbumAPI.getInstance().init(activity);
                    CoverAction coverAction = AlbumManager.doCover()
                            .setMediaInfo(mediaInfo)
                            .setUseCompress(false)
                            .setCropRatio(new CropRatio[]{CropRatio.RATIO_0_0, CropRatio.RATIO_3_4, CropRatio.RATIO_4_3, CropRatio.RATIO_1_1})
                            .setOnCoverCallback(new OnCoverCallback() {
                                @Override
                                public void onSuccess(MediaInfo mediaInfo) {
                                    if (mediaInfo != null) {
                                        Logger.d("doCover onSuccess. mediaInfo = " + JsonUtils.toJson(mediaInfo));
                                        String resultPath = "";
                                        // The cover is chosen by the same rule as in doCover:
                                        // cropPath when non-empty, otherwise coverPath.
                                        if (!TextUtils.isEmpty(mediaInfo.cropPath)) {
                                            resultPath = mediaInfo.cropPath;
                                        } else {
                                            resultPath = mediaInfo.coverPath;
                                        }
                                        // One JS message combines the wrapped video path, its
                                        // width and height, its duration cast to int, and the
                                        // wrapped cover path.
                                        ActivitySDK.getInstance().nativeToJs(
                                                JsonUtils.toJson(JsActionResult.createVideoCropResult(
                                                        ActivityUtils.addCustomProtocol(mediaInfo.path), mediaInfo.width, mediaInfo.height, (int) mediaInfo.duration, ActivityUtils.addCustomProtocol(resultPath)))
                                        );
                                        ShareBizManager.getInstance().notifyComplete(null, null);
                                    } else {
                                        if (webShellActivity != null) {
                                            webShellActivity.close();
                                        }
                                        ShareBizManager.getInstance().notifyFail(-502, "info is null.");
                                    }
                                }

                                @Override
                                public void onFail(int i, String s) {
                                    Logger.d("doCover onFail. code = " + i + ", msg = " + s);
                                    // As in the image branch, the host page closes first and
                                    // ShareBizManager then receives the picker's code and message.
                                    if (webShellActivity != null) {
                                        webShellActivity.close();
                                    }
                                    ShareBizManager.getInstance().notifyFail(i, s);
                                }
                            });
                    Logger.d("sharePageComplete video onSuccess. baseInfo = " + baseInfo);
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //使用横屏
                        coverAction.useScreenOrientationLandscape();
                    }
                    coverAction.start(activity);
                }
                // The listener is notified right after a picker starts, not after it succeeds, and
                // only when it implements IOnOpenShareCommunityListener. It is not notified when
                // filePath is empty.
                if (ShareBizManager.getInstance().getListener() != null
                        && ShareBizManager.getInstance().getListener() instanceof ActivitySDK.IOnOpenShareCommunityListener) {
                    ((ActivitySDK.IOnOpenShareCommunityListener)ShareBizManager.getInstance().getListener()).onOpenClippingPageSuccess();
                }
            } else {
                // An empty path (no stored path and no usable bytes) closes the host and reports
                // -502 to ShareBizManager. JS receives no message in this case.
                if (webShellActivity != null) {
                    webShellActivity.close();
                }
                ShareBizManager.getInstance().notifyFail(-502, "input filePath or byteArray is empty.");
            }
        }
    }

}
