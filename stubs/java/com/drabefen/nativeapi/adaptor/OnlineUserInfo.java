/*
 * Stand-in for the native SDK's presence of one user (see com.drabefen.nativeapi.NativeServer):
 * state 0 offline, 1 online, 2 in a meeting.
 */
package com.drabefen.nativeapi.adaptor;

public class OnlineUserInfo {
    private final long userId;
    private int userState;

    public OnlineUserInfo(long userId, int userState) {
        this.userId = userId;
        this.userState = userState;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }
}
