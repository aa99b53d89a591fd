package com.wellevia.activity.audio;

import com.gme.TMG.ITMGContext;

/**
 * The sink that the voice SDK posts its events to (set with OneVoiceSDK.setPlatform).
 */
public abstract class ITMGCallback extends ITMGContext.ITMGDelegate {
}
