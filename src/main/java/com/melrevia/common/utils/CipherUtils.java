/*
 * Base64 with no line breaks in either direction, so decrypt(new String(encode(b))) gives b back.
 */
package com.melrevia.common.utils;

import android.util.Base64;

/** The encoding the login protocol sends passwords in. */
public class CipherUtils {

    /** The bytes in Base64, on one line. */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** The bytes of text that encode wrote. */
    public static byte[] decrypt(String text) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
