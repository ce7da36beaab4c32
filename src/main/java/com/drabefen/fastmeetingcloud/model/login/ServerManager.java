/*
 * Keeps the chosen server as one "host:port" string in shared preferences under a single key. When
 * nothing is saved it falls back to the first FM_SERVER address from ServerConfig. Setting a
 * server also rewrites the cached login parameters, so the next login uses the same server that is
 * shown.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 当前服务器: the FM cloud server that ServerConfig names, or a private one.
 */
public class ServerManager {
    private static final String XML_CUR_SERVER = "cur_server";

    private static final ServerManager instance = new ServerManager();

    public static ServerManager getInstance() {
        return instance;
    }

    /** @return the current server, "host:port"; the FM cloud server until one is set */
    public String getCurServer() {
        return ShareUtil.getString(HstApplication.getContext(), XML_CUR_SERVER, ServerConfig.getAddress("FM_SERVER"));
    }

    public void setCurServer(String address, int port) {
        String server = address + ":" + port;
        ShareUtil.setShare(HstApplication.getContext(), XML_CUR_SERVER, server);
        // Reads the cached login parameters, points them at the new server, writes them back, and
        // then saves from the cache.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.setServerAddr = server;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    public boolean isCurFMServer() {
        // This is an exact text comparison, so a private server counts as the FM server only if
        // its "host:port" matches ServerConfig's entry character for character.
        return getCurServer().equals(ServerConfig.getAddress("FM_SERVER"));
    }
}
