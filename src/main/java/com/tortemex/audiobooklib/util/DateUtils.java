/*
 * Turns a date into a short label: the localized word for today or yesterday, else the numeric
 * day, all judged in the device's default time zone.
 */
package com.tortemex.audiobooklib.util;

import android.content.Context;

import com.tortemex.audiobooklib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** "today", "yesterday" or the day as yyyy-MM-dd. */
    public static String formatDate(Date date, Context context) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        if (sameDay(day, today)) {
            return context.getString(R.string.string_today);
        }
        // Calendar.add rolls the year as well, so on 1 January this moves to 31 December of the
        // year before and sameDay still matches.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(day, today)) {
            return context.getString(R.string.string_yesterday);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
