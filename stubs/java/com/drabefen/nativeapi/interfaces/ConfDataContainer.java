/*
 * Stand-in for the native SDK's login cache (see com.drabefen.nativeapi.NativeServer). It keeps
 * the cached LoginParam in the app's private storage, so that it outlives the process.
 */
package com.drabefen.nativeapi.interfaces;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.nativeapi.adaptor.LoginParam;

public class ConfDataContainer {
    private static final ConfDataContainer instance = new ConfDataContainer();

    private LoginParam cache;

    public static ConfDataContainer getInstance() {
        return instance;
    }

    public synchronized LoginParam getLoginInfoFromCache() {
        if (cache == null) {
            SharedPreferences store = store();
            cache = new LoginParam();
            cache.lastUserName = store.getString("lastUserName", null);
            cache.userPassword = store.getString("userPassword", null);
            cache.lastServerAddr = store.getString("lastServerAddr", null);
            cache.setServerAddr = store.getString("setServerAddr", null);
            cache.userLoginType = store.getInt("userLoginType", 0);
        }
        return cache;
    }

    public synchronized void setLoginInfoToCache(LoginParam param) {
        cache = param;
    }

    public synchronized void saveLoginParamFromCache() {
        LoginParam param = getLoginInfoFromCache();
        store().edit()
                .putString("lastUserName", param.lastUserName)
                .putString("userPassword", param.saveUserPassword ? param.userPassword : null)
                .putString("lastServerAddr", param.lastServerAddr)
                .putString("setServerAddr", param.setServerAddr)
                .putInt("userLoginType", param.userLoginType)
                .apply();
    }

    private static SharedPreferences store() {
        return ActivityThread.currentApplication().getSharedPreferences("nativeapi", Context.MODE_PRIVATE);
    }
}
