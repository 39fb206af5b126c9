/*
 * Holds the room's polling state as a lazily created singleton: the students in join order, the
 * peer ids whose video was dragged onto the board, the chosen interval, and whether polling runs.
 * show builds a menu where an interval can be picked and where the button publishes or deletes the
 * room message; the menu does not call startPolling or stopPolling itself. After startPolling, a
 * main-thread Handler calls pollNext at once and then after each interval, until stopPolling
 * removes the task.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.belbezo.bean.MsgType;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 视频轮巡. The teacher picks an interval and starts polling (pubMsg "VideoPolling"); while it
 * runs, the teacher's client brings the room's students on stage one after another, in the order
 * they joined. Students whose video was dragged onto the board stay where they are.
 */
public class VideoPollPopupWindow {
    /**
     * Seconds between turns offered in the menu; the first is the default.
     */
    private static final int[] INTERVALS = {10, 30, 60};
    private static VideoPollPopupWindow instance;
    private final ArrayList<String> mUserIds = new ArrayList<>();
    private final HashSet<String> mDragPids = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PopupWindow mPopupWindow;
    private int mInterval = INTERVALS[0];
    /**
     * Position, in the current candidate list, of the student last put on stage; it starts at -1
     * so the first turn lands on index 0.
     */
    private int mPollIndex = -1;
    private boolean isPolling;

    private final Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            pollNext();
            // Reads mInterval on each pass, so an interval picked in the menu applies from the
            // next wait without a restart; e.g. picking 30 while a 10-second wait runs makes the
            // following wait 30 seconds.
            mHandler.postDelayed(this, mInterval * 1000L);
        }
    };

    public static synchronized VideoPollPopupWindow getInstance() {
        if (instance == null) {
            instance = new VideoPollPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        // Stops the pending task first, so a dropped instance leaves no callback queued on the
        // main looper.
        stopPolling();
        instance = null;
    }

    public void setAddDragPid(String peerId) {
        mDragPids.add(peerId);
    }

    public void removeDragPid(String peerId) {
        mDragPids.remove(peerId);
    }

    public void addUser(RoomUser user) {
        // Lists only students, each peer id once, in the order they were added.
        if (user != null && user.role == RoomUser.ROLE_TYPE_STUDENT && !mUserIds.contains(user.peerId)) {
            mUserIds.add(user.peerId);
        }
    }

    public void removeUser(RoomUser user) {
        if (user != null) {
            mUserIds.remove(user.peerId);
            // Also clears any drag mark, so a peer that is added again will be polled.
            mDragPids.remove(user.peerId);
        }
    }

    /**
     * The teacher's choice of interval, with start or stop.
     */
    public void show(Context context, View anchor) {
        LinearLayout panel = ToolsPopupHelper.newPanel(context);
        for (final int interval : INTERVALS) {
            TextView item = new TextView(context);
            item.setText(context.getString(R.string.ys_poll_interval, interval));
            item.setTextColor(interval == mInterval ? context.getResources().getColor(R.color.ys_draw_yellow) : Color.WHITE);
            item.setPadding(0, 8, 0, 8);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInterval = interval;
                    dismiss();
                }
            });
            panel.addView(item);
        }
        Button button = new Button(context);
        button.setText(isPolling ? R.string.ys_poll_stop : R.string.ys_poll_start);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPolling) {
                    // Start and stop are sent only as the room message; the local isPolling flag
                    // changes only when startPolling or stopPolling is called.
                    YSRoomInterface.getInstance().delMsg("VideoPolling", "VideoPolling", MsgType.__all.name(), "");
                } else {
                    YSRoomInterface.getInstance().pubMsg("VideoPolling", "VideoPolling", MsgType.__all.name(), "{}", true, "ClassBegin", null);
                }
                dismiss();
            }
        });
        panel.addView(button);
        // Each call to show builds a new popup and replaces the previous reference.
        mPopupWindow = new PopupWindow(panel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Measured without limits so its height is known before showing; the menu is placed with
        // its bottom edge on the anchor's top.
        panel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - panel.getMeasuredHeight());
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void startPolling() {
        // Repeated starts while polling runs do not queue the task again.
        if (isPolling) {
            return;
        }
        isPolling = true;
        // Uses post rather than postDelayed, so the first student goes on stage at once.
        mHandler.post(mPollTask);
    }

    public void stopPolling() {
        isPolling = false;
        mHandler.removeCallbacks(mPollTask);
    }

    /**
     * The next student in join order goes on stage; the other polled students leave it.
     */
    private void pollNext() {
        ArrayList<RoomUser> candidates = new ArrayList<>();
        // The candidates are rebuilt on each turn from peers the room still knows that are not
        // dragged, so the index counts against the current list.
        for (String peerId : mUserIds) {
            RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
            if (user != null && !mDragPids.contains(peerId)) {
                candidates.add(user);
            }
        }
        if (candidates.isEmpty()) {
            return;
        }
        // Wraps around, e.g. with three candidates the turns go 0, 1, 2, 0.
        mPollIndex = (mPollIndex + 1) % candidates.size();
        RoomUser next = candidates.get(mPollIndex);
        for (RoomUser user : candidates) {
            // Only polled candidates are taken off stage; dragged students and anyone not listed
            // keep their state.
            if (user != next && user.publishstate != RoomUser.PUBLISH_STATE_NONE) {
                YSRoomInterface.getInstance().changeUserProperty(user.peerId, MsgType.__all.name(), "publishstate", RoomUser.PUBLISH_STATE_NONE);
            }
        }
        if (next.publishstate == RoomUser.PUBLISH_STATE_NONE) {
            YSRoomInterface.getInstance().changeUserProperty(next.peerId, MsgType.__all.name(), "publishstate", RoomUser.PUBLISH_STATE);
        }
    }
}
