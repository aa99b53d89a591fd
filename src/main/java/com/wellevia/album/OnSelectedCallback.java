/*
 * Callback for a pick: onSuccess gets the picked media, and onFail comes from ResultCallback.
 */
package com.wellevia.album;

import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.core.ResultCallback;

import java.util.List;

public interface OnSelectedCallback extends ResultCallback {
    void onSuccess(List<MediaInfo> mediaInfoList);
}
