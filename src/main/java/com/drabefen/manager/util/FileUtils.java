/*
 * Fixes the public DCIM directory path once, when the class is first loaded.
 */
package com.drabefen.manager.util;

import android.os.Environment;

public class FileUtils {
    /** Where meeting recordings are saved. */
    public static final String SD_DCIM_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
}
