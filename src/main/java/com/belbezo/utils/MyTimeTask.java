/*
 * Runs a TimerTask repeatedly on the main looper through a Handler, not on a Timer thread.
 */
package com.belbezo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/** 周期任务：每period毫秒在主线程执行一次task */
public class MyTimeTask {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TimerTask mTask;
    private final long mPeriod;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTask.run();
            // The next run is scheduled after this one finishes, so the period counts from the end
            // of each run.
            mHandler.postDelayed(this, mPeriod);
        }
    };

    public MyTimeTask(long period, TimerTask task) {
        mPeriod = period;
        mTask = task;
    }

    public void start() {
        // Removing first keeps repeated start calls from running two chains; the first run comes
        // one full period after start.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mPeriod);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }
}
