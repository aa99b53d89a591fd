/*
 * Uploads and downloads images, files and videos through CosManager for a single shared manager
 * instance. Each public entry point validates its arguments in a fixed order and reports the first
 * problem to the caller's callback with a negative code and message. Passing the checks leads
 * either to CosUploadSigner directly (signature uploads) or to a signer URL request whose result
 * is continued by a small callback object that is handed this manager. Downloads find a URL in a
 * fixed order: the bean's own url, then a signer URL built from businessType and customFileName,
 * then a server lookup by uuid, re-entering once bean.url is filled. Rules the signer caches per
 * businessType supply the bucket ACL, cut rule, logging flag and spam/default pictures, and COS
 * failures ask the signer to drop a denied rule.
 */
package com.wellevia.activity.cos;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosBatchDownloadBean;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadPathRule;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.bean.open.DownloadListResult;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.callback.ICosDownloadCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithDataCallback;
import com.wellevia.activity.cos.callback.ICosGetEncryptContentWithFilePathCallback;
import com.wellevia.activity.cos.callback.ICosGetUploadUrlCallback;
import com.wellevia.activity.cos.callback.ICosSelectImgUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadAvatarCallback;
import com.wellevia.activity.cos.callback.ICosUploadCallback;
import com.wellevia.activity.cos.callback.ICosUploadImageListCallback;
import com.wellevia.activity.cos.callback.ICosUploadParamCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoCallback;
import com.wellevia.activity.cos.callback.ICosUploadVideoParamCallback;
import com.wellevia.activity.manager.PermissionHelper;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.media.MediaPicker2;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.media.scanner.MediaType;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.net.CosRequestQueue;
import com.wellevia.activity.utils.Base64Utils;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosEncodeCallBack;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.FileCommonInfo;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.config.RuleConfig;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton. Besides constants, its only per-instance state is bizManager and
 * downloadFileCache, so every concurrent upload or download shares those two objects, and all
 * other request state travels in the beans and callbacks passed to each call.
 */
public class UploadAndDownloadManager {
    private static final String TAG = "UploadAndDownloadManager";
    private static final int ONE = 1;
    /**
     * Passed as the data argument to downloadFileCache.saveFile after a downloadFile success,
     * because that route yields a result string from CosManager rather than a byte array.
     */
    final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Used as the uuid in failure callbacks when no bean exists yet, and as the activity id on
     * internal uploadImage calls so those calls can never enter the signature branch.
     */
    static final String EMPTY = "";
    private final int defaultCount = 0, maxRetries = 3;
    private final int defaultAcl = -1;

    /**
     * Private so the only instance is the one created in InstanceHolder and returned by
     * getInstance.
     */
    private UploadAndDownloadManager() {
    }

    /**
     * The product is computed in int arithmetic: 1*1024*1024*1024 = 1,073,741,824 (2^30), which
     * still fits in an int before widening to long; adding another 1024 factor would overflow int
     * unless a long literal were used.
     */
    private static final long MAX_BYTES = 1 * 1024 * 1024 * 1024;
    /**
     * The single signer shared by every upload and download flow. Later steps read its
     * per-businessType rule through getCachedRule, and COS failures call removeDeniedRule on it
     * with a key of token plus businessType.
     */
    CosUploadSigner bizManager = new CosUploadSigner();
    // 已经下载的文件缓存
    CosFilePathResolver downloadFileCache = new CosFilePathResolver();

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class only on the first
     * getInstance call, and class initialization runs once under the JVM's own lock, so exactly
     * one instance is created without explicit synchronization.
     */
    private static class InstanceHolder {
        private static final UploadAndDownloadManager INSTANCE = new UploadAndDownloadManager();
    }

    /**
     * Returns the same instance on every call, from any thread.
     */
    public static UploadAndDownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Signature image upload. It accepts only a CosUploadSignatureBean with a non-empty
     * activityUuid, a businessType, a customFileName and either a filePath or non-empty data; then
     * it hands the bean and its precomputed contentMD5 and contentLength to
     * CosUploadSigner.uploadImage. Every rejection uses code -501 and returns before any network
     * work.
     */
    public void uploadImageBySignature(Context context, String activityUuid, CosUploadBean bean, ICosUploadCallback callback) {
        if (bean == null) {
            Logger.e(TAG + " bean is null.");
            if (callback != null) {
                callback.onFail(EMPTY, -501, "bean is null.");
            }
            return;
        }
        // The timer starts only after the bean is known to be non-null, so each later validation
        // failure still reports on a bean whose upload time has begun.
        bean.startUploadTime();
        if (context == null) {
            Logger.e(TAG + " context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e(TAG + " bean.businessType is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // Both conditions must hold to go on: for example, a CosUploadSignatureBean with an empty
        // activityUuid, or a plain CosUploadBean with an activity id, is rejected here as an
        // unsupported way.
        if (TextUtils.isEmpty(activityUuid) || !(bean instanceof CosUploadSignatureBean)) {
            Logger.e(TAG + " call uploadImage method error.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.customFileName)) {
            Logger.e(TAG + " customFileName is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "customFileName is null.");
            }
            return;
        }

        // Data is consulted only when filePath is empty, so a non-empty filePath passes this check
        // whatever data holds.
        if (TextUtils.isEmpty(bean.filePath)) {
            if (bean.data == null || bean.data.length == 0) {
                Logger.e(TAG + " both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }
        }

        // The cast cannot fail because the instanceof test above already returned for any other
        // bean type.
        bizManager.uploadImage(context, activityUuid, bean,
                ((CosUploadSignatureBean) bean).contentMD5, ((CosUploadSignatureBean) bean).contentLength, callback);
    }

    /**
     * Unsigned image upload with an ICosUploadParamCallback. After the shared checks, a request
     * that looks like a signature upload is fully validated and then still rejected; otherwise the
     * bean's uuid (or customFileName) becomes the upload key and the upload starts from filePath
     * or from data.
     */
    public void uploadImage(Context context, String activityUuid, CosUploadBean bean, ICosUploadParamCallback callback) {
        if (bean == null) {
            Logger.e(TAG + " bean is null.");
            if (callback != null) {
                callback.onFail(EMPTY, -501, "bean is null.");
            }
            return;
        }
        bean.startUploadTime();
        if (context == null) {
            Logger.e(TAG + " context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e(TAG + " bean.businessType is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // The signature shape is validated field by field before the final rejection so the caller
        // learns about a missing customFileName or missing content first; such beans have to go
        // through uploadImageBySignature or uploadFile instead.
        if (!TextUtils.isEmpty(activityUuid) && (bean instanceof CosUploadSignatureBean)) {
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e(TAG + " customFileName is null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }

            if (TextUtils.isEmpty(bean.filePath)) {
                if (bean.data == null || bean.data.length == 0) {
                    Logger.e(TAG + " both filePath and bean.data are null.");
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                    }
                    return;
                }
            }

            // 签名方式不支持此接口
            Logger.e(TAG + " call uploadImageBySignature error.");
            // Reached only when every signature field is present, so this failure means the route
            // itself, not a missing field.
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "wrong params, not support this way.");
            }
            return;
        }

        // The upload key prefers uuid over customFileName: uuid "" with customFileName "a.png"
        // yields key "a.png", while uuid "u1" with any customFileName yields "u1".
        if (!TextUtils.isEmpty(bean.uuid) || !TextUtils.isEmpty(bean.customFileName)) {
            // When both filePath and data are set, filePath wins and data is not used.
            if (!TextUtils.isEmpty(bean.filePath)) {
                // 单张图片上传
                uploadImageFromPath(context, !TextUtils.isEmpty(bean.uuid) ? bean.uuid : bean.customFileName, bean.filePath, bean, callback);
                return;
            }
            // A zero-length array counts as absent, so an empty data array with no filePath falls
            // through to the failure below.
            if (bean.data != null && bean.data.length > 0) {
                // 字节流数据上传
                uploadImageFromBytes(context, !TextUtils.isEmpty(bean.uuid) ? bean.uuid : bean.customFileName, bean.data, bean, callback);
                return;
            }
            Logger.e(TAG + " both filePath and bean.data are null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
            }
            return;
        }

        Logger.e(TAG + " both uuid and customFileName are null.");
        if (callback != null) {
            callback.onFail(bean.uuid, -501, "both uuid and customFileName are null.");
        }
    }

    /**
     * Path-based continuation of uploadImage. Logged-in user info is required before any network
     * request; the signer's upload URL request then carries every value needed to finish the
     * upload inside ImageUploadUrlCallback, including this manager and the file path.
     */
    private void uploadImageFromPath(Context context, String uuid, String uploadFilePath, CosUploadBean cosUploadBean, ICosUploadParamCallback callback) {
        // A null result here means no game user is known for this context, and the upload stops
        // with -501 before contacting the signer.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo == null) {
            Logger.e(TAG + " uploadImage : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        // 上传单张图片
        Logger.d(TAG + " CosManager uploadImage getCosUploadUrl filePath start.");
        // The businessType and appId select the upload URL; uuid is the key chosen by uploadImage,
        // not necessarily bean.uuid.
        bizManager.getUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId, new ImageUploadUrlCallback(this, cosUploadBean, callback, uuid, context, gameUserInfo, uploadFilePath));

    }

    /**
     * Byte-array continuation of uploadImage; identical to the path variant except that
     * UploadUrlCallback receives the data array instead of a path.
     */
    private void uploadImageFromBytes(Context context, String uuid, byte[] uploadData, CosUploadBean cosUploadBean, ICosUploadParamCallback callback) {

        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // String concatenation with a byte[] prints the array's type and identity hash, not its
        // contents, so this log never shows the uploaded bytes.
        Logger.d(TAG + " CosManager uploadImage data = " + uploadData);
        // 上传字节流
        if (gameUserInfo == null) {
            Logger.e(TAG + " uploadImage : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d(TAG + " CosManager uploadImage getCosUploadUrl data start.");
        // The upload itself happens only after the signer answers, inside UploadUrlCallback; this
        // method returns immediately after enqueuing the request.
        bizManager.getUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId, new UploadUrlCallback(this, cosUploadBean, callback, uuid, context, gameUserInfo, uploadData));

    }

    /**
     * Unlike uploadImage, a signature request is accepted here and handed to
     * CosUploadSigner.uploadFile after the same checks.
     */
    public void uploadFile(Context context, String activityUuid, CosUploadBean bean, ICosUploadCallback callback) {
        // General file upload with an ICosUploadCallback; unlike uploadImage it has a signature
        // branch that actually uploads. A null bean is reported with the empty string as uuid
        // because no id is available.
        if (bean == null) {
            Logger.e(TAG + " bean is null.");
            if (callback != null) {
                callback.onFail(EMPTY, -501, "bean is null.");
            }
            return;
        }
        // Started before the context check so failures after this point are timed from here.
        bean.startUploadTime();
        if (context == null) {
            Logger.e(TAG + " context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        if (TextUtils.isEmpty(bean.businessType)) {
            Logger.e(TAG + " businessType is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // Signature route: all the same field checks as uploadImageBySignature, then
        // CosUploadSigner.uploadFile with the bean's contentMD5 and contentLength, and no further
        // unsigned handling.
        if (!TextUtils.isEmpty(activityUuid) && (bean instanceof CosUploadSignatureBean)) {
            if (TextUtils.isEmpty(bean.customFileName)) {
                Logger.e(TAG + " customFileName is null.");
                if (callback != null) {
                    callback.onFail(bean.uuid, -501, "customFileName is null.");
                }
                return;
            }

            if (TextUtils.isEmpty(bean.filePath)) {
                if (bean.data == null || bean.data.length == 0) {
                    Logger.e(TAG + " both filePath and bean.data are null.");
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
                    }
                    return;
                }
            }

            // The bean is cast to read its precomputed MD5 and length; the instanceof test in the
            // condition above guarantees the cast.
            bizManager.uploadFile(context, activityUuid, bean, ((CosUploadSignatureBean) bean).contentMD5, ((CosUploadSignatureBean) bean).contentLength, callback);
            return;
        }

        // Unsigned uploads need at least one name, because the chosen key (uuid first, then
        // customFileName) identifies the upload in every later callback.
        if (TextUtils.isEmpty(bean.uuid) && TextUtils.isEmpty(bean.customFileName)) {
            Logger.e(TAG + " both uuid and customFileName are null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "both uuid and customFileName are null.");
            }
            return;
        }

        // filePath takes priority over data, just as in uploadImage.
        if (!TextUtils.isEmpty(bean.filePath)) {
            uploadFileFromPath(context, !TextUtils.isEmpty(bean.uuid) ? bean.uuid : bean.customFileName, bean.filePath, bean, callback);
            return;
        }

        // An array length cannot be negative, so this test matches a null or empty array.
        if (bean.data == null || bean.data.length <= 0) {
            Logger.e(TAG + " both filePath and bean.data are null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "both filePath and bean.data are null.");
            }
            return;
        }

        uploadFileFromBytes(context, !TextUtils.isEmpty(bean.uuid) ? bean.uuid : bean.customFileName, bean.data, bean, callback);
    }

    /**
     * Path-based continuation of uploadFile; the signer's upload URL answer is handled by
     * UploadFileUrlCallback, which receives this manager, the user info and the file path.
     */
    private void uploadFileFromPath(Context context, String uuid, String uploadFilePath, CosUploadBean cosUploadBean, ICosUploadCallback callback) {
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        if (gameUserInfo == null) {
            Logger.e(TAG + " uploadFile : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }
        Logger.d(TAG + " uploadFile getCosUploadUrl filePath start.");
        // Uses the bean's appId to pick the upload URL, the same way the image routes do.
        bizManager.getUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId, new UploadFileUrlCallback(this, cosUploadBean, callback, uuid, context, gameUserInfo, uploadFilePath));
    }

    /**
     * Byte-array continuation of uploadFile; FileUploadUrlCallback receives the data array once
     * the signer returns the upload URL.
     */
    private void uploadFileFromBytes(Context context, String uuid, byte[] uploadData, CosUploadBean cosUploadBean, ICosUploadCallback callback) {
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        // Logged at error level although nothing has failed; the array prints as a type and hash,
        // not as its contents.
        Logger.e(TAG + " CosManager uploadFile data = " + uploadData);
        // 上传字节流
        if (gameUserInfo == null) {
            Logger.e(TAG + " uploadFile : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        Logger.d(TAG + " uploadFile getCosUploadUrl data start.");
        // Control returns to the caller at once; success or failure is reported later by
        // FileUploadUrlCallback.
        bizManager.getUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId, new FileUploadUrlCallback(this, cosUploadBean, callback, uuid, context, gameUserInfo, uploadData));
    }

    /**
     * Unsigned download with ACL 0; it goes through downloadImageWithAcl and so through
     * downloadBeanWithFlag with isSigned false.
     */
    public void downloadImage(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        downloadImageWithAcl(context, bean, 0, callback);
    }

    /**
     * Signed download with ACL 0; the keys reach downloadImageWithSignature unchanged.
     */
    public void downloadImageByKeys(Context context, String accessKeyId, String secretAccessKey, CosDownloadBean bean, ICosDownloadCallback callback) {
        downloadImageWithSignature(context, accessKeyId, secretAccessKey, bean, 0, callback);
    }

    /**
     * The url and processRule land in downloadSignatureImage's accessKeyId and secretAccessKey
     * parameters, so a non-empty processRule makes isSigned true there.
     */
    public void downloadImageByUrl(Context context, String url, String processRule, CosDownloadBean bean, ICosDownloadCallback callback) {
        downloadSignatureImage(context, bean, 0, url, processRule, callback);
    }

    /**
     * Empty key strings make every signed check in downloadSignatureImage false, so this is the
     * unsigned, cache-first image download with ACL 0.
     */
    public void downloadImageWithDefaults(Context context, CosDownloadBean bean, ICosDownloadCallback callback) {
        downloadSignatureImage(context, bean, 0, "", "", callback);
    }

    /**
     * Fixes isSigned to false, which later selects report type 2 rather than 3 in
     * downloadFileFromCos.
     */
    public void downloadImageWithAcl(Context context, CosDownloadBean bean, int acl, ICosDownloadCallback callback) {
        downloadBeanWithFlag(context, bean, false, acl, callback);
    }


    /**
     * Signed download. The URL comes from bean.url, or from the signer using businessType and
     * customFileName when user info exists, or else from the asset lookup by uuid; the signer and
     * lookup branches write bean.url and re-enter so the first branch runs.
     */
    public void downloadImageWithSignature(Context context, String accessKeyId, String secretAccessKey, CosDownloadBean bean, int acl, ICosDownloadCallback callback) {
        if (bean == null) {
            Logger.e(TAG + " bean is null.");
            if (callback != null) {
                callback.onFail(EMPTY, -501, "bean is null.");
            }
            return;
        }
        // Re-entry after a URL lookup calls this again, so the download timer restarts from that
        // point.
        bean.startDownloadTime();

        if (context == null) {
            Logger.e(TAG + " context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        Logger.d(TAG + " bean.url = " + bean.url);
        // With a url present the download starts at once; downloadFileFromCosWithPath receives
        // secretAccessKey as its signature argument and accessKeyId as its token argument.
        if (!TextUtils.isEmpty(bean.url)) {
            downloadFileFromCosWithPath(context, bean, secretAccessKey, accessKeyId, acl, callback);
            return;
        }

        // Any one of a missing businessType, missing customFileName or missing user info sends the
        // request to the uuid lookup; with no uuid either, it fails with -501.
        if (TextUtils.isEmpty(bean.businessType) || TextUtils.isEmpty(bean.customFileName) || GameUserInfoHolder.getInstance().getGameUserInfoBean(context) == null) {
            if (!TextUtils.isEmpty(bean.uuid)) {
                Logger.d(TAG + " getDownloadHttpEngine start. bean.uuid = " + bean.uuid);
                // Asynchronous Retrofit call; on Android, Retrofit delivers these callbacks on the
                // main thread by default, so the download started inside runs from there.
                ActivityNetApi.buildAssetGetCall(context, bean.uuid).enqueue(new Callback<BaseHttpResponse<DownloadResult>>() {
                    @Override
                    public void onResponse(Call<BaseHttpResponse<DownloadResult>> call, Response<BaseHttpResponse<DownloadResult>> response) {
                        Logger.d(TAG + " downloadImage getDownloadHttpEngine onResponse = " + response);
                        if (response == null || response.body() == null) {
                            if (callback != null) {
                                callback.onFail(bean.uuid, -502, "getDownloadHttpEngine result is wrong");
                            }
                            return;
                        }
                        // Success needs code 0, a non-null result and a non-empty url; writing
                        // bean.url lets later steps and callers see the resolved address.
                        if (response.body().getCode() == 0 && response.body().getResult() != null && !TextUtils.isEmpty(response.body().getResult().getUrl())) {
                            bean.url = response.body().getResult().getUrl();
                            downloadFileFromCosWithPath(context, bean, secretAccessKey, accessKeyId, acl, callback);

                        } else {
                            if (callback != null) {
                                // The server's own code is forwarded, so this failure code can be
                                // any value the server returns, including positive ones.
                                callback.onFail(bean.uuid, response.body().getCode(), "getDownloadHttpEngine onFail. response = " + response);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseHttpResponse<DownloadResult>> call, Throwable throwable) {
                        Logger.e(TAG + " getDownloadHttpEngine onError.");
                        if (callback != null) {
                            // Transport failures such as timeouts or no network report -502
                            // together with the throwable's message.
                            callback.onFail(bean.uuid, -502, "getDownloadHttpEngine onError. throwable = " + throwable.getMessage());
                        }

                    }
                });
                return;
            }

            // 错误的请求，失败结果
            Logger.e(TAG + " params are illegal.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "params are illegal.");
            }
            return;
        }
        // 获取下载链接。
        Logger.d(TAG + " downloadImage getDownloadUrl.");
        // The signer builds a URL from businessType, customFileName and pathPrefix; the download
        // is not started here but by the re-entry in onResult.
        bizManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CosUploadSigner.UrlCallback() {
            @Override
            public void onResult(String url) {
                if (TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onFail(bean.uuid, -501, "getDownloadUrl error.");
                    }
                    return;
                }
                // Once bean.url is set, the recursive call below takes the direct branch, so the
                // recursion goes only one level deep.
                bean.url = url;

                bean.setEnableCalculateTime(bizManager.getCachedRule(bean.businessType).isEnableLog());
                // The ACL argument is replaced by the cached rule's bucket ACL for this
                // businessType, and the logging flag also comes from that rule.
                downloadImageWithSignature(context, accessKeyId, secretAccessKey, bean, bizManager.getCachedRule(bean.businessType).getBucketAcl(), callback);
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(bean.uuid, code, msg);
                }
            }
        });
    }

    /**
     * @param downloadBean 下载图片的Bean，包含下载图片的UUID
     * @param callback     根据UUID判断下载状况
     */
    public void downloadBeanWithFlag(Context context, CosDownloadBean downloadBean, boolean isSigned, int acl, ICosDownloadCallback callback) {
        if (downloadBean == null) {
            Logger.e(TAG + " bean is null.");
            if (callback != null) {
                callback.onFail(EMPTY, -501, "bean is null.");
            }
            return;
        }
        // Restarted on every entry, including the re-entry after a URL has been resolved.
        downloadBean.startDownloadTime();

        if (context == null) {
            Logger.e(TAG + " context is null.");
            if (callback != null) {
                callback.onFail(downloadBean.uuid, -501, "context is null.");
            }
            return;
        }

        Logger.d(TAG + " bean.url = " + downloadBean.url);
        // With a url already present, the download starts immediately with the caller's isSigned
        // flag and ACL.
        if (!TextUtils.isEmpty(downloadBean.url)) {
            downloadFileFromCos(context, downloadBean, isSigned, acl, callback);
            return;
        }

        // Same fallback rules as downloadImageWithSignature; the only difference is that a
        // transport failure is reported here with -501 instead of -502.
        if (TextUtils.isEmpty(downloadBean.businessType) || TextUtils.isEmpty(downloadBean.customFileName) || GameUserInfoHolder.getInstance().getGameUserInfoBean(context) == null) {
            if (!TextUtils.isEmpty(downloadBean.uuid)) {
                Logger.d(TAG + " getDownloadHttpEngine start. bean.uuid = " + downloadBean.uuid);
                // Asynchronous asset lookup by uuid; the download begins only inside onResponse
                // after a usable URL arrives.
                ActivityNetApi.buildAssetGetCall(context, downloadBean.uuid).enqueue(new Callback<BaseHttpResponse<DownloadResult>>() {
                    @Override
                    public void onResponse(Call<BaseHttpResponse<DownloadResult>> call, Response<BaseHttpResponse<DownloadResult>> response) {
                        Logger.d(TAG + " downloadImage getDownloadHttpEngine onResponse = " + response);
                        if (response == null || response.body() == null) {
                            if (callback != null) {
                                callback.onFail(downloadBean.uuid, -502, "getDownloadHttpEngine result is wrong");
                            }
                            return;
                        }
                        // Logs the whole response body as JSON for diagnosis before the result is
                        // checked.
                        Logger.d(TAG + " downloadImage getDownloadHttpEngine body = " + JsonUtils.toJson(response.body()));
                        if (response.body().getCode() == 0 && response.body().getResult() != null && !TextUtils.isEmpty(response.body().getResult().getUrl())) {
                            // Writing the resolved URL into the bean is what makes any later retry
                            // with this bean skip the lookup.
                            downloadBean.url = response.body().getResult().getUrl();
                            downloadFileFromCos(context, downloadBean, isSigned, acl, callback);
                        } else {
                            if (callback != null) {
                                callback.onFail(downloadBean.uuid, response.body().getCode(), "getDownloadHttpEngine onFail. response = " + response);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseHttpResponse<DownloadResult>> call, Throwable throwable) {
                        if (callback != null) {
                            // A transport failure here is reported with -501 and a message
                            // starting "params are illegal".
                            callback.onFail(downloadBean.uuid, -501, "params are illegal. throwable = " + throwable.getMessage());
                        }

                    }
                });
                return;
            }

            // 错误的请求，失败结果
            Logger.e(TAG + " params are illegal.");
            if (callback != null) {
                callback.onFail(downloadBean.uuid, -501, "params are illegal.");
            }
            return;
        }
        // 获取下载链接。
        Logger.d(TAG + " downloadImage getDownloadUrl.");
        // Signer-built URL path, used only when businessType, customFileName and user info are all
        // present.
        bizManager.getDownloadUrl(context, downloadBean.businessType, downloadBean.customFileName, downloadBean.pathPrefix, new CosUploadSigner.UrlCallback() {
            @Override
            public void onResult(String url) {
                if (TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onFail(downloadBean.uuid, -501, "getDownloadUrl error.");
                    }
                    return;
                }
                downloadBean.url = url;

                downloadBean.setEnableCalculateTime(bizManager.getCachedRule(downloadBean.businessType).isEnableLog());
                // Re-entry goes through downloadImageWithAcl, which always passes isSigned false,
                // with the ACL taken from the cached rule.
                downloadImageWithAcl(context, downloadBean, bizManager.getCachedRule(downloadBean.businessType).getBucketAcl(), callback);
            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(downloadBean.uuid, code, msg);
                }
            }
        });
    }

    private void downloadFileFromCos(Context context, CosDownloadBean downloadBean, boolean isSigned, int acl, ICosDownloadCallback callback) {
        // 通过url下载文件
        // 通过cos的sdk下载文件
        String finalUUID = TextUtils.isEmpty(downloadBean.uuid) ? downloadBean.url : downloadBean.uuid;
        Logger.d(TAG + " downloadFileFromCos finalUUID = " + finalUUID);
        // File mode: the content is fetched with downloadFile and recorded in downloadFileCache
        // instead of being handed to the callback as bytes.
        if (downloadBean.needFilePath) {
            // The local file name is resolved from the bean's filePath and url by the cache
            // object, and the same name is used both in the cache key and as the download target.
            String uniFileName = downloadFileCache.resolveFileName(context, downloadBean.filePath, downloadBean.url);
            String useFilePath = downloadBean.url + File.separator + uniFileName;
            Logger.d(TAG + " downloadFileFromCos downloadFile start.");
            // The caller's callback is passed only to checkFileAvailable; the download starts only
            // when that call returns true, and on this route its outcome is recorded through
            // saveFile and markFailed rather than by calling the callback here.
            if (downloadFileCache.checkFileAvailable(useFilePath, callback)) {
                // The empty accessKeyId and secretAccessKey make buildDownloadParam use the given
                // ACL instead of forcing 1.
                CosManager.getInstance().downloadFile(context, buildDownloadParam(context, acl, downloadBean.businessType, "", "", downloadBean.uniqueIdentifier), downloadBean.url, uniFileName, new CosTaskCallBack<String>() {
                    @Override
                    public void onSuccess(String downloadResult) {
                        Logger.d(TAG + " downloadFileFromCos downloadFile onSuccess. downloadResult = " + downloadResult);

                        if (!TextUtils.isEmpty(downloadResult)) {
                            Logger.d(TAG + " downloadFileFromCos onSuccess getData = " + downloadResult);
                            // An empty result string counts as a failure; a non-empty one is
                            // stored under the key and id with an empty byte array.
                            downloadFileCache.saveFile(useFilePath, finalUUID, uniFileName, EMPTY_BYTES);
                            if (downloadBean.isEnableCalculateTime()) {
                                // 上报
                                bizManager.reportDownloadSuccess(downloadBean, isSigned ? 3 : 2, false);
                            }
                        } else {
                            // -502 marks a download that CosManager reported as successful but
                            // whose result string was empty.
                            downloadFileCache.markFailed(useFilePath, finalUUID, -502, "downloadResult is wrong.");
                            if (downloadBean.isEnableCalculateTime()) {
                                // 上报
                                bizManager.reportDownloadFailure(downloadBean, isSigned ? 3 : 2, false, -502, "downloadResult is wrong.");
                            }

                        }

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.e(TAG + " CosManager downloadFileFromCos onFail i = " + code + ", s = " + msg + ", uuid = " + finalUUID);
                        if (bizManager != null) {
                            // The rule key is the SDK token followed by businessType: token "T"
                            // and businessType "photo" give "Tphoto". The code and message let the
                            // signer decide whether to drop that rule.
                            bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + downloadBean.businessType, code, msg);
                        }
                        downloadFileCache.markFailed(useFilePath, finalUUID, code, "CosManager.downloadFile onFail, cos :" + msg);
                        if (downloadBean.isEnableCalculateTime()) {
                            // 上报
                            bizManager.reportDownloadFailure(downloadBean, isSigned ? 3 : 2, false, code, msg);
                        }
                    }

                    @Override
                    public void onProgress(long complete, long target) {
                        // Progress is only logged, at error level; no progress reaches the caller.
                        Logger.e(TAG + " CosManager downloadFileFromCos onProgress complete = " + complete + ", target = " + target + ", uuid = " + finalUUID);
                    }
                });
            }

            return;
        }


        Logger.d(TAG + " downloadFileFromCos downloadBytes start.");
        // Byte mode passes an empty cut rule, so the bytes are requested without an
        // image-processing rule.
        CosManager.getInstance().downloadBytes(context, buildDownloadParam(context, acl, downloadBean.businessType, "", "", downloadBean.uniqueIdentifier), downloadBean.url, "", new CosTaskCallBack<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Logger.d(TAG + " downloadBytes onSuccess bytes = " + bytes);
                // Only a non-null, non-empty array counts as success; zero bytes are reported as
                // -502.
                if (bytes != null && bytes.length > 0) {
                    Logger.d(TAG + " downloadFileFromCos onSuccess getData = " + bytes);
                    if (callback != null) {
                        // Byte downloads have no cache key, so the empty string is delivered in
                        // the key position.
                        callback.onSuccess(finalUUID, EMPTY, bytes);
                    }
                    if (downloadBean.isEnableCalculateTime()) {
                        // 上报
                        bizManager.reportDownloadSuccess(downloadBean, isSigned ? 3 : 2, false);
                    }

                } else {
                    if (callback != null) {
                        callback.onFail(finalUUID, -502, "downloadResult is wrong");
                    }
                    if (downloadBean.isEnableCalculateTime()) {
                        // 上报
                        bizManager.reportDownloadFailure(downloadBean, isSigned ? 3 : 2, false, -502, "downloadResult is wrong.");
                    }

                }

            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e(TAG + " CosManager downloadFileFromCos onFail i = " + code + ", s = " + msg + ", uuid = " + finalUUID);
                if (bizManager != null) {
                    bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + downloadBean.businessType, code, msg);
                }

                if (callback != null) {
                    // 下载出错，失败结果
                    callback.onFail(finalUUID, code, "CosManager.downloadBytes onFail, cos : " + msg);
                }
                if (downloadBean.isEnableCalculateTime()) {
                    // 上报
                    bizManager.reportDownloadFailure(downloadBean, isSigned ? 3 : 2, false, code, msg);
                }
            }

            @Override
            public void onProgress(long complete, long target) {
                Logger.e(TAG + " CosManager downloadFileFromCos onProgress complete = " + complete + ", target = " + target + ", uuid = " + finalUUID);

            }
        });
    }

    /**
     * Signed variant of downloadFileFromCos: the signature and token go into the request
     * parameters, isSigned follows whether a signature was given, and reports always use type 1
     * with that flag.
     */
    private void downloadFileFromCosWithPath(Context context, CosDownloadBean downloadBean, String signature, String token, int acl, ICosDownloadCallback callback) {
        // Result id falls back from uuid to url, the same as in downloadFileFromCos.
        String finalUUID = TextUtils.isEmpty(downloadBean.uuid) ? downloadBean.url : downloadBean.uuid;
        Logger.d(TAG + " downloadFileFromCos finalUUID = " + finalUUID);
        // An empty signature, for example when downloadImageWithSignature gets an empty
        // secretAccessKey, makes this download report as unsigned.
        boolean isSigned = !TextUtils.isEmpty(signature);
        if (downloadBean.needFilePath) {
            String uniFileName = downloadFileCache.resolveFileName(context, downloadBean.filePath, downloadBean.url);
            Logger.d(TAG + " downloadFileFromCos downloadFile start.");
            String useFilePath = downloadBean.url + File.separator + uniFileName;
            if (downloadFileCache.checkFileAvailable(useFilePath, callback)) {
                // In this variant the download target is the bean's own filePath, while the cache
                // key still uses the resolved unique file name.
                CosManager.getInstance().downloadFile(context, buildDownloadParam(context, acl, downloadBean.businessType, signature, token, downloadBean.uniqueIdentifier), downloadBean.url, downloadBean.filePath, new CosTaskCallBack<String>() {
                    @Override
                    public void onSuccess(String downloadResult) {
                        Logger.d(TAG + " downloadFileFromCos downloadFile onSuccess. downloadResult = " + downloadResult);
                        if (!TextUtils.isEmpty(downloadResult)) {
                            Logger.d(TAG + " downloadFileFromCos onSuccess getData = " + downloadResult);
                            downloadFileCache.saveFile(useFilePath, finalUUID, uniFileName, EMPTY_BYTES);
                            if (downloadBean.isEnableCalculateTime()) {
                                // 上报
                                bizManager.reportDownloadSuccess(downloadBean, 1, isSigned);
                            }
                        } else {
                            downloadFileCache.markFailed(useFilePath, finalUUID, -502, "downloadResult is wrong.");
                            if (downloadBean.isEnableCalculateTime()) {
                                // 上报
                                bizManager.reportDownloadFailure(downloadBean, 1, isSigned, -502, "downloadResult is wrong.");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Logger.e(TAG + " CosManager downloadFileFromCos onFail i = " + code + ", s = " + msg + ", uuid = " + finalUUID);
                        if (bizManager != null) {
                            bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + downloadBean.businessType, code, msg);
                        }
                        downloadFileCache.markFailed(useFilePath, finalUUID, code, "CosManager.downloadFile onFail, cos :" + msg);
                        if (downloadBean.isEnableCalculateTime()) {
                            // 上报
                            bizManager.reportDownloadFailure(downloadBean, 1, isSigned, code, msg);
                        }
                    }

                    @Override
                    public void onProgress(long complete, long target) {
                        Logger.e(TAG + " CosManager downloadFileFromCos onProgress complete = " + complete + ", target = " + target + ", uuid = " + finalUUID);
                    }
                });
            }
            return;
        }

        Logger.d(TAG + " downloadFileFromCos downloadBytes start.");
        // Same byte-mode handling as downloadFileFromCos; a non-empty signature also forces ACL 1
        // in buildDownloadRequestParam.
        CosManager.getInstance().downloadBytes(context, buildDownloadParam(context, acl, downloadBean.businessType, signature, token, downloadBean.uniqueIdentifier), downloadBean.url, "", new CosTaskCallBack<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Logger.d(TAG + " downloadBytes onSuccess bytes = " + bytes);
                if (bytes != null && bytes.length > 0) {
                    Logger.d(TAG + " downloadFileFromCos onSuccess getData = " + bytes);
                    if (callback != null) {
                        callback.onSuccess(finalUUID, EMPTY, bytes);
                    }
                    if (downloadBean.isEnableCalculateTime()) {
                        // 上报
                        bizManager.reportDownloadSuccess(downloadBean, 1, isSigned);
                    }
                } else {
                    if (callback != null) {
                        callback.onFail(finalUUID, -502, "downloadResult is wrong");
                    }
                    if (downloadBean.isEnableCalculateTime()) {
                        // 上报
                        bizManager.reportDownloadFailure(downloadBean, 1, isSigned, -502, "downloadResult is wrong.");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Logger.e(TAG + " CosManager downloadFileFromCos onFail i = " + code + ", s = " + msg + ", uuid = " + finalUUID);
                if (bizManager != null) {
                    bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + downloadBean.businessType, code, msg);
                }
                if (callback != null) {
                    // 下载出错，失败结果
                    callback.onFail(finalUUID, code, "CosManager.downloadBytes onFail, cos : " + msg);
                }
                if (downloadBean.isEnableCalculateTime()) {
                    // 上报
                    bizManager.reportDownloadFailure(downloadBean, 1, isSigned, code, msg);
                }
            }

            @Override
            public void onProgress(long complete, long target) {
                Logger.e(TAG + " CosManager downloadFileFromCos onProgress complete = " + complete + ", target = " + target + ", uuid = " + finalUUID);
            }
        });
    }


    /**
     * Entry point without a latch, so downloadImageUrl never blocks the calling thread on this
     * path.
     */
    void downloadImageInternal(Context context, CosDownloadBean downloadBean, int acl, final String accessKeyId, final String secretAccessKey, final ICosDownloadCallback callback) {
        downloadImageUrl(null, context, downloadBean, acl, accessKeyId, secretAccessKey, callback);
    }

    /**
     * Image download with optional blocking. ACL 0 first asks ImageCacheManager for the data; any
     * other ACL goes straight to COS. When a latch is supplied the calling thread then waits for
     * it, and the completion helpers count it down.
     */
    private void downloadImageUrl(CountDownLatch latch, Context context, CosDownloadBean downloadBean, int acl, final String accessKeyId, final String secretAccessKey, final ICosDownloadCallback callback) {
        // The cache key is derived by ImageCacheManager from the url together with the bean's cut
        // rule, so the rule takes part in every cache lookup and store for this download.
        final String key = ImageCacheManager.getInstance().getKeyWithRule(downloadBean.url, downloadBean.cutRule);
        String finalCutRule = downloadBean.cutRule;
        Logger.d(TAG + "downloadImageUrl bucketAcl bucketAcl = " + acl + ", key = " + key + ", finalCutRule = " + finalCutRule + ", bean.url = " + downloadBean.url);

        // isSigned depends on the secretAccessKey argument only, not on accessKeyId.
        final boolean isSigned = !TextUtils.isEmpty(secretAccessKey);
        // Only ACL 0 goes through the cache; CosUrlDownloadCallback receives every value needed to
        // fall back to COS, including the latch and the cache key.
        if (acl == 0) {
            // 获取缓存的图片数据
            ImageCacheManager.getInstance().getAsync(key, downloadBean.url, new CosUrlDownloadCallback(this, downloadBean, context, callback, isSigned, latch, key, finalCutRule, acl, secretAccessKey, accessKeyId));

        } else {
            Logger.d(TAG + " bucketAcl key = " + key + ", bean.url = " + downloadBean.url);
            // downloadImageFromCos receives secretAccessKey in its accessKeyId slot and
            // accessKeyId in its secretAccessKey slot, so its own isSigned test checks
            // secretAccessKey.
            downloadImageFromCos(context, key, downloadBean.url, finalCutRule, acl, downloadBean, secretAccessKey, accessKeyId, callback, latch);
        }
        try {
            Logger.e(TAG + " countDownLatch await ---- thread name = " + Thread.currentThread().getName());

            // The wait is capped at 10 seconds; a timeout or an interrupt ends it and the method
            // returns normally, whether or not the download has finished.
            if (latch != null) {
                latch.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Direct COS byte download for images. With a url, the request parameters come from the cached
     * rule when one exists; without a url but with businessType, customFileName and user info, the
     * signer builds the URL first; otherwise it fails with -503 through callbackOnFail.
     */
    void downloadImageFromCos(Context context, String key, String url, String finalCutRule, int acl, CosDownloadBean downloadBean, final String accessKeyId, final String secretAccessKey, final ICosDownloadCallback callback, CountDownLatch latch) {
        String finalUUID;
        // The result id falls back from uuid to url and then to customFileName: uuid "" and url ""
        // with customFileName "a.png" gives "a.png".
        if (TextUtils.isEmpty(downloadBean.uuid)) {
            if (TextUtils.isEmpty(url)) {
                finalUUID = downloadBean.customFileName;
            } else {
                finalUUID = url;
            }
        } else {
            finalUUID = downloadBean.uuid;
        }

        final String finalUuid = finalUUID;
        // isSigned here follows the parameter named accessKeyId, whichever key the caller put in
        // that position.
        boolean isSigned = !TextUtils.isEmpty(accessKeyId);
        Logger.d(TAG + " downloadImageFromCos resultUrl = " + url + ", cutRule = " + finalCutRule);
        if (!TextUtils.isEmpty(url)) {
            Logger.d(TAG + " downloadImageFromCos resultUrl downloadBytes start. ");
            DownloadRequestParam downloadRequestParam;
            // A cached rule adds its spam and default pictures and uses apiType "photo"; without
            // one, buildDownloadParam sends apiType "0" and no pictures.
            if (bizManager != null && bizManager.getCachedRule(downloadBean.businessType) != null) {
                Logger.d(TAG + " mUploadBySignature getPath bean.businessType = " + downloadBean.businessType);
                downloadRequestParam = buildDownloadRequestParam(context, acl, downloadBean.businessType, accessKeyId, secretAccessKey, downloadBean.uniqueIdentifier, bizManager.getCachedRule(downloadBean.businessType).getSpamPicture(), bizManager.getCachedRule(downloadBean.businessType).getDefaultPicture(), "photo");
            } else {
                downloadRequestParam = buildDownloadParam(context, acl, downloadBean.businessType, accessKeyId, secretAccessKey, downloadBean.uniqueIdentifier);
            }
            // The cut rule is passed to CosManager, and CosBytesDownloadCallback receives the
            // cache key, so bytes can be reported and cached under the rule-aware key.
            CosManager.getInstance().downloadBytes(context, downloadRequestParam, url, finalCutRule, new CosBytesDownloadCallback(this, downloadBean, finalUuid, context, callback, isSigned, latch, key));

        } else if (!TextUtils.isEmpty(downloadBean.businessType) && !TextUtils.isEmpty(downloadBean.customFileName) && GameUserInfoHolder.getInstance().getGameUserInfoBean(context) != null) {
            // 使用businessType、customFileName获取下载链接。
            Logger.d(TAG + " downloadImageFromCos getDownloadUrl start. ");
            // Signer URL request for name-based beans; ImageDownloadCallback carries everything
            // needed to retry the download once the URL is known, including the latch.
            bizManager.getDownloadUrl(context, downloadBean.businessType, downloadBean.customFileName,
                                      downloadBean.pathPrefix, new ImageDownloadCallback(this, callback, finalUUID, downloadBean, context, acl, accessKeyId, secretAccessKey, finalCutRule, key, isSigned, latch));
        } else {
            // Reached when there is no url and any of businessType, customFileName or user info is
            // missing; callbackOnFail also counts down the latch so a waiting caller is released.
            Logger.d(TAG + " CosRequestQueue both url onFail");
            // 请求出错 失败结果
            callbackOnFail(callback, downloadBean, -503, "CosManager.downloadBytes uniFileName onFail, GameUserInfo is empty. ", isSigned, latch);
        }
    }

    /**
     * Batch download by uuid. One server call resolves URLs for all uuids, each resolved item is
     * downloaded through downloadSignatureImage, and every uuid that gets no URL is failed
     * individually. The same callback receives one result per uuid, told apart by the uuid
     * argument.
     */
    public void downloadBatchImageByUuid(Context context, CosBatchDownloadBean bean, ICosDownloadCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFail(EMPTY, -501, "context is null.");
            }
            return;
        }

        // A null bean, null uuid list or empty list fails once with the empty string as uuid,
        // since there is no per-uuid list to report against.
        if (bean == null || bean.uuids == null || bean.uuids.size() == 0) {
            if (callback != null) {
                callback.onFail(EMPTY, -501, "params error.");
            }
            return;
        }

        Logger.d(TAG + " downloadBatchImageByUuid bean = " + bean);

        // Asynchronous; results arrive later and no latch or count tracks completion of the whole
        // batch.
        ActivityNetApi.buildAssetGetBatchCall(context, bean.uuids).enqueue(new Callback<BaseHttpResponse<List<DownloadListResult>>>() {
            @Override
            public void onResponse(Call<BaseHttpResponse<List<DownloadListResult>>> call, Response<BaseHttpResponse<List<DownloadListResult>>> response) {
                if (response == null || response.body() == null) {
                    batchOnFailCall(bean.uuids, -502, "getBatch getDownloadHttpEngine result is wrong", callback);
                    return;
                }
                // Needs code 0 and at least one item. For uuids [a, b, c] with items for a and c
                // returned, a and c are downloaded and b is reported by batchOnFailCall.
                if (response.body().getCode() == 0 && response.body().getResult() != null && response.body().getResult() != null && response.body().getResult().size() > 0) {
                    List<DownloadListResult> list = response.body().getResult();
                    Logger.d(TAG + " downloadBatchImageByUuid list.size = " + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        // Removes resolved uuids from the caller's own list, so after this
                        // callback bean.uuids holds only the unresolved ones.
                        bean.uuids.remove(list.get(i).getUuid());

                        // Each item builds a fresh bean with the server's url and the batch's
                        // businessType, so the per-item download starts from the direct url
                        // branch.
                        CosDownloadBean downloadBean = new CosDownloadBean.Builder().setUuid(list.get(i).getUuid())
                                .setUrl(list.get(i).getUrl()).setBusinessType(bean.businessType).build();
                        // ACL 0 and empty keys make each item an unsigned download that tries the
                        // image cache first.
                        UploadAndDownloadManager.this.downloadSignatureImage(context, downloadBean, 0, "", "", callback);
                    }
                    Logger.d(TAG + " downloadBatchImageByUuid bean.uuids.size() = " + bean.uuids.size());
                    // Whatever is left in the list had no matching item in the response and is
                    // failed with -502.
                    if (bean.uuids.size() > 0) {
                        batchOnFailCall(bean.uuids, -502, "can't query url by this uuid.", callback);
                    }
                } else {
                    // A non-zero code or an empty result fails every requested uuid with the
                    // server's code.
                    batchOnFailCall(bean.uuids, response.body().getCode(), "getBatch getDownloadHttpEngine onFail. response = " + response, callback);
                }
            }

            @Override
            public void onFailure(Call<BaseHttpResponse<List<DownloadListResult>>> call, Throwable throwable) {
                // A transport failure fails every requested uuid with -503.
                batchOnFailCall(bean.uuids, -503, "getBatch interface error. msg = " + throwable.getMessage(), callback);

            }

        });
    }

    /**
     * Sends one onFail per uuid, in list order, with the same code and message for each.
     */
    private void batchOnFailCall(List<String> uuids, int code, String message, ICosDownloadCallback callback) {
        Logger.d(TAG + " downloadBatchImageByUuid batchOnFailCall code = " + code + ", msg = " + message);
        for (String uuid : uuids) {
            if (callback != null) {
                callback.onFail(uuid, code, message);
            }
        }
    }

    /**
     * Batch image upload. The activityUuid is not passed on; each bean goes through uploadImage
     * with an empty activity id. An empty or null list is answered with a one-element result list
     * carrying -501.
     */
    public void uploadImageList(Context context, String activityUuid, List<CosUploadBean> beanList, ICosUploadImageListCallback callback) {
        if (beanList == null || beanList.size() == 0) {
            if (callback != null) {
                List<CosUploadImageResult> list = new ArrayList<>();
                CosUploadImageResult uploadImageResult = new CosUploadImageResult();
                uploadImageResult.setCode(-501);
                uploadImageResult.setMsg("beanList is empty.");
                list.add(uploadImageResult);
                callback.onResult(list);
            }
            return;
        }
        // Delegates only after the empty check, because the overload below would never call back
        // for an empty list.
        uploadImageList(context, beanList, callback);
    }

    /**
     * Uploads every bean concurrently and calls back once with all results, successes and failures
     * mixed, in completion order rather than input order.
     */
    public void uploadImageList(Context context, List<CosUploadBean> list, ICosUploadImageListCallback callback) {
        // Counts completions of both kinds despite its name: with three beans where two succeed
        // and one fails, the third completion sees 3 and delivers a three-entry list.
        AtomicInteger successCount = new AtomicInteger(0);
        List<CosUploadImageResult> resultList = new ArrayList<>();
        for (CosUploadBean bean : list) {
            Logger.e(TAG + " uploadMultiImageList bean = " + bean);
            // The empty activity id keeps every bean, including signature beans, on the unsigned
            // route.
            uploadImage(context, EMPTY, bean, new ICosUploadParamCallback() {
                @Override
                public void onSuccess(String uuid, String url, String extra) {
                    Logger.d(TAG + " uploadMultiImageList onSuccess timeInteger.get() = " + successCount.get());
                    CosUploadImageResult uploadImageResult = new CosUploadImageResult();
                    uploadImageResult.setUrl(url);
                    uploadImageResult.setExtendJson(extra);
                    uploadImageResult.setBusinessType(bean.businessType);
                    uploadImageResult.setCustomFileName(bean.customFileName);
                    uploadImageResult.setCode(0);
                    resultList.add(uploadImageResult);
                    // incrementAndGet makes exactly one completion observe the final count,
                    // provided each upload reports exactly once.
                    if (successCount.incrementAndGet() == list.size() && callback != null) {
                        callback.onResult(resultList);
                    }
                }

                @Override
                public void onFail(String uuid, int code, String msg) {
                    Logger.e(TAG + " uploadMultiImageList onFail code = " + code + ", msg = " + msg + ", bean.customFileName = " + bean.customFileName + ", countInteger.get() = " + successCount.get());
                    CosUploadImageResult uploadImageResult = new CosUploadImageResult();
                    uploadImageResult.setUrl(EMPTY);
                    uploadImageResult.setBusinessType(bean.businessType);
                    uploadImageResult.setCustomFileName(bean.customFileName);
                    uploadImageResult.setCode(code);
                    uploadImageResult.setMsg(msg);
                    resultList.add(uploadImageResult);
                    if (successCount.incrementAndGet() == list.size() && callback != null) {
                        callback.onResult(resultList);
                    }
                }
            });
        }

    }


    /**
     * Unsigned video upload. It needs user info first; unsigned beans must name a uuid or
     * customFileName and supply a filePath, because data arrays are refused. A signature-shaped
     * request is validated and then refused.
     */
    public void uploadVideo(Context context, String signatureUuid, CosUploadBean cosUploadBean, ICosUploadVideoParamCallback callback) {
        if (cosUploadBean == null) {
            Logger.e(TAG + "uploadVideo bean is null.");
            if (callback != null) {
                callback.onFail(EMPTY, -501, "uploadVideo bean is null.");
            }
            return;
        }
        cosUploadBean.startUploadTime();

        if (context == null) {
            Logger.e(TAG + "uploadVideo context is null.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "context is null.");
            }
            return;
        }

        // Uses the application context for the user lookup, so an Activity context is not required
        // here.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e(TAG + " uploadVideo : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        // Either condition routes to the unsigned path: an empty signature id or a plain
        // CosUploadBean.
        if (TextUtils.isEmpty(signatureUuid) || !(cosUploadBean instanceof CosUploadSignatureBean)) {
            if (TextUtils.isEmpty(cosUploadBean.uuid) && TextUtils.isEmpty(cosUploadBean.customFileName)) {
                Logger.e(TAG + " both uuid and customFileName are null.");
                if (callback != null) {
                    callback.onFail(cosUploadBean.uuid, -501, " both uuid and customFileName are null");
                }
                return;
            }
            Logger.d(TAG + " uploadVideo bean.filePath = " + cosUploadBean.filePath);
            if (!TextUtils.isEmpty(cosUploadBean.filePath)) {
                // uploadVideoFromBean repeats the context, businessType and user checks and calls
                // startUploadTime again, so the timer restarts there.
                uploadVideoFromBean(context, cosUploadBean, callback);
                return;
            }
            // Video uploads have no byte-array path; a bean with only data fails here with -501.
            if (cosUploadBean.data != null && cosUploadBean.data.length > 0) {
                Logger.e(TAG + " uploadVideo : Not support data array.");
                if (callback != null) {
                    callback.onFail(cosUploadBean.uuid, -501, "Not support data array.");
                }
                return;
            }
            Logger.e(TAG + " uploadVideo : both filePath and data are empty.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "both filePath and data are empty.");
            }
            return;
        }

        // Signature-shaped beans are checked for a name and content so a missing field is reported
        // before the route itself is refused.
        if (TextUtils.isEmpty(cosUploadBean.customFileName)) {
            Logger.e(TAG + " customFileName is null.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "customFileName is null.");
            }
            return;
        }
        if (TextUtils.isEmpty(cosUploadBean.filePath)) {
            if (cosUploadBean.data == null || cosUploadBean.data.length == 0) {
                Logger.e(TAG + " both filePath and bean.data are null.");
                if (callback != null) {
                    callback.onFail(cosUploadBean.uuid, -501, "both filePath and bean.data are null.");
                }
                return;
            }
        }

        // 签名方式不支持此接口
        Logger.e(TAG + " call uploadVideoBySignature error.");
        // Reached only with a fully valid signature bean, which this method never uploads;
        // uploadSignatureVideo handles that case.
        if (callback != null) {
            callback.onFail(cosUploadBean.uuid, -501, "wrong params, not support this way.");
        }
    }

    /**
     * Signature video upload. It needs user info, a non-empty signatureUuid, a
     * CosUploadSignatureBean, a customFileName and a filePath, then hands the bean's contentMD5
     * and contentLength to CosUploadSigner.uploadVideo.
     */
    public void uploadSignatureVideo(Context context, String signatureUuid, CosUploadBean cosUploadBean, ICosUploadVideoCallback callback) {
        if (cosUploadBean == null) {
            Logger.e(TAG + "uploadSignatureVideo bean is null.");
            if (callback != null) {
                callback.onFail(EMPTY, -501, "uploadVideo bean is null.");
            }
            return;
        }
        cosUploadBean.startUploadTime();

        if (context == null) {
            Logger.e(TAG + "uploadSignatureVideo context is null.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "context is null.");
            }
            return;
        }

        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e(TAG + " uploadSignatureVideo : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }

        // Plain beans or an empty signature id are refused here; they belong to uploadVideo.
        if (TextUtils.isEmpty(signatureUuid) || !(cosUploadBean instanceof CosUploadSignatureBean)) {
            Logger.e(TAG + " call uploadImage method error.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "wrong params, not support this way.");
            }
            return;
        }

        if (TextUtils.isEmpty(cosUploadBean.customFileName)) {
            Logger.e(TAG + " customFileName is null.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "customFileName is null.");
            }
            return;
        }

        // Unlike the image and file signature routes, data is not accepted as an alternative:
        // without a filePath the request fails.
        if (!TextUtils.isEmpty(cosUploadBean.filePath)) {
            Logger.d(TAG + "uploadSignatureVideo start.");
            // The instanceof check above guarantees both casts.
            bizManager.uploadVideo(context, signatureUuid, cosUploadBean, ((CosUploadSignatureBean) cosUploadBean).contentMD5, ((CosUploadSignatureBean) cosUploadBean).contentLength, callback);
            return;
        }

        Logger.e(TAG + " " + " filePath is null.");
        if (callback != null) {
            callback.onFail(cosUploadBean.uuid, -501, "filePath is null.");
        }
    }

    /**
     * Lets the user pick one image and uploads it through uploadMultiImage. For target SDK 35 or
     * higher the picker opens directly; for lower targets read-storage permission is requested
     * first and ChooseImagePermissionCallback continues.
     */
    public void chooseImageUpload(Activity activity, ICosSelectImgUploadParamCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onFail(-501, "activity must be not null.");
            }
            return;
        }
        Logger.d(TAG + " chooseImageUpload requestPermission");
        // The gate reads the app's declared target SDK, not the device's running version.
        int targetSdkVersion = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion >= 35) {
            // The picker's result callback is the only continuation; cancelling or an empty
            // selection becomes -502.
            MediaPicker2.create()
                    .setMediaType(MediaType.IMAGE)
                    .setResultCallback(new MediaPicker2.ResultCallback() {
                        @Override
                        public void onResult(List<String> strings) {
                            Logger.d("[chooseImageUpload] pathList = " + JsonUtils.toJson(strings));
                            if (strings == null || strings.isEmpty()) {
                                Logger.d("[chooseImageUpload] error");
                                if (callback != null) {
                                    callback.onFail(-502, "inner error.");
                                }
                                return;
                            }
                            // Only the first selected path is used even if the picker returns
                            // several.
                            String realPath = strings.get(0);
                            if (TextUtils.isEmpty(realPath) || realPath == null) {
                                Logger.d("[chooseImageUpload] error realPath = " + realPath);
                                if (callback != null) {
                                    callback.onFail(-502, "inner error.");
                                }
                                return;
                            }
                            Logger.d("[chooseImageUpload] realPath = " + realPath);
                            MediasInfo mediasInfo = new MediasInfo();
                            mediasInfo.setPath(realPath);
                            List<MediasInfo> uploadMediasData = new ArrayList<>();
                            uploadMediasData.add(mediasInfo);
                            // uploadMultiImage with one entry uploads under business type
                            // "albumPicture" with a generated uuid, and calls onSuccess with
                            // one-element arrays.
                            uploadMultiImage(activity, uploadMediasData, callback);
                        }
                    })
                    .openAlbum(activity);
            return;
        }
        // ChooseImagePermissionCallback receives this manager, the activity and the callback so it
        // can continue after the permission answer.
        PermissionHelper.getInstance().requestReadStoragePermission(activity, new ChooseImagePermissionCallback(this, activity, callback));
    }

    /**
     * Video counterpart of chooseImageUpload: picks one video and uploads it through
     * uploadVideoFromPath with business type "video".
     */
    public void chooseVideoUpload(Activity activity, ICosUploadVideoParamCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onFail(EMPTY, -501, "activity must be not null.");
            }
            return;
        }
        Logger.d(TAG + " uploadVideo requestPermission");
        int targetSdkVersion = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion >= 35) {
            MediaPicker2.create()
                    .setMediaType(MediaType.VIDEO)
                    .setResultCallback(new MediaPicker2.ResultCallback() {
                        @Override
                        public void onResult(List<String> strings) {
                            Logger.d("[uploadVideo] pathList = " + JsonUtils.toJson(strings));
                            if (strings == null || strings.isEmpty()) {
                                Logger.d("[uploadVideo] error");
                                if (callback != null) {
                                    callback.onFail(EMPTY, -502, "inner error.");
                                }
                                return;
                            }
                            String realPath = strings.get(0);
                            if (TextUtils.isEmpty(realPath) || realPath == null) {
                                Logger.d("[uploadVideo] error realPath = " + realPath);
                                if (callback != null) {
                                    callback.onFail(EMPTY, -502, "inner error.");
                                }
                                return;
                            }
                            Logger.d("[uploadVideo] realPath = " + realPath);
                            // Only the first selected path is uploaded.
                            uploadVideoFromPath(activity, realPath, callback);
                        }
                    })
                    .openAlbum(activity);
            return;
        }
        // UploadVideoPermissionCallback receives this manager, the callback and the activity to
        // continue after the permission answer.
        PermissionHelper.getInstance().requestReadStoragePermission(activity, new UploadVideoPermissionCallback(this, callback, activity));
    }

    /**
     * Builds a bean with business type "video" and the given path, then runs the full video
     * validation and upload.
     */
    public void uploadVideoFromPath(Context context, String videoPath, ICosUploadVideoParamCallback callback) {
        // startUploadTime is called in the chain and again inside uploadVideoFromBean, so the
        // timer counts from the second call.
        uploadVideoFromBean(context, new CosUploadBean.Builder().setBusinessType("video").setFilePath(videoPath).build().startUploadTime(), callback);
    }

    /**
     * Unsigned video upload of a local file. The bean must be non-null because filePath is read
     * before any other check, and only the path is checked before the timer starts. IDs are
     * derived, then the signer's upload URL answer is handled by UploadVideoUrlCallback.
     */
    public void uploadVideoFromBean(Context context, CosUploadBean cosUploadBean, ICosUploadVideoParamCallback callback) {
        // 上传本地文件
        if (TextUtils.isEmpty(cosUploadBean.filePath)) {
            Logger.e(TAG + " videoPath is empty.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "videoPath is empty.");
            }
            return;
        }

        // Restarted here even when the caller already started it, so time spent in the caller's
        // checks is not counted.
        cosUploadBean.startUploadTime();

        if (context == null) {
            Logger.e(TAG + " context is empty.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "context is empty.");
            }
            return;
        }

        if (TextUtils.isEmpty(cosUploadBean.businessType)) {
            Logger.d(TAG + " businessType is null.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "bean.businessType is null.");
            }
            return;
        }

        // Looked up with the application context, like the other video routes.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e(TAG + " uploadVideoFromPath : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(cosUploadBean.uuid, -501, "gameUserInfo is empty.");
            }
            return;
        }


        final String coverPhotoUuid;
        final String videoUuid;
        // ID choice: with neither name and roleId "r1" at time 1000, cover is "r1_1000" and video
        // is "r1_video_1000"; with uuid "v9", cover is "v9_coverPhoto" and video is "v9"; with
        // only customFileName "c.mp4", cover is "c.mp4_coverPhoto" and video is "c.mp4".
        if (TextUtils.isEmpty(cosUploadBean.uuid) && TextUtils.isEmpty(cosUploadBean.customFileName)) {
            // The two timestamps are read by separate currentTimeMillis calls, so their numeric
            // parts can differ by a millisecond.
            coverPhotoUuid = gameUserInfo.getRoleId() + "_" + System.currentTimeMillis();
            videoUuid = gameUserInfo.getRoleId() + "_video_" + System.currentTimeMillis();
        } else if (!TextUtils.isEmpty(cosUploadBean.uuid)) {
            coverPhotoUuid = cosUploadBean.uuid + "_coverPhoto";
            videoUuid = cosUploadBean.uuid;
        } else {
            coverPhotoUuid = cosUploadBean.customFileName + "_coverPhoto";
            videoUuid = cosUploadBean.customFileName;
        }
        Logger.d(TAG + " coverUuid = " + coverPhotoUuid + ", uuid = " + videoUuid);

        Logger.d(TAG + " uploadVideoFromPath getCosUploadUrl start.");
        // Only the video id goes to UploadVideoUrlCallback, together with this manager, the bean,
        // the callback and the user info.
        bizManager.getUploadUrl(context, cosUploadBean.businessType, cosUploadBean.appId, new UploadVideoUrlCallback(this, cosUploadBean, callback, videoUuid, context, gameUserInfo));
    }


    /**
     * Picks one image and uploads it as the current role's avatar under business type
     * "headPicture". The role id comes from the stored user info before the picker opens and is
     * used as the failure id when picking fails.
     */
    public void chooseAvatarUpload(Activity activity, ICosUploadAvatarCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onFail(EMPTY, -501, "activity must be not null.");
            }
            return;
        }
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(activity.getApplicationContext());
        // Read once here, so the role in effect when the picker opened names both the upload and
        // any picker failure.
        final String roleId = gameUserInfo.getRoleId();
        Logger.d(TAG + " chooseAvatarUpload requestPermission");
        int targetSdkVersion = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion >= 35) {
            MediaPicker2.create()
                    .setMediaType(MediaType.IMAGE)
                    .setResultCallback(new MediaPicker2.ResultCallback() {
                        @Override
                        public void onResult(List<String> strings) {
                            Logger.d("[chooseImageUpload] pathList = " + JsonUtils.toJson(strings));
                            if (strings == null || strings.isEmpty()) {
                                Logger.d("[chooseAvatarUpload] error");
                                if (callback != null) {
                                    callback.onFail(roleId, -502, "inner error.");
                                }
                                return;
                            }
                            String realPath = strings.get(0);
                            if (TextUtils.isEmpty(realPath) || realPath == null) {
                                Logger.d("[chooseAvatarUpload] error realPath = " + realPath);
                                if (callback != null) {
                                    callback.onFail(roleId, -502, "inner error.");
                                }
                                return;
                            }

                            Logger.d("[chooseImageUpload] realPath = " + realPath);
                            // The role id becomes both the uuid and the file name stem: roleId
                            // "r7" gives uuid "r7" and customFileName "r7.png".
                            CosUploadBean bean = new CosUploadBean.Builder()
                                    .setUuid(roleId)
                                    .setBusinessType("headPicture")
                                    .setFilePath(realPath)
                                    .setCustomFileName(roleId + ".png")
                                    .build();
                            // onStartUpload fires before any upload validation, so the caller may
                            // see onStartUpload followed at once by onFail.
                            if (callback != null) {
                                Logger.d("[chooseAvatarUpload] onStartUpload");
                                callback.onStartUpload();
                            }
                            // The empty activity id and non-empty uuid send the upload down
                            // uploadImageFromPath keyed by the role id; results are passed to the
                            // avatar callback unchanged.
                            uploadImage(activity.getBaseContext(), EMPTY, bean, new ICosUploadParamCallback() {
                                @Override
                                public void onFail(String uuid, int code, String msg) {
                                    if (callback != null) {
                                        Logger.d("[chooseAvatarUpload] onFail uuid = " + uuid + ", code=" + code + ", msg=" + msg);
                                        callback.onFail(uuid, code, msg);
                                    }
                                }

                                @Override
                                public void onSuccess(String uuid, String imageUrl, String json) {
                                    if (callback != null) {
                                        Logger.d("[chooseAvatarUpload] onSuccess uuid = " + uuid + ", url=" + imageUrl + ", json=" + json);
                                        callback.onSuccess(uuid, imageUrl, json);
                                    }
                                }
                            });
                        }
                    })
                    .openAlbum(activity);
            return;
        }
        // ChooseAvatarPermissionCallback receives this manager, the callback, the role id and the
        // activity for the lower-target route.
        PermissionHelper.getInstance().requestReadStoragePermission(activity, new ChooseAvatarPermissionCallback(this, callback, roleId, activity));
    }


    /**
     * Public upload URL lookup. The signer receives the SDK token in the argument where the
     * internal upload routes pass bean.appId, and answers through the caller's
     * ICosGetUploadUrlCallback.
     */
    public void getUploadUrl(Context context, String businessType, ICosGetUploadUrlCallback callback) {
        String token = SdkConfig.getInstance().getToken();
        bizManager.getUploadUrl(context, businessType, token, callback);
    }

    /**
     * Asks CosManager for encoded file information about an in-memory array under the given
     * business folder. It needs a context, a businessType and user info, and fails with -501 for
     * each missing one; a null result is -502.
     */
    public void getContentWithData(Context context, byte[] uploadData, String businessType, boolean isShowBase64String, ICosGetEncryptContentWithDataCallback callback) {
        if (context == null) {
            Logger.e(TAG + " context is empty.");
            if (callback != null) {
                callback.onFail(-501, "context is empty.");
            }
            return;
        }
        if (TextUtils.isEmpty(businessType)) {
            Logger.d(TAG + " businessType is null.");
            if (callback != null) {
                callback.onFail(-501, "bean.businessType is null.");
            }
            return;
        }

        // The user's uid goes into the request through buildUploadFolderParam.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e(TAG + " getContentWithData : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(-501, "gameUserInfo is empty.");
            }
            return;
        }


        // isShowBase64String is handed straight to CosManager as the last argument.
        CosManager.getInstance().getFileInfo(context, buildUploadFolderParam(businessType, gameUserInfo), uploadData, new CosEncodeCallBack<EncodeResult>() {
            @Override
            public void onSuccess(EncodeResult encodeResult) {
                if (encodeResult == null) {
                    if (callback != null) {
                        callback.onFail(-502, "getContentWithData : encodeFile result is empty.");
                    }
                    return;
                }

                if (callback != null) {
                    // The in-memory variant returns the encoded result's bytes as the third value.
                    callback.onSuccess(encodeResult.getFileBase64(), encodeResult.getFileLength(), encodeResult.getFileBytes());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure asks the signer to drop the rule stored under the SDK token plus
                // businessType, the same key used by the download routes.
                if (bizManager != null) {
                    bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + businessType, code, msg);
                }

                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        }, isShowBase64String);
    }

    /**
     * Path-based twin of getContentWithData, with the same checks and the same codes.
     */
    public void getContentWithFilePath(Context context, String filePath, String businessType, boolean isShowBase64String, ICosGetEncryptContentWithFilePathCallback callback) {
        if (context == null) {
            Logger.e(TAG + " context is empty.");
            if (callback != null) {
                callback.onFail(-501, "context is empty.");
            }
            return;
        }
        if (TextUtils.isEmpty(businessType)) {
            Logger.d(TAG + " businessType is null.");
            if (callback != null) {
                callback.onFail(-501, "bean.businessType is null.");
            }
            return;
        }

        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context.getApplicationContext());
        if (gameUserInfo == null) {
            Logger.e(TAG + " getContentWithFilePath : gameUserInfo is empty.");
            if (callback != null) {
                callback.onFail(-501, "gameUserInfo is empty.");
            }
            return;
        }


        // Same request shape as the data variant but reading from a file path.
        CosManager.getInstance().getFileInfo(context, buildUploadFolderParam(businessType, gameUserInfo), filePath, new CosEncodeCallBack<EncodeResult>() {
            @Override
            public void onSuccess(EncodeResult encodeResult) {
                if (encodeResult == null) {
                    if (callback != null) {
                        callback.onFail(-502, "getContentWithData : encodeFile result is empty.");
                    }
                    return;
                }

                if (callback != null) {
                    // The path variant returns the result's file path as the third value instead
                    // of bytes.
                    callback.onSuccess(encodeResult.getFileBase64(), encodeResult.getFileLength(), encodeResult.getFilePath());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (bizManager != null) {
                    bizManager.removeDeniedRule(SdkConfig.getInstance().getToken() + businessType, code, msg);
                }

                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        }, isShowBase64String);
    }

    /**
     * Builds a watermark processing rule string. An https url is downgraded to http and
     * Base64-encoded, the position and blend values come from uploadPathRule, and an extra rule is
     * appended. An empty url returns the empty string without touching uploadPathRule.
     */
    String buildWatermarkUrl(String url, String rule, CosUploadPathRule uploadPathRule) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https")) {
                url = url.replace("https://", "http://");
            }
            // The shape is watermark/1/image/<encoded
            // url>/gravity/<g>/dx/<x>/dy/<y>/blogo/<b>/dissolve/<d>, with each value taken as
            // uploadPathRule returns it.
            StringBuilder str = new StringBuilder("watermark/1/image/" + Base64Utils.encode(url) + "/gravity/" + uploadPathRule.getGravity() + "/dx/" + uploadPathRule.getDx()
                    + "/dy/" + uploadPathRule.getDy() + "/blogo/" + uploadPathRule.getBlogo() + "/dissolve/" + uploadPathRule.getDissolve());

            // Appended with no separator, so a rule that must be separated has to start with its
            // own delimiter.
            if (!TextUtils.isEmpty(rule)) {
                str.append(rule);
            }
            return str.toString();
        }
        // With an empty url uploadPathRule is never read, so it may be null in that case.
        return EMPTY;
    }

    /**
     * Uploads several local images concurrently under business type "albumPicture" and reports
     * either one success with URL and extra-JSON arrays in input order, or the first failure only.
     * An empty or null list is treated as a cancel, -502.
     */
    public void uploadMultiImage(Context context, List<MediasInfo> imgPathList, ICosSelectImgUploadParamCallback callback) {
        if (imgPathList == null || imgPathList.isEmpty()) {
            if (callback != null) {
                callback.onFail(-502, "cancel.");
            }
            return;
        }
        // The role id from this lookup names every generated upload.
        GameUserInfo gameUserInfo = GameUserInfoHolder.getInstance().getGameUserInfoBean(context);
        AtomicInteger timeInteger = new AtomicInteger(0);
        // Results are stored by index, so urls[i] always belongs to the i-th input, whatever order
        // the uploads finish in.
        final String[] urls = new String[imgPathList.size()];
        final String[] extendJsons = new String[imgPathList.size()];

        for (int i = 0; i < imgPathList.size(); i++) {
            Logger.d(TAG + " uploadMultiImage i = " + i);
            // Entries with an empty path are not uploaded at all.
            if (!TextUtils.isEmpty(imgPathList.get(i).getPath())) {
                // Generated ids are role id, time and 1-based position: role "r1" at time 1700
                // gives "r1_1700_1" for the first image.
                String uuid = gameUserInfo.getRoleId() + "_" + System.currentTimeMillis() + "_" + (i + 1);
                final int index = i;
                CosUploadBean uploadBean = new CosUploadBean.Builder().setUuid(uuid).setBusinessType("albumPicture").setFilePath(imgPathList.get(i).getPath()).build();
                uploadImage(context, EMPTY, uploadBean, new ICosUploadParamCallback() {
                    @Override
                    public void onSuccess(String uuid, String imageUrl, String json) {
                        Logger.d(TAG + " uploadMultiImage onSuccess timeInteger.get() = " + timeInteger.get());
                        // -1 marks that a failure was already reported; after that, later
                        // successes are ignored.
                        if (timeInteger.get() >= 0) {
                            urls[index] = imageUrl;
                            extendJsons[index] = json;
                            timeInteger.incrementAndGet();
                            // onSuccess fires only when every upload has succeeded and the count
                            // reaches the list size.
                            if (timeInteger.get() == imgPathList.size()) {
                                if (callback != null) {
                                    callback.onSuccess(urls, extendJsons);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String uuid, int code, String msg) {
                        Logger.e(TAG + " uploadMultiImage onFail code = " + code + ", msg = " + msg);
                        // Only the first failure reaches the callback; the -1 setting stops both
                        // further onFail calls and the final onSuccess.
                        if (timeInteger.get() != -1) {
                            timeInteger.set(-1);

                            if (callback != null) {
                                callback.onFail(code, msg);
                            }
                        }

                    }
                });
            }
        }
    }

    /**
     * Download parameters without spam or default pictures and with apiType "0".
     */
    DownloadRequestParam buildDownloadParam(Context context, int bucketAcl, String businessType, String accessKeyId, String secretAccessKey, String uniqueIdentifier) {
        return buildDownloadRequestParam(context, bucketAcl, businessType, accessKeyId, secretAccessKey, uniqueIdentifier, "", "", "0");
    }

    /**
     * Upload parameters that carry only the uid, the business folder and an empty API type, as
     * used by the content-encoding requests.
     */
    private UploadRequestParam buildUploadFolderParam(String businessType, GameUserInfo gameUserInfo) {
        return new UploadRequestParam.Builder(gameUserInfo.getUid(), EMPTY).setBusinessFolder(businessType).setApiType(EMPTY).build();
    }

    /**
     * Builds COS download parameters. The uid and business folder are set only when user info
     * exists; a non-empty accessKeyId becomes the sign result and forces bucket ACL 1; the token,
     * unique identifier and pictures are set only when non-empty; apiType is always set.
     */
    final DownloadRequestParam buildDownloadRequestParam(Context context, int bucketAcl, String businessType, String accessKeyId, String secretAccessKey, String uniqueIdentifier, String spamPicture, String defaultPicture, String apiType) {
        // Logs "***" instead of the key whenever one is present, so keys do not appear in the log.
        Logger.d(TAG + " bucketAcl = " + bucketAcl + ", signature = " + (TextUtils.isEmpty(accessKeyId) ? "" : "***"));
        // Starts from empty values so a request without user info still builds.
        DownloadRequestParam.Builder builder = new DownloadRequestParam.Builder(EMPTY, EMPTY);

        // Without user info, neither uid nor business folder is set, even when businessType is
        // given.
        if (GameUserInfoHolder.getInstance().getGameUserInfoBean(context) != null) {
            builder.setUid(GameUserInfoHolder.getInstance().getGameUserInfoBean(context).getUid()).setBusinessFolder(businessType);
        }

        // A signed request ignores the bucketAcl argument: ACL 0 with accessKeyId "k" still sends
        // ACL 1.
        if (!TextUtils.isEmpty(accessKeyId)) {
            builder.setSignResult(accessKeyId);
            builder.setBucketAcl(1);
        } else {
            builder.setBucketAcl(bucketAcl);
        }

        // The second key travels as the request token.
        if (!TextUtils.isEmpty(secretAccessKey)) {
            builder.setToken(secretAccessKey);
        }
        // Set only when non-empty, so an empty identifier leaves the builder's own default in
        // place.
        if (!TextUtils.isEmpty(uniqueIdentifier)) {
            builder.setUniqueIdentifier(uniqueIdentifier);
        }

        Logger.d(TAG + " spamPicture = " + spamPicture + ", defaultPicture = " + defaultPicture);
        if (!TextUtils.isEmpty(spamPicture)) {
            builder.setSpamPicture(spamPicture);
        }

        if (!TextUtils.isEmpty(defaultPicture)) {
            builder.setDefaultPicture(defaultPicture);
        }

        // Always set, so an empty apiType is sent as the empty string rather than left unset.
        builder.setApiType(apiType);

        return builder.build();
    }

    /**
     * Shorthand for buildUploadRequestParamFull with no watermark and bucket ACL 0.
     */
    UploadRequestParam buildUploadRequestParam(CosUploadBean bean,
                                               GameUserInfo gameUserInfo,
                                               String accessKeyId,
                                               String absolutePath,
                                               String contentMD5,
                                               long contentLength,
                                               int cloudType,
                                               RuleConfig ruleConfig) {
        // The fixed values are the watermark "" and ACL 0; every other argument passes through
        // unchanged.
        return buildUploadRequestParamFull(bean, gameUserInfo, accessKeyId, absolutePath, "", contentMD5, contentLength, 0, cloudType, ruleConfig);
    }

    /**
     * Builds COS upload parameters from the bean and user info. Optional values are applied only
     * when non-empty; the appId branch runs applySignatureConfig first; cloud type 2 turns on the
     * builder's AWS mode; the file's MD5 and length are attached only when both are usable.
     */
    UploadRequestParam buildUploadRequestParamFull(CosUploadBean bean,
                                                   GameUserInfo gameUserInfo,
                                                   String accessKeyId,
                                                   String absolutePath,
                                                   String waterMark,
                                                   String contentMD5,
                                                   long contentLength,
                                                   int bucketAcl,
                                                   int cloudType,
                                                   RuleConfig ruleConfig) {
        // When the user has no uid, the bean's uuid stands in as the uploading uid.
        String uid = gameUserInfo.getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = bean.uuid;
        }

        // The business folder is the bean's businessType, the same value used to request the
        // upload URL.
        UploadRequestParam.Builder builder = new UploadRequestParam.Builder(uid, EMPTY).setBusinessFolder(bean.businessType).setApiType(EMPTY);

        Logger.d("generateUploadParam info.getUid() = " + gameUserInfo.getUid());
        Logger.d("generateUploadParam businessType = " + bean.businessType);
        Logger.d("generateUploadParam fileName = " + bean.customFileName);
        Logger.d("generateUploadParam signature = " + (TextUtils.isEmpty(accessKeyId) ? "" : "***"));
        Logger.d("generateUploadParam absolutePath = " + absolutePath);
        Logger.d("generateUploadParam contentMD5 = " + contentMD5);
        Logger.d("generateUploadParam contentLength = " + contentLength);
        Logger.d("generateUploadParam ruleConfig = " + ruleConfig);
        Logger.d("generateUploadParam waterMark = " + waterMark);
        Logger.d("generateUploadParam appId = " + bean.appId);
        Logger.d("generateUploadParam cloudType = " + cloudType);

        // The user's token is set only when present.
        if (!TextUtils.isEmpty(gameUserInfo.getToken())) {
            builder.setToken(gameUserInfo.getToken());
        }

        // 设置自定义名称
        if (!TextUtils.isEmpty(bean.customFileName)) {
            // Without a customFileName the builder's own naming applies.
            builder.setUniFileName(bean.customFileName);
        }

        // 签名上传，设置签名参数
        if (!TextUtils.isEmpty(accessKeyId)) {
            builder.setTmpSecret(accessKeyId);
        }

        // 设置文件在本地的路径
        if (!TextUtils.isEmpty(absolutePath)) {
            builder.setAbsolutePath(absolutePath);
        }

        // 设置水印
        if (!TextUtils.isEmpty(waterMark)) {
            builder.setWaterMark(waterMark);
        }

        // The SdkConfig token and base URL are read only after applySignatureConfig runs, so
        // whatever that call sets up is already in place when they are copied into the builder.
        if (!TextUtils.isEmpty(bean.appId)) {
            ActivityNetApi.applySignatureConfig(bean.appId);
            builder.setAppId(SdkConfig.getInstance().getToken());
            builder.setAppKey(SdkConfig.getInstance().getBaseUrl());
        }

        // 设置是使用AWS还是腾讯云
        if (cloudType == 2) {
            // Any value other than 2 leaves the builder's default mode.
            builder.setIsAwsMode(true);
        }

        // A null rule leaves the builder's default rule config.
        if (ruleConfig != null) {
            builder.setRuleConfig(ruleConfig);
        }

        // 设置Acl
        builder.setBucketAcl(bucketAcl);

        // 设置文件的md5和文件长度
        if (!TextUtils.isEmpty(contentMD5) && contentLength > 0) {
            // The MD5 is stored in the FileCommonInfo's base64 field; the object is attached only
            // when the MD5 is non-empty and the length is positive, so a length of 0 leaves it
            // unset.
            FileCommonInfo fileCommonInfo = new FileCommonInfo();
            fileCommonInfo.setFileBase64(contentMD5);
            fileCommonInfo.setFileLength(contentLength);
            builder.setFileCommonInfo(fileCommonInfo);
        }

        return builder.build();
    }

    /**
     * Failure delivery for the latch-aware image download. The callback is posted to the main
     * handler, the latch is counted down at once on the current thread, and a type-1 failure
     * report is sent when logging is enabled for the bean.
     */
    void callbackOnFail(ICosDownloadCallback callback, CosDownloadBean bean, int code, String msg, boolean isSignedRes, CountDownLatch countDownLatch) {
        // Posting moves the user callback onto the main thread whichever thread the COS result
        // arrived on.
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.e(TAG + " onFail code = " + code + ", msg = " + msg + ", uuid = " + bean.uuid);
                if (callback != null) {
                    callback.onFail(bean.uuid, code, msg);
                }
            }
        });
        // Counted down before the posted callback has necessarily run, so a waiting thread can
        // resume before the caller sees the result.
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }

        // Reports always use type 1 here, with the signed flag supplied by the caller.
        if (bean.isEnableCalculateTime()) {
            // 上报
            bizManager.reportDownloadFailure(bean, 1, isSignedRes, code, msg);
        }
    }

    /**
     * Success counterpart of callbackOnFail: posts onSuccess with the bean's uuid, the cache key
     * and the data to the main thread, counts the latch down at once, then sends a type-1 success
     * report when logging is enabled.
     */
    void callbackOnSuccess(ICosDownloadCallback callback, CosDownloadBean bean, String key, byte[] data, boolean isSignedRes, CountDownLatch countDownLatch) {
        SdkConfig.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(bean.uuid, key, data);
                }
            }
        });

        // Same ordering as callbackOnFail: the latch opens independently of when the main thread
        // delivers the callback.
        if (countDownLatch != null) {
            countDownLatch.countDown();
        }
        if (bean.isEnableCalculateTime()) {
            // 上报
            bizManager.reportDownloadSuccess(bean, 1, isSignedRes);
        }
        Logger.e(TAG + " callbackOnSuccessCountDown countDown ---- thread name = " + Thread.currentThread().getName());
    }

    /**
     * Cache-first image download. With a url, it may first refresh the cached rule; with only a
     * uuid, it resolves the URL through CosRequestQueue; with businessType and customFileName, the
     * signer builds the URL. Every path ends in downloadImageInternal, which never blocks.
     */
    private void downloadSignatureImage(Context context, CosDownloadBean bean, int acl, String accessKeyId, String secretAccessKey, final ICosDownloadCallback callback) {
        if (bean == null) {
            Logger.e(TAG + " bean is null.");
            if (callback != null) {
                callback.onFail(EMPTY, -501, "bean is null.");
            }
            return;
        }
        // Called before the context check, so a context failure is still timed.
        bean.startDownloadTime();

        // isSigned follows secretAccessKey, matching downloadImageUrl.
        final boolean isSigned = !TextUtils.isEmpty(secretAccessKey);

        if (context == null) {
            Logger.e(TAG + " context is null.");
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "context is null.");
            }
            return;
        }

        Logger.d(TAG + "downloadSignatureImage bean.url = " + bean.url);
        // A url already present skips URL resolution, although a businessType still triggers one
        // signer call for its rule.
        if (!TextUtils.isEmpty(bean.url)) {
            Logger.d(TAG + "downloadSignatureImage bean.businessType = " + bean.businessType);
            // The URL returned here is ignored; the call only makes sure the rule for businessType
            // is cached, so its cut rule and logging flag can be applied before downloading. Both
            // onResult and onFail continue the same way.
            if (!TextUtils.isEmpty(bean.businessType)) {
                bizManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CosUploadSigner.UrlCallback() {
                    @Override
                    public void onResult(String url) {
                        // The cut rule is replaced only when the cached rule has a non-empty one;
                        // otherwise the bean keeps its own.
                        if (bizManager != null && bizManager.getCachedRule(bean.businessType) != null) {
                            if (!TextUtils.isEmpty(bizManager.getCachedRule(bean.businessType).getCutRule())) {
                                bean.cutRule = bizManager.getCachedRule(bean.businessType).getCutRule();
                            }
                            bean.setEnableCalculateTime(bizManager.getCachedRule(bean.businessType).isEnableLog());
                        }
                        downloadImageInternal(context, bean, acl, accessKeyId, secretAccessKey, callback);

                    }

                    // A signer failure does not stop the download: the bean's existing url is used
                    // with whatever rule is cached.
                    @Override
                    public void onFail(int code, String msg) {
                        if (bizManager != null && bizManager.getCachedRule(bean.businessType) != null) {
                            if (!TextUtils.isEmpty(bizManager.getCachedRule(bean.businessType).getCutRule())) {
                                bean.cutRule = bizManager.getCachedRule(bean.businessType).getCutRule();
                            }
                            bean.setEnableCalculateTime(bizManager.getCachedRule(bean.businessType).isEnableLog());
                        }
                        downloadImageInternal(context, bean, acl, accessKeyId, secretAccessKey, callback);
                    }
                });
                return;
            }

            // Without a businessType there is no rule to load, so the download starts straight
            // away with the bean's own cut rule.
            downloadImageInternal(context, bean, acl, accessKeyId, secretAccessKey, callback);
            return;
        }

        // Without a url, the name-based route needs both businessType and customFileName; if
        // either is missing, only the uuid can resolve the URL.
        if (TextUtils.isEmpty(bean.businessType) || TextUtils.isEmpty(bean.customFileName)) {
            if (!TextUtils.isEmpty(bean.uuid)) {
                // A one-count latch is created and handed to DownloadUrlCallback; this method does
                // not wait on it and returns at once.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                // 证明只有uuid，那么走uuid的接口获取下载链接
                Logger.d(TAG + "downloadSignatureImage CosRequestQueue request start.");
                // CosRequestQueue receives the bean, and DownloadUrlCallback carries this manager,
                // the keys, the ACL and the latch needed to continue once a URL arrives.
                CosRequestQueue.getInstance().request(bean, new DownloadUrlCallback(this, bean, context, acl, accessKeyId, secretAccessKey, callback, isSigned, countDownLatch));
                return;
            }
            // 错误的请求，失败结果
            Logger.e(TAG + " params error : bean.url = " + bean.url + ", bean.uuid = " + bean.uuid + ", bean.businessType = " + bean.businessType);
            if (callback != null) {
                callback.onFail(bean.uuid, -501, "params error.");
            }
            return;

        }
        // Name-based route: the signer builds the URL, and an empty answer fails with -502 rather
        // than the -501 used by the other download routes.
        bizManager.getDownloadUrl(context, bean.businessType, bean.customFileName, bean.pathPrefix, new CosUploadSigner.UrlCallback() {
            @Override
            public void onResult(String url) {
                // A signer failure with a code is forwarded unchanged through onFail below; only
                // an empty URL maps to -502.
                if (TextUtils.isEmpty(url)) {
                    if (callback != null) {
                        callback.onFail(bean.uuid, -502, "getDownloadUrl error.");
                    }
                    return;
                }
                bean.url = url;

                // The rule is applied only when one is cached; without it, the bean's own cut rule
                // and logging flag are kept.
                if (bizManager.getCachedRule(bean.businessType) != null) {
                    if (!TextUtils.isEmpty(bizManager.getCachedRule(bean.businessType).getCutRule())) {
                        bean.cutRule = bizManager.getCachedRule(bean.businessType).getCutRule();
                    }
                    bean.setEnableCalculateTime(bizManager.getCachedRule(bean.businessType).isEnableLog());
                }
                downloadImageInternal(context, bean, acl, accessKeyId, secretAccessKey, callback);

            }

            @Override
            public void onFail(int code, String msg) {
                if (callback != null) {
                    callback.onFail(bean.uuid, code, msg);
                }
            }
        });

    }


}
