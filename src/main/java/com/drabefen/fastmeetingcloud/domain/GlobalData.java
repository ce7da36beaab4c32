/*
 * Process-wide store of the pass session from an FM cloud login, read through static getters and
 * cleared by releaseGlobalData. The fields are volatile. setPassSession writes the user before the
 * flag, so a thread that sees loginPass true also sees that user. Without a session, the getters
 * return false or null.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.nativeapi.adaptor.UserInfo;

/**
 * 全局数据: the pass session of an FM cloud login.
 */
public class GlobalData {
    private static volatile boolean loginPass;
    private static volatile UserInfo passInfo;

    public static void setPassSession(UserInfo user) {
        passInfo = user;
        loginPass = true;
    }

    public static boolean getLoginPass() {
        return loginPass;
    }

    public static UserInfo getPassInfo() {
        return passInfo;
    }

    /**
     * Returns the same object as getPassInfo.
     */
    public static UserInfo getCurrentUserInfo() {
        return passInfo;
    }

    public static String getAccessToken() {
        return passInfo == null ? null : passInfo.getAccessToken();
    }

    /** A private server, which gave no pass session. */
    public static boolean isOldPrivateServer() {
        // True only when no pass session exists and the current server is not an FM server.
        return !loginPass && !ServerManager.getInstance().isCurFMServer();
    }

    public static void releaseGlobalData() {
        loginPass = false;
        passInfo = null;
    }
}
