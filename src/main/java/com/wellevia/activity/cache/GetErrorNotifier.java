/*
 * Inherits run, so a read error calls onMiss exactly as a miss does.
 */
package com.wellevia.activity.cache;

/**
 * Tells a GetTask's listener, on the main thread, that the entry could not be read; it counts as
 * a miss.
 */
class GetErrorNotifier extends GetMissNotifier {

    GetErrorNotifier(GetTask task) {
        super(task);
    }
}
