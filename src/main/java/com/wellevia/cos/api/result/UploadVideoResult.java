/*
 * Adds the cover URL to the base result and passes the URL and the flag up unchanged.
 */
package com.wellevia.cos.api.result;

/**
 * Outcome of a video upload: the video's URL and the URL of its cover image.
 */
public class UploadVideoResult extends UploadResult {
    public String videoCover;

    public UploadVideoResult(String accessUrl, int isUploadUrl, String videoCover) {
        super(accessUrl, isUploadUrl);
        this.videoCover = videoCover;
    }

    @Override
    public String toString() {
        // Unlike the base text form, this one leaves jsonInfo out.
        return "UploadVideoResult{accessUrl='" + accessUrl + "', videoCover='" + videoCover
                + "', isUploadUrl=" + isUploadUrl + '}';
    }
}
