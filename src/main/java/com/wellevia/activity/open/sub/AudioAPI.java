/*
 * Lazy singleton through a holder class: the instance is built on the first getInstance call, and
 * the JVM's class initialisation ensures there is only one.
 */
package com.wellevia.activity.open.sub;

/**
 * Entry of the audio player API (ActivitySDK.audioAPI()).
 */
public class AudioAPI {

    private static class AudioAPIHolder {
        public static final AudioAPI INSTANCE = new AudioAPI();
    }

    private AudioAPI() {

    }

    public static AudioAPI getInstance() {
        return AudioAPIHolder.INSTANCE;
    }
}
