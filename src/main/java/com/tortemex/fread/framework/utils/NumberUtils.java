package com.tortemex.fread.framework.utils;

/** Numbers read from the server's text fields; unreadable text counts as 0. */
public class NumberUtils {

    public static int parseInt(String text) {
        // A null text fails at trim() and lands in the catch, as does text that overflows int
        // ("3000000000") or is not a number, so each gives 0.
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long parseNumber(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Grouped by thousands, up to two decimals: "3226813" gives "3,226,813". */
    public static String formatNumber(String text) {
        return new java.text.DecimalFormat("#,##0.##").format(toDouble(text));
    }

    /** 10000 and over in units of 万: 12345 gives "1.2万", 999 gives "999". */
    public static String formatCount(long count) {
        // 12345 / 10000.0 is 1.2345, which formatDecimal cuts to "1.2"; exactly 10000 gives "1万",
        // and a negative count is never scaled.
        return count < 10000 ? String.valueOf(count) : formatDecimal(count / 10000.0) + "万";
    }

    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Null, empty or only spaces. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** At most one decimal place, without a trailing ".0": 2.5 gives "2.5", 3.0 gives "3". */
    public static String formatDecimal(double value) {
        return new java.text.DecimalFormat("0.#").format(value);
    }
}
