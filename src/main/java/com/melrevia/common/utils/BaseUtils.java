/*
 * Checks the write-storage permission and, when it is missing, starts the system request for it.
 */
package com.melrevia.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permission checks shared by the pages' helpers.
 */
public class BaseUtils {

    /**
     * True when the storage may be written; otherwise asks for it (request code 1000, answered to
     * the activity's onRequestPermissionsResult) and returns false.
     */
    public static boolean hasStoragePermission(Activity activity) {
        // Before Android 6.0 permissions are granted at install time, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asks for read as well as write. The answer comes later, so false here means not yet
        // granted, not refused.
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionUtils.REQUEST_STORAGE);
        return false;
    }
}
