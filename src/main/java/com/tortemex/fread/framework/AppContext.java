/*
 * Holds one Context in a public static field for code that has none of its own; it is null until
 * assigned.
 */
package com.tortemex.fread.framework;

import android.content.Context;

/** The application context, set first thing when the application is created. */
public class AppContext {

    public static Context context;
}
