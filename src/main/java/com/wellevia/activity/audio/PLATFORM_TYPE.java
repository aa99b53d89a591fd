/*
 * A single static lookup turns the integer given at set-up into a PlatformType.
 */
package com.wellevia.activity.audio;

import com.wellevia.voicesdk.PlatformType;

/**
 * Maps the voice platform type given at set-up to the voice SDK's platform: 1 is GME, any other
 * value the SDK's default platform.
 */
public class PLATFORM_TYPE {

    private static final int TYPE_GME = 1;

    /**
     * For example, 1 gives WPRTCGME, while 0, 2 or -1 all give WPRTCDefault.
     */
    public static PlatformType getPlatformType(int type) {
        return type == TYPE_GME ? PlatformType.WPRTCGME : PlatformType.WPRTCDefault;
    }
}
