/*
 * Holds the picker settings as public fields that MediaPicker's setters fill; the class is
 * Serializable so it can travel as an Intent extra, and it defaults to one image, no crop and no
 * limits.
 */
package com.wellevia.activity.media;

import com.wellevia.activity.media.scanner.MediaType;

import java.io.Serializable;

/**
 * The picker's settings, handed to ImageSelectorActivity under "imagePicker_options".
 */
public class MediaOptions implements Serializable {
    public MediaType mMediaType = MediaType.IMAGE;
    public boolean isContainGif = false;
    public long videoLimitDuration = 0;
    public long videoLimitSize = 0;
    public boolean isCrop = false;
    public int maxPickedNum = 1;
}
