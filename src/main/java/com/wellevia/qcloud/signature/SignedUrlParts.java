/*
 * Immutable value holding a bucket, host, region and object path. The constructor strips one
 * leading slash from the key, and equals compares all four fields, treating nulls as equal to each
 * other.
 */
package com.wellevia.qcloud.signature;

import android.text.TextUtils;

public class SignedUrlParts {

    static final SignedUrlParts EMPTY = new SignedUrlParts(null, null, null, null);

    public final String bucket;
    public final String host;
    public final String region;
    public final String path;

    public SignedUrlParts(String bucket, String host, String region, String key) {
        this.bucket = bucket;
        this.host = host;
        this.region = region;
        // Only one slash is removed: "/a/b" becomes "a/b" and "//a" becomes "/a".
        if (key != null && key.charAt(0) == '/') {
            this.path = key.substring(1);
        } else {
            this.path = key;
        }
    }

    public static SignedUrlParts[] wrap(SignedUrlParts... urlParts) {
        // Returns the array that Java builds for the varargs call.
        return urlParts;
    }

    public SignedUrlParts[] toArray() {
        return wrap(this);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SignedUrlParts)) {
            return false;
        }

        SignedUrlParts that = (SignedUrlParts) other;
        // TextUtils.equals treats two nulls as equal, so two instances with all-null fields, like
        // EMPTY, compare equal.
        return TextUtils.equals(this.bucket, that.bucket)
                && TextUtils.equals(this.host, that.host)
                && TextUtils.equals(this.path, that.path)
                && TextUtils.equals(this.region, that.region);
    }
}
