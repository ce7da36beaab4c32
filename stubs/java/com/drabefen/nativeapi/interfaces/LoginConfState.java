/*
 * Stand-in for the native SDK's sign-in (see com.drabefen.nativeapi.NativeServer): it checks the
 * cached LoginParam's server and account against the stand-in's data, on the SDK's thread.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.NativeServer;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.UserInfo;

import org.json.JSONObject;

public class LoginConfState {
    /** The server refused the account or the password. */
    public static final int ERROR_ACCOUNT = 4101;

    private volatile LoginConfStateNotify notify;

    public void initAction(LoginConfStateNotify notify) {
        this.notify = notify;
    }

    public void cheakUpdate() {
        String server = ConfDataContainer.getInstance().getLoginInfoFromCache().setServerAddr;
        NativeServer.SDK_THREAD.execute(() -> {
            LoginConfStateNotify n = notify;
            if (n == null) {
                return;
            }
            if (NativeServer.isReachable(server)) {
                n.onNotNeedUpdate();
            } else {
                n.onSessionCreateFailed();
            }
        });
    }

    public void loginServer() {
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        NativeServer.SDK_THREAD.execute(() -> {
            LoginConfStateNotify n = notify;
            if (n == null) {
                return;
            }
            JSONObject account = NativeServer.findAccount(param.lastUserName, 0);
            if (account == null || !account.optString("password").equals(param.userPassword)) {
                n.onActionResult(ERROR_ACCOUNT);
                return;
            }
            UserManager.getInstance().setLocalUser(new UserInfo(account));
            param.lastServerAddr = param.setServerAddr;
            ConfDataContainer.getInstance().saveLoginParamFromCache();
            n.onActionResult(0);
        });
    }

    /** Callbacks still queued for a cancelled or released sign-in are dropped. */
    public void cancelLogin() {
        notify = null;
    }

    public void release() {
        notify = null;
    }
}
