/*
 * Stand-in for the native SDK's invitation into a room (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.adaptor;

public class InviteData {
    private final OnlineUserInfo inviter;
    private final long roomId;
    private final String roomName;

    public InviteData(OnlineUserInfo inviter, long roomId, String roomName) {
        this.inviter = inviter;
        this.roomId = roomId;
        this.roomName = roomName;
    }

    public OnlineUserInfo getInviter() {
        return inviter;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}
