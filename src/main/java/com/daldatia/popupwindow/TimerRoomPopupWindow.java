/*
 * Runs the classroom countdown timer as a draggable popup centred over the activity, through one
 * lazily created shared instance. sendTimer publishes a default timer state to the room, but only
 * when the local user's role is 0. showPop reads a timer message and builds the popup on first
 * use. It shows the popup for role 0, or for roles 2 and 4 when the message's isShow is true. It
 * then passes the time, flags and delay to YSTimeRoomView. dismiss drops the popup and its drag
 * listener together, so the next showPop rebuilds both.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.listener.MovePopupwindowTouchListener;
import com.daldatia.manage.RoomInfo;
import com.daldatia.utils.SoundPlayUtils;
import com.daldatia.view.yswidget.YSTimeRoomView;
import com.belbezo.bean.MsgType;
import com.ysresources.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计时器
 */
public class TimerRoomPopupWindow {
    private static TimerRoomPopupWindow instance;
    private PopupWindow timerPopupWindow;
    /**
     * Set only in showPop; initPopupWindow needs it to be set first.
     */
    private Context mContext;
    private YSTimeRoomView mTimeRoomView;
    private ViewGroup contentView;

    public static synchronized TimerRoomPopupWindow getInstance() {
        if (instance == null) {
            instance = new TimerRoomPopupWindow();
        }
        return instance;
    }

    /**
     * Clears only the static reference.
     */
    public void resetInstance() {
        instance = null;
    }

    /**
     * Inflates and measures the content so showPop can centre it. The view argument is handed to
     * the drag listener.
     */
    public void initPopupWindow(View view) {

        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_timer_view, null, false);
        mTimeRoomView = (YSTimeRoomView) contentView.findViewById(R.id.ys_time_room_view);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        timerPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        timerPopupWindow.setContentView(contentView);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹窗的背景
        timerPopupWindow.setBackgroundDrawable(dw);
        timerPopupWindow.setOutsideTouchable(false);
        timerPopupWindow.setTouchable(true);
        // The listener is created only when none exists. dismiss clears it together with the
        // popup, so a rebuilt popup gets a new listener bound to it.
        if (movePopupwindowTouchListener == null) {
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(timerPopupWindow, mContext);
            movePopupwindowTouchListener.setView(view);
        }
        contentView.setOnTouchListener(movePopupwindowTouchListener);

    }

    /**
     * 关闭计时面板
     */
    public void dismiss() {
        // The references are cleared only when the popup was showing. A popup that was built but
        // is hidden is kept for reuse.
        if (null != timerPopupWindow && timerPopupWindow.isShowing()) {
            timerPopupWindow.dismiss();
            timerPopupWindow = null;
            movePopupwindowTouchListener = null;
        }
    }

    /**
     * 老师开启计时之前发送
     */
    public void sendTimer() {
        // Default state: not running, 5 × 60 = 300 seconds, no restart, hidden, default time 300.
        JSONObject params = new JSONObject();
        try {
            //数据对象    Object类型的数据  是否开启  Boolean 剩余时间 Number
            // 重新开始   Boolean 是否显示   Boolean  暂停/继续  Boolean 用于学生端更新带宽的默认时间 Number
            params.put("isStatus", false);
            params.put("time", 5* 60);
            params.put("isRestart", false);
            params.put("isShow", false);
            params.put("defaultTime",300);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only role 0 publishes this, to __all under the name and id "timer". Other roles send
        // nothing.
        if (YSRoomInterface.getInstance().getMySelf().role == 0) {
            YSRoomInterface.getInstance().pubMsg("timer", "timer", MsgType.__all.name(),
                    params.toString(), true, "ClassBegin", null);
        }
    }

    /**
     * 显示计时器弹窗
     */
    public void showPop(Context context, Object obj, long delTime, final boolean filePicAttribute, View view) {
        mContext = context;

        // Without a local user, the method returns before building the popup or updating the timer
        // view.
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser == null) {
            return;
        }
        //是否开始  时间    暂停/继续  是否开启  主动发消息才会有 老师主动设置开始 初始化的类型
        JSONObject jsonObject = Tools.objectToJsonObject(obj);
        // optInt gives 0 when time or defaultTime is missing.
        int time = jsonObject.optInt("time");
        boolean isStatus = Tools.isTrue(jsonObject.opt("isStatus"));
        boolean isRestart = Tools.isTrue(jsonObject.opt("isRestart"));
        boolean isShow = Tools.isTrue(jsonObject.opt("isShow"));
        int defaultTime = jsonObject.optInt("defaultTime");
        // Built lazily, so later messages reuse the popup and only update the timer view.
        if (null == timerPopupWindow) {
            initPopupWindow(view);
        }

        final int wh = RoomInfo.getInstance().getScreenHeight();
        final int wd = RoomInfo.getInstance().getScreenWidth();
        final int ww = contentView.getMeasuredWidth();
        final int wwh = contentView.getMeasuredHeight();
        // Position x = wd/2 − ww/2 + notch/2 and y = wh/2 − wwh/2. For example, 2000×1000 screen
        // dimensions, 400×300 content and an 80 notch give x = 1000 − 200 + 40 = 840 and y = 500 −
        // 150 = 350.
        final int notch = RoomInfo.getInstance().getNotchWidth();
        // Roles 2 and 4 see the popup only when isShow is true, and hideStudentView is called
        // first. Role 0 always sees it. Other roles never have it shown.
        if (isShow && (roomUser.role == 2 || roomUser.role == 4)) {
            mTimeRoomView.hideStudentView();
            if (null != timerPopupWindow && !timerPopupWindow.isShowing()) {
                // Not shown while the activity is finishing.
                if (null != mContext && !((Activity) mContext).isFinishing()) {
                    SoundPlayUtils.getInstance().initTimerSound(context);
                    final View decorView = ((Activity) mContext).getWindow().getDecorView();
                    // Here the show call is posted to the decor view's queue, unlike the role-0
                    // branch, which shows the popup at once.
                    decorView.post(new Runnable() {
                        @Override
                        public void run() {
                            //根据gravity的方式显示Popupwindow
                            timerPopupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY,
                                    wd / 2 - ww / 2 + notch / 2, wh / 2 - wwh / 2);
                        }
                    });
                }
            }
        } else if (roomUser.role == 0) {
            if (null != timerPopupWindow && !timerPopupWindow.isShowing()) {
                if (null != mContext && !((Activity) mContext).isFinishing()) {
                    SoundPlayUtils.getInstance().initTimerSound(context);
                    final View decorView = ((Activity) mContext).getWindow().getDecorView();
                    timerPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, wd / 2 - ww / 2 + notch / 2, wh / 2 - wwh / 2);
                }
            }
        }
        // Runs for every role, even when nothing was shown, so a hidden timer view still gets the
        // latest state.
        mTimeRoomView.setData(time, isStatus, isRestart, delTime, filePicAttribute, defaultTime);
    }


    /**
     * Kept across showPop calls until dismiss clears it.
     */
    private MovePopupwindowTouchListener movePopupwindowTouchListener;


}
