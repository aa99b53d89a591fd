/*
 * Implements ICosCos by creating a new worker for each call and starting it at once. UploadTask
 * handles files, images and videos, and OuterUpload handles uploads to a caller-given CosConfig.
 * Downloader returns bytes or files, and EncodeImpl computes file info. No worker is kept, so each
 * result reaches only its own callback. initAppConfig stores the app config in the CosClientInfo
 * singleton and the application context in CosXmlSimpleService, and setGameLanguage acts only once
 * that config exists.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.download.CosClientInfo;
import com.wellevia.cos.upload.Downloader;
import com.wellevia.cos.upload.EncodeImpl;
import com.wellevia.cos.upload.OuterUpload;
import com.wellevia.cos.upload.UploadTask;
import com.wellevia.cos.xml.CosXmlSimpleService;

/**
 * Runs each CosManager call as a task: UploadTask (images with watermark, audit and image info;
 * files; videos with their cover), OuterUpload, Downloader (by rule or by URL, with or without a
 * sign) and EncodeImpl.
 */
public class CosCosImp implements ICosCos {

    @Override
    public void downloadBytes(Context context, DownloadRequestParam param, CosTaskCallBack<byte[]> callBack) {
        // This is the same call as downloadFile by param, but with an empty save path and a byte[]
        // callback.
        new Downloader<byte[]>(context, callBack).downloadByParam(param, "");
    }

    /**
     * url is the object's URL and cutRule the processing rule added to it.
     */
    @Override
    public void downloadBytes(Context context, DownloadRequestParam param, String url, String cutRule, CosTaskCallBack<byte[]> callBack) {
        // The rule goes to the constructor rather than to the call, and the save path is left
        // empty.
        new Downloader<byte[]>(context, param, callBack, cutRule).downloadWithRule(url, "");
    }

    /**
     * tmpFileSuffix is the path the object is saved to.
     */
    @Override
    public void downloadFile(Context context, DownloadRequestParam param, String tmpFileSuffix, CosTaskCallBack<String> callBack) {
        new Downloader<String>(context, callBack).downloadByParam(param, tmpFileSuffix);
    }

    /**
     * url is the object's URL and savePath where it is saved.
     */
    @Override
    public void downloadFile(Context context, DownloadRequestParam param, String url, String savePath, CosTaskCallBack<String> callBack) {
        // There is no processing rule here: the rule argument is empty, and savePath fills the
        // place the byte form leaves empty.
        new Downloader<String>(context, param, callBack, "").downloadWithRule(url, savePath);
    }

    @Override
    public void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String requestUrl, CosTaskCallBack<byte[]> callBack) {
        // Both private-and-sign downloads use the rule path with an empty rule; they differ only
        // in what fills the second argument.
        new Downloader<byte[]>(context, param, callBack, "").downloadWithRule(requestUrl, "");
    }

    @Override
    public void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String requestUrl, String uid, CosTaskCallBack<String> callBack) {
        // uid goes where the other file downloads pass a save path.
        new Downloader<String>(context, param, callBack, "").downloadWithRule(requestUrl, uid);
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam param, String absolutePath, CosEncodeCallBack<EncodeResult> callBack, boolean awsMode) {
        // awsMode passes straight to EncodeImpl.start; the path and bytes forms differ only in the
        // constructor.
        new EncodeImpl<EncodeResult>(context, absolutePath, callBack).start(param, awsMode);
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam param, byte[] bytes, CosEncodeCallBack<EncodeResult> callBack, boolean awsMode) {
        new EncodeImpl<EncodeResult>(context, bytes, callBack).start(param, awsMode);
    }

    /**
     * Needs an app id and key; keeps them with the context the SDK's services use.
     */
    @Override
    public boolean initAppConfig(Context context, AppConfig appConfig) {
        // A null context or config, or an empty app id or key, logs an error and returns false
        // before anything is stored.
        if (context == null || appConfig == null || TextUtils.isEmpty(appConfig.getAppId())
                || TextUtils.isEmpty(appConfig.getAppKey())) {
            Logger.e("cossdk-CosCosImp", "initAppConfig needs a context, an appId and an appKey");
            return false;
        }
        // The application context is kept instead of the caller's, so the static field does not
        // hold on to an Activity.
        CosXmlSimpleService.context = context.getApplicationContext();
        CosClientInfo.getInstance().init(appConfig);
        return true;
    }

    @Override
    public void setGameLanguage(String gameLanguage) {
        // A language set before init is dropped, since there is no config to hold it.
        if (CosClientInfo.getInstance().getInitConfig() != null) {
            CosClientInfo.getInstance().getInitConfig().setLanguage(gameLanguage);
        }
    }

    @Override
    public void setTimeOffset(long timeOffset) {
        com.wellevia.qcloud.a.c.d.a(timeOffset);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam param, String absolutePath, CosTaskCallBack<UploadResult> callBack) {
        // Passing false here and true in uploadImage is the only difference between file and image
        // uploads.
        new UploadTask<UploadResult>(context, absolutePath, callBack).upload(param, false);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam param, byte[] bytes, CosTaskCallBack<UploadResult> callBack) {
        new UploadTask<UploadResult>(context, bytes, callBack).upload(param, false);
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam param, String path, CosTaskCallBack<UploadResult> callBack) {
        new UploadTask<UploadResult>(context, path, callBack).upload(param, true);
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam param, byte[] bytes, CosTaskCallBack<UploadResult> callBack) {
        new UploadTask<UploadResult>(context, bytes, callBack).upload(param, true);
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam param, String tempFilePath, CosConfig outSettingResource, CosTaskCallBack<UploadResult> callBack) {
        // The path and bytes forms differ only in the constructor; both pass the caller's
        // CosConfig along with the param.
        new OuterUpload<UploadResult>(context, tempFilePath, callBack).upload(param, outSettingResource);
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam param, byte[] data, CosConfig outSettingResource, CosTaskCallBack<UploadResult> callBack) {
        new OuterUpload<UploadResult>(context, data, callBack).upload(param, outSettingResource);
    }

    @Override
    public void uploadVideo(Context context, UploadRequestParam param, String videoPath, CosTaskCallBack<UploadVideoResult> callBack) {
        // Videos use their own uploadVideo entry and the UploadVideoResult type instead of upload
        // with a flag.
        new UploadTask<UploadVideoResult>(context, videoPath, callBack).uploadVideo(param);
    }
}
