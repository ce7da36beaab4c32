/*
 * Stores the application context statically and initialises Logger at process start. getContext
 * returns null until onCreate has run.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.app.Application;
import android.content.Context;

import com.drabefen.log.Logger;

/**
 * 应用入口
 */
public class HstApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Logger.init(this);
    }
}
