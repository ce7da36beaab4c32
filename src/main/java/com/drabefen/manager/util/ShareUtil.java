/*
 * Reads, writes and removes string and boolean settings in a single private SharedPreferences file
 * named "config". Every public method opens that file through get, so all callers share the same
 * store.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置 (SharedPreferences)
 */
public class ShareUtil {

    /**
     * Each call looks the file up again by name.
     */
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk later, so a getString that
     * follows sees the new value.
     */
    public static void setShare(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void setShare(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    /**
     * If the key holds a boolean, SharedPreferences throws ClassCastException instead of returning
     * defValue; getBoolean on a string key throws the same way.
     */
    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void removeShare(Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
