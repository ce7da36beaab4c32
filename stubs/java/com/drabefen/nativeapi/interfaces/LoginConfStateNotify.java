/*
 * Stand-in for the native SDK's sign-in callbacks (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.interfaces;

public interface LoginConfStateNotify {
    void onSessionClosed();

    void onSessionCreateFailed();

    void onNotNeedUpdate();

    void onNeedUpdate(boolean bMustUpdate, String strUpgradeVersion, String[] lsDownloadUrl);

    void onActionResult(int result);
}
