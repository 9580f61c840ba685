/*
 * Hashes a string to a fixed-length upper-case hex string.
 */
package com.tortemex.analytics.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /** The MD5 digest of text's UTF-8 bytes, as upper-case hex. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // %02X prints each signed byte as two unsigned hex digits, so -1 becomes FF and 10
            // becomes 0A; the 16-byte digest gives 32 characters.
            for (byte b : digest) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
