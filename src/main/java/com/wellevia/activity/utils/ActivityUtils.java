/*
 * Connects a web page to native code. It recognises and strips the URL prefixes that mark local
 * files, reads files into Base64 and builds the JSON replies (code, message, optional result) sent
 * back through a JsCallback. uploadNativeFile is the main flow. It stamps a new identifier and
 * answers the page at once with it. It then starts one or more MediaUploader uploads and, once
 * every upload of the batch has called back, pushes a finished result to the page through
 * ActivitySDK.nativeToJs. The static fields uploadInProgress and currentIdentifier are shared by
 * every caller, so a new upload call replaces the identifier returned by later
 * getCurrentIdentifier calls.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.media.upload.MediaUploader;
import com.wellevia.activity.models.UploadSettingsInfo;
import com.wellevia.activity.moment.jsaction.bean.JsActionResult;
import com.wellevia.activity.thread.ThreadUtils;
import com.wellevia.jsbridge.JsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ActivityUtils {
    /**
     * Marks a path handed to the page by native code. Checks compare in lowercase, so matching
     * ignores case, and the upload code strips the lowercase form before passing the path to
     * MediaUploader.
     */
    public static final String CUSTOM_PROTOCOL = "actcustomprotocol://";
    public static final String LOCAL_FILE_HOST = "actlocalfile";
    public static final String LOCAL_FILE_PREFIX = LOCAL_FILE_HOST + "://";

    public static final String CLOSE_CACHE_ACTION = "closelocalcache";

    public static final String BLANK_PAGE_URL = "about:blank";

    /**
     * Receives the Base64 text from readFileAsBase64, or an empty string when reading or encoding
     * threw.
     */
    public interface EncodeCallback {
        void onResult(String base64Encode);
    }


    public static String stripCustomProtocol(final String originUrl) {
        String url = originUrl;
        if (isCustomProtocolUrl(url)) {
            url = url.replace(CUSTOM_PROTOCOL.toLowerCase(), "");
        }
        return url;
    }

    public static boolean isLocalFileUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.toLowerCase().startsWith(LOCAL_FILE_PREFIX.toLowerCase());
        }
    }

    /**
     * Same case-insensitive prefix test as isLocalFileUrl, but for CUSTOM_PROTOCOL. Every upload
     * branch below relies on it to decide whether a path may be uploaded.
     */
    public static boolean isCustomProtocolUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.toLowerCase().startsWith(CUSTOM_PROTOCOL.toLowerCase());
        }
    }

    /**
     * The read and encode run inside the runnable given to ThreadUtils.executeRunnable, so the
     * result reaches the callback from there and not as a return value. A null callback makes the
     * read pointless but harmless.
     */
    public static void readFileAsBase64(final String path, final EncodeCallback callback) {
        ThreadUtils.executeRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] bytes = FileUtils2.readFileBytes(path);
                    if (callback != null) {
                        // NO_WRAP keeps the Base64 text on a single line with no line breaks, so
                        // it can be placed into a JSON string as is.
                        callback.onResult(Base64.encodeToString(bytes, Base64.NO_WRAP));
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing file, is only logged, and the callback then
                    // gets "" instead of the encoded text.
                    Logger.e(e.getMessage());
                    if (callback != null) {
                        callback.onResult("");
                    }
                }
            }
        });
    }

    /**
     * Replies with code 0, the fixed success message and an empty result object. With a null
     * callback the reply is built and dropped.
     */
    public static void callSuccess(JsCallback jsCallback) {
        Logger.d("onSuccess");
        JSONObject json = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            json.put("code", 0);
            json.put("message", "\u6210\u529f");
            json.put("result", result);
        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }
        if (null != jsCallback) {
            jsCallback.onCallBack(json.toString());
        }
    }

    /**
     * Prepends the prefix without checking whether it is already there, so calling it twice
     * doubles it. Null and empty are returned unchanged.
     */
    public static String addCustomProtocol(String url){
        if(!TextUtils.isEmpty(url)){
            url = CUSTOM_PROTOCOL + url;
        }
        
        return url;
    }

    /**
     * One flag shared by every upload batch. It is set true when an upload starts and false when a
     * batch's last callback arrives.
     */
    private static boolean uploadInProgress = false;

    public static boolean isUploadInProgress() {
        return uploadInProgress;
    }

    /**
     * Same reply shape as callSuccess, but result carries the identifier. It must run after
     * uploadNativeFile has set currentIdentifier, so the page can match the later nativeToJs
     * results to this request.
     */
    private static void callSuccessWithIdentifier(JsCallback jsCallback) {
        JSONObject json = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            json.put("code", 0);
            json.put("message", "\u6210\u529f");
            result.put("identifier", getCurrentIdentifier());
            json.put("result", result);
        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }
        if (null != jsCallback) {
            jsCallback.onCallBack(json.toString());
        }
    }

    /**
     * Latest upload call's millisecond timestamp as text, or "" before any upload has started.
     */
    private static String currentIdentifier = "";

    public static String getCurrentIdentifier() {
        return currentIdentifier;
    }

    /**
     * Dispatches on uploadType. 1 uploads every listed image, 2 uploads the first path as a single
     * file with a preview image, 3 uploads the first path as a single file, and 4 uploads a video
     * with its cover. Any other value gets code -1. The immediate reply goes through jsCallback,
     * while per-file failures and the final list go through nativeToJs tagged with the identifier.
     */
    public static void uploadNativeFile(final Context context,
                                        final UploadSettingsInfo uploadNativeFileInfo,
                                        final JsCallback jsCallback) {
        currentIdentifier = String.valueOf(System.currentTimeMillis());
        // Copied into a final local so this batch's callbacks keep reporting their own identifier
        // even after a later call replaces currentIdentifier.
        final String identifier = currentIdentifier;
        if (uploadNativeFileInfo.uploadType == 1) {
            // The count is fixed before any upload starts. Each item that finishes (uploaded,
            // failed or skipped) increments timeInteger, and the batch ends when the counter
            // equals this size. Example: with three paths where the second lacks the prefix, the
            // skip counts 1 at once, the two upload callbacks bring it to 3, and the third arrival
            // sends the finished list.
            final int finalContentSize = uploadNativeFileInfo.uploadFilePaths.size();
            final AtomicInteger timeInteger = new AtomicInteger(0);
            // An empty list fails with -2 before any success reply, so the page never receives an
            // identifier for it.
            if (finalContentSize <= 0) {
                callFail(-2, "UploadNativeFileInfo : info error.", jsCallback);
                return;
            }
            int i = 0;
            // The page gets its accepted reply with the identifier before any item is checked or
            // uploaded, so all results arrive later through nativeToJs.
            callSuccessWithIdentifier(jsCallback);
            while (i < uploadNativeFileInfo.uploadFilePaths.size()) {
                final int finalI = i;
                String tempFilePath = uploadNativeFileInfo.uploadFilePaths.get(i);
                Logger.d("onUploadNativeFile dealUploadNativeFileInfo tempFilePath = " + tempFilePath + ", finalI = " + finalI);
                if (ActivityUtils.isCustomProtocolUrl(tempFilePath)) {
                    Logger.d("onUploadNativeFile uploadImage finalI = " + finalI);
                    uploadInProgress = true;
                    final String finalTempFilePath = tempFilePath;
                    // Each callback writes into its own slot finalI of uploadFilePaths, so the
                    // final list keeps the input order whatever order the uploads complete in.
                    MediaUploader.uploadImageAt(context, i, uploadNativeFileInfo.businessType, tempFilePath.replace(ActivityUtils.CUSTOM_PROTOCOL.toLowerCase(), ""), new MediaUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            Logger.d("dealUploadNativeFileInfo onSuccess timeInteger.get() = " + timeInteger.get());
                            timeInteger.incrementAndGet();
                            // Replaces the local path with the remote URL in place. The caller's
                            // UploadSettingsInfo list is changed and is the list later sent as the
                            // finished result.
                            uploadNativeFileInfo.uploadFilePaths.set(finalI, url);
                            if (timeInteger.get() == finalContentSize) {
                                uploadInProgress = false;
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(uploadNativeFileInfo.uploadFilePaths, identifier, "")));
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Logger.d("dealUploadNativeFileInfo onFail errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                            timeInteger.incrementAndGet();
                            // On error code 7004, and only when a defaultPicture is set, that
                            // picture fills the slot. Every other failure leaves "" there.
                            if (errorCode == 7004 && !TextUtils.isEmpty(uploadNativeFileInfo.defaultPicture)) {
                                uploadNativeFileInfo.uploadFilePaths.set(finalI, uploadNativeFileInfo.defaultPicture);
                            } else {
                                uploadNativeFileInfo.uploadFilePaths.set(finalI, "");
                            }
                            // Each failed item is reported on its own, with its index and original
                            // prefixed path, before the batch-completion check runs.
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.uploadFileOnFail(finalI, identifier, finalTempFilePath, "", errorCode, errorMsg)));
                            if (timeInteger.get() == finalContentSize) {
                                uploadInProgress = false;
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(uploadNativeFileInfo.uploadFilePaths, identifier, "")));
                            }
                        }
                    });
                } else {
                    // Paths without the prefix are not uploaded. They count as finished with ""
                    // right away, and if every item is like this, the finished result is sent
                    // synchronously inside this call.
                    timeInteger.incrementAndGet();
                    uploadNativeFileInfo.uploadFilePaths.set(finalI, "");
                    if (timeInteger.get() == finalContentSize) {
                        uploadInProgress = false;
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(uploadNativeFileInfo.uploadFilePaths, identifier, "")));
                    }
                }
                i++;
            }
        } else if (uploadNativeFileInfo.uploadType == 2) {
            // Only the first path is used and any further entries are ignored.
            String tempFilePath = uploadNativeFileInfo.uploadFilePaths.get(0);
            Logger.d("onUploadNativeFile dealUploadNativeFileInfo 2 tempFilePath = " + tempFilePath);
            if (ActivityUtils.isCustomProtocolUrl(tempFilePath)) {
                // Unlike type 1, the success reply is sent only after the path passes the prefix
                // check. A bad path gets only the -2 reply.
                callSuccessWithIdentifier(jsCallback);
                uploadInProgress = true;
                final String finalTempFilePath = tempFilePath;
                MediaUploader.uploadSingleFile(context, tempFilePath.replace(ActivityUtils.CUSTOM_PROTOCOL.toLowerCase(), ""), new MediaUploader.SingleUploadCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Logger.d("dealUploadNativeFileInfo 2 onFail errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        // On failure the page gets a failure event and then a finished result
                        // whose one-element list holds "", so it still receives a finished event.
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.uploadFileOnFail(0, identifier, finalTempFilePath, "", errorCode, errorMsg)));
                        List<String> imageList = new ArrayList<>();
                        imageList.add("");
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(imageList, identifier, "")));
                        uploadInProgress = false;
                    }

                    @Override
                    public void onSuccess(String url, String previewImg) {
                        Logger.d("dealUploadNativeFileInfo onSuccess url = " + url + ", coverUrl = " + previewImg);
                        List<String> imageList = new ArrayList<>();
                        imageList.add(url);
                        // previewImg is passed as the third argument of the finished result, where
                        // types 1 and 3 pass "".
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(imageList, identifier, previewImg)));
                        uploadInProgress = false;
                    }
                });
            } else {
                callIllegalFilePath(jsCallback);
            }
        } else if (uploadNativeFileInfo.uploadType == 3) {
            String tempFilePath = uploadNativeFileInfo.uploadFilePaths.get(0);
            Logger.d("onUploadNativeFile dealUploadNativeFileInfo 3 tempFilePath = " + tempFilePath);
            if (ActivityUtils.isCustomProtocolUrl(tempFilePath)) {
                callSuccessWithIdentifier(jsCallback);
                uploadInProgress = true;
                final String finalTempFilePath = tempFilePath;
                // Unlike type 2, businessType is passed here and the callback yields only a URL.
                MediaUploader.uploadFile(context, uploadNativeFileInfo.businessType, tempFilePath.replace(ActivityUtils.CUSTOM_PROTOCOL.toLowerCase(), ""), new MediaUploader.UploadCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Logger.d("dealUploadNativeFileInfo 3 onFail errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.uploadFileOnFail(0, identifier, finalTempFilePath, "", errorCode, errorMsg)));
                        List<String> imageList = new ArrayList<>();
                        imageList.add("");
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(imageList, identifier, "")));
                        uploadInProgress = false;
                    }

                    @Override
                    public void onSuccess(String url) {
                        Logger.d("dealUploadNativeFileInfo onSuccess url = " + url);
                        List<String> imageList = new ArrayList<>();
                        imageList.add(url);
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(imageList, identifier, "")));
                        uploadInProgress = false;
                    }
                });
            } else {
                callIllegalFilePath(jsCallback);
            }
        } else if (uploadNativeFileInfo.uploadType == 4) {//视频（单文件和封面）
            // Counts completed callbacks of both uploads, success or failure. The finished result
            // is sent by whichever callback brings it to 2. videoUrl stays empty if the video
            // fails, and coverUrl[0] is "" if the cover fails.
            final AtomicInteger successCount = new AtomicInteger(0);
            final String videoLocalPath = uploadNativeFileInfo.uploadFilePaths.get(0);
            final List<String> videoUrl = new ArrayList<>();
            // A one-element array so the anonymous callbacks can assign the cover URL, since the
            // locals they capture must be effectively final.
            final String[] coverUrl = new String[1];
            // Both the cover and the video must carry the prefix. Otherwise nothing is uploaded
            // and the page gets -2.
            if (ActivityUtils.isCustomProtocolUrl(uploadNativeFileInfo.coverImage) && ActivityUtils.isCustomProtocolUrl(videoLocalPath)) {
                callSuccessWithIdentifier(jsCallback);
                uploadInProgress = true;
                // Falls back to "video" when no businessType is given. The same value is used for
                // both the cover and the video upload.
                final String businessType = TextUtils.isEmpty(uploadNativeFileInfo.businessType) ? "video" : uploadNativeFileInfo.businessType;
                // The cover and video uploads start one after the other without waiting, so their
                // callbacks may arrive in either order.
                MediaUploader.uploadImageAt(context,
                        0,
                        businessType,
                        uploadNativeFileInfo.coverImage.replace(ActivityUtils.CUSTOM_PROTOCOL.toLowerCase(), ""),
                        new MediaUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String url) {
                                successCount.incrementAndGet();
                                coverUrl[0] = url;
                                if (successCount.get() == 2) {
                                    uploadInProgress = false;
                                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(videoUrl, identifier, coverUrl[0])));
                                }
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                successCount.incrementAndGet();
                                coverUrl[0] = "";
                                // The cover's failure event passes an empty file path and the
                                // prefixed cover path, while the video's failure event passes both
                                // paths.
                                ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.uploadFileOnFail(0, identifier, "", uploadNativeFileInfo.coverImage, errorCode, errorMsg)));
                                if (successCount.get() == 2) {
                                    uploadInProgress = false;
                                    ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(videoUrl, identifier, coverUrl[0])));
                                }
                            }
                        });
                MediaUploader.uploadFile(context, businessType, videoLocalPath.replace(ActivityUtils.CUSTOM_PROTOCOL.toLowerCase(), ""), new MediaUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url) {
                        successCount.incrementAndGet();
                        videoUrl.add(url);
                        if (successCount.get() == 2) {
                            uploadInProgress = false;
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(videoUrl, identifier, coverUrl[0])));
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        successCount.incrementAndGet();
                        ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.uploadFileOnFail(0, identifier, videoLocalPath, uploadNativeFileInfo.coverImage, errorCode, errorMsg)));
                        if (successCount.get() == 2) {
                            uploadInProgress = false;
                            ActivitySDK.getInstance().nativeToJs(JsonUtils.toJson(JsActionResult.createUploadAllFinishedResult(videoUrl, identifier, coverUrl[0])));
                        }
                    }
                });
            } else {
                callIllegalFilePath(jsCallback);
            }
        } else {
            // Unsupported types only get an immediate -1 reply. Neither flag nor upload is
            // touched, but currentIdentifier has already been replaced.
            Logger.d("dealUploadNativeFileInfo uploadNativeFileInfo.uploadType = " + uploadNativeFileInfo.uploadType);

            JSONObject json = new JSONObject();
            try {
                json.put("code", -1);
                json.put("message", "not support this uploadType.");
            } catch (Exception e) {
                Logger.e("dealUploadNativeFileInfo catch :" + e.getMessage());
            }
            if (null != jsCallback) {
                jsCallback.onCallBack(json.toString());
            }
        }
    }

    /**
     * Opens the scheme with an ACTION_VIEW intent in the default category. Code 0 is replied only
     * if startActivity returns. Any exception, such as ActivityNotFoundException when no app
     * handles the scheme, gives -502 instead.
     */
    public static void openDeepLink(final Activity context, String deeplinkScheme, JsCallback jsCallback) {

        Logger.d("deeplink scheme = " + deeplinkScheme);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(deeplinkScheme));
            context.startActivity(intent);

            JSONObject json = new JSONObject();
            try {
                json.put("code", 0);
                json.put("message", "\u6210\u529f");
            } catch (Exception e) {
                Logger.e("deeplink catch :" + e.getMessage());
            }
            if (null != jsCallback) {
                jsCallback.onCallBack(json.toString());
            }
        } catch (Exception e) {
            callFail(-502, "not support this scheme.", jsCallback);
        }
    }

    /**
     * Uses -2, the same code as an empty type 1 list, so the page cannot tell the two apart by
     * code.
     */
    private static void callIllegalFilePath(JsCallback jsCallback) {
        Logger.d("dealUploadNativeFileInfo illegalFilePathCallback");
        callFail(-2, "error path.", jsCallback);
    }

    /**
     * A failure reply carries only code and message, with no result object.
     */
    public static void callFail(int errorCode, String errorMessage, JsCallback jsCallback) {
        Logger.d("onFailCall message = " + errorMessage);
        JSONObject json = new JSONObject();
        try {
            json.put("code", errorCode);
            json.put("message", errorMessage);
        } catch (Exception e) {
            Logger.e("onFailCall catch :" + e.getMessage());
        }
        if (null != jsCallback) {
            jsCallback.onCallBack(json.toString());
        }
    }

    /**
     * Puts one pair into result. If put throws, for example on a null key, the exception is logged
     * and the reply keeps code and message but has no result field.
     */
    public static void callSuccessWithKeyValue(String key, String value, JsCallback jsCallback) {
        Logger.d("onSuccess key = " + key + ", value = " + value);
        JSONObject json = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            json.put("code", 0);
            json.put("message", "\u6210\u529f");
            result.put(key, value);
            json.put("result", result);
        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }
        if (null != jsCallback) {
            jsCallback.onCallBack(json.toString());
        }
    }

    /**
     * Pairs keys with values by index, and only when both lists are non-empty and there are no
     * more keys than values. Extra values are ignored and a repeated key keeps its last value.
     * Keys [a,b] with values [1,2,3] give {a:1,b:2}, while keys [a,b,c] with values [1,2] give an
     * empty result.
     */
    public static void callSuccessWithLists(List<String> keyList, List<String> valueList, JsCallback jsCallback) {
        Logger.d("onSuccess keyList = " + keyList + ", valueList = " + valueList);
        JSONObject json = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            json.put("code", 0);
            json.put("message", "\u6210\u529f");
            if (null != keyList && !keyList.isEmpty() && null != valueList && !valueList.isEmpty() && keyList.size() <= valueList.size()) {
                for (int i = 0; i < keyList.size(); i++) {
                    result.put(keyList.get(i), valueList.get(i));
                }
            }
            json.put("result", result);
        } catch (Exception e) {
            Logger.e("onUploadNativeFile catch :" + e.getMessage());
        }
        if (null != jsCallback) {
            jsCallback.onCallBack(json.toString());
        }
    }
}
