/*
 * Callbacks that VodPlayerManager.playVideo invokes when its player shows, closes or fails.
 */
package com.wellevia.activity.video.vod;

/**
 * Events of the full-screen video player opened with ActivitySDK.playVideoWithPath.
 */
public interface IVodShowListener {
    void onShow();

    void onClose();

    void onFail(int code, String msg);
}
