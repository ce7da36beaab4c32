/*
 * Drives a private-cloud login through LoginConfState. login and loginByLastCache fill and
 * globally save the cached LoginParam, arm a 30-second timeout and start a version check. The
 * check result (onNotNeedUpdate or onNeedUpdate) re-arms the timeout and calls loginServer, and
 * onActionResult ends the attempt. Session failures and timeouts step failIndex through
 * serverParams, switching ServerManager to each server and restarting the check, and report
 * failure once the list is used up. Release runs on a pool thread, and every callback is posted to
 * the main looper.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.LoginConfStateNotify;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 私有云登录
 */
public class PrivateLogin extends BaseLogin implements LoginConfStateNotify {

    private static final String TAG = "PrivateLogin";

    /**
     * Milliseconds: 30 * 1000 is the 30-second window armed before each check and re-armed for
     * every server tried.
     */
    private static final int TIMEOUT = 30 * 1000;

    private static final String XML_PRIVATE_USER_NAME = "private_user_name_new";
    private static final String XML_PRIVATE_PASSWORD = "private_password_new";

    private volatile LoginConfState loginConfState;
    private volatile boolean isLogined = false;
    private volatile boolean isTimeout = false;
    private volatile boolean isFinalize = false;
    /**
     * Index of the server to try after the next failure; it is reset to 0 when login starts from
     * the list.
     */
    private volatile AtomicInteger failIndex = new AtomicInteger(0);

    private volatile LoginParam loginParam;
    private volatile Handler timeoutHandler;
    private volatile Handler uiHandler;

    /**
     * Both handlers use the main looper, so timeout runnables and posted callbacks run on the UI
     * thread whichever thread calls in.
     */
    PrivateLogin() {
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        timeoutHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void login(String accountOrMobile, String password) {
        // Blank credentials throw instead of being reported through the callback.
        if (TextUtils.isEmpty(accountOrMobile) || TextUtils.isEmpty(password)) {
            throw new NullPointerException("用户名/密码不能传空!");
        }
        // Points ServerManager at the first listed server before the param is read and saved, and
        // restarts failover from index 0.
        initServerFromServersIfNotEmpty();
        initParamsAndSaveLoginInfo(accountOrMobile, password);
        if (loginConfState != null) {
            //开始登录
            loginConfState.cheakUpdate();
        }

    }

    @Override
    protected void loginByLastCache() {
        // Without a cached name and password, the attempt fails with 8449 on the UI thread, either
        // directly or posted, and no session is started.
        if (TextUtils.isEmpty(loginParam.lastUserName) || TextUtils.isEmpty(loginParam.userPassword)) {
            if (UiHelper.isUiThread()) {
                onLoginFailed(8449);
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoginFailed(8449);
                    }
                });
            }
            return;
        }
        Logger.info(TAG, "NAEM = " + loginParam.lastUserName
                + "\naddress = " + loginParam.lastServerAddr
                + "\nbsetAddress = " + loginParam.setServerAddr);

        // Unlike login, this leaves the current server and failIndex as they are.
        initParamsAndSaveLoginInfo(loginParam.lastUserName, loginParam.userPassword);
        if (loginConfState != null) {
            //开始登录
            loginConfState.cheakUpdate();
        }
    }

    @Override
    protected void saveUserNameAndPassword(String userName, String password) {
        ShareUtil.setShare(HstApplication.getContext(), XML_PRIVATE_USER_NAME, userName);
        ShareUtil.removeShare(HstApplication.getContext(), XML_PRIVATE_PASSWORD);
    }

    @Override
    protected String[] getLastUserNameAndPassword() {
        String userName = ShareUtil.getString(HstApplication.getContext(), XML_PRIVATE_USER_NAME, "");
        String password = ShareUtil.getString(HstApplication.getContext(), XML_PRIVATE_PASSWORD, "");
        return new String[]{userName, password};
    }

    @Override
    public void clearAccountCache() {
        ShareUtil.removeShare(HstApplication.getContext(), XML_PRIVATE_USER_NAME);
        ShareUtil.removeShare(HstApplication.getContext(), XML_PRIVATE_PASSWORD);
    }

    @Override
    protected void cancelLogin(final AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback) {
        Logger.info(TAG, "cancelLogin is called!!");
        this.loginCanceledCallback = loginCanceledCallback;
        // If the attempt has already ended, there is nothing to release, so only the cancel
        // callback fires on the UI thread. Otherwise the session is torn down, and code -10004
        // routes the result to onCanceledLogin instead of onLoginFailed.
        if (isFinalize && this.loginCanceledCallback != null) {
            if (UiHelper.isUiThread()) {
                onCanceledLogin();
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCanceledLogin();
                    }
                });
            }
        } else {
            releaseAndInvokeCallBack(-10004);
        }
    }

    @Override
    public boolean isLogin() {
        return isLogined;
    }

    @Override
    boolean isFinalize() {
        return isFinalize;
    }

    @Override
    public void onSessionClosed() {
        Logger.info(TAG, "pte OnSessionClosed");
        // A closed session first moves to the next server; failure 2001 is reported only when the
        // list is used up or empty.
        if (checkNewServerWhenFailed()) {
            onLoginFailAndRelease(2001);
        }
    }

    @Override
    public void onSessionCreateFailed() {
        Logger.info(TAG, "OnSessionCreateFailed");
        if (checkNewServerWhenFailed()) {
            onLoginFailAndRelease(2001);
        }
    }

    /**
     * <p>功能描述：版本检测结果回调，版本不需要更新</p>
     */
    @Override
    public void onNotNeedUpdate() {
        Logger.info(TAG, "OnNotNeedUpdate");
        resetTimeOutAndStartLogin();
    }

    /**
     * <p>功能描述：版本检测结果回调，版本需要更新</p>
     */
    @Override
    public void onNeedUpdate(boolean bMustUpdate, String strUpgradeVersion,
                             String[] lsDownloadUrl) {
        Logger.info(TAG, "OnNeedUpdate bMustUpdate:" + bMustUpdate + " strUpgradeVersion:"
                + strUpgradeVersion + " lsDownloadUrl:" + lsDownloadUrl[0]);

        // An available update is only logged; the login proceeds exactly as when no update is
        // needed.
        resetTimeOutAndStartLogin();
    }

    @Override
    public void onActionResult(int result) {
        Logger.info(TAG, "OnActionResult, result = " + result);
        // 0 is success; code 4101 reaches the callback as 8449, and every other code passes
        // through unchanged.
        if (result == 0) {
            onLoginSuccessAndRelease();
        } else {
            if (result == 4101) {
                result = 8449;
            }
            onLoginFailAndRelease(result);
        }
    }

    private void initServerFromServersIfNotEmpty() {
        // Only the first server is applied here. Because failIndex starts at 0, the first failure
        // retries this same server before the next one is tried.
        if (serverParams.size() != 0) {
            ServerParam serverParam = serverParams.get(0);
            ServerManager serverManager = ServerManager.getInstance();
            serverManager.setCurServer(serverParam.serverAddress, serverParam.serverPort);
            failIndex.set(0);
        }

    }

    private void initParamsAndSaveLoginInfo(String lastUserName, String userPassword) {
        initLoginConfState();
        cacheLoginParam(lastUserName, userPassword);
        saveLoginInfoToGlobal(loginParam);
        setLoginTimeoutAndHandle();
    }

    private void setLoginTimeoutAndHandle() {
        // The flag lets the timeout runnable tell a live timeout from one that was disarmed.
        isTimeout = true;
        timeoutHandler.postDelayed(loginTimeout, TIMEOUT);
    }

    private Runnable loginTimeout = new Runnable() {
        @Override
        public void run() {
            // A fired timeout is handled like a session failure: it moves to the next server, and
            // reports 2001 only when none remain.
            if (isTimeout && checkNewServerWhenFailed()) {
                onLoginFailAndRelease(2001);
            }
        }
    };

    private void releaseAndInvokeCallBack(final int resultCode) {
        // A second cancel or failure after the attempt has ended does nothing.
        if (isFinalize) {
            Logger.info(TAG, "login is finalized, so return");
            return;
        }
        isFinalize = true;
        resetTimeoutAndHandle();
        // The native session is released off the main thread. The callback and resetParams are
        // posted to the UI thread only after release returns.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                cancelAndReleaseLogin();
                Logger.info(TAG, "cancel login finished");
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invokeCallbackByResultType(resultCode);
                        // Runs after the callback, so later events from this instance reach no
                        // caller.
                        resetParams();
                    }
                });
            }
        });
    }

    private void invokeCallbackByResultType(int resultCode) {
        if (resultCode == -10004) {
            onCanceledLogin();
        } else {
            onLoginFailed(resultCode);
        }
    }

    private void onLoginFailed(int errorMsg) {
        if (null != loginCallback) {
            loginCallback.onLoginFailed(errorMsg);
        }
    }

    private void onCanceledLogin() {
        if (loginCanceledCallback != null) {
            loginCanceledCallback.onLoginCanceled();
        }
    }

    private void cancelAndReleaseLogin() {
        if (loginConfState != null) {
            loginConfState.cancelLogin();
            loginConfState.release();
            loginConfState = null;
        }
    }

    private void resetParams() {
        timeoutHandler = null;
        isLogined = false;
        loginParam = null;
        loginCallback = null;
        loginCanceledCallback = null;
    }


    private boolean checkNewServerWhenFailed() {
        int serverSize = serverParams.size();
        int currentFailIndex = failIndex.get();
        // With three servers, failIndex 0, 1 and 2 pick each in turn and return false. At 3 the
        // list is used up, and true tells the caller to report failure; an empty list returns true
        // at once.
        if (serverSize != 0 && currentFailIndex < serverSize) {
            ServerParam serverParam = serverParams.get(currentFailIndex);
            Logger.info(TAG, "reset ip and port, ip = "
                    + serverParam.serverAddress + ", port = " + serverParam.serverPort);
            ServerManager.getInstance().setCurServer(serverParam.serverAddress, serverParam.serverPort);
            // Reloads loginParam from the global cache, which initParamsAndSaveLoginInfo wrote at
            // the start of the attempt.
            loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            failIndex.set(currentFailIndex + 1);
            // Disarming before re-arming gives the new server a full 30 seconds.
            resetTimeoutAndHandle();
            setLoginTimeoutAndHandle();
            if (loginConfState != null) {
                //开始登录
                loginConfState.cheakUpdate();
            }
            return false;
        }
        return true;
    }

    private void saveLoginInfoToGlobal(LoginParam param) {
        ConfDataContainer.getInstance().setLoginInfoToCache(param);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private void onLoginSuccessAndRelease() {
        // Success releases the state without calling cancelLogin or resetParams, so loginCallback
        // stays set. Setting isFinalize makes AccountLoginManager build a new instance for the
        // next call.
        isLogined = true;
        resetTimeoutAndHandle();

        if (loginConfState != null) {
            loginConfState.release();
        }
        isFinalize = true;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != loginCallback) {
                    loginCallback.onLoginSuccess();
                }
            }
        });
    }

    private void onLoginFailAndRelease(final int errorCode) {
        releaseAndInvokeCallBack(errorCode);
    }

    private void resetTimeoutAndHandle() {
        isTimeout = false;
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    private void resetTimeOutAndStartLogin() {
        resetTimeoutAndHandle();
        setLoginTimeoutAndHandle();
        if (loginConfState != null) {
            loginConfState.loginServer();
        }
    }

    private void cacheLoginParam(String lastUserName, String userPassword) {
        // Reuses the globally cached param object and overwrites its credentials and flags;
        // saveLoginInfoToGlobal then writes it back.
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.lastUserName = lastUserName;
        loginParam.userPassword = userPassword;
        loginParam.loginWithUnRegister = false;
        loginParam.saveUserPassword = true;
        // 账号登录
        loginParam.userLoginType = 1;

    }

    private void initLoginConfState() {
        // The state is created once and re-bound to this listener on every login;
        // cancelAndReleaseLogin nulls it, so a later call creates a fresh one.
        if (loginConfState == null) {
            loginConfState = new LoginConfState();
        }
        loginConfState.initAction(this);

    }
}
