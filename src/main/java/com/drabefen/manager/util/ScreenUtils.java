/*
 * Answers two layout questions: whether the device is phone-sized and whether a context is
 * currently in portrait orientation.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Reads the system resources rather than an app context, so the answer describes the device
     * itself and ignores any configuration an activity overrides.
     */
    public static boolean isPhone() {
        // A smallest width of 411dp counts as a phone; 600dp or more does not.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isPortrait(Context context) {
        // Square or undefined orientations also return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
