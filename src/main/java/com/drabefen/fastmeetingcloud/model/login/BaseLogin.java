/*
 * Base for server-specific login flows; it holds the result and cancel callbacks plus a server
 * list that subclasses can fail over through. The credential methods here do nothing, and
 * getLastUserNameAndPassword returns an empty array, so only subclasses that override them store
 * anything.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录基类
 */
public abstract class BaseLogin {

    /**
     * 登录结果回调
     */
    protected volatile AccountLoginManager.OnLoginCallback loginCallback;

    /**
     * 取消登录回调
     */
    protected volatile AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback;

    /**
     * Copy-on-write list, because it is replaced by setServers on the caller's thread and read
     * from login callbacks and timeout runnables.
     */
    protected List<ServerParam> serverParams = new CopyOnWriteArrayList<>();

    protected abstract void login(String accountOrMobile, String password);

    protected void saveUserNameAndPassword(String userName, String password) {

    }

    protected String[] getLastUserNameAndPassword() {
        return new String[0];
    }

    public void clearAccountCache() {

    }

    protected abstract void loginByLastCache();

    protected abstract void cancelLogin(AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback);

    public abstract boolean isLogin();

    abstract boolean isFinalize();

    protected void setLoginCallback(AccountLoginManager.OnLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    protected void setServers(List<ServerParam> serverParams) {
        // A null list leaves the existing servers as they are; an empty list clears them.
        if (serverParams != null) {
            this.serverParams.clear();
            this.serverParams.addAll(serverParams);
        }
    }


}
