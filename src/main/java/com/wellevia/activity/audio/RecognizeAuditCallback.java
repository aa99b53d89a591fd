/*
 * Retrofit callback for the content-audit request that RecognizeGmeInitCallback sends when spam
 * checking is on. It reaches the original task through the init callback it holds. A result code
 * of 0 yields the task URL and the audited content. A nonzero code fails with -512. A transport
 * error or a response lacking a body or result fails with -502.
 */
package com.wellevia.activity.audio;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.GMECheckTextResult;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.activity.utils.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RecognizeAuditCallback implements Callback<BaseHttpResponse<GMECheckTextResult>> {

    final RecognizeGmeInitCallback initCallback;

    RecognizeAuditCallback(RecognizeGmeInitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onFailure(Call<BaseHttpResponse<GMECheckTextResult>> call, Throwable t) {
        Logger.d("checkRecognizeUrl throwable = " + t.getMessage());
        // A network or conversion failure carries the throwable's message into the -502 text.
        if (null != initCallback.task.callback)
            initCallback.task.callback.onFail(-502, "The audit remote service failed. throwable = " + t.getMessage());
    }

    @Override
    public void onResponse(Call<BaseHttpResponse<GMECheckTextResult>> call, Response<BaseHttpResponse<GMECheckTextResult>> response) {
        Logger.d("checkRecognizeUrl onResponse = " + response);
        // Each level is checked before being read; Retrofit gives a null body for non-2xx
        // responses, so HTTP errors also end in -502.
        if (null != response && null != response.body() && null != response.body().getResult()) {
            Logger.d("checkRecognizeUrl response = " + JsonUtils.toJson(response.body()));
            if (response.body().getResult().getResult() == 0) {
                if (null != initCallback.task.callback)
                    initCallback.task.callback.onSuccess(initCallback.task.url, response.body().getResult().getContent());
            } else {
                if (null != initCallback.task.callback)
                    initCallback.task.callback.onFail(-512, "The audit failed.");
            }
        } else {
            if (null != initCallback.task.callback)
                initCallback.task.callback.onFail(-502, "The audit remote service failed.");
        }
    }
}
