/*
 * Sends each message to logcat and appends it to a per-day file in the app's files/log directory.
 * init creates that directory; before init, messages go to logcat only. Writes are synchronized so
 * lines from different threads do not interleave.
 */
package com.drabefen.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志: to logcat, and to the log files that the feedback sends.
 */
public class Logger {

    private static File logDir;

    public static void init(Context context) {
        logDir = new File(context.getFilesDir(), "log");
        logDir.mkdirs();
    }

    public static File getLogDir() {
        return logDir;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "", t);
        write("E", tag, Log.getStackTraceString(t));
    }

    /**
     * The file is opened in append mode on every call. Its name is "hst_" plus the current
     * yyyyMMdd, so a new file starts each day, and each line reads "HH:mm:ss.SSS L/tag: message".
     */
    private static synchronized void write(String level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(logDir, "hst_" + day + ".log"), true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // A failed write is reported to logcat only and never thrown, so logging cannot break
            // callers.
            Log.e("Logger", "log file unwritable", e);
        }
    }
}
