/*
 * A callback that is handed camera preview frames one Frame at a time.
 */
package com.wellevia.fas.common;

public interface FrameListener {
    void onFrame(Frame frame);
}
