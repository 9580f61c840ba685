/*
 * Writes byte arrays under the external storage root and deletes files or whole folders, depth
 * first.
 */
package com.melrevia.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files under the app's storage root. */
public class FileUtils {

    /**
     * Writes data to root + dir + fileName, making the folder when missing: append adds to the end
     * of the file instead of replacing it, sync waits until the bytes are on the disk.
     */
    public static void saveFile(byte[] data, String dir, String fileName, boolean append, boolean sync) throws IOException {
        // The path is joined by plain concatenation, so dir needs its leading separator: "/books"
        // gives root + "/books".
        File folder = new File(CommonUtils.getRootPath() + dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName), append)) {
            out.write(data);
            if (sync) {
                out.getFD().sync();
            }
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a folder that still has entries.
                deleteFile(child.getPath());
            }
        }
        // A plain file or a missing path has no children list and comes straight here. A failed
        // delete is ignored.
        file.delete();
    }
}
