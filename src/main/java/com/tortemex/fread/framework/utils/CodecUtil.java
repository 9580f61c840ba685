/*
 * Converts text to and from NO_WRAP Base64 of its UTF-8 bytes; decryptSign and decryptUserName
 * both just call decode.
 */
package com.tortemex.fread.framework.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The text codec of the visitor-sign file: Base64 of the UTF-8 text. The encode member writes that
 * form; the decode members read it back.
 */
public class CodecUtil {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        // Example: encode("ab") is "YWI=", and decode("YWI=") is "ab".
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String decryptSign(String text) {
        return decode(text);
    }

    public static String decryptUserName(String text) {
        return decode(text);
    }
}
