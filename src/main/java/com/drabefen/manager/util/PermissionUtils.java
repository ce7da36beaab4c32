/*
 * Reports whether the app holds all of the given runtime permissions, checking them one at a time
 * and stopping at the first one that is not granted.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /** @return true when every permission is granted */
    public static boolean checkPermissions(Context context, String... permissions) {
        // With no permissions passed the loop never runs and the result is true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
