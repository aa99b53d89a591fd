/*
 * Plain settings bag passed by serialization from a request to its screen; the screen reads it,
 * and nested screens get new options built from it.
 */
package com.wellevia.album.core;

import com.wellevia.album.CropRatio;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;

import java.io.Serializable;

/**
 * Everything an album screen needs to know, handed to it under "key_media_option". Sizes are in
 * bytes, videoLimitDuration in seconds (0 = no limit). preprocessResult asks for the picked media
 * to be processed with preprocessOption (compression, video covers) before they are returned.
 */
public class MediaOption implements Serializable {
    /**
     * Stays -1 until AlbumLauncher.start sets the key of the parked callback.
     */
    public int callbackId = -1;
    public int mediaType = MediaType.ALL.mediaType;
    public boolean showGif;
    public boolean showCamera;
    public boolean useSystemCamera;
    public int maxCount = 1;
    public boolean useCompress;
    public long imageLimitSize;
    public boolean useCrop;
    public boolean openCropDirectly;
    /**
     * Defaults to the original ratio only.
     */
    public CropRatio[] cropRatios = {CropRatio.RATIO_0_0};
    /**
     * Null lets the crop screen start on the first offered ratio.
     */
    public CropRatio defaultCropRatio;
    public boolean showOriginalCropRatio;
    public long videoLimitDuration;
    public long videoLimitSize;
    /**
     * The image to crop or the video to edit.
     */
    public String path;
    /**
     * The video whose cover is picked.
     */
    public MediaInfo mediaInfo;
    public boolean preprocessResult;
    public MediaOption preprocessOption;
}
