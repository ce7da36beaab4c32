/*
 * Starts an in-process FTP server that accepts uploads for a single user. The host, port, user
 * name and password all come from the FEEDBACK_FTP URI. The constructor starts the server, so each
 * caller must call stop. Uploaded files land in the temporary directory held in home, where tests
 * read them back.
 */
package com.drabefen.fastmeetingcloud;

import com.drabefen.manager.config.ServerConfig;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

/** The feedback's FTP server (Apache FtpServer) at the FEEDBACK_FTP address of ServerConfig. */
public final class FeedbackFtpServer {
    /**
     * Tests list this directory to find what the client uploaded.
     */
    public final File home;
    private final FtpServer server;

    public FeedbackFtpServer() throws Exception {
        URI address = URI.create(ServerConfig.getAddress("FEEDBACK_FTP"));
        // The URI's user info must be "name:password". The limit of 2 keeps any further colons
        // inside the password; without a colon, account[1] does not exist and the constructor
        // throws.
        String[] account = address.getUserInfo().split(":", 2);
        // A fresh temporary directory per instance means files from an earlier server never appear
        // in listFiles.
        home = Files.createTempDirectory("feedback-ftp").toFile();
        BaseUser user = new BaseUser();
        user.setName(account[0]);
        user.setPassword(account[1]);
        user.setHomeDirectory(home.getPath());
        // Write permission lets the client store files in the home directory.
        user.setAuthorities(List.<Authority>of(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address.getHost());
        // A URI without a port gives -1 here.
        listener.setPort(address.getPort());
        // The listener is registered under the name "default".
        factory.addListener("default", listener.createListener());
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
