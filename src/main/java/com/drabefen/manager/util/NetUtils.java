/*
 * Reports whether the active network is connected, using the application context. With no active
 * network, getActiveNetworkInfo returns null and the result is false.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class NetUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) HstApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
