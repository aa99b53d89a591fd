/*
 * Extends the shared result callback with onSuccess, which delivers the resulting MediaInfo.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.core.ResultCallback;

public interface OnCropCallback extends ResultCallback {
    void onSuccess(MediaInfo mediaInfo);
}
