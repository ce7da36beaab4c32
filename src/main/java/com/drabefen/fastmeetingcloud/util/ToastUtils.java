/*
 * Shows short toasts from a resource id or from text using the application context. The calling
 * thread must have a Looper.
 */
package com.drabefen.fastmeetingcloud.util;

import android.widget.Toast;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;

public class ToastUtils {

    public static void shortToast(int resId) {
        shortToast(HstApplication.getContext().getString(resId));
    }

    public static void shortToast(String text) {
        Toast.makeText(HstApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
