package com.tortatix.activity.cos.callback;

import com.tortatix.activity.bean.open.CosUploadImageResult;

import java.util.List;

/**
 * Receives the results of an image-list upload together, as one list.
 */
public interface ICosUploadImageListCallback {
    void onResult(List<CosUploadImageResult> successList);
}
