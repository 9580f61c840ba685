/*
 * Holds the analytics batch size as a non-final static, so it can be reassigned at run time.
 */
package com.tortemex.analytics;

public class FyConstant {

    /** Stored events that start an upload; also the most read at once by getEventListLimit. */
    public static int PUSH_CUT_NUMBER = 20;
}
