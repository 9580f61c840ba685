/*
 * Starts the system request for write storage through ActivityCompat, using REQUEST_STORAGE so the
 * activity can match the answer.
 */
package com.melrevia.common.utils;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/** Asks for runtime permissions; the answer comes back to the activity's onRequestPermissionsResult. */
public class PermissionUtils {

    /** The request code of the storage permission. */
    public static final int REQUEST_STORAGE = 1000;

    public static void requestStoragePermission(Activity activity) {
        // Unlike BaseUtils, this asks for write only.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
}
