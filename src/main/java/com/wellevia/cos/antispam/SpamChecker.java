package com.wellevia.cos.antispam;

import com.one.networksdk.progress.ProgressListener;
import com.wellevia.cos.bean.BaseHttpResponse;
import com.wellevia.cos.bean.as.AsImageResult;
import com.wellevia.cos.bean.as.AsRowImage;

import java.util.List;

import retrofit2.Callback;

/**
 * Audit of images before they are uploaded; one verdict per image, in order.
 */
public interface SpamChecker {

    /**
     * Sends the images' files as a multipart form.
     */
    void checkDataWithProgress(List<AsRowImage> images, Callback<BaseHttpResponse<List<AsImageResult>>> callback,
                               ProgressListener listener);

    /**
     * Sends the images' bytes, Base64, in a form.
     */
    void checkData(List<AsRowImage> images, Callback<BaseHttpResponse<List<AsImageResult>>> callback);
}
