/*
 * Small text helpers for book display: emptiness, cutting long text to a length, and naming a
 * book's serial state from its flag.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;

import com.tortemex.audiobooklib.R;

public class StringUtils {

    /** Null or "" is empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** At most maxLen characters of text; a longer text is cut and ends in "…". */
    public static CharSequence formatText(Context context, int maxLen, String text) {
        if (text == null || text.length() <= maxLen) {
            return text;
        }
        // With maxLen 5, "abcdefg" becomes "abcde…", six characters counting the ellipsis.
        return text.substring(0, maxLen) + "…";
    }

    /** The serial state of a book: "1" serializing, otherwise finished. */
    public static String getSerialDesc(Context context, String isSerial) {
        // Null, or any value other than "1", gives the finished text.
        return context.getString("1".equals(isSerial) ? R.string.string_serial_ing : R.string.string_serial_end);
    }
}
