/*
 * A Retrofit GET on a full URL; it returns the raw ResponseBody, so the caller parses the JSON
 * itself.
 */
package com.wellevia.cos.net.service;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Image info of a stored image (URL ending in "?imageInfo"): JSON with width and height.
 */
public interface CosImageInfoService {
    @GET
    Call<ResponseBody> getImageInfo(@Url String url);
}
