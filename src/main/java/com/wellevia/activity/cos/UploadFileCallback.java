/*
 * Receives the outcome of a COS file upload started by UploadFileUrlCallback and passes it on to
 * the caller's ICosUploadCallback. The caller's uuid, bean, context and manager are read from the
 * UploadFileUrlCallback that created it. On failure it asks bizManager to remove a denied rule,
 * forwards the error, and, if reporting is on, reports the failure. On success it forwards the
 * access URL and, if reporting is on, reports it. When the result's isUploadUrl is 1 it also
 * enqueues an asset PUT request whose response is only logged.
 */
package com.wellevia.activity.cos;

import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.cos.callback.ICosUploadProgressCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.net.ActivityNetApi;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.result.UploadResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadFileCallback extends CosTaskCallBack<UploadResult> {

	/**
	 * mustUpload and shouldReport come from the cached path rule read in
	 * UploadFileUrlCallback.onSuccess; here mustUpload is only written to the log.
	 */
	UploadFileCallback(UploadFileUrlCallback urlCallback, int mustUpload, boolean shouldReport) {
		this.urlCallback = urlCallback;
		this.mustUpload = mustUpload;
		this.shouldReport = shouldReport;
	}

	@Override
	public void onFail(int code, String msg) {
		Logger.e((new StringBuilder()).append("UploadAndDownloadManager CosManager uploadFile uploadResult onFail i = ").append(code).append(", s = ").append(msg).toString());
		if (urlCallback.manager.bizManager != null)
		{
			// The rule key is the SDK token followed directly by the business type, so token "abc"
			// and type "img" give "abcimg".
			urlCallback.manager.bizManager.removeDeniedRule((new StringBuilder()).append(SdkConfig.getInstance().getToken()).append(urlCallback.bean.businessType).toString(), code, msg);
		}
		if (urlCallback.callback != null)
		{
			// The COS message is prefixed so the caller can tell an upload failure from the
			// earlier URL-fetch failure, which uses a different prefix.
			urlCallback.callback.onFail(urlCallback.uuid, code, (new StringBuilder()).append("CosManager.uploadFile onFail, cos : ").append(msg).toString());
		}
		// shouldReport is true only when the path rule's isEnableLog() returned 1.
		if (shouldReport)
		{
			urlCallback.manager.bizManager.reportUploadFailure(urlCallback.bean, CosUploadSigner.TYPE_FILE, false, code, msg);
		}
	}

	@Override
	public void onProgress(long complete, long target) {
		// instanceof is false for a null callback, so progress is only logged when there is no
		// caller.
		if (urlCallback.callback instanceof ICosUploadProgressCallback)
		{
			((ICosUploadProgressCallback)urlCallback.callback).onProgress(complete, target);
		}
		Logger.d((new StringBuilder()).append("UploadAndDownloadManager CosManager uploadFile onProgress complete = ").append(complete).append(", target = ").append(target).append(", uuid = ").append(urlCallback.uuid).toString());
	}

	@Override
	public void onSuccess(UploadResult uploadResult) {
		String accessUrl;
		Logger.d((new StringBuilder()).append("UploadAndDownloadManager CosManager uploadFile onSuccess uploadResult = ").append(uploadResult).toString());
		// A null result and an empty accessUrl both become "", and the caller still gets
		// onSuccess, with an empty URL.
		if (uploadResult == null || TextUtils.isEmpty(uploadResult.accessUrl))
		{
			accessUrl = "";
		} else
		{
			accessUrl = uploadResult.accessUrl;
			Logger.d((new StringBuilder()).append("UploadAndDownloadManager uploadFile uploadResult.accessUrl = ").append(uploadResult.accessUrl).toString());
		}
		Logger.d((new StringBuilder()).append("UploadAndDownloadManager CosManager uploadFile tempUrl = ").append(accessUrl).append(", mustUpload = ").append(mustUpload).toString());
		if (urlCallback.callback != null)
		{
			urlCallback.callback.onSuccess(urlCallback.uuid, accessUrl);
		}
		if (shouldReport)
		{
			urlCallback.manager.bizManager.reportUploadSuccess(urlCallback.bean, accessUrl, CosUploadSigner.TYPE_FILE, false);
		}
		// The asset PUT needs a non-null result, a non-empty uuid and isUploadUrl equal to 1. If
		// the result has an empty accessUrl, "" is sent as the URL.
		if (uploadResult != null)
		{
			Logger.d((new StringBuilder()).append("UploadAndDownloadManager CosManager uploadResult.isUploadUrl = ").append(uploadResult.isUploadUrl).toString());
			if (!TextUtils.isEmpty(urlCallback.uuid) && uploadResult.isUploadUrl == 1)
			{
				ActivityNetApi.buildAssetPutCall(urlCallback.context, urlCallback.uuid, accessUrl, urlCallback.bean.businessType, urlCallback.bean.appId).enqueue(new UploadReportCallback(this));
				return;
			}
		}
	}

	final int mustUpload;
	final boolean shouldReport;
	final UploadFileUrlCallback urlCallback;

	/**
	 * Handles the asset PUT response by logging it only; the caller's callback has already been
	 * told of success and hears nothing more.
	 */
	private class UploadReportCallback implements Callback<BaseHttpResponse<Object>> {

		@Override
		public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable throwable) {
			Logger.e((new StringBuilder()).append("UploadAndDownloadManager uploadFile getUploadHttpEngine throwable = ").append(throwable.getMessage()).toString());
		}

		@Override
		public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
			// Only a body whose code is 0 counts as success; a null response, null body or any
			// other code is logged as a failure together with the response as JSON.
			if (response == null || response.body() == null || response.body().getCode() != 0)
			{
				Logger.e((new StringBuilder()).append("UploadAndDownloadManager uploadFile getUploadHttpEngine FAIL. response = ").append(JsonUtils.toJson(response)).toString());
				return;
			} else
			{
				Logger.e("UploadAndDownloadManager uploadFile getUploadHttpEngine SUCCESS ");
				return;
			}
		}

		final UploadFileCallback fileCallback;

		UploadReportCallback(UploadFileCallback fileCallback) {
			super();
			this.fileCallback = fileCallback;
		}
	}

}
