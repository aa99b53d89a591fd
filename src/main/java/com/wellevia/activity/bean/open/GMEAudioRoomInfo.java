/*
 * Read-only member count; it reads 0 when the value was never filled.
 */
package com.wellevia.activity.bean.open;

/**
 * A voice room as the backend sees it: the number of members in it.
 */
public class GMEAudioRoomInfo {
    private int userNumber;

    public int getUserNumber() {
        return userNumber;
    }
}
