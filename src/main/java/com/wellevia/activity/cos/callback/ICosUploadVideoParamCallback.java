/*
 * Both outcomes carry the uuid; success adds a JSON attribute string to the two URLs.
 */
package com.wellevia.activity.cos.callback;

/**
 * Outcome of a video upload: its id, the cover image's URL, the video's URL and attributes.
 */
public interface ICosUploadVideoParamCallback {
    void onSuccess(String uuid, String imgUrl, String videoUrl, String json);

    void onFail(String uuid, int code, String msg);
}
