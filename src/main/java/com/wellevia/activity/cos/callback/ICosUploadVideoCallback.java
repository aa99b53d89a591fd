/*
 * Both outcomes carry the uuid; success gives cover and video URLs, failure code and message.
 */
package com.wellevia.activity.cos.callback;

/**
 * Outcome of a signed video upload: its id, the cover image's URL and the video's URL.
 */
public interface ICosUploadVideoCallback {
    void onSuccess(String uuid, String coverUrl, String videoUrl);

    void onFail(String uuid, int code, String msg);
}
