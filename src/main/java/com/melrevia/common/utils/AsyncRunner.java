/*
 * The constructor queues the task at once on one background thread shared by all instances. Tasks
 * therefore run strictly one at a time, in creation order, and each result is posted to the main
 * looper for onPostExecute.
 */
package com.melrevia.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a task's work off the main thread and hands its result to onPostExecute on the main thread.
 * Tasks run one after another, in the order they were made.
 */
public class AsyncRunner {

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public AsyncRunner(final Task task) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and onPostExecute is never called
                // for this task.
                final Object result = task.doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute(result);
                    }
                });
            }
        });
    }

    public interface Task {
        Object doInBackground();

        void onPostExecute(Object object);
    }
}
