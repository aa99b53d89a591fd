/*
 * Keeps the url to convert, the callback to notify, and the manager used by the deferred work. The
 * fields are final and set once.
 */
package com.wellevia.activity.audio;

/**
 * A conversion of a voice message to text waiting for voice init (RecognizeGmeInitCallback).
 */
class RecognizeAudioTask {
    final AudioOperationManager manager;
    final String url;
    final IAudioRecognizeCallback callback;

    RecognizeAudioTask(AudioOperationManager manager, String url, IAudioRecognizeCallback callback) {
        this.manager = manager;
        this.url = url;
        this.callback = callback;
    }
}
