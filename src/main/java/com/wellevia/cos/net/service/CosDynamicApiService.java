/*
 * A Retrofit interface: @Url takes the whole URL in place of the base URL, @Streaming leaves the
 * body unbuffered so it can be read as it arrives, and @Tag attaches the progress listener to the
 * request.
 */
package com.wellevia.cos.net.service;

import com.one.networksdk.progress.ProgressListener;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;
import retrofit2.http.Url;

/**
 * Downloads an object by its full URL; CosDynamicInterceptor signs it when the URL carries
 * COSuniqueID or COSuniqueAuth.
 */
public interface CosDynamicApiService {
    @GET
    @Streaming
    Call<ResponseBody> downLoadByUrl(@Url String url, @Tag ProgressListener listener);
}
