/*
 * Receives the reply to the asset report sent after a file upload and only logs it. Neither
 * outcome reaches the upload caller, which FileUploadTaskCallback has already told of the upload
 * result.
 */
package com.wellevia.activity.cos;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FileUploadReportCallback implements Callback<BaseHttpResponse<Object>> {

    final FileUploadTaskCallback fileUploadTaskCallback;

    FileUploadReportCallback(FileUploadTaskCallback fileUploadTaskCallback) {
        this.fileUploadTaskCallback = fileUploadTaskCallback;
    }

    @Override
    public void onFailure(Call<BaseHttpResponse<Object>> call, Throwable throwable) {
        Logger.d("UploadAndDownloadManager getUploadHttpEngine throwable = " + throwable.getMessage());
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<Object>> call, Response<BaseHttpResponse<Object>> response) {
        // Success needs a non-null response whose body is present and has code 0; a body with any
        // other code, or an HTTP error with no body, is logged as a failure.
        if (response != null && response.body() != null && response.body().getCode() == 0) {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine SUCCESS ");
        } else {
            Logger.d("UploadAndDownloadManager getUploadHttpEngine FAIL. response = " + response);
        }
    }
}
