/*
 * Media kinds; the int code is what MediaInfo and MediaOption store.
 */
package com.wellevia.album.bean;

public enum MediaType {
    ALL(0), IMAGE(1), VIDEO(2);

    public final int mediaType;

    MediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
