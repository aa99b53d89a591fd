/*
 * Singleton that turns a CosDownloadBean's uuid into a download url. It enqueues the asset-get
 * call built by ActivityNetApi and hands the answer to the caller's callback. Each request gets
 * one callback call, either onSuccess or onError.
 */
package com.wellevia.activity.net;

import android.text.TextUtils;

import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.CosDownloadBean;
import com.wellevia.activity.bean.open.DownloadResult;
import com.wellevia.activity.manager.SdkConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Resolves a download's uuid to its URL through the asset service (/api/asset/get). An answer
 * without a URL gives "" to onSuccess; a failed request goes to onError.
 */
public class CosRequestQueue {

    public interface DownloadCallback {
        void onSuccess(String url);

        void onError(Throwable t);
    }

    /**
     * Built eagerly; the class holds no state, so one instance serves every request.
     */
    private static final CosRequestQueue INSTANCE = new CosRequestQueue();

    public static CosRequestQueue getInstance() {
        return INSTANCE;
    }

    private CosRequestQueue() {
    }

    public void request(CosDownloadBean bean, final DownloadCallback callback) {
        // bean must be non-null; its uuid is the only field read.
        ActivityNetApi.buildAssetGetCall(SdkConfig.getInstance().getAppContext(), bean.uuid)
                .enqueue(new Callback<BaseHttpResponse<DownloadResult>>() {
                    @Override
                    public void onResponse(Call<BaseHttpResponse<DownloadResult>> call,
                                           Response<BaseHttpResponse<DownloadResult>> response) {
                        BaseHttpResponse<DownloadResult> body = response.body();
                        // A non-2xx reply has a null body, and a nonzero code or a missing result
                        // also give "". So onSuccess("") covers every answer without a url; e.g.
                        // code 1 yields "".
                        String url = body != null && body.getCode() == 0 && body.getResult() != null
                                ? body.getResult().getUrl() : "";
                        // Turns a null url into "", so callers never receive null.
                        callback.onSuccess(TextUtils.isEmpty(url) ? "" : url);
                    }

                    @Override
                    public void onFailure(Call<BaseHttpResponse<DownloadResult>> call, Throwable t) {
                        callback.onError(t);
                    }
                });
    }
}
