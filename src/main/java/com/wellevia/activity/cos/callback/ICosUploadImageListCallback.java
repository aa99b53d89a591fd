/*
 * Callback with one method that receives a list of CosUploadImageResult entries, passed as
 * successList.
 */
package com.wellevia.activity.cos.callback;

import com.wellevia.activity.bean.open.CosUploadImageResult;

import java.util.List;

public interface ICosUploadImageListCallback {
    void onResult(List<CosUploadImageResult> successList);
}
