/*
 * Receives the outcome of a COS video upload started by UploadVideoUrlCallback and passes it on to
 * the caller's ICosUploadVideoParamCallback. Unlike the file flow, a result with no access URL is
 * turned into a -502 failure instead of a success with an empty URL. On a real success it reports
 * first, if reporting is on, and then gives the caller the cover, the access URL and the JSON
 * info, with missing cover and info turned into empty strings. When isUploadUrl is 1 it enqueues
 * an asset PUT whose response is only logged. Failures remove a denied rule, are forwarded and, if
 * reporting is on, are reported.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.cos.callback.ICosUploadVideoProgressParamCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadVideoResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadVideoCallback extends CosTaskCallBack<UploadVideoResult> {

    /**
     * mustUpload and shouldReport come from the cached path rule read in
     * UploadVideoUrlCallback.onSuccess; here mustUpload only appears in a log line.
     */
    UploadVideoCallback(UploadVideoUrlCallback urlCallback, int mustUpload, boolean shouldReport) {
        this.urlCallback = urlCallback;
        this.mustUpload = mustUpload;
        this.shouldReport = shouldReport;
    }

    @Override
    public void onProgress(long complete, long target) {
        // Progress reaches the caller only if it implements ICosUploadVideoProgressParamCallback;
        // a null callback fails instanceof and gets nothing.
        if(urlCallback.callback instanceof com.wellevia.activity.cos.callback.ICosUploadVideoProgressParamCallback)
            ((ICosUploadVideoProgressParamCallback)urlCallback.callback).onProgress(complete, target);
        Logger.d((new StringBuilder()).append("UploadAndDownloadManager CosManager uploadVideo onProgress complete = ").append(complete).append(", target = ").append(target).append(", uuid = ").append(urlCallback.uuid).toString());
    }

    @Override
    public void onFail(int code, String msg) {
        Logger.e((new StringBuilder()).append("UploadAndDownloadManager CosManager uploadVideo onFail i = ").append(code).append(", s = ").append(msg).append(", uuid = ").append(urlCallback.uuid).toString());
        if(urlCallback.manager.bizManager != null)
            urlCallback.manager.bizManager.removeDeniedRule((new StringBuilder()).append(SdkConfig.getInstance().getToken()).append(urlCallback.bean.businessType).toString(), code, msg);
        if(urlCallback.callback != null)
            urlCallback.callback.onFail(urlCallback.uuid, code, (new StringBuilder()).append("upload video error, cos : ").append(msg).toString());
        // shouldReport is true only when the rule's isEnableLog() returned 1, and the failure is
        // reported with TYPE_VIDEO.
        if(shouldReport)
            urlCallback.manager.bizManager.reportUploadFailure(urlCallback.bean, CosUploadSigner.TYPE_VIDEO, false, code, msg);
    }

    @Override
    public void onSuccess(UploadVideoResult uploadVideoResult) {
        Logger.d("UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess.");
        // A null result or an empty accessUrl gives -502 with no report and no asset PUT, so the
        // caller never receives an empty video URL.
        if(uploadVideoResult == null || TextUtils.isEmpty(uploadVideoResult.accessUrl))
        {
            Logger.d((new StringBuilder()).append("UploadAndDownloadManager uploadVideoFromPath uploadVideo uploadVideoResult = ").append(uploadVideoResult).toString());
            if(urlCallback.callback != null)
                urlCallback.callback.onFail(urlCallback.uuid, -502, "upload video accessUrl error.");
        } else
        {
            Logger.d((new StringBuilder()).append("UploadAndDownloadManager uploadVideoFromPath uploadVideo onSuccess. mustUpload = ").append(mustUpload).toString());
            // Here the report is sent before the caller is told, which is the reverse of the order
            // in the file flow.
            if(shouldReport)
                urlCallback.manager.bizManager.reportUploadSuccess(urlCallback.bean, uploadVideoResult.accessUrl, CosUploadSigner.TYPE_VIDEO, false);
            if(urlCallback.callback != null)
            {
                String videoCover;
                // The cover falls back to "" when it is null or empty, so the caller never
                // receives null.
                if(!TextUtils.isEmpty(uploadVideoResult.videoCover))
                    videoCover = uploadVideoResult.videoCover;
                else
                    videoCover = "";
                Logger.d((new StringBuilder()).append("UploadAndDownloadManager onSuccess uploadVideoResult.accessUrl = ").append(uploadVideoResult.accessUrl).append(", uploadVideoResult.jsonInfo = ").append(uploadVideoResult.jsonInfo).toString());
                String jsonInfo;
                // Only a null jsonInfo becomes ""; an empty string is passed through as it is.
                if(uploadVideoResult.jsonInfo != null)
                    jsonInfo = uploadVideoResult.jsonInfo;
                else
                    jsonInfo = "";
                urlCallback.callback.onSuccess(urlCallback.uuid, videoCover, uploadVideoResult.accessUrl, jsonInfo);
            }
            Logger.d((new StringBuilder()).append("UploadAndDownloadManager uploadVideoFromPath uploadVideo uploadVideoResult.isUploadUrl = ").append(uploadVideoResult.isUploadUrl).toString());
            // Unlike the file flow, uuid is not checked here, so an empty uuid still triggers the
            // asset PUT when isUploadUrl is 1.
            if(uploadVideoResult.isUploadUrl == 1)
                ActivityNetApi.buildAssetPutCall(urlCallback.context, urlCallback.uuid, uploadVideoResult.accessUrl, urlCallback.bean.businessType, urlCallback.bean.appId).enqueue(new UploadReportCallback(this));
        }
    }

    final int mustUpload;
    final boolean shouldReport;
    final UploadVideoUrlCallback urlCallback;

    /**
     * Handles the asset PUT response by logging only; the caller has already been told of success
     * and is not called again.
     */
    private class UploadReportCallback implements Callback<BaseHttpResponse<Object>> {

        @Override
        public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable throwable) {
            Logger.e((new StringBuilder()).append("UploadAndDownloadManager uploadFile getUploadHttpEngine throwable = ").append(throwable.getMessage()).toString());
        }

        @Override
        public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
            // Only a body with code 0 counts as success; a null response, null body or non-zero
            // code is logged as failure with the response as JSON.
            if(response == null || response.body() == null || response.body().getCode() != 0)
                Logger.e((new StringBuilder()).append("UploadAndDownloadManager uploadFile getUploadHttpEngine FAIL. response = ").append(JsonUtils.toJson(response)).toString());
            else
                Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine SUCCESS ");
        }

        final UploadVideoCallback videoCallback;

        UploadReportCallback(UploadVideoCallback videoCallback) {
            super();
            this.videoCallback = videoCallback;
        }
    }

}
