package com.tortemex.fread.framework.utils;

public class StringUtils {

    /** Null or "" is empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
