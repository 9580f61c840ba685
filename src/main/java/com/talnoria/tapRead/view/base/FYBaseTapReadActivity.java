/*
 * Lets subclasses ask the user for a picture from the camera or the gallery and receive the saved
 * file in onImagePicked. pickImage builds a new PhotoPicker, shows a two-item chooser and starts
 * the chosen pick. Activity results are then forwarded to that picker, and a fully granted
 * permission request restarts the pending pick. close(View) only finishes the screen.
 */
package com.talnoria.tapRead.view.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.helper.PhotoPicker;
import com.talnoria.tapRead.helper.PickCallback;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

/**
 * Base of the story editor's screens: a picture pick from the camera or the gallery, whose saved
 * file arrives at onImagePicked, and the close button's handler.
 */
public abstract class FYBaseTapReadActivity extends FYBaseFragmentActivity {

    /** The request code of the permissions the pickers ask for. */
    private static final int REQUEST_PERMISSION = 1000;

    /**
     * Replaced on each pickImage call, so results always go to the latest picker.
     */
    private PhotoPicker photoPicker;
    /** The pick waiting for a permission: true for the camera, false for the gallery. */
    private Boolean pendingCamera;

    /**
     * Offers the camera and the gallery; crop asks for a 200×200 square of the picture.
     */
    public void pickImage(boolean crop) {
        // Picker errors are shown as a toast; a successful pick goes to onImagePicked together
        // with its crop flag.
        photoPicker = new PhotoPicker(new PickCallback() {
            @Override
            public void onPicked(String path, boolean cropped) {
                onImagePicked(path, cropped);
            }

            @Override
            public void onError(String msg) {
                CommonUtils.showToast(msg, false);
            }
        }, this);
        photoPicker.setCropEnabled(crop);
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.fy_pick_camera), getString(R.string.fy_pick_gallery)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 is the camera and item 1 the gallery, matching the order
                                // of the array above.
                                startPick(which == 0);
                            }
                        })
                .show();
    }

    private void startPick(boolean camera) {
        // Remembered so that a later permission grant restarts the same kind of pick.
        pendingCamera = camera;
        if (camera) {
            photoPicker.takePhoto();
        } else {
            photoPicker.pickPhoto();
        }
    }

    /** The saved picture of a pick; cropped is the crop flag it was asked with. */
    public void onImagePicked(String path, boolean cropped) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until pickImage has been called; results that arrive before then are handled only
        // by the superclass.
        if (photoPicker != null) {
            photoPicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes, and permission results that arrive when no pick was
        // started.
        if (requestCode != REQUEST_PERMISSION || pendingCamera == null) return;
        for (int result : grantResults) {
            // A single denied permission ends the attempt without a message; an empty grantResults
            // passes the loop, so the pick is started again.
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        // every permission asked for is granted: the pick goes on (it may still ask for another)
        startPick(pendingCamera);
    }

    /** The close button's handler, named in the layouts. */
    public void close(View view) {
        finish();
    }
}
