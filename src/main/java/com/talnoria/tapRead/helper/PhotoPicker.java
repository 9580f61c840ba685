/*
 * Wraps ImagePicker with permission checks and a fixed target file, and forwards crop settings and
 * activity results to it.
 */
package com.talnoria.tapRead.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoPicker {

    /**
     * Created once per instance with a name like IMG_yyyyMMdd_HHmmss.jpg, so every photo taken
     * through the same PhotoPicker targets the same file.
     */
    File photoFile = new File(CommonUtils.getRootPath() + "/fread/", createFileName());

    private ImagePicker picker;

    public PhotoPicker(PickCallback callback, Activity activity) {
        picker = new ImagePicker(callback, activity);
    }

    public void setCropEnabled(boolean cropEnabled) {
        picker.setCropEnabled(cropEnabled);
    }

    public void takePhoto() {
        // Launches only if both the camera and the storage permission checks pass; otherwise
        // nothing starts and no callback fires.
        if (ViewUtils.checkOrRequestCamera(picker.activity)&&ViewUtils.hasStoragePermission(picker.activity)) {
            Uri uri=Uri.fromFile(photoFile);
            picker.startCamera(uri,photoFile);
        }
    }

    public void pickPhoto() {
        if (ViewUtils.hasStoragePermission(picker.activity)) {
            Uri uri=Uri.fromFile(photoFile);
            picker.startPick(uri,photoFile);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        picker.handleActivityResult(requestCode, resultCode, data);
    }

    private String createFileName() {
        // The quotes make IMG literal text rather than a pattern letter.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date) + ".jpg";
    }
}
