package com.rennetia.util;

import android.os.Handler;

/**
 * Runs a task again and again on a handler's thread, every interval milliseconds.
 */
public class PollingUtil {
    private final Handler mHandler;

    public PollingUtil(Handler handler) {
        mHandler = handler;
    }

    /**
     * @param runNow true runs the task at once, false only after the first interval
     */
    public void startPolling(final Runnable task, final long interval, boolean runNow) {
        // Runs on the handler's thread, so a slow task holds up everything else posted there.
        Runnable repeat = new Runnable() {
            @Override
            public void run() {
                task.run();
                // Reposted after the task returns, so the gap between starts is the task's run
                // time plus interval.
                mHandler.postDelayed(this, interval);
            }
        };
        if (runNow) {
            mHandler.post(repeat);
        } else {
            mHandler.postDelayed(repeat, interval);
        }
    }
}
