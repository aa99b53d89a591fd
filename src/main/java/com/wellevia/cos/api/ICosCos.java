/*
 * Declares the operations CosManager forwards to. They cover downloads to bytes or a file, signed
 * private downloads and file-info encoding. They also cover uploads of files, images and videos,
 * uploads with an outside CosConfig, app configuration and two global settings. Apart from
 * initAppConfig, every method returns void and delivers its outcome through the callback argument,
 * so implementations may finish asynchronously.
 */
package com.wellevia.cos.api;

import android.content.Context;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

public interface ICosCos {

    void downloadBytes(Context context, DownloadRequestParam param, CosTaskCallBack<byte[]> callBack);

    void downloadBytes(Context context, DownloadRequestParam param, String uid, String token, CosTaskCallBack<byte[]> callBack);

    void downloadFile(Context context, DownloadRequestParam param, String tmpFileSuffix, CosTaskCallBack<String> callBack);

    void downloadFile(Context context, DownloadRequestParam param, String uid, String token, CosTaskCallBack<String> callBack);

    void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String requestUrl, CosTaskCallBack<byte[]> callBack);

    void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String requestUrl, String uid, CosTaskCallBack<String> callBack);

    /**
     * Reports through a separate CosEncodeCallBack type; awsMode is its own argument even though
     * UploadRequestParam also carries an AWS flag.
     */
    void getFileInfo(Context context, UploadRequestParam param, String absolutePath, CosEncodeCallBack<EncodeResult> callBack, boolean awsMode);

    void getFileInfo(Context context, UploadRequestParam param, byte[] bytes, CosEncodeCallBack<EncodeResult> callBack, boolean awsMode);

    /**
     * The only method with a direct result: CosManager starts the network library on the first
     * true and does nothing further on false.
     */
    boolean initAppConfig(Context context, AppConfig appConfig);

    void setGameLanguage(String gameLanguage);

    /**
     * Takes a primitive long, so a boxed value must be unboxed by the caller first.
     */
    void setTimeOffset(long timeOffset);

    void uploadFile(Context context, UploadRequestParam param, String absolutePath,
                    CosTaskCallBack<UploadResult> callBack);

    void uploadFile(Context context, UploadRequestParam param, byte[] bytes,
                    CosTaskCallBack<UploadResult> callBack);

    void uploadImage(Context context, UploadRequestParam param, String path,
                     CosTaskCallBack<UploadResult> callBack);

    void uploadImage(Context context, UploadRequestParam param, byte[] bytes,
                     CosTaskCallBack<UploadResult> callBack);

    void uploadOuterConfigFile(Context context, UploadRequestParam param, String tempFilePath, CosConfig outSettingResource, CosTaskCallBack<UploadResult> callBack);

    void uploadOuterConfigFile(Context context, UploadRequestParam param, byte[] data, CosConfig outSettingResource, CosTaskCallBack<UploadResult> callBack);

    /**
     * Has only a path overload and reports the video-specific UploadVideoResult.
     */
    void uploadVideo(Context context, UploadRequestParam param, String videoPath, CosTaskCallBack<UploadVideoResult> callBack);

}
