/*
 * Derives the cover's object name from the video's name, then uploads the cover using a copy of
 * the video's request parameters in which only that name is changed.
 */
package com.wellevia.cos.upload;

import android.content.Context;

import com.wellevia.cos.api.CosTaskCallBack;
import com.wellevia.cos.api.request.UploadRequestParam;

/**
 * Uploads a video's cover JPEG beside the video, named after it with "_1.jpg" ("clip.mp4" gives
 * "clip_1.jpg"), on the video's callback (whose lastAccessUrl holds the video's URL).
 */
public class CoverUploadTask<T> {
    private final Context context;
    private final CosTaskCallBack<T> callback;

    public CoverUploadTask(Context context, CosTaskCallBack<T> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void upload(String coverPath, UploadRequestParam requestParam, String fileName) {
        // With no dot the whole name is kept, so "clip" gives "clip_1.jpg"; a name that starts
        // with its only dot, such as ".mp4", gives "_1.jpg".
        int lastIndex = fileName.lastIndexOf(".");
        String coverName = fileName.substring(0, lastIndex == -1 ? fileName.length() : lastIndex) + "_1.jpg";
        UploadRequestParam coverParam = new UploadRequestParam.Builder(requestParam)
                .setUniFileName(coverName).build();
        // Each cover gets a new UploadTask, which shares the callback given to this task.
        new UploadTask<T>(context, coverPath, callback).upload(coverParam, false);
    }
}
