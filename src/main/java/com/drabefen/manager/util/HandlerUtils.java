/*
 * Queues a runnable on the main thread through a new Handler on each call.
 */
package com.drabefen.manager.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
