/*
 * Shows a call-roll sign-in countdown popup at the bottom of an activity, through one lazily
 * created shared instance. initPopupWindow parses the call-roll JSON and picks the countdown
 * length from stateType. It can subtract the time already elapsed on the server, then replaces any
 * earlier popup and timer view with new ones. Tapping the sign text posts a sign-in request and
 * closes the popup, and the countdown ending also closes it. If the JSON has no callRollId, or
 * cannot be parsed, the current popup is left as it is.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.common.BuildVars;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomOperation;
import com.daldatia.view.yswidget.YSTimerView;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗
 */
public class TimerPopupWindow {
    private static TimerPopupWindow instance;
    private PopupWindow timerPopupWindow;
    private Context mContext;
    /**
     * Countdown length in seconds. If stateType is outside 0–4, the value from the previous call
     * is kept, including any subtraction made then; on first use it is 300.
     */
    private int time = 300;
    private YSTimerView mTimerSign;
    private TextView mTvSign;

    public static synchronized TimerPopupWindow getInstance() {
        if (instance == null) {
            instance = new TimerPopupWindow();
        }
        return instance;
    }

    /**
     * Clears only the static reference; an object already handed out keeps its popup.
     */
    public void resetInstance() {
        instance = null;
    }

    public boolean isShowTimerPopup() {
        return timerPopupWindow != null && timerPopupWindow.isShowing();
    }

    /**
     * @param curtime        服务器时间
     * @param timeStr        点名有效时间
     * @param isCountDown 是否计时
     */
    public void initPopupWindow(Context context, int w, int h, final long curtime, String timeStr, boolean isCountDown) {
        mContext = context;
        try {
            final JSONObject obj = new JSONObject(timeStr);
            if (obj.has("callRollId")) {
                final String callrollid = obj.optString("callRollId");
                int stateType = obj.optInt("stateType");

                // stateType 0 → 60, 1 → 180, 2 → 300, 3 → 600, 4 → 1800.
                if (stateType == 0) {
                    time = 60;
                } else if (stateType == 1) {
                    time = 180;
                } else if (stateType == 2) {
                    time = 300;
                } else if (stateType == 3) {
                    time = 600;
                } else if (stateType == 4) {
                    time = 1800;
                }
                // stateType 点名类型
                int delteTime = -1;// 差值
                // Subtracts server time minus curtime, cast to int. For example, stateType 2 with
                // curtime 1000 and server time 1040 gives 300 − 40 = 260.
                if (isCountDown) {
                    long nowTime = RoomOperation.getServerTime();
                    delteTime = (int) (nowTime - curtime);
                    time = time - delteTime;
                }
                // The old popup is closed and the old timer view released before new ones are
                // inflated, so the earlier countdown stops.
                if (null != timerPopupWindow) {
                    timerPopupWindow.dismiss();
                }
                if (mTimerSign != null) {
                    mTimerSign.release();
                }

                ViewGroup menuView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ppw_timer_ys, null);
                mTimerSign = (YSTimerView) menuView.findViewById(R.id.sign_timer);
                mTvSign = (TextView) menuView.findViewById(R.id.tv_sign);
                mTimerSign.setSignStyle();
                // 创建一个PopuWidow对象
                timerPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // 设置弹窗的View
                timerPopupWindow.setContentView(menuView);
                // 实例化一个ColorDrawable颜色为透明
                ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
                // 设置弹窗的背景
                timerPopupWindow.setBackgroundDrawable(dw);
                // 设置弹窗可点击
                timerPopupWindow.setOutsideTouchable(false);
                timerPopupWindow.setTouchable(true);
                // w and h come straight from the caller.
                timerPopupWindow.setWidth(w);
                timerPopupWindow.setHeight(h);
                if (null != timerPopupWindow && !timerPopupWindow.isShowing()) {
                    // The context is cast to Activity.
                    timerPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }

                // Started after showing. When it finishes, the listener calls closePupWindow.
                mTimerSign.starCountTimer(time);
                mTimerSign.setListener(new YSTimerView.OnYSTimerViewListener() {
                    @Override
                    public void onTimerFinish() {
                        closePupWindow();
                    }
                });

                mTvSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request goes out before the popup closes. callrollid is the value
                        // captured from the parsed JSON.
                        requestSign(callrollid);
                        closePupWindow();
                    }
                });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts serial, user id, nickname and callrollid to the sign-in server. Both callbacks are
     * empty, so the response is not used.
     */
    private void requestSign(String callrollid) {
        try {
            JSONObject object = new JSONObject();
            object.put("serial", RoomInfo.getInstance().getSerial());
            object.put("userId", YSRoomInterface.getInstance().getMySelf().peerId);
            object.put("nickname", YSRoomInterface.getInstance().getMySelf().nickName);
            object.put("callrollid", callrollid);
            HttpHelp.getInstance().post(mContext, BuildVars.getSignInServer(), object, new ResponseCallBack() {
                @Override
                public void success(int statusCode, JSONObject response) {

                }

                @Override
                public void failure(int statusCode, Throwable e, JSONObject response) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a popup that is showing, but always releases the timer view. The references
     * are kept, so the next initPopupWindow closes and releases them again.
     */
    public void closePupWindow() {
        if (null != timerPopupWindow && timerPopupWindow.isShowing()) {
            timerPopupWindow.dismiss();
        }
        if (mTimerSign != null) {
            mTimerSign.release();
        }
    }
}
