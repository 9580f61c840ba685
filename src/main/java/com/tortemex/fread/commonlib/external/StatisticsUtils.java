package com.tortemex.fread.commonlib.external;

import android.content.Context;

import com.tortemex.fread.framework.utils.LogUtils;

import java.util.Map;

/** Event counters of the screens; each event is written to the log. */
public class StatisticsUtils {

    public static void onEvent(Context context, String eventId) {
        LogUtils.debug("statistics", eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        LogUtils.debug("statistics", eventId + " " + values);
    }

    public static void onEventWithValue(Context context, String eventId, String key, String value) {
        LogUtils.debug("statistics", eventId + " " + key + "=" + value);
    }
}
