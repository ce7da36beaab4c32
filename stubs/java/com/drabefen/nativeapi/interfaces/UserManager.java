/*
 * Stand-in for the native SDK's user manager (see com.drabefen.nativeapi.NativeServer): the user
 * signed in through LoginConfState.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.UserInfo;

public class UserManager {
    private static final UserManager instance = new UserManager();

    private volatile UserInfo localUser;

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getLocalUser() {
        return localUser;
    }

    void setLocalUser(UserInfo localUser) {
        this.localUser = localUser;
    }
}
