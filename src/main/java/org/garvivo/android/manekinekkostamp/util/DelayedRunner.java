/*
 * Runs a task on the main thread after a delay, whichever thread posts it. In
 * launchIntentsAreHandled, the try-now launch opens the gacha screen only after 700 ms of idle
 * time.
 */
package org.garvivo.android.manekinekkostamp.util;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner {

    public interface DelayedTask {
        void run();
    }

    /**
     * Runs the task on the main looper after the given milliseconds.
     */
    public static void postDelayed(final DelayedTask task, long delayMillis) {
        // Each call makes a new Handler bound to the main looper. No handle is kept, so the task
        // cannot be cancelled from here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, delayMillis);
    }
}
