/*
 * Immutable event posted on EventBus. LoginActivity acts on LOGOUT and MeetingActivity acts on
 * OPEN_PHONE_MEETING, each by comparing getType() with the constant.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * EventBus 事件: 225 logged out, 226 open the phone meeting.
 */
public class BaseDto {
    public static final int LOGOUT = 225;
    public static final int OPEN_PHONE_MEETING = 226;

    private final int type;

    public BaseDto(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
