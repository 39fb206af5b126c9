/*
 * Runs a room-wide countdown timer panel with minute/second arrows, a confirm button, reset,
 * start/pause and close. Local buttons do not change the countdown directly: StartTime, resetTime
 * and startAndstopTime publish a "timer" JSON message through YSRoomInterface, and setData applies
 * a timer state (duration, running flag, restart flag, start timestamp) to this view. A Handler
 * posts MyRunnable once per second to decrement time and redraw it. At zero it plays a sound and
 * shows the end panel. Which controls are visible depends on the local user's role from getMySelf.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.utils.SoundPlayUtils;
import com.belbezo.bean.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

public class YSTimeRoomView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mIvClose;

    //上下箭头
    private CheckBox mCbTopMinutes, mCbBotMinutes;//分箭头

    private TextView mTvTimeMiuntes;
    private TextView mTvTimeSeconds;
    private CheckBox mCbTopSeconds, mCbBotSeconds;//秒箭头
    private RelativeLayout mRlTimernum;
    private LinearLayout mTimerEnd;
    private LinearLayout mResetOrStartOrStop;//重置和开始暂停容器
    private CheckBox mCbReset;
    private CheckBox mCbStopOrStart;

    /**
     * Recreated by startTimer after stopTimer sets it to null.
     */
    private Handler myhandler = new Handler();
    private Runnable mRunnable;
    /**
     * Remaining seconds. MyRunnable decrements it while isTiming is true, and stopTimer sets it to
     * 0.
     */
    private int time;
    /**
     * isTiming gates each tick of MyRunnable. isStop is flipped by the start/pause button and sent
     * as isStatus.
     */
    private boolean isTiming = false, isRunnable = false, isStop = true;
    /**
     * Shared output buffer that getTimes overwrites and returns on every call.
     */
    String[] nums = new String[2];
    private TextView mTvSure;
    /**
     * Configured full duration in seconds; each publish method returns early while it is 0.
     */
    private int savetime;

    public YSTimeRoomView(Context context) {
        super(context);
        init(context);
    }

    public YSTimeRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YSTimeRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.ys_timer_room_item_view, this, true);
        bindView(view);
        bindListener();
    }

    /**
     * Applies a timer state and works out the remaining time from the wall clock, so a late joiner
     * sees the same countdown.
     */
    public void setData(int time, boolean isStatus, boolean isRestart, long startTimestamp, boolean isShow, int defaultTime) {
        savetime = defaultTime;
        // Seconds since startTimestamp, clamped to 0 if the timestamp lies in the future.
        long sub = System.currentTimeMillis() / 1000 - startTimestamp;
        sub = sub > 0 ? (int) (System.currentTimeMillis() / 1000 - startTimestamp) : 0;
        // For example, a time of 300 that started 20 seconds ago gives realTime 280. The parameter
        // itself is clamped to at least 0 only after this step.
        int realTime = time - (int) sub;
        time = time <= 0 ? 0 : time;
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser == null) return;
        // On restart the field keeps the full duration while the display shows the remaining
        // realTime. Role 2 with a zero time goes straight to the end panel.
        if (isRestart) {
            this.time = time;
            setShowTimeNun(realTime);//设置显示剩余时间
            if (roomUser.role == 0) {
                hideTeacher();//老师界面设置箭头隐藏，撤销开始暂停等操作
            } else if (roomUser.role == 2) {
                if (this.time == 0) {
                    mRlTimernum.setVisibility(GONE);
                    mTimerEnd.setVisibility(VISIBLE);
                    mResetOrStartOrStop.setVisibility(GONE);
                }
            }
        }
        // isRunnable is reset here so the running branch below can tell whether startTimer posted
        // the runnable.
        isRunnable = false;
        if (isStatus) {
            if (roomUser.role == 0 || roomUser.role == RoomUser.ROLE_TYPE_HIDDEN) {
                mCbStopOrStart.setBackgroundResource(R.drawable.ys_selector_time_stop);
                hideTeacher();
            }
            // startTimer returns early if a runnable already exists. In that case, unless this is
            // a restart, the existing runnable is posted again below.
            startTimer(realTime);
            isTiming = true;
            if (null != mRunnable && !isRestart) {
                if (!isRunnable) {
                    myhandler.postDelayed(mRunnable, 1000);
                    isRunnable = true;
                }
            }
        } else {
            // Paused state. For role 0 or hidden users, the stored time and the locked controls
            // change only when the time is below the default, meaning the countdown had already
            // run.
            if (roomUser.role == 0 || roomUser.role == RoomUser.ROLE_TYPE_HIDDEN) {
                mCbStopOrStart.setBackgroundResource(R.mipmap.ys_icon_timer_start);
                if (time < savetime) {
                    this.time = time;
                    hideTeacher();
                }
            }
            isTiming = false;
            setShowTimeNun(time);//设置显示时间
            // Clearing isTiming and removing the pending callback stops the ticks; the runnable is
            // kept, so a later start goes through the repost path above.
            if (null != mRunnable)
                myhandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Puts the panel into plain display mode: no arrows, no confirm button, the number panel
     * visible, and no close icon for students.
     */
    public void hideStudentView() {
        setVisibilityArrow(GONE);
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser.role == RoomUser.ROLE_TYPE_STUDENT)
            mIvClose.setVisibility(GONE);
        mTvSure.setVisibility(GONE);
        mRlTimernum.setVisibility(VISIBLE);
        mTimerEnd.setVisibility(GONE);
    }

    public void hideTeacher() {
        mTvSure.setVisibility(GONE);
        mResetOrStartOrStop.setVisibility(VISIBLE);
        setVisibilityArrow(GONE);
    }

    /**
     * Role 0 sees the reset/start container with only reset; role 2 sees neither. The timer is
     * always stopped afterwards.
     */
    private void showEndView() {
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        int role = roomUser.role;
        mRlTimernum.setVisibility(GONE);
        mTimerEnd.setVisibility(VISIBLE);
        if (role == 0) {
            mResetOrStartOrStop.setVisibility(VISIBLE);
            mCbStopOrStart.setVisibility(GONE);
        }
        if (role == 2) {
            mResetOrStartOrStop.setVisibility(GONE);
        }
        stopTimer();
    }

    private void setShowTimeNun(int time) {
        String[] times = getTimes(time);
        if (mTvTimeMiuntes != null) mTvTimeMiuntes.setText(times[0]);
        if (mTvTimeSeconds != null) mTvTimeSeconds.setText(times[1]);
    }

    /**
     * Does nothing for a non-positive time, when a runnable already exists, or while timing, so
     * repeated calls never post a second runnable.
     */
    public void startTimer(int realTime) {
        if (realTime <= 0) {
            return;
        }
        if (mRunnable != null) {
            return;
        }
        if (isTiming) return;
        this.time = realTime;
        isTiming = true;
        isRunnable = true;
        setShowTimeNun(realTime);//设置显示时间
        if (myhandler == null) myhandler = new Handler();
        if (mRunnable == null) mRunnable = new MyRunnable();
        myhandler.postDelayed(mRunnable, 1000);
    }

    /**
     * Drops both the handler and the runnable, so the next startTimer builds fresh ones, and
     * zeroes the remaining time.
     */
    public void stopTimer() {
        isTiming = false;
        isRunnable = false;
        if (mRunnable != null && myhandler != null)
            myhandler.removeCallbacks(mRunnable);
        mRunnable = null;
        myhandler = null;
        time = 0;
    }


    private void bindView(View view) {
        mCbTopMinutes = view.findViewById(R.id.cb_arrow_top_miuntes);
        mCbBotMinutes = view.findViewById(R.id.cb_arrow_bot_miuntes);

        mCbTopSeconds = view.findViewById(R.id.cb_arrow_top_seconds);
        mCbBotSeconds = view.findViewById(R.id.cb_arrow_bot_seconds);

        mTvTimeMiuntes = view.findViewById(R.id.tv_time_minutes);
        mTvTimeSeconds = view.findViewById(R.id.tv_time_seconds);

        mCbReset = view.findViewById(R.id.cb_timer_reset);
        mCbStopOrStart = view.findViewById(R.id.cb_timer_start_or_stop);

        mResetOrStartOrStop = view.findViewById(R.id.ll_reset_start_stop);
        mTimerEnd = view.findViewById(R.id.ll_timer_end);

        mIvClose = view.findViewById(R.id.iv_timer_close);
        mRlTimernum = view.findViewById(R.id.rl_time);
        mTvSure = (TextView) findViewById(R.id.tv_timer_sure);
    }

    private void bindListener() {
        mCbTopMinutes.setOnClickListener(this);
        mCbBotMinutes.setOnClickListener(this);

        mCbTopSeconds.setOnClickListener(this);
        mCbBotSeconds.setOnClickListener(this);

        mCbReset.setOnClickListener(this);
        mCbStopOrStart.setOnClickListener(this);

        mIvClose.setOnClickListener(this);
        mTvSure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_timer_close) {
            stopTimer();
            YSRoomInterface.getInstance().delMsg("timer", "timer", MsgType.__all.name(), "");
        } else if (vId == R.id.cb_arrow_top_miuntes) {
            addTextMiuntes(mTvTimeMiuntes, mTvTimeMiuntes.getText().toString().trim());
        } else if (vId == R.id.cb_arrow_bot_miuntes) {
            reduceTextMiuntes(mTvTimeMiuntes, mTvTimeMiuntes.getText().toString().trim());
        } else if (vId == R.id.cb_arrow_top_seconds) {
            addTextSeconds(mTvTimeSeconds, mTvTimeSeconds.getText().toString().trim());
        } else if (vId == R.id.cb_arrow_bot_seconds) {
            reduceTextSeconds(mTvTimeSeconds, mTvTimeSeconds.getText().toString().trim());
        } else if (vId == R.id.cb_timer_reset) {
            // A positive time republishes the full saved duration with restart set. A finished
            // timer (time 0) instead returns locally to edit mode preset to 300 seconds, which
            // shows "05" and "00".
            if (time > 0) {
                resetTime(isStop, true, true);
            } else {
                time = 300;
                setShowTimeNun(time);
                setVisibilityArrow(VISIBLE);
                mTimerEnd.setVisibility(GONE);
                mResetOrStartOrStop.setVisibility(GONE);
                mRlTimernum.setVisibility(VISIBLE);
                mTvSure.setVisibility(VISIBLE);
                mCbStopOrStart.setVisibility(VISIBLE);
            }
        } else if (vId == R.id.cb_timer_start_or_stop) {
            // The flipped value is published as isStatus with the current remaining time, and
            // setData treats true as running.
            isStop = !isStop;
            startAndstopTime(isStop, false, true);
        } else if (vId == R.id.tv_timer_sure) {
            // Publishes the value entered with the arrows as a new running timer.
            StartTime(true, true, true);
        }
    }

    private void setVisibilityArrow(int status) {
        mCbTopMinutes.setVisibility(status);
        mCbBotMinutes.setVisibility(status);
        mCbTopSeconds.setVisibility(status);
        mCbBotSeconds.setVisibility(status);
    }

    /**
     * Seconds wrap downward from 00 to 59; the -1 case is caught in the first branch because -1 <
     * 10.
     */
    private void reduceTextSeconds(TextView view, String trim) {
        if (view != null) {
            int seconds = Integer.parseInt(trim);
            seconds--;
            if (seconds < 10) {
                String time = seconds == -1 ? "59" : ("0" + seconds);
                view.setText(String.valueOf(time));
            } else {
                String time = seconds == -1 ? "59" : seconds + "";
                view.setText(String.valueOf(time));
            }
        }
    }

    private void addTextSeconds(TextView view, String trim) {
        if (view != null) {
            int seconds = Integer.parseInt(trim);
            seconds++;
            if (seconds < 10) {
                String time = seconds == 60 ? "00" : ("0" + seconds);
                view.setText(time);
            } else {
                String time = seconds == 60 ? "00" : seconds + "";
                view.setText(String.valueOf(time));
            }
        }
    }

    /**
     * Minutes wrap downward from 00 to 99 and upward from 99 to 00, so the entry range is 0 to 99
     * minutes.
     */
    private void reduceTextMiuntes(TextView view, String trim) {
        if (view != null) {
            int minutes = Integer.parseInt(trim);
            minutes--;
            if (minutes < 10) {
                String time = minutes == -1 ? "99" : ("0" + minutes);
                view.setText(String.valueOf(time));
            } else {
                String time = minutes == -1 ? "99" : minutes + "";
                view.setText(String.valueOf(time));
            }
        }

    }

    private void addTextMiuntes(TextView view, String trim) {
        if (view != null) {
            int minutes = Integer.parseInt(trim);
            minutes++;
            if (minutes < 10) {
                String time = minutes == 100 ? "00" : ("0" + minutes);
                view.setText(time);
            } else {
                String time = minutes == 100 ? "00" : minutes + "";
                view.setText(String.valueOf(time));
            }
        }
    }


    /**
     * Each tick decrements and redraws, then reposts itself while the time stays positive. When
     * the time reaches 0 it stops reposting, plays the timer sound and shows the end view.
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            if (time > 0 && isTiming) {
                time--;
                setShowTimeNun(time);//设置显示时间
                myhandler.postDelayed(this, 1000);
            }
            if (time == 0) {
                SoundPlayUtils.getInstance().playTimerAudio(mContext);
                showEndView();
            }
        }
    }

    public void StartTime(boolean status, boolean isRestart, boolean isShow) {
        // The fields are parsed as entered, so "05" and "30" give 330 seconds; a zero total sends
        // nothing.
        savetime = Integer.parseInt(mTvTimeMiuntes.getText().toString().trim()) * 60 + Integer.parseInt(mTvTimeSeconds.getText().toString().trim());
        if (savetime == 0) return;
        setVisibilityArrow(GONE);
        JSONObject object = new JSONObject();
        try {
            object.put("isStatus", status);
            object.put("time", savetime);
            object.put("isRestart", isRestart);
            object.put("isShow", isShow);
            object.put("defaultTime", savetime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YSRoomInterface.getInstance().pubMsg("timer", "timer",
                MsgType.__all.name(), object.toString(), true, "ClassBegin", null);
    }

    /**
     * Sends the full saved duration rather than the remaining time, so the timer starts over from
     * the configured value.
     */
    public void resetTime(boolean status, boolean isRestart, boolean isShow) {

        if (savetime == 0) return;
        JSONObject object = new JSONObject();
        try {
            object.put("isStatus", status);
            object.put("time", savetime);
            object.put("isRestart", isRestart);
            object.put("isShow", isShow);
            object.put("defaultTime", savetime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YSRoomInterface.getInstance().pubMsg("timer", "timer",
                MsgType.__all.name(), object.toString(), true, "ClassBegin", null);
    }

    /**
     * Unlike resetTime, sends the current remaining time, so pausing or resuming keeps the
     * position.
     */
    public void startAndstopTime(boolean status, boolean isRestart, boolean isShow) {
        if (savetime == 0) return;
        JSONObject object = new JSONObject();
        try {
            object.put("isStatus", status);
            object.put("time", time);
            object.put("isRestart", isRestart);
            object.put("isShow", isShow);
            object.put("defaultTime", savetime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YSRoomInterface.getInstance().pubMsg("timer", "timer",
                MsgType.__all.name(), object.toString(), true, "ClassBegin", null);
    }


    /**
     * Pads only 0 to 9 to two digits: 7 gives "07", while 125 and negative values are returned as
     * they are.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + i;
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Minutes are given as a total and never capped at 59: 3725 seconds gives hour 1, minute 2 and
     * remainder 5, returned as "62" and "05". Zero or a negative time gives "00" and "00".
     */
    public String[] getTimes(int time) {
        nums[0] = "00";
        nums[1] = "00";
        if (time > 0) {
            int timeSpend = time;
            int hour = 0;
            int minute = timeSpend / 60;
            //大于60的时候换算为小时
            if (minute >= 60) {
                hour = minute / 60;
                minute = minute % 60;
                //剩余时间秒差
                timeSpend = time - hour * 60 * 60 - minute * 60;
            } else {
                timeSpend = timeSpend % 60;
            }
            nums[0] = unitFormat(hour * 60 + minute);
            nums[1] = unitFormat(timeSpend);
        }
        return nums;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer when the view leaves the window, so no tick is still queued on the
        // handler afterwards.
        stopTimer();
    }
}
