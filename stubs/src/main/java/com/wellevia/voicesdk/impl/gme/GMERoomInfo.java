// Stand-in for the in-house voice SDK's GME room description passed to joinRoomPlatform.
package com.wellevia.voicesdk.impl.gme;

public class GMERoomInfo {
    private final String roomId;

    public GMERoomInfo(String roomId, int roomType) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
