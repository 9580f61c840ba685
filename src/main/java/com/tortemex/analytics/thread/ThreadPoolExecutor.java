/*
 * Wraps one single-thread executor in a process-wide singleton, so every task passed to execute
 * runs on the same background thread, one at a time, in the order it was submitted.
 */
package com.tortemex.analytics.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The analytics SDK's one worker thread: events are stored and uploaded in the order they come. */
public class ThreadPoolExecutor {

    private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadPoolExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
