/*
 * Turns a stored password back into text: Base64 without line breaks is decoded and read as UTF-8.
 */
package com.tortemex.fread.framework.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The older form of the stored account password: Base64 of its UTF-8 text. */
public class PasswordCodec {

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
