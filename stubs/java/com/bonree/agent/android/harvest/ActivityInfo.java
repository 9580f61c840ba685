// Stand-in for the Bonree monitoring agent (com.bonree.agent.android), which no registry serves: only the members this app calls. It monitors nothing and passes every call through unchanged.
package com.bonree.agent.android.harvest;

/** Activity trace hooks; each one does nothing. */
public final class ActivityInfo {
    private ActivityInfo() {
    }

    public static void startTraceActivity(String activityName) {
    }

    public static void endTraceActivity(String activityName) {
    }

    public static void resumeActivity(String activityName, String traceName) {
    }

    public static void endResumeTrace(String activityName) {
    }

    public static void stopActivity() {
    }
}
