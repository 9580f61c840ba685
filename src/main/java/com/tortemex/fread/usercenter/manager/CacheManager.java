/*
 * Measures and empties two cache folders, the app's private cache and "/fread/cache/" under the
 * storage root, by walking each tree recursively; one eager instance serves all callers.
 */
package com.tortemex.fread.usercenter.manager;

import android.content.Context;

import com.melrevia.common.utils.CommonUtils;

import java.io.File;
import java.util.Locale;

/**
 * The app's caches: the private cache folder (images, requests) and the pictures kept under
 * "/fread/cache/" on the storage root.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** The caches' size, e.g. "12.3MB" or "512.0k"; "" when they are empty. */
    public String getCacheSize(Context context) {
        // The size is summed over both folders; a folder that does not exist adds 0, as sizeOf
        // finds neither a file nor children.
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        if (size == 0) {
            return "";
        }
        // Below 1 MB (1,048,576 bytes) the size is shown in k: 524,288 bytes gives "512.0k", and
        // 1,572,864 gives "1.5MB"; Locale.US keeps the decimal point a dot.
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fk", size / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
    }

    /** Deletes what the caches hold; the folders themselves stay. */
    public void clearCache(Context context) {
        for (File dir : cacheDirs(context)) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), new File(CommonUtils.getRootPath() + "/fread/cache/")};
    }

    private long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private void delete(File file) {
        // Children go first because File.delete() fails on a folder that is not empty; a plain
        // file lists as null and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
