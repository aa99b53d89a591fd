/*
 * Receives an image compression outcome: a CompressImageResult, or an error code and message.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.activity.bean.open.CompressImageResult;

public interface ICompressImageCallback {
    void onSuccess(CompressImageResult result);

    void onFail(int code, String msg);
}
