/*
 * Receives one picked album item as SingleMediaInfo, or a failure code and message.
 */
package com.wellevia.activity.open.callback;

import com.wellevia.activity.bean.open.SingleMediaInfo;

public interface IOpenAlbumSingleCallback {
    void onSuccess(SingleMediaInfo mediaInfo);

    void onFail(int code, String msg);
}
