/*
 * Retrofit declarations for online image checks, sent either as form fields or as a prebuilt
 * multipart body, each returning a list of per-image results.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.annotations.Timeout;
import com.one.networksdk.progress.ProgressListener;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImageResult;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Tag;

import java.util.List;
import java.util.Map;

@Timeout({20000, 20000, 20000})
public interface DataCheckService {

    // This path has no leading slash, so it resolves under the base URL's path.
    @FormUrlEncoded
    @POST("image/online/check")
    Call<BaseHttpResponse<List<AsImageResult>>> checkData(@HeaderMap Map<String, String> header,
                                                          @FieldMap Map<String, String> params);

    // The body is sent as given. The listener goes in as an OkHttp request tag, readable by
    // interceptors through tag(ProgressListener.class).
    @POST("image/online/multipart/check")
    Call<BaseHttpResponse<List<AsImageResult>>> checkMultipartData(@HeaderMap Map<String, String> header,
                                                                   @Body RequestBody multipartBody,
                                                                   @Tag ProgressListener listener);
}
