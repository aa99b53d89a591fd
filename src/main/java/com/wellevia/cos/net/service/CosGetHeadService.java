/*
 * A HEAD reply has no body, so the call is typed Void and the result is read from the response
 * headers.
 */
package com.wellevia.cos.net.service;

import retrofit2.Call;
import retrofit2.http.HEAD;
import retrofit2.http.Url;

/**
 * Reads an object's headers (x-cos-meta-encode marks an encrypted object).
 */
public interface CosGetHeadService {
    @HEAD
    Call<Void> getHeadsInfoByUrl(@Url String url);
}
