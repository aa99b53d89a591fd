/*
 * Fronts CosManager and UploadAndDownloadManager for object-storage uploads, downloads, content
 * encryption and media picking. init must run first: it stores the SDK type, the channel type and
 * a per-appId signature map, configures CosManager and sets mIsInit. Almost every public operation
 * then checks both mIsInit and ActivitySDK's own init flag. It delegates when both are set and
 * otherwise reports -500 through the callback, if one is given. Calls that need a key or signature
 * URL report -501 when it is empty. The three single-item upload methods call checkSupportAppId
 * first, which may reinitialize SdkConfig and CosManager for another appId.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.CosBatchDownloadBean;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.CosUploadBean;
import com.wellevia.activity.bean.open.CosUploadImageResult;
import com.wellevia.activity.bean.open.CosUploadSignatureBean;
import com.wellevia.activity.cache.ImageCacheManager;
import com.wellevia.activity.cos.UploadAndDownloadManager;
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
import com.wellevia.activity.manager.DebugModeManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.media.bean.MediasInfo;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SdkAvailability;
import com.wellevia.cos.api.CosManager;
import com.wellevia.cos.config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CosAPI {

    /**
     * Set only by init. It is true when CosManager accepted the config or was already initialized.
     */
    private boolean mIsInit = false;
    /**
     * mSDKType, mChannelType and mSignature are captured in init and reused by checkSupportAppId
     * when it reinitializes for another appId.
     */
    private int mSDKType = 0;
    private int mChannelType = 0;
    /**
     * Maps an appId to the key that is passed as appKey on re-init. It is null until init supplies
     * a map.
     */
    private Map<String, String> mSignature = null;

    /**
     * Holder idiom: the single instance is created when getInstance() first loads this class.
     */
    private static class CosApiHolder {
        public static final CosAPI INSTANCE = new CosAPI();
    }

    public static CosAPI getInstance() {
        return CosApiHolder.INSTANCE;
    }

    private CosAPI() {
    }

    /**
     * 检查appId是否支持
     * 更新渠道配置
     *
     * @param context 上下文
     * @param appId   应用id
     */
    private void checkSupportAppId(Context context, String appId) {
        // Returns silently on an empty appId or a null context, and the current configuration
        // stays in place.
        if (TextUtils.isEmpty(appId) || context == null) {
            return;
        }
        // Reinitializes only when SdkConfig's token differs from appId and the map holds a
        // non-empty entry for that appId. Example: if the token is appA and the bean asks for
        // appB, which has a mapping, both SdkConfig and CosManager switch to appB and its mapped
        // key. If appB has no mapping, nothing is switched.
        if (!TextUtils.equals(SdkConfig.getInstance().getToken(), appId) && mSignature != null && !TextUtils.isEmpty(mSignature.get(appId))) {
            SdkConfig.getInstance().init(context, appId,
                    mSignature.get(appId),
                    mSDKType,
                    mChannelType);
            // CosManager gets its own AppConfig built from the same values, so both layers agree
            // on the appId.
            AppConfig appConfig = new AppConfig(appId, mSignature.get(appId), mSDKType);
            CosManager.getInstance().initAppConfig(context, appConfig);
        }
    }

    private void setLogDebug(Context context) {
        // Debug logging is only ever switched on here, never off, and only when DebugModeManager
        // allows it for this context.
        if (mIsInit) {
            if (DebugModeManager.getInstance().isDebugAllowed(context)) {
                CosManager.getInstance().setLogDebug(true);
            }
        } else {
            Logger.e("[setLogDebug] CosManager not init");
        }
    }

    /**
     * 根据唯一标识取消下载任务
     *
     * @param uniqueIdentifier 唯一标识
     */
    public void cancelDownloadTask(String uniqueIdentifier) {
        // Cancel has no callback, so an uninitialized state can only be logged.
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            CosManager.getInstance().cancelDownloadCall(uniqueIdentifier);
        } else {
            Logger.e("[cancelDownloadTask] CosManager not init, uniqueIdentifier: " + uniqueIdentifier);
        }
    }

    /**
     * 相册选择图片上传
     */
    public void chooseAvatarUpload(Activity context, ICosUploadAvatarCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            UploadAndDownloadManager.getInstance().chooseAvatarUpload(context, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 相册选择图片上传
     */
    public void chooseImageUpload(Activity context, ICosSelectImgUploadParamCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            UploadAndDownloadManager.getInstance().chooseImageUpload(context, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 相册选择视频进行上传
     */
    public void chooseVideoUpload(Activity context, ICosUploadVideoParamCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            UploadAndDownloadManager.getInstance().chooseVideoUpload(context, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 清除成功缓存图片
     */
    public void clearCache() {
        // Not gated on init: this clears ImageCacheManager whatever the state of CosAPI or
        // ActivitySDK.
        ImageCacheManager.getInstance().clear();
    }

    /**
     * 批量下载图片 cos对象存储
     *
     * @param context      上下文
     * @param imageUuidBean 下载参数
     * @param imageCallback 图片下载callback
     */
    public void downloadBatchImageByUuid(Context context, CosBatchDownloadBean imageUuidBean, ICosDownloadCallback imageCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            UploadAndDownloadManager.getInstance().downloadBatchImageByUuid(context, imageUuidBean, imageCallback);
        } else {
            if (imageCallback != null) {
                imageCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 文件下载
     */
    public void downloadFile(Context context, CosDownloadBean downloadBean, ICosDownloadCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // Uses the ACL download path with 0 as its extra argument, whereas downloadImage goes
            // through the defaults variant.
            UploadAndDownloadManager.getInstance().downloadImageWithAcl(context, downloadBean, 0, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 下载图片
     */
    public void downloadImage(Context context, CosDownloadBean imageUuidBean, ICosDownloadCallback imageCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            UploadAndDownloadManager.getInstance().downloadImageWithDefaults(context, imageUuidBean, imageCallback);
        } else {
            if (imageCallback != null) {
                imageCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 文件下载（根据签名链接）
     */
    public void downloadSignatureFile(Context context, String key, String signatureUrl, CosDownloadBean downloadBean, ICosDownloadCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // The signature URL must be non-empty. Otherwise -501 is reported and no download
            // starts.
            if (!TextUtils.isEmpty(signatureUrl)) {
                UploadAndDownloadManager.getInstance().downloadImageWithSignature(context, key, signatureUrl, downloadBean, 0, callback);
            } else {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 下载文件 cos对象存储
     *
     * @param signatureUrl 下载签名
     * @param imageCallback 图片下载callback
     */
    public void downloadSignatureImage(Context context, String key, String signatureUrl, CosDownloadBean imageUuidBean, ICosDownloadCallback imageCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            if (!TextUtils.isEmpty(signatureUrl)) {
                // Unlike downloadSignatureFile, this goes through downloadImageByUrl and passes no
                // extra numeric argument.
                UploadAndDownloadManager.getInstance().downloadImageByUrl(context, key, signatureUrl, imageUuidBean, imageCallback);
            } else {
                if (imageCallback != null) {
                    imageCallback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            }
        } else {
            if (imageCallback != null) {
                imageCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void downloadSignatureVideo(Context context, String videoKey, String signatureUrl, CosDownloadBean downloadBean, ICosDownloadCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            if (!TextUtils.isEmpty(signatureUrl)) {
                // The video variant hands videoKey to downloadImageByKeys.
                UploadAndDownloadManager.getInstance().downloadImageByKeys(context, videoKey, signatureUrl, downloadBean, callback);
            } else {
                if (callback != null) {
                    callback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            }
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 下载视频
     */
    public void downloadVideo(Context context, CosDownloadBean downloadBean, ICosDownloadCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // Video download reuses UploadAndDownloadManager.downloadImage.
            UploadAndDownloadManager.getInstance().downloadImage(context, downloadBean, callback);
        } else {
            if (callback != null) {
                callback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 根据byte[]加密数据
     */
    public void getContentWithData(Context context, byte[] data, String key,
                                               boolean encrypt, ICosGetEncryptContentWithDataCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // Empty or null data is rejected with -501 before delegation, but only when a callback
            // is present to receive the failure.
            if ((data == null || data.length == 0) && callback != null) {
                callback.onFail(-501, "getEncryptContentWithData : data is empty.");
                return;
            }
            UploadAndDownloadManager.getInstance().getContentWithData(context, data, key, encrypt, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 根据filePath加密文件
     */
    public void getContentWithFilePath(Context context, String filePath, String key,
                                                   boolean encrypt, ICosGetEncryptContentWithFilePathCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // Same early rejection as getContentWithData, here for an empty file path.
            if (TextUtils.isEmpty(filePath) && callback != null) {
                callback.onFail(-501, "getContentWithFilePath : filePath is empty.");
                return;
            }
            UploadAndDownloadManager.getInstance().getContentWithFilePath(context, filePath, key, encrypt, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 获取上传Url
     */
    public void getCosUploadUrl(Context context, String key, ICosGetUploadUrlCallback callback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            UploadAndDownloadManager.getInstance().getUploadUrl(context, key, callback);
        } else {
            if (callback != null) {
                callback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void init(Context context, String appId, String appKey, int sdkType, int channelType,
                     String domain, String channelDomain, int imageMaxSize, int videoMaxSize, int fileMaxSize,
                     String fullChannelId, String fullMediaId, Map<String, String> signature) {

        // When the COS module is unavailable nothing is stored and mIsInit stays as it was. If no
        // earlier init succeeded, every gated call keeps failing with -500.
        if (SdkAvailability.isCosAvailable()) {
            mSDKType = sdkType;
            mSignature = signature;
            mChannelType = channelType;
            AppConfig appConfig = new AppConfig(appId, appKey, sdkType);
            Logger.d(" CosAPI AppConfig appId = " + appId + ", sdkType = " + sdkType);
            // A successful initAppConfig or an already initialized CosManager both count, so a
            // repeated init still yields true even when initAppConfig returns false.
            mIsInit = CosManager.getInstance().initAppConfig(context, appConfig) || CosManager.getInstance().isInitSDK();

            Logger.d(" CosAPI init mIsInit = " + mIsInit);
            Logger.d(" CosAPI init domain = " + domain + ", checkDomain = " + channelDomain);

            // Each optional setting below is applied only when it is non-empty or above zero, so
            // an empty string or 0 leaves CosManager's existing value. Example: imageMaxSize 0 and
            // videoMaxSize 50 set only the video limit.
            if (!TextUtils.isEmpty(domain)) {
                CosManager.getInstance().setDomain(domain);
            }

            if (imageMaxSize > 0) {
                CosManager.getInstance().setImageMaxSize(imageMaxSize);
            }

            if (videoMaxSize > 0) {
                CosManager.getInstance().setVideoMaxSize(videoMaxSize);
            }

            if (fileMaxSize > 0) {
                CosManager.getInstance().setFileMaxSize(fileMaxSize);
            }

            if (!TextUtils.isEmpty(fullChannelId)) {
                CosManager.getInstance().setFullChannelId(fullChannelId);
            }

            if (!TextUtils.isEmpty(fullMediaId)) {
                CosManager.getInstance().setFullMediaId(fullMediaId);
            }

            if (!TextUtils.isEmpty(channelDomain)) {
                CosManager.getInstance().setCheckDomain(channelDomain);
            }

            // Must come after mIsInit is assigned, because setLogDebug checks that flag.
            setLogDebug(context);
        } else {
            Logger.d("CosAPI init cos not include");
        }

    }

    /**
     * Reflects only CosAPI's own init. The public operations also require ActivitySDK.isInit().
     */
    public boolean isInit() {
        return mIsInit;
    }

    /**
     * 设置合规域名
     */
    public void setCosAuditHost(String host) {
        Logger.d("[setCosAuditHost] CosAPI host = " + host);
        // Without init the host is dropped rather than queued, so it has to be set again after
        // init. An empty host is also ignored.
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            Logger.e("setCosAuditHost CosManager not init");
            return;
        }
        if (!TextUtils.isEmpty(host)) {
            CosManager.getInstance().setCheckDomain(host);
        }
    }

    /**
     * 设置cos域名
     */
    public void setCosHost(String host) {
        Logger.d("[setCosHost] CosAPI host = " + host);
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            Logger.e("setCosHost CosManager not init");
            return;
        }
        if (!TextUtils.isEmpty(host)) {
            CosManager.getInstance().setDomain(host);
        }
    }

    /**
     * 设置游戏语言
     *
     * @param language 游戏语言
     */
    public void setGameLanguage(String language) {
        Logger.d("[setGameLanguage] CosAPI language = " + language);
        // ConfigAPI.setLanguage reaches this through the main handler, so a language set before
        // init is never forwarded to CosManager.
        if (!mIsInit || !ActivitySDK.getInstance().isInit()) {
            Logger.e("[setGameLanguage] CosManager not init");
            return;
        }
        if (!TextUtils.isEmpty(language)) {
            CosManager.getInstance().setGameLanguage(language);
        }
    }

    /**
     * 文件上传
     */
    public void uploadFile(Context context, CosUploadBean cosUploadBean, ICosUploadCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // A null bean skips the appId check but is still passed on to
            // UploadAndDownloadManager.
            if (cosUploadBean != null) {
                checkSupportAppId(context, cosUploadBean.appId);
            }
            // Passes an empty key here, whereas uploadSignatureFile calls the same uploadFile with
            // its non-empty key.
            UploadAndDownloadManager.getInstance().uploadFile(context, "", cosUploadBean, cosUploadCallback);
        } else {
            if (cosUploadCallback != null) {
                cosUploadCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 图片上传
     *
     * @param context 上下文
     * @param cosUploadBean  上传参数
     * @param cosUploadCallback 图片上传回调
     */
    public void uploadImage(Context context, CosUploadBean cosUploadBean, ICosUploadParamCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            if (cosUploadBean != null) {
                checkSupportAppId(context, cosUploadBean.appId);
            }
            UploadAndDownloadManager.getInstance().uploadImage(context, "", cosUploadBean, cosUploadCallback);
        } else {
            if (cosUploadCallback != null) {
                cosUploadCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 批量图片上传
     *
     * @param context 上下文
     * @param beans  上传参数
     * @param cosUploadCallback 图片上传回调
     */
    public void uploadImageList(Context context, List<CosUploadBean> beans, ICosUploadImageListCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // List uploads get no appId check, and each bean is handed over as it is.
            UploadAndDownloadManager.getInstance().uploadImageList(context, "", beans, cosUploadCallback);
        } else {
            // Failure is reported per bean: one result with code -500 for each input, all
            // delivered in a single onResult call. Example: three beans produce a list of three
            // failures.
            if (cosUploadCallback != null) {
                List<CosUploadImageResult> cosUploadImageResults = new ArrayList<>();
                for (CosUploadBean cosUploadBean : beans) {
                    CosUploadImageResult cosUploadImageResult = new CosUploadImageResult();
                    cosUploadImageResult.setCode(-500);
                    cosUploadImageResult.setMsg("CosAPI CosManager initialized failed");
                    cosUploadImageResults.add(cosUploadImageResult);
                }
                cosUploadCallback.onResult(cosUploadImageResults);
            }
        }
    }

    /**
     * 多图上传
     */
    public void uploadMultiImage(Context context, List<MediasInfo> multiImages, ICosSelectImgUploadParamCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // Multi-image upload also skips the appId check.
            UploadAndDownloadManager.getInstance().uploadMultiImage(context, multiImages, cosUploadCallback);
        } else {
            if (cosUploadCallback != null) {
                cosUploadCallback.onFail(-500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 文件上传（根据签名链接）
     */
    public void uploadSignatureFile(Context context, String key, CosUploadSignatureBean cosUploadBean, ICosUploadCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // An empty key fails with -501, and nothing is uploaded.
            if (!TextUtils.isEmpty(key)) {
                UploadAndDownloadManager.getInstance().uploadFile(context, key, cosUploadBean, cosUploadCallback);
            } else {
                if (cosUploadCallback != null) {
                    cosUploadCallback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            }
        } else {
            if (cosUploadCallback != null) {
                cosUploadCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 图片上传（根据签名链接）
     */
    public void uploadSignatureImage(Context context, String key, CosUploadSignatureBean cosUploadBean, ICosUploadCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            if (!TextUtils.isEmpty(key)) {
                // Goes to uploadImageBySignature rather than to uploadFile.
                UploadAndDownloadManager.getInstance().uploadImageBySignature(context, key, cosUploadBean, cosUploadCallback);
            } else {
                if (cosUploadCallback != null) {
                    cosUploadCallback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            }
        } else {
            if (cosUploadCallback != null) {
                cosUploadCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    public void uploadSignatureVideo(Context context, String key, CosUploadSignatureBean cosUploadBean, ICosUploadVideoCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            if (!TextUtils.isEmpty(key)) {
                UploadAndDownloadManager.getInstance().uploadSignatureVideo(context, key, cosUploadBean, cosUploadCallback);
            } else {
                if (cosUploadCallback != null) {
                    cosUploadCallback.onFail("", -501, "CosAPI CosManager : signature is empty.");
                }
            }
        } else {
            if (cosUploadCallback != null) {
                cosUploadCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * 视频上传
     */
    public void uploadVideo(Context context, CosUploadBean cosUploadBean, ICosUploadVideoParamCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            if (cosUploadBean != null) {
                // Runs the same appId check as uploadFile and uploadImage before handing the video
                // over.
                checkSupportAppId(context, cosUploadBean.appId);
            }
            UploadAndDownloadManager.getInstance().uploadVideo(context, "", cosUploadBean, cosUploadCallback);
        } else {
            if (cosUploadCallback != null) {
                cosUploadCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }

    /**
     * filePath指定视频上传
     */
    public void videoUploadFromPath(Context context, String filePath, ICosUploadVideoParamCallback cosUploadCallback) {
        if (mIsInit && ActivitySDK.getInstance().isInit()) {
            // The file path is passed on with no emptiness check at this level.
            UploadAndDownloadManager.getInstance().uploadVideoFromPath(context, filePath, cosUploadCallback);
        } else {
            if (cosUploadCallback != null) {
                cosUploadCallback.onFail("", -500, "CosAPI CosManager initialized failed");
            }
        }
    }
}
