/*
 * Stand-in for the native SDK's conference room (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.adaptor;

import org.json.JSONObject;

public class RoomInfo {
    private final JSONObject room;

    public RoomInfo(JSONObject room) {
        this.room = room;
    }

    public long getRoomId() {
        return room.optLong("roomId");
    }

    public String getRoomName() {
        return room.optString("roomName");
    }

    public String getDialInNumber() {
        return room.optString("dialInNumber");
    }
}
