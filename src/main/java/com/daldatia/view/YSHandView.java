/*
 * Shows the hand-raise button for a class room: an icon, a badge counting raised hands against
 * members, and a three-second countdown label. For roles 0 and 1, acceptSortResult fills
 * studengsHand from a sorted result, refreshes HandPopupWindow and updates the badge, and
 * bindClick passes that list to RoomOperation.handActionTeacher. Other roles get click and
 * long-press callbacks that swap icons and start the countdown. The countdown ticks on a
 * background HandlerThread and sends the hand message when it reaches zero. The handler is
 * released on detach and created again on attach.
 */
package com.daldatia.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.bean.HandRoomuserList;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.HandPopupWindow;
import com.daldatia.popupwindow.HandTipPopupWindow;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 举手图标进行封装
 */
public class YSHandView extends RelativeLayout {

    /**
     * Cast to Activity on every countdown tick, so this view must be created with an Activity
     * context.
     */
    private Context mContext;
    private ImageView mIvHand;
    private TextView mTvNum;
    private TextView mTime;
    /**
     * Raised-hand entries in the order of the sort result; the same list object is passed to
     * HandPopupWindow and to RoomOperation.handActionTeacher.
     */
    private ArrayList<HandRoomuserList> studengsHand = new ArrayList<>();

    /**
     * This constructor does not call init, so no child views are looked up and mContext stays
     * null, which also stops onAttachedToWindow from creating a handler.
     */
    public YSHandView(Context context) {
        super(context);
    }

    public YSHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YSHandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.ys_hand_item_view, this, true);
        mIvHand = findViewById(R.id.ys_hand_cliclk);
        mTvNum = findViewById(R.id.ys_hand_text);
        mTime = findViewById(R.id.tv_hand_time);
        // Room type 4 is live mode, which has its own grey icon.
        if (RoomInfo.getInstance().getRoomType() == 4) //直播模式
            setImageResource(R.mipmap.ys_icon_hand_grey_live);
        else
            setImageResource(R.mipmap.ys_icon_hand_grey);

        // The countdown ticks on this background looper, and each tick hops back to the UI thread
        // through runOnUiThread. release quits this thread and nulls the handler.
        HandlerThread mHandlerThread = new HandlerThread("thread_hand");
        mHandlerThread.start();
        mHandler = new ResponderHandler(mHandlerThread.getLooper());
    }


    public void setImageResource(int id) {
        if (mIvHand != null)
            mIvHand.setImageResource(id);
    }

    /**
     * A count of 0 shows the grey icon and badge; any raised hand switches to the selection icon
     * and black badge. The text is num/student, so 2 and 30 give "2/30". The grey icon here is the
     * non-live one whatever the room type.
     */
    public void setNum(int num, int student) {
        if (mTvNum != null) {
            mTvNum.setVisibility(VISIBLE);
            if (num == 0) {
                setImageResource(R.mipmap.ys_icon_hand_grey);
                mTvNum.setBackgroundResource(R.drawable.ys_shape_hand_grey);
            } else {
                setImageResource(R.mipmap.ys_icon_hand_selection);
                mTvNum.setBackgroundResource(R.drawable.ys_shape_hand_black);
            }
            mTvNum.setText(num + "/" + student);
        }
    }



    /**
     * 接收排序结果
     * @param data
     */
    public void acceptSortResult(org.json.JSONObject data,int studentsSize) {
        // Null data leaves the list, the popup and the badge as they were.
        if (data != null) {
            studengsHand.clear();
            RoomUser myself = YSRoomInterface.getInstance().getMySelf();
            // Only roles 0 and 1 read the result; for any other role the list stays cleared, so
            // the popup gets an empty list and the badge reads 0/N.
            if (myself != null && (myself.role == 0 || myself.role == 1)) {
                org.json.JSONArray jaResult = data.optJSONArray("sortResult");
                if (jaResult != null && jaResult.length() > 0) {
                    for (int i = 0; i < jaResult.length(); i++) {
                        org.json.JSONObject joResult = jaResult.optJSONObject(i);
                        if (joResult != null) {
                            // Each entry is an object whose first key is the user id and whose
                            // value under that key is the name, so {"u7":"name"} gives id u7; any
                            // further keys are ignored.
                            Iterator<String> stringIter = joResult.keys();
                            String userId = stringIter.next();
                            String userName = joResult.optString(userId);
                            studengsHand.add(new HandRoomuserList(userId, userName));
                        }
                    }
                }
            }
            HandPopupWindow.getInstance().setDataUpdateView(studengsHand);
            // In a big room the caller's studentsSize is the denominator instead of the member
            // list size.
            if(RoomSession._bigroom)
                setNum(studengsHand.size(),studentsSize);
            else
                setNum(studengsHand.size(),RoomInfo.getInstance().getMemberList(false).size());
        }
    }


    /**
     * 更新举手排序
     */
    public void upDate(RoomUser user) {
        // The list is not changed here; the popup is redrawn only when the user's peerId matches
        // an entry already in it.
        boolean isUpDate = false;
        if (studengsHand.size() > 0) {

            for(HandRoomuserList data : studengsHand) {
                if (data.getId().equals(user.peerId)) {
                    isUpDate = true;
                }
            }
        }
        if (isUpDate) {
            HandPopupWindow.getInstance().setDataUpdateView(studengsHand);
        }
    }

    /**
     * 用户角色改变后开启关闭图标
     */
    public void setHandView() {
        int role = RoomInfo.getInstance().getMySelfRole();
        // Starting class drops any earlier hands. Role 0 gets a 0/N badge and role 2 gets its
        // icon. Any other role keeps its current visibility.
        if (RoomSession.isClassBegin) {
            studengsHand.clear();
            if (role == 0) {//老师
                setNum(studengsHand.size(),RoomInfo.getInstance().getMemberList(false).size());
                setVisibility(VISIBLE);
            } else if (role == 2) {//学生
                if (RoomInfo.getInstance().getRoomType() == 4)//直播模式
                    setImageResource(R.mipmap.ys_icon_hand_grey_live);
                else
                    setImageResource(R.mipmap.ys_icon_hand_selection);

                setVisibility(VISIBLE);
            }
        } else {//几堂结束
            // Hidden whenever class has not begun.
            setVisibility(GONE);
        }
    }


    /**
     * 所以角色都进入这个方法
     */
    public void bindClick(View view) {
        int myRole = RoomInfo.getInstance().getMySelfRole();
        if (myRole == 0 || myRole == 1) {
            // The teacher path needs the clicked view, so a null view does nothing.
            if (view == null) return;
            RoomOperation.getInstance().handActionTeacher(this, mContext, studengsHand, view);
        } else {
            // Every other role goes through handAction, which drives the callbacks below.
            RoomOperation.getInstance().handAction(this, new RoomOperation.onHandClickListener() {
                @Override
                public void onClick() {
                    if (RoomInfo.getInstance().getRoomType() == 4) {//直播模式
                        setImageResource(R.mipmap.ys_icon_hand_grey_live);
                        mTime.setBackgroundResource(R.drawable.ys_shape_class_begin_bg_live);
                    } else {
                        setImageResource(R.mipmap.ys_icon_hand_selection);
                        mTime.setBackgroundResource(R.drawable.ys_shape_class_begin_bg);
                    }

                    // A plain click shows the hand tip popup anchored on this view.
                    HandTipPopupWindow.getInstance().showHandPop(mContext, YSHandView.this);
                }

                @Override
                public void onStartLongClick() {
                    if (RoomInfo.getInstance().getRoomType() == 4) {//直播模式
                        // Pressed icon while the long press is held.
                        setImageResource(R.mipmap.ys_icon_hand_selection_live);
                    } else {
                        setImageResource(R.mipmap.ys_icon_hand_press);
                    }
                }

                @Override
                public void onEndLongClick() {
                    if (RoomInfo.getInstance().getRoomType() == 4) {//直播模式
                        setImageResource(R.mipmap.ys_icon_hand_grey_live);
                    } else {
                        setImageResource(R.mipmap.ys_icon_hand_selection);
                    }
                    //倒计时3秒
                    mIvHand.setVisibility(INVISIBLE);
                    mTime.setVisibility(VISIBLE);
                    mTime.setText(String.valueOf(3));
                    setEnabled(false);
                    mCountDownNum = 3;
                    mHandler.sendEmptyMessage(998);
                }

                @Override
                public void showCount() {
                    //倒计时3秒
                    mIvHand.setVisibility(INVISIBLE);
                    mTime.setVisibility(VISIBLE);
                    mTime.setText(String.valueOf(3));
                    setEnabled(false);
                    mCountDownNum = 3;
                    mHandler.sendEmptyMessage(998);
                }
            });
        }
    }

    /**
     * Reset to 3 before each countdown and read and decremented only inside the UI-thread tick
     * runnable.
     */
    private int mCountDownNum = 3;

    /**
     * Same value as the literal 998 sent by the listener callbacks.
     */
    private final int EVENT_MES = 998;
    private Handler mHandler;

    private class ResponderHandler extends Handler {

        private ResponderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // With the counter at 3, the ticks show 3, 2 and 1 and leave it at 0. The next tick
            // restores the icon, re-enables the view, dismisses the tip and calls sendHandMsg,
            // about three seconds after the first tick.
            if (msg.what == EVENT_MES) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountDownNum <= 0) {//完成
                            mIvHand.setVisibility(VISIBLE);
                            mTime.setVisibility(GONE);
                            setEnabled(true);
                            HandTipPopupWindow.getInstance().dismiss();
                            RoomOperation.getInstance().sendHandMsg();
                            ResponderHandler.this.removeMessages(EVENT_MES);
                        } else {
                            mTime.setText(String.valueOf(mCountDownNum));
                            mCountDownNum--;
                        }
                    }
                });

                // This runs before the UI tick. After release the looper has quit and nothing
                // more is queued.
                sendEmptyMessageDelayed(EVENT_MES, 1000);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Removes pending ticks and quits the looper so its thread ends. The null check makes later
     * calls do nothing until onAttachedToWindow creates a new handler.
     */
    public void release() {
        if(mHandler != null){
            mHandler.removeMessages(EVENT_MES);
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creates a new thread after release so a view that is attached again can still count
        // down; skipped when mContext was never set.
        if (mHandler == null && mContext != null) {
            HandlerThread handlerThread = new HandlerThread("thread_hand");
            handlerThread.start();
            mHandler = new ResponderHandler(handlerThread.getLooper());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
