/*
 * Returns a new BaseUser wrapping UserManager's local user on every call, so each permission check
 * reads the user as it is now.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.interfaces.UserManager;

public class UserModel {
    private static final UserModel instance = new UserModel();

    public static UserModel getInstance() {
        return instance;
    }

    public BaseUser getLocalUser() {
        return new BaseUser(UserManager.getInstance().getLocalUser());
    }
}
