/*
 * Wraps a UserInfo and reads permissions as bits of its rights mask. Each check is true when its
 * flag bit is set, so one user can hold several permissions at once.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.UserInfo;

/**
 * 会议中的用户
 */
public class BaseUser {
    private final UserInfo userInfo;

    public BaseUser(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isChair() {
        return (userInfo.getRights() & UserInfo.RIGHT_CHAIR) != 0;
    }

    public boolean isEnableOnlineInvitation() {
        return (userInfo.getRights() & UserInfo.RIGHT_ONLINE_INVITATION) != 0;
    }

    /** The chair's permission is the highest one. */
    public boolean checkHighestPermission() {
        return isChair();
    }
}
