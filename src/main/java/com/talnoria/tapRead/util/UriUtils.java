/*
 * Turns a picture address into a file path. A content address asks its provider for the media data
 * column; any other address uses its own path.
 */
package com.talnoria.tapRead.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths of picture addresses.
 */
public class UriUtils {

    /** The file path of a file:// or content:// address; the path itself for a plain one;
     *  "" when a content address has no file path. */
    public static String getRealPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    // Takes the first row's value, which may itself be null when the provider has
                    // no file path.
                    if (cursor.moveToFirst()) return cursor.getString(0);
                } finally {
                    cursor.close();
                }
            }
            return "";
        }
        return uri.getPath();
    }
}
