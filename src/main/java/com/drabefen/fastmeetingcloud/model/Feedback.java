/*
 * Feedback upload pipeline, run in call order. resetTempDir gives an empty work directory, and
 * createFeedbackXML writes feedback.xml into it. zipLogFile packs that directory with the logger's
 * files into a timestamped zip beside it and remembers the zip in zipFile. uploadFTP sends that
 * zip and then deletes it. uploadFTP depends on zipLogFile having run first, since zipFile is set
 * only there. The upload blocks on the network and reports through the given Handler.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Xml;

import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.nativeapi.adaptor.UserInfo;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 意见反馈: writes the feedback XML, zips it with the log files, and uploads the zip by FTP to
 * the FEEDBACK_FTP address of ServerConfig. The handler hears 101 (upload started), 104 (progress
 * in percent, in arg1), 103 (done) or 102 (failed).
 */
public class Feedback {
    private static final String TAG = "Feedback";

    private final Context context;
    /**
     * Set by zipLogFile and read and deleted by uploadFTP.
     */
    private File zipFile;

    public Feedback(Context context) {
        this.context = context;
    }

    /** @return the emptied temp dir, or null when it can't be made */
    public File resetTempDir() {
        File dir = new File(context.getCacheDir(), "feedback");
        // listFiles returns null when the directory does not exist yet, which the loop condition
        // allows for.
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // mkdirs returns false when the directory already exists, so the result is judged by
        // isDirectory instead.
        dir.mkdirs();
        return dir.isDirectory() ? dir : null;
    }

    public void createFeedbackXML(File dir, String content, String phones, String title, UserInfo localUser)
            throws IOException {
        // try-with-resources closes the stream after endDocument has flushed the XML.
        try (OutputStream out = new FileOutputStream(new File(dir, "feedback.xml"))) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out, "UTF-8");
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "feedback");
            element(xml, "title", title);
            element(xml, "content", content);
            element(xml, "phone", phones);
            // Device line such as the manufacturer and model followed by ", Android " and the
            // release.
            element(xml, "device", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            // With no local user the user element is left out.
            if (localUser != null) {
                xml.startTag(null, "user");
                xml.attribute(null, "id", String.valueOf(localUser.getUserId()));
                xml.attribute(null, "name", localUser.getDisplayName());
                xml.attribute(null, "rights", String.valueOf(localUser.getRights()));
                xml.endTag(null, "user");
            }
            xml.endTag(null, "feedback");
            xml.endDocument();
        }
    }

    private static void element(XmlSerializer xml, String name, String text) throws IOException {
        xml.startTag(null, name).text(text).endTag(null, name);
    }

    /** Zips the files of dir and the log files into one zip beside dir. */
    public void zipLogFile(File dir) throws IOException {
        // Files of dir come first and log files after; only direct children are listed.
        List<File> files = new ArrayList<>(List.of(dir.listFiles()));
        File logDir = Logger.getLogDir();
        File[] logs = logDir == null ? null : logDir.listFiles();
        if (logs != null) {
            files.addAll(List.of(logs));
        }
        // The zip is created beside dir, not inside it, so a later resetTempDir does not touch it;
        // the millisecond timestamp keeps names distinct.
        zipFile = new File(dir.getParentFile(), "feedback_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Entries are named by file name alone, and ZipOutputStream rejects a duplicate
                // entry, so dir and the log directory must not share a file name.
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
    }

    public void uploadFTP(Handler handler) {
        URI address = URI.create(ServerConfig.getAddress("FEEDBACK_FTP"));
        // The user info of the FEEDBACK_FTP URI holds the login; limit 2 splits only at the first
        // colon, so "name:pa:ss" gives user "name" and password "pa:ss".
        String[] user = address.getUserInfo().split(":", 2);
        long size = zipFile.length();
        FTPClient ftp = new FTPClient();
        // Stays false unless storeFile reports success, so a failed login or connection ends in
        // the failure message.
        boolean stored = false;
        handler.sendEmptyMessage(101);
        try (InputStream in = new FileInputStream(zipFile)) {
            ftp.setConnectTimeout(10000);
            ftp.connect(address.getHost(), address.getPort());
            if (ftp.login(user[0], user[1])) {
                // Passive mode makes the client open the data connection.
                ftp.enterLocalPassiveMode();
                // Binary type sends the zip bytes unchanged.
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
                ftp.setCopyStreamListener(new CopyStreamAdapter() {
                    @Override
                    public void bytesTransferred(long total, int bytes, long streamSize) {
                        // Percent of the zip size sent so far: 512 of 2048 bytes gives 25, in
                        // arg1.
                        handler.obtainMessage(104, (int) (total * 100 / size), 0).sendToTarget();
                    }
                });
                stored = ftp.storeFile(zipFile.getName(), in);
                ftp.logout();
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
        } finally {
            try {
                // Runs on every path, so the control connection is always closed.
                ftp.disconnect();
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        // The zip is deleted whether or not the upload succeeded.
        zipFile.delete();
        handler.sendEmptyMessage(stored ? 103 : 102);
    }
}
