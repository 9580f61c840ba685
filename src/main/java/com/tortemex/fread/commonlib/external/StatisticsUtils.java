/*
 * Each onEvent variant logs the event at debug level and passes it to AnalyticsReporter with the
 * page from page(); onEventWithValue wraps a single key and value in a new map before passing it.
 */
package com.tortemex.fread.commonlib.external;

import android.content.Context;

import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/** Event counters of the screens; each event is written to the log and to the analytics store. */
public class StatisticsUtils {

    public static void onEvent(Context context, String eventId) {
        LogUtils.debug("statistics", eventId);
        AnalyticsReporter.reportEvent(page(context), eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        LogUtils.debug("statistics", eventId + " " + values);
        AnalyticsReporter.reportEventWithParams(page(context), eventId, values);
    }

    public static void onEventWithValue(Context context, String eventId, String key, String value) {
        LogUtils.debug("statistics", eventId + " " + key + "=" + value);
        Map<String, String> values = new HashMap<>();
        values.put(key, value);
        AnalyticsReporter.reportEventWithParams(page(context), eventId, values);
    }

    /** The page an event is counted on: the context's class, or "app" without one. */
    private static Object page(Context context) {
        // The context object itself, not its class name, is passed on; a null context becomes the
        // string "app".
        return context == null ? "app" : context;
    }
}
