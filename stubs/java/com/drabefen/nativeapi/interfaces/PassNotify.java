/*
 * Stand-in for the native SDK's presence connection callbacks (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.interfaces;

public interface PassNotify {
    void onOnline();

    void onOffline(int reason);

    void onReadyReconnect();

    void onReconnectStart();

    void onReconnectSuccess();

    void onReconnectFail(int reason);

    void onMediaSessionStateChanged(int state);

    /** @return 1 to try once more, 2 to stop trying, 0 to wait (no network) */
    int needReconnect();
}
