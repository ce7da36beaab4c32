/*
 * Singleton facade that forwards login, cached-login, credential-storage and server-list calls to
 * one BaseLogin delegate. The delegate is chosen by whether ServerManager reports the current
 * server as an FM server. Every forwarding method first calls checkLoginOrCreate, so the callback
 * set in login and loginByLastCache lands on the same delegate that then starts the attempt.
 * cancelLogin drops the delegate, so the next call builds a fresh one.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.List;

/**
 * 账号登录管理
 */

public class AccountLoginManager {

    /**
     * 密钥
     */
    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    private static AccountLoginManager instance = new AccountLoginManager();

    /**
     * 根据服务器类型(FM/Private)选择登录实现类
     */
    private BaseLogin baseLogin;

    /**
     * Server type the current delegate was built for; it is compared with ServerManager on every
     * call to detect a switch of server type.
     */
    private boolean fmServer = true;

    private ServerManager serverManager = ServerManager.getInstance();

    public static AccountLoginManager getInstance() {
        return instance;
    }

    public void login(String accountOrMobile, String password, OnLoginCallback onLoginCallback) {
        checkLoginOrCreate();
        setLoginCallback(onLoginCallback);
        baseLogin.login(accountOrMobile, password);
    }

    /**
     * 使用上次缓存的登录参数登录
     */
    public void loginByLastCache(OnLoginCallback onLoginCallback) {
        checkLoginOrCreate();
        setLoginCallback(onLoginCallback);
        baseLogin.loginByLastCache();
    }

    public void saveUserNameAndPassword(String accountOrMobile, String password) {
        checkLoginOrCreate();
        baseLogin.saveUserNameAndPassword(accountOrMobile, password);
    }

    public String[] getLastUserNameAndPassword() {
        checkLoginOrCreate();
        return baseLogin.getLastUserNameAndPassword();
    }

    public void clearAccountCache() {
        checkLoginOrCreate();
        baseLogin.clearAccountCache();
    }

    public void setServers(List<ServerParam> serverParams) {
        checkLoginOrCreate();
        baseLogin.setServers(serverParams);
    }

    public void cancelLogin(final OnLoginCanceledCallback loginCanceledCallback) {
        // Without a delegate there is nothing to stop, so the cancel callback fires at once on the
        // caller's thread.
        if (baseLogin != null) {
            baseLogin.cancelLogin(loginCanceledCallback);
            baseLogin = null;
        } else if (loginCanceledCallback != null) {
            loginCanceledCallback.onLoginCanceled();
        }

    }

    private void setLoginCallback(OnLoginCallback onLoginCallback) {
        baseLogin.setLoginCallback(onLoginCallback);

    }

    private BaseLogin createLoginByServerType(boolean fmServer) {
        if (fmServer) {
            return new FmLogin();
        } else {
            return new PrivateLogin();
        }
    }

    private void checkLoginOrCreate() {
        boolean curFMServer = serverManager.isCurFMServer();
        // A finalized delegate has already ended its attempt, so it is replaced rather than
        // reused; for example, after a PrivateLogin fails, the next login gets a new instance.
        if (baseLogin == null || baseLogin.isFinalize() || fmServer != curFMServer) {
            this.fmServer = curFMServer;
            baseLogin = createLoginByServerType(fmServer);
        }
    }

    /**
     * 登录结果回调{@link BaseLogin}
     */
    public interface OnLoginCallback {
        void onLoginSuccess();

        void onLoginFailed(int errorMsg);
    }

    /**
     * 取消登录回调
     */
    public interface OnLoginCanceledCallback {
        void onLoginCanceled();
    }

}
