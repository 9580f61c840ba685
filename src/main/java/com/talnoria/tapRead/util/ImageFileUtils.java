/*
 * Decodes a picture file in two passes: first only its size, then the pixels at a power-of-two
 * reduction.
 */
package com.talnoria.tapRead.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Reads picture files.
 */
public class ImageFileUtils {

    /** The longest side a decoded picture keeps, at most. */
    private static final int MAX_SIDE = 1280;

    /** The picture of the file at uri's path, halved until it fits MAX_SIDE. */
    public static Bitmap decodeBitmap(Activity activity, Uri uri) throws IOException {
        String path = uri.getPath();
        // Only file paths work: a missing path or a folder fails before any decoding.
        if (path == null || !new File(path).isFile()) throw new IOException("no picture at " + uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For example, 4000 by 3000 tries 4000, then 2000, then 1000, and stops at sample 4,
        // giving about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // null here means the bytes could not be decoded as a picture.
        if (bitmap == null) throw new IOException("not a picture: " + uri);
        return bitmap;
    }
}
