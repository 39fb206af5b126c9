package com.belbezo.utils;

import java.util.Timer;
import java.util.TimerTask;

/** 周期任务：每period毫秒执行一次task */
public class MyTimeTask {

    private Timer mTimer;
    private final TimerTask mTask;
    private final long mPeriod;

    public MyTimeTask(long period, TimerTask task) {
        mPeriod = period;
        mTask = task;
    }

    public void start() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(mTask, mPeriod, mPeriod);
        }
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
