/*
 * Handles the path rule response for a log upload and decides whether the upload goes on. It goes
 * on only when the server returns code 0 and a rule whose log path JSON names an Android sub path;
 * the work is then handed to ZipUploadTask on BackgroundExecutor. Every other outcome ends the
 * flow with notifyResult. The fields keep the arguments of uploadLogFile so the background task
 * can pass them on to zipLogAndUpload.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.DebugLogUploadPathRule;
import com.wellevia.activity.models.AttachmentInfo;
import com.wellevia.activity.thread.BackgroundExecutor;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.jsbridge.JsCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PathRuleCallback implements Callback<BaseHttpResponse<DebugLogUploadPathRule>> {
	final LogUploadManager manager;
	final Context context;
	final AttachmentInfo info;
	final JsCallback callback;

	PathRuleCallback(LogUploadManager manager, Context context, AttachmentInfo info, JsCallback callback) {
		this.manager = manager;
		this.context = context;
		this.info = info;
		this.callback = callback;
	}

	@Override
	public void onFailure(Call<BaseHttpResponse<DebugLogUploadPathRule>> call, Throwable throwable) {
		// A transport failure maps to -502 with the throwable message.
		Logger.d("uploadLogFile onResponse throwable = " + throwable.getMessage());
		LogUploadManager.getInstance().notifyResult(-502,
				"throwable = " + throwable.getMessage(), this.callback);
	}

	@Override
	public void onResponse(Call<BaseHttpResponse<DebugLogUploadPathRule>> call,
			Response<BaseHttpResponse<DebugLogUploadPathRule>> response) {
		Logger.d("uploadLogFile onResponse = " + response);
		if (response != null && response.body() != null) {
			Logger.d("uploadLogFile response.body() = " + JsonUtils.toJson(response.body()));
			// A non-zero server code is passed back to the page with the server's message.
			if (response.body().getCode() == 0) {
				if (response.body().getResult() != null) {
					DebugLogUploadPathRule rule = response.body().getResult();
					if (rule != null) {
						// getLogPath holds JSON text, which is parsed into LogPath. Its Android
						// entry is the comma-separated sub path list that zipLogAndUpload reads.
						DebugLogUploadPathRule.LogPath logPath = (DebugLogUploadPathRule.LogPath)
								JsonUtils.fromJson(rule.getLogPath(), DebugLogUploadPathRule.LogPath.class);
						if (logPath != null && !TextUtils.isEmpty(logPath.getAndroid())) {
							// Zipping and uploading do file I/O, so they run off the callback
							// thread.
							BackgroundExecutor.execute(new ZipUploadTask(this, logPath));
						} else {
							Logger.e("DebugLogUploadPathRule.LogPath is null.");
							LogUploadManager.getInstance().notifyResult(-502,
									"DebugLogUploadPathRule.LogPath is null.", this.callback);
						}
					} else {
						Logger.e("DebugLogUploadPathRule is null.");
						LogUploadManager.getInstance().notifyResult(response.body().getCode(),
								"DebugLogUploadPathRule is null.", this.callback);
					}
				} else {
					Logger.e("DebugLogUploadPathRule is null.");
					LogUploadManager.getInstance().notifyResult(-502,
							"DebugLogUploadPathRule is null.", this.callback);
				}
			} else {
				LogUploadManager.getInstance().notifyResult(response.body().getCode(),
						response.body().getMessage(), this.callback);
			}
		} else {
			// A null response or a null body becomes -502.
			Logger.d("uploadLogFile onResponse is wrong.");
			LogUploadManager.getInstance().notifyResult(-502,
					"api/app/pathRule interface response is null.", this.callback);
		}
	}
}
