/*
 * Runs the camera-or-gallery flow for one image. startCamera or startPick launches a system
 * activity, and handleActivityResult receives its answer and can send the image through a crop
 * activity. saveBitmap then writes a JPEG, and the callback gets its path or an error message.
 * outputUri and cameraUri carry the image location from launch to result, so results must be fed
 * back, from the activity's onActivityResult, to the same instance that started the request.
 */
package com.talnoria.tapRead.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.util.ImageFileUtils;
import com.talnoria.tapRead.util.UriUtils;
import com.tortemex.fread.framework.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {

    /**
     * These request codes tell handleActivityResult which step a result belongs to.
     */
    private final static int RESULT_REQUEST_CAMERA = 1001;
    private final static int RESULT_REQUEST_PICK = 1002;
    private final static int RESULT_REQUEST_CROP = 1003;

    private Uri outputUri;
    private Uri cameraUri;
    private PickCallback callback;
    private boolean cropEnabled = true; // 是否裁切图片
    public Activity activity;

    public ImagePicker(PickCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * From Android N on, the camera gets a FileProvider content URI for the file, because file
     * URIs may not be passed in intents there. cameraUri keeps the original file URI for the later
     * path lookup.
     */
    protected Intent createCameraIntent(Uri uri , File file) {
        outputUri = uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri  = FileProvider.getUriForFile(activity, CommonUtils.getAppId()
                    + ".fileprovider", file);
            cameraUri = uri;
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return intent;
    }

    /**
     * A gallery pick needs no output target; outputUri is set here but is replaced with the picked
     * URI when the result arrives.
     */
    protected Intent createPickIntent(Uri uri , File file) {
        outputUri = uri;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Asks the crop activity for a square (1:1) image scaled to outputX by outputY. return-data
     * makes it send the cropped Bitmap back in the data extra, which is read under
     * RESULT_REQUEST_CROP. The read grant lets it open a content URI on N and later.
     */
    protected Intent createCropIntent(Uri uri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    public void startCamera(Uri uri,File file) {
        Intent camera = createCameraIntent(uri,file);
        activity.startActivityForResult(camera, RESULT_REQUEST_CAMERA);
    }

    public void startPick(Uri uri,File file) {
        Intent pickIntent = createPickIntent(uri,file);
        activity.startActivityForResult(pickIntent, RESULT_REQUEST_PICK);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored, and the callback is not
        // called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_REQUEST_CAMERA:
                    if (cropEnabled) {
                        Intent cropIntent = createCropIntent(outputUri, 200, 200);
                        activity.startActivityForResult(cropIntent, RESULT_REQUEST_CROP);
                    } else {
                        try {
                            // On N and later outputUri holds the content URI, so the file URI kept
                            // in cameraUri is restored before the real path is resolved.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                outputUri=cameraUri;
                            }
                            String savedPath = saveBitmap(ImageFileUtils.decodeBitmap(activity,Uri.parse(UriUtils.getRealPath(activity,outputUri))));
                            callback.onPicked(savedPath, cropEnabled);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(AppContext.context.getString(R.string.fy_error_of_picture_parsing));
                        }
                    }
                    break;
                case RESULT_REQUEST_PICK:
                    outputUri=data.getData();
                    // On N and later the picked URI is resolved to a file path and rewrapped as
                    // this app's FileProvider URI, which the crop intent can grant read access to.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //图像的真实路径
                        Uri realUri=Uri.parse(UriUtils.getRealPath(activity,outputUri));
                        outputUri = FileProvider.getUriForFile(activity, CommonUtils.getAppId()
                                + ".fileprovider",new File(realUri.getPath()));
                    }
                    if (cropEnabled) {
                        Intent cropIntent = createCropIntent(outputUri, 200, 200);
                        activity.startActivityForResult(cropIntent, RESULT_REQUEST_CROP);
                    } else {
                        try {
                            // Decodes from the original picked URI, not from the rewrapped
                            // outputUri.
                            String savedPath = saveBitmap(ImageFileUtils.decodeBitmap(activity,Uri.parse(UriUtils.getRealPath(activity,data.getData()))));
                            callback.onPicked(savedPath, cropEnabled);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(AppContext.context.getString(R.string.fy_error_of_picture_parsing));
                        }
                    }
                    break;
                case RESULT_REQUEST_CROP:
                    // The bitmap is present because the crop intent asked for return-data; a null
                    // bitmap is reported as its own error.
                    Bitmap photo = data.getParcelableExtra("data");
                    if (photo != null) {
                        try {
                            String savedPath = saveBitmap(photo);
                            callback.onPicked(savedPath, cropEnabled);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callback.onError(AppContext.context.getString(R.string.fy_error_of_picture_parsing));
                        }
                    } else {
                        callback.onError(AppContext.context.getString(R.string.fy_null_of_picture_parsing));
                    }
                    break;
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, named by getPicSubdir, under external storage when
     * it is mounted and otherwise under the app's files directory, and returns its absolute path.
     * An existing file of that name is deleted first, and parent folders are created. Any
     * IOException is logged and rethrown, and the caller turns it into onError.
     */
    public String saveBitmap(Bitmap bitmap) throws IOException {
        String pathTempDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))   //检测sd是否可用
            pathTempDir = "/sdcard/appdata/pic/";
        else
            pathTempDir = activity.getApplicationContext().getFilesDir().getAbsolutePath() + "/appdata/pic/";
        File file = null;
        try {
            file = new File(pathTempDir + getPicSubdir() + ".jpg");
            if (file.exists())
                file.delete();
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            throw e1;
        }
        return file.getAbsolutePath();
    }

    private static String getPicSubdir() {
        // one file a pick, so a new pick never overwrites one still being uploaded
        return "pic_" + System.currentTimeMillis();
    }
}
