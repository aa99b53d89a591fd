/*
 * Adds no behaviour of its own: it reports exactly as its parent does, passing the exception's
 * message and the task's url to onFail.
 */
package com.wellevia.activity.cache;

import java.io.FileNotFoundException;

/**
 * Tells a DirectSaveTask's callback, on the main thread, that the file could not be opened.
 */
class DirectSaveFileErrorNotifier extends DirectSaveIoErrorNotifier {

    DirectSaveFileErrorNotifier(DirectSaveTask task, FileNotFoundException exception) {
        super(task, exception);
    }
}
