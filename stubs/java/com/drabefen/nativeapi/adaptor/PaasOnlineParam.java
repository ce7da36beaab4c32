/*
 * Stand-in for the native SDK's presence login parameters (see com.drabefen.nativeapi.NativeServer).
 */
package com.drabefen.nativeapi.adaptor;

public class PaasOnlineParam {
    public long userId;
    /** The presence server, "host:port". */
    public String serverAddr;
}
