/*
 * Provides one process-wide entry point. It forwards download, upload and file-info calls, plus a
 * few settings, to an ICosCos delegate created in the constructor. It also starts the network
 * library and edits the shared CosConfig directly. initAppConfig must succeed first: its first
 * success starts the network library and sets the flag that isInitSDK reports. The config setters
 * write into the CosConfig held by CosClientInfo, and each first checks CosHelper.isSdkInit and
 * that the config exists, logging an error and doing nothing otherwise. Transfer calls are not
 * gated here and pass through unchanged with their callbacks.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.download.CosHelper;
import com.wellevia.cos.download.CosSdk;
import com.wellevia.cos.download.DownloadManager;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public class CosManager {

    private static final String TAG = "cossdk-CosManager";
    private ICosCos iCosCos;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same delegate and init flag.
     */
    private static CosManager cosManager = new CosManager();
    /**
     * Stays false until initAppConfig succeeds once and is never reset, so isInitSDK keeps
     * returning true after that.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);// atomic of initNetMoudle function

    private CosManager () {
        // The delegate is fixed for the singleton's lifetime; every forwarding method below uses
        // this one instance.
        iCosCos = new CosCosImp();
    }

    public static CosManager getInstance () {
        return cosManager;
    }

    // 网络库初始化
    private void initNetMoudle(Context context) {
        // Debug mode is read from CosSdk only at this point, and this method runs once, so a later
        // setLogDebug call does not reach the network library's config.
        InitConfig.Builder builder = new InitConfig.Builder().setDebugMode(CosSdk.isDebug());
        // The application context is passed instead of the caller's context, so the network
        // library holds the app-wide context rather than, for example, an Activity.
        ApiServiceManager.getInstance().init(context.getApplicationContext(), builder.build());
    }

    /**
     * Gate for the string setters: returns true only when the SDK reports initialised, a CosConfig
     * exists and the value is non-empty. TextUtils.isEmpty treats null and "" alike, so
     * setDomain(null) or setDomain("") logs an error and returns false; nothing is thrown.
     */
    private boolean isValidConfig(String config) {
        String msg = "";
        if (!CosHelper.isSdkInit() || CosClientInfo.getInstance().getCosConfig() == null) {
            msg = "setCustomConfig failed because sdk has not been initialized";
        } else {
            if (TextUtils.isEmpty(config)) {
                msg = "setCustomConfig failed customConfig is empty";
            } else {
                return true;
            }
        }
        Logger.e(TAG, msg);
        return false;
    }


    /**
     * Cancellation is keyed by the request URL, so the string must match the one the task is
     * registered under in DownloadManager.
     */
    public void cancelDownloadCall(String requestUrl) {
        DownloadManager.getInstance().cancelTask(requestUrl);
    }

    /**
     * No init check happens in this class before forwarding a transfer call.
     */
    public void downloadBytes(Context context, DownloadRequestParam requestParam, CosTaskCallBack<byte[]> cosTaskCallBack) {
        iCosCos.downloadBytes(context, requestParam, cosTaskCallBack);
    }

    public void downloadBytes(Context context, DownloadRequestParam requestParam, String uid, String token, CosTaskCallBack<byte[]> cosTaskCallBack) {
        iCosCos.downloadBytes(context, requestParam, uid, token, cosTaskCallBack);
    }

    public void downloadFile(Context context, DownloadRequestParam requestParam, String tmpFileSuffix, CosTaskCallBack<String> cosTaskCallBack) {
        iCosCos.downloadFile(context, requestParam, tmpFileSuffix, cosTaskCallBack);
    }

    public void downloadFile(Context context, DownloadRequestParam requestParam, String uid, String token, CosTaskCallBack<String> cosTaskCallBack) {
        iCosCos.downloadFile(context, requestParam, uid, token, cosTaskCallBack);
    }

    public void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String cosSignToken, CosTaskCallBack<byte[]> cosTaskCallBack) {
        iCosCos.downloadPrivateAndSignBytes(context, param, cosSignToken, cosTaskCallBack);
    }

    public void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String cosSignToken, String tmpFileSuffix, CosTaskCallBack<String> cosTaskCallBack) {
        iCosCos.downloadPrivateAndSignFile(context, param, cosSignToken, tmpFileSuffix, cosTaskCallBack);
    }

    /**
     * The result arrives as an EncodeResult through CosEncodeCallBack; awsMode is forwarded as
     * given, not read from uploadRequestParam here.
     */
    public void getFileInfo(Context context, UploadRequestParam uploadRequestParam, String path, CosEncodeCallBack<EncodeResult> cosEncodeCallBack, boolean awsMode) {
        iCosCos.getFileInfo(context, uploadRequestParam, path, cosEncodeCallBack, awsMode);
    }

    public void getFileInfo(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosEncodeCallBack<EncodeResult> cosEncodeCallBack, boolean awsMode) {
        iCosCos.getFileInfo(context, uploadRequestParam, bytes, cosEncodeCallBack, awsMode);
    }

    /**
     * The app configuration is delegated first, and network state is touched only on success.
     * Example: first call succeeds, so initNetMoudle runs and isInited becomes true; a second
     * success only logs; a failure leaves isInited unchanged, so an earlier success still counts.
     */
    public boolean initAppConfig(Context context, AppConfig appConfig) {
        boolean success = iCosCos.initAppConfig(context, appConfig);
        if (success) {
            if (!isInited.get()) {
                initNetMoudle(context);// 初始化网络库
                isInited.set(true);
                Logger.d(TAG, "CosManager initialized suc first time");
            } else {
                Logger.d(TAG, "CosManager initialized suc again");
            }
        } else {
            Logger.d(TAG, "CosManager initialized failed first time");
        }

        return success;
    }

    /**
     * Reports only the flag set by a successful initAppConfig, not CosHelper.isSdkInit, which the
     * setters consult instead.
     */
    public boolean isInitSDK() {
        return isInited.get();
    }

    // 设置检测域名
    public void setCheckDomain(String checkUrl) {
        // isValidConfig already requires a non-null CosConfig; the config is fetched again just
        // before it is written.
        if (isValidConfig(checkUrl) && CosClientInfo.getInstance().getCosConfig() != null) {
            CosClientInfo.getInstance().getCosConfig().setCheckDomain(checkUrl);
        }
    }

    public void setDomain(String domain) {
        if (isValidConfig(domain) && CosClientInfo.getInstance().getCosConfig() != null) {
            CosClientInfo.getInstance().getCosConfig().setDomain(domain);
        }
    }

    // 设置本地文件大小限制
    public void setFileMaxSize(long fileMaxSize) {
        // The size is stored without a range check, so zero or negative values reach CosConfig
        // unchanged.
        if (!CosHelper.isSdkInit() || CosClientInfo.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setFileMaxSize failed because sdk has not been initialized");
            return;
        }
        CosClientInfo.getInstance().getCosConfig().setFileMaxSize(fileMaxSize);
    }

    public void setFullChannelId(String channelId) {
        if (!CosHelper.isSdkInit() || CosClientInfo.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setChannelId failed because sdk has not been initialized");
            return;
        }
        // Stored as given, including null or empty, because this setter skips the emptiness test
        // that setDomain applies.
        CosClientInfo.getInstance().getCosConfig().setChannelId(channelId);
    }

    public void setFullMediaId(String mediaId) {
        if (!CosHelper.isSdkInit() || CosClientInfo.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setMediaId failed because sdk has not been initialized");
            return;
        }
        CosClientInfo.getInstance().getCosConfig().setMediaId(mediaId);
    }

    public void setGameLanguage(String language) {
        iCosCos.setGameLanguage(language);
    }

    public void setImageMaxSize (int imageMaxSize) {
        if (!CosHelper.isSdkInit() || CosClientInfo.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setImageMaxSize failed because sdk has not been initialized");
            return;
        }
        CosClientInfo.getInstance().getCosConfig().setImageMaxSize(imageMaxSize);
    }

    public void setLogDebug(boolean logDebug) {
        CosSdk.setDebug(logDebug);
    }

    /**
     * The boxed Long is unboxed for the delegate's long parameter, so a null argument throws
     * NullPointerException here.
     */
    public void setTimeOffset(Long timeOffset) {
        iCosCos.setTimeOffset(timeOffset);
    }

    public void setVideoMaxSize (int videoMaxSize) {
        if (!CosHelper.isSdkInit() || CosClientInfo.getInstance().getCosConfig() == null) {
            Logger.e(TAG, "setVideoMaxSize failed because sdk has not been initialized");
            return;
        }
        CosClientInfo.getInstance().getCosConfig().setVideoMaxSize(videoMaxSize);
    }


    public void uploadFile(Context context, UploadRequestParam uploadRequestParam, String path, CosTaskCallBack<UploadResult> cosTaskCallBack) {
        iCosCos.uploadFile(context, uploadRequestParam, path, cosTaskCallBack);
    }

    public void uploadFile(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosTaskCallBack<UploadResult> cosTaskCallBack) {
        iCosCos.uploadFile(context, uploadRequestParam, bytes, cosTaskCallBack);
    }

    public void uploadImage(Context context, UploadRequestParam uploadRequestParam, String path, CosTaskCallBack<UploadResult> cosTaskCallBack) {
        iCosCos.uploadImage(context, uploadRequestParam, path, cosTaskCallBack);
    }

    public void uploadImage(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosTaskCallBack<UploadResult> cosTaskCallBack) {
        iCosCos.uploadImage(context, uploadRequestParam, bytes, cosTaskCallBack);
    }

    /**
     * The caller-supplied CosConfig travels with this one request, apart from the shared config
     * that the setters edit.
     */
    public void uploadOuterConfigFile(Context context, UploadRequestParam uploadRequestParam, String path, CosConfig outSetting, CosTaskCallBack<UploadResult> cosTaskCallBack) {
        iCosCos.uploadOuterConfigFile(context, uploadRequestParam, path, outSetting, cosTaskCallBack);

    }

    public void uploadOuterConfigFile(Context context, UploadRequestParam uploadRequestParam, byte[] bytes, CosConfig outSetting, CosTaskCallBack<UploadResult> cosTaskCallBack) {
        iCosCos.uploadOuterConfigFile(context, uploadRequestParam, bytes, outSetting, cosTaskCallBack);

    }

    public void uploadVideo(Context context, UploadRequestParam uploadRequestParam, String path, CosTaskCallBack<UploadVideoResult> cosTaskCallBack) {
        iCosCos.uploadVideo(context, uploadRequestParam, path, cosTaskCallBack);
    }

}
