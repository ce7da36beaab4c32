/*
 * Holds a server address and port as two public, mutable fields set by the constructor.
 */
package com.drabefen.fastmeetingcloud.model.login;

/**
 * 服务器地址
 */
public class ServerParam {
    public String serverAddress;
    public int serverPort;

    public ServerParam(String serverAddress, int serverPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }
}
