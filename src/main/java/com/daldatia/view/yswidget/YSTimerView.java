/*
 * Shows an HH:MM:SS clock in three TextViews and runs it in one of two modes: counting up from the
 * room's shared time, or counting down from a given number of seconds. Both modes are Runnables
 * that repost themselves every 1000 ms on one shared Handler. The count-up runnable advances
 * static counters on RoomOperation and redraws only while RoomSession.isClassBegin is set. The
 * countdown decrements its own total and notifies the listener when it runs out. stopTimer halts
 * only the count-up loop, while release removes both loops and drops the handler, which either
 * start method recreates.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;

/**
 * 计时器View
 */
public class YSTimerView extends LinearLayout {
    private Context mContext;
    private TextView mTvHour,mTvMin,mTvSecond,mView1,mView2;
    /**
     * Set to null by release(); starTimer() and starCountTimer() rebuild it.
     */
    private Handler mHandler = new Handler();
    private Runnable mTimerRunnable;
    private Runnable mCountTimerRunnable;
    /**
     * Decremented by one on each countdown tick and checked before the decrement, so a value of 0
     * or less ends the countdown on the next run.
     */
    private int mCountTimerTotalTime = 0;//需要倒计时的总时间

    private OnYSTimerViewListener mListener;

    public YSTimerView(Context context) {
        this(context, null);
    }

    public YSTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // init must come before initData, because initData writes into the TextViews that init
        // looks up from the inflated layout.
        init();
        initData();
    }

    private void initData(){
        mTvHour.setText(mContext.getString(R.string.ys_clock_zero));
        mTvMin.setText(mContext.getString(R.string.ys_clock_zero));
        mTvSecond.setText(mContext.getString(R.string.ys_clock_zero));
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.ys_timer_room, this, true);
        mTvHour = (TextView) findViewById(R.id.ys_timer_hour);
        mTvMin = (TextView) findViewById(R.id.ys_timer_min);
        mTvSecond = (TextView) findViewById(R.id.ys_timer_second);
        mView1 = (TextView) findViewById(R.id.ys_timer_view1);
        mView2 = (TextView) findViewById(R.id.ys_timer_view2);

        setGravity(Gravity.CENTER);
        // Clears the horizontal part of the CENTER gravity set just above, so only the vertical
        // centering remains.
        setHorizontalGravity(Gravity.NO_GRAVITY);
    }

    /**
     * 设置自己的签到样式
     */
    public void setSignStyle(){
        // Scales the whole view, digits and separators alike, around its pivot instead of resizing
        // text, so layout bounds stay at the unscaled size.
        setScaleX(3);
        setScaleY(3);//暂时以这种方式变大
        int color = mContext.getResources().getColor(R.color.ys_color_gray);
        mTvHour.setTextColor(color);
        mTvMin.setTextColor(color);
        mTvSecond.setTextColor(color);
        mView1.setTextColor(color);
        mView2.setTextColor(color);
        mView1.setAlpha(0.53f);
        mView2.setAlpha(0.53f);
        int dp6 = (int) mContext.getResources().getDimension(R.dimen.dp_6);
        mView1.setPadding(dp6,0,dp6,0);
        mView2.setPadding(dp6,0,dp6,0);
    }

    /**
     * 开始计时
     */
    public void starTimer() {
        // The same runnable is reused across calls, which lets removeCallbacks below cancel a
        // pending tick. Without that, calling starTimer twice would run two loops and advance the
        // clock two seconds per second.
        if (mTimerRunnable == null) {
            mTimerRunnable = new TimerRunnable();
        }

        // 每秒+1
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.post(mTimerRunnable);
        } else {
            // The handler is null after release(), so a fresh one is made before posting.
            mHandler = new Handler();
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.post(mTimerRunnable);
        }
    }

    /**
     * 结束计时
     */
    public void stopTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
        }
        // Dropping the runnable makes the next starTimer build a new one. The digits are then put
        // back to the zero string.
        mTimerRunnable = null;
        //重置数据
        initData();
    }

    /**
     * 开始倒计时
     * @param totalTime
     */
    public void starCountTimer(int totalTime){
        // Restarts from the new total even if a countdown is already running. The removeCallbacks
        // below keeps a second countdown loop from running alongside it.
        mCountTimerTotalTime = totalTime;
        if (mCountTimerRunnable == null) {
            mCountTimerRunnable = new CountTimerRunnable();
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.removeCallbacks(mCountTimerRunnable);
        mHandler.post(mCountTimerRunnable);
    }

    /**
     * 带时：分：秒显示
     */
    private void showTime () {
        String hrStr;
        String minStr;
        String secondStr;
        // The value is in seconds. For example, 3725 gives minute 62, hour 1, second 3725 - 3720 =
        // 5, and minute 62 - 60 = 2, shown as 01:02:05. Values of 10 or more are shown unpadded,
        // so hours past 99 simply widen.
        long time   = RoomOperation.localTime;
        long minute = time / 60;
        long hour = minute / 60;
        long second = time - minute * 60;
        minute = minute - hour * 60;
        if (hour == 0) hrStr = "00";
        else if (hour >= 10) hrStr = hour + "";
        else hrStr = "0" + hour;
        if (minute == 0) minStr = "00";
        else if (minute >= 10) minStr = minute + "";
        else minStr = "0" + minute;
        if (second == 0) secondStr = "00";
        else if (second >= 10) secondStr = second + "";
        else secondStr = "0" + second;
        mTvHour.setText(hrStr);
        mTvMin.setText(minStr);
        mTvSecond.setText(secondStr);
    }

    /**
        * 带时：分：秒显示
        */
    private void showCountTimer (int time) {
        String hrStr;
        String minStr;
        String secondStr;
        // Same split as showTime but with % 60 for seconds. For example, 125 gives minute 2, hour
        // 0, second 5, shown as 00:02:05.
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute = minute - hour * 60;
        if (hour == 0) hrStr = "00";
        else if (hour >= 10) hrStr = hour + "";
        else hrStr = "0" + hour;
        if (minute == 0) minStr = "00";
        else if (minute >= 10) minStr = minute + "";
        else minStr = "0" + minute;
        if (second == 0) secondStr = "00";
        else if (second >= 10) secondStr = second + "";
        else secondStr = "0" + second;
        mTvHour.setText(hrStr);
        mTvMin.setText(minStr);
        mTvSecond.setText(secondStr);
    }

    /**
     * Call when the view goes away; afterwards starTimer() or starCountTimer() recreates the
     * handler.
     */
    public void release(){
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimerRunnable);
            mHandler.removeCallbacks(mCountTimerRunnable);
            mHandler = null;
        }
        mTimerRunnable = null;
        mCountTimerRunnable = null;
    }

    public void setListener(OnYSTimerViewListener listener){
        this.mListener = listener;
    }

    public interface OnYSTimerViewListener{
        void onTimerFinish();
    }

    private class TimerRunnable implements Runnable {
        @Override
        public void run () {
            // Advances the shared service time one second per tick and recomputes elapsed class
            // time from it. This happens even before class begins, so the counters keep moving
            // while the display stays frozen.
            RoomOperation.serviceTime++;
            RoomOperation.localTime = RoomOperation.serviceTime - RoomOperation.classStartTime;
            if (RoomSession.isClassBegin) {
                showTime();
            }
            mHandler.postDelayed(this, 1000);
        }
    }

    private class CountTimerRunnable implements Runnable {
        @Override
        public void run () {
            // Starting from 3, the first run shows 2, then 1, then 0, and the fourth run sees 0.
            // It then fires onTimerFinish once and stops reposting, about three seconds after
            // start.
            if (mCountTimerTotalTime <= 0){//倒计时完成了
                if (mListener != null){
                    mListener.onTimerFinish();
                }
                return;
            }
            mCountTimerTotalTime--;
            showCountTimer(mCountTimerTotalTime);
            mHandler.postDelayed(this, 1000);
        }
    }
}
