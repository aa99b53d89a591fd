/*
 * Lists the media kinds and maps a MIME type to one of them, falling back to the receiver.
 */
package com.wellevia.activity.media.scanner;

/**
 * Kinds of media the picker shows.
 */
public enum MediaType {
    IMAGE, VIDEO, ALL, AUDIO;

    /**
     * The kind a MIME type names: image/* is IMAGE, video/* VIDEO, audio/* AUDIO, anything else
     * this kind.
     */
    public MediaType isPictureType(String mimeType) {
        // A null MIME type also returns the receiver, so ALL.isPictureType(null) is ALL.
        if (mimeType == null) {
            return this;
        }
        // Only the prefix is tested, so "image/png" gives IMAGE.
        if (mimeType.startsWith("image")) {
            return IMAGE;
        } else if (mimeType.startsWith("video")) {
            return VIDEO;
        } else if (mimeType.startsWith("audio")) {
            return AUDIO;
        }
        return this;
    }
}
