/*
 * Stand-in for the native SDK's signed-in user (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.adaptor;

import org.json.JSONObject;

import java.util.UUID;

public class UserInfo {
    /** Right bits: the chair's (highest) permission, and inviting online users. */
    public static final int RIGHT_CHAIR = 1;
    public static final int RIGHT_ONLINE_INVITATION = 2;

    private final JSONObject account;
    private final String accessToken = UUID.randomUUID().toString();

    public UserInfo(JSONObject account) {
        this.account = account;
    }

    public long getUserId() {
        return account.optLong("userId");
    }

    public String getUserName() {
        return account.optString("account");
    }

    public String getDisplayName() {
        return account.optString("displayName");
    }

    public int getDepId() {
        return account.optInt("depId");
    }

    public boolean isRegisterUser() {
        return account.optBoolean("register");
    }

    public int getRights() {
        return account.optInt("rights");
    }

    /** The pass session's token, issued at this sign-in. */
    public String getAccessToken() {
        return accessToken;
    }
}
