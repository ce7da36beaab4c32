/*
 * Stand-in for the native SDK's presence query answer (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

public interface OnlineUserStateNotify {
    void onQueryUserStateCallBack(boolean inMeeting, OnlineUserInfo onlineUserInfo);
}
