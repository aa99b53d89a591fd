/*
 * Logs the result of a Retrofit report call made for a video upload. A response counts as success
 * only when the response and its body exist and the body's code is 0. Every other outcome,
 * including a transport failure, is only logged, and nothing is passed to any caller.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadReportCallback implements Callback<BaseHttpResponse<Object>> {
    final UploadVideoCallback uploadVideoCallback;

    UploadReportCallback(UploadVideoCallback uploadVideoCallback) {
        this.uploadVideoCallback = uploadVideoCallback;
    }

    @Override
    public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable throwable) {
        Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl throwable = " + throwable.getMessage());
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        // A null body and a non-zero code, such as 1, both end in the failure log line.
        if (response != null && response.body() != null && response.body().getCode() == 0) {
            Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl SUCCESS ");
        } else {
            Logger.e("UploadAndDownloadManager uploadVideo getUploadHttpEngine accessUrl FAIL. response = " + response);
        }
    }
}
