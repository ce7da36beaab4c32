/*
 * A directory user read from JSON with opt getters, so missing fields become 0 or empty text
 * instead of errors. Only the presence value changes later, through setMeetingState.
 */
package com.drabefen.manager.beans;

import org.json.JSONObject;

/**
 * 通讯录中的用户, with its presence (0 offline, 1 online, 2 in a meeting).
 */
public class CompanyUserInfo {
    private final long userId;
    private final String displayName;
    private final int depId;
    private int meetingState;

    public CompanyUserInfo(JSONObject json) {
        userId = json.optLong("userId");
        displayName = json.optString("displayName");
        depId = json.optInt("depId");
    }

    public long getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDepId() {
        return depId;
    }

    /**
     * Returns the presence number, which is 0 until setMeetingState is called.
     */
    public int isMeetingState() {
        return meetingState;
    }

    public void setMeetingState(int meetingState) {
        this.meetingState = meetingState;
    }
}
