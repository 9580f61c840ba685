package com.tortemex.fread.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Null, empty or "null" gives "". Non-numeric text throws NumberFormatException. The value is
     * read as epoch seconds, as the server sends comment dates.
     */
    public static String formatTimestamp(String timestamp) {
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(Long.valueOf(timestamp) * 1000L));
    }

    /**
     * Compares year and day-of-year with the day before today, so December 31 is yesterday on
     * January 1.
     */
    public static boolean isYesterday(long millis) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(new Date(System.currentTimeMillis()));
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar readDate = Calendar.getInstance();
        readDate.setTime(new Date(millis));
        return readDate.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && readDate.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }
    /**
     * Seconds are truncated to whole minutes. For example, 3725 s → 62 min → "1小时2分钟", and 59 s →
     * "0分钟".
     */
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "0分钟";
        }
        int totalMinutes = totalSeconds / 60;
        if (totalMinutes < 60) {
            return totalMinutes + "分钟";
        }
        int hours = totalMinutes / 60;
        int remainMinutes = totalMinutes % 60;
        return hours + "小时" + remainMinutes + "分钟";
    }
}
