// Stand-in for the in-house voice SDK's GME room description passed to joinRoomPlatform.
package com.wellevia.voicesdk.impl.gme;

public class GMERoomInfo {
    private final String roomId;
    private final int roomType;

    public GMERoomInfo(String roomId, int roomType) {
        this.roomId = roomId;
        this.roomType = roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRoomType() {
        return roomType;
    }
}
