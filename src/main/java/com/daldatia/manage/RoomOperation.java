/*
 * Groups room actions behind one shared instance. It polls a big room's user list on a timer,
 * sends a gift through the HTTP API and then raises each receiver's "giftnumber" property, and
 * wires the touch and click handlers of the raise-hand control. State shared across calls lives
 * mostly in static fields (timers, paging values, time offsets), plus the isSending flag and the
 * press timestamps on the instance. Polling runs from getBigRoomUnmberAndUsers until
 * cancelGetBigRoomUnmberAndUsers, and a raise sent on touch-down is withdrawn only by sendHandMsg.
 */
package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.bean.HandRoomuserList;
import com.daldatia.common.RoomVariable;
import com.daldatia.popupwindow.HandPopupWindow;
import com.daldatia.view.YSHandView;
import com.loopj.android.http.RequestParams;
import com.belbezo.bean.MsgType;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.ysresources.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomOperation {

    private static RoomOperation mInstance = null;

    /**
     * Blocks a new gift send until the timer started by the previous send clears it, about two
     * seconds later, whether or not the HTTP call has finished.
     */
    private boolean isSending = false;

    /**
     * Offset and count passed to every big-room user query made by the polling timer.
     */
    public static int start=0;
    public static int max=6;

    public static int sizeForPage = 6;

    public static Timer tSendGift;//send gift

    /**
     * getServerTime subtracts diffTime from local seconds, so diffTime must hold local minus
     * server time in seconds. Example: local 1000 s with diffTime 5 gives 995.
     */
    public static long serviceTime;
    public static long classStartTime;
    public static long localTime;
    public static long diffTime;


    public static RoomOperation getInstance() {
        synchronized (RoomOperation.class) {
            if (mInstance == null) {
                mInstance = new RoomOperation();
            }
            return mInstance;
        }
    }

    public void resetInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }



    public static long getServerTime() {
        return System.currentTimeMillis() / 1000 - diffTime;
    }

    public static Timer numberTimer;
    /**
     * Does nothing outside a big room or while a timer already exists, so repeated calls never
     * stack timers. It queries once right away, then every 2000 ms after a 2000 ms delay. The
     * timer thread posts each query to the UI thread through runOnUiThread, so context must be an
     * Activity or the cast fails.
     */
    public void getBigRoomUnmberAndUsers(final Context context) {
        if (RoomSession._bigroom) {
            if (numberTimer == null) {
                numberTimer = new Timer();
                // The same role array and sort map are reused by the immediate query and by every
                // timer tick.
                final int[] role = new int[]{1, 2};
                final HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("ts", "asc");
                hashMap.put("role", "asc");
                BigRoomManager.getInstance().getRoomUsers(role, start, max, null, hashMap);
                numberTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BigRoomManager.getInstance().getRoomUsers(role, start, max, null, hashMap);
                            }
                        });
                    }
                }, 2000, 2000);
            }
        }
    }

    /**
     * Nulling the field lets a later getBigRoomUnmberAndUsers start a fresh timer, since a
     * cancelled Timer cannot be rescheduled.
     */
    public void cancelGetBigRoomUnmberAndUsers(){
        if(numberTimer != null){
            numberTimer.cancel();
            numberTimer = null;
        }
    }

    // =========== Exchange gifts
    public void sendGift(final HashMap<String,RoomUser> userMap) {
        // String literals are interned, so this lock is shared with any code that locks the same
        // literal. It makes the check-and-set of isSending atomic.
        synchronized ("sendgiftlock") {
            if (isSending) {
                return;
            } else {
                isSending = true;
            }

            tSendGift = new Timer();
            tSendGift.schedule(new TimerTask() {
                // Runs at 0, 1000 and 2000 ms. The first two runs raise count to 2, and the third
                // clears isSending and stops the timer.
                int count = 0;

                @Override
                public void run() {
                    if(count == 2){
                        isSending = false;
                        tSendGift.cancel();
                    }else{
                        count++;
                    }
                }
            }, 0, 1000);

            String url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/sendgift";
            RequestParams params = new RequestParams();
            params.put("serial", RoomInfo.getInstance().getSerial());
            params.put("sendid", YSRoomInterface.getInstance().getMySelf().peerId);
            params.put("sendname", YSRoomInterface.getInstance().getMySelf().nickName);
            // Keyed by peerId, so the server gets one entry per receiver, with the nickname as
            // value.
            HashMap<String,String> receiveMap = new HashMap<>();
            for (RoomUser item : userMap.values()){
                receiveMap.put(item.peerId,item.nickName);
            }

            params.put("receivearr", receiveMap);
            // On result 0, each receiver's giftnumber is read, raised by one and written to all
            // users; a missing property becomes 1, and 3 becomes 4. A non-zero result or a failure
            // changes nothing and is not retried.
            HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
                @Override
                public void success(int statusCode, JSONObject jsonObject) {
                    try {
                        // getInt throws JSONException when "result" is missing; the catch below
                        // only prints it.
                        if (jsonObject.getInt("result") == 0) {
                            for(RoomUser item : userMap.values()){
                                int number = 0;
                                if((item.properties).containsKey("giftnumber")){
                                    number = Tools.objectToInt((item.properties).get("giftnumber"));
                                }
                                number++;
                                HashMap<String, Object> properties = new HashMap<>();
                                properties.put("giftnumber", number);
                                YSRoomInterface.getInstance().changeUserProperty(item.peerId, MsgType.__all.name(),properties);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(int statusCode, Throwable throwable, JSONObject errorResponse) {

                }
            });
        }
    }

    public interface onHandClickListener{
        void onClick();
        void onStartLongClick();
        void onEndLongClick();
        void showCount();
    }

    /**
     * Shared between touch events of the one handler, so a press's down time is still known when
     * the move and up events arrive.
     */
    long timeDown,timeMove,timeUp;
    boolean isLongClick;
    /**
     * Before class begins, or when there is no local user, every event is consumed and ignored.
     * Touch-down raises the hand and calls onClick. Each move past 3000 ms marks a long press and
     * calls onStartLongClick again. On release, under 3000 ms calls showCount; otherwise
     * onEndLongClick fires only if a move crossed 3 s. A 4 s hold with no movement therefore calls
     * neither.
     */
    public void handAction(YSHandView view, final onHandClickListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!RoomSession.isClassBegin){
                    return true;
                }
                RoomUser user = YSRoomInterface.getInstance().getMySelf();
                if(user == null){
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        timeDown  = System.currentTimeMillis();
                        isLongClick = false;
                        SendingSignalling.getInstance().sendRaiseHand(user.peerId, true);
                        YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "raisehand", true);
						if(listener != null){
							listener.onClick();
						}
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //Holding longer than 3 seconds counts as a long press.
                        timeMove = System.currentTimeMillis();
                        if ((timeMove - timeDown) > 3000) {
                            isLongClick = true;
                            if(listener != null){
                                listener.onStartLongClick();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        timeUp = System.currentTimeMillis();
                        if((timeUp - timeDown) < 3000){
                            if(listener != null){
                                listener.showCount();
                            }
                            break;
                        }
                        if(isLongClick){
                            if(listener != null){
                                listener.onEndLongClick();
                            }
                        }
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Withdraws the raise that touch-down sent, under the same class-begun and local-user guards.
     */
    public void sendHandMsg() {
        if(!RoomSession.isClassBegin){
            return;
        }
        RoomUser user = YSRoomInterface.getInstance().getMySelf();
        if(user == null){
            return;
        }
        SendingSignalling.getInstance().sendRaiseHand(user.peerId, false);
        YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "raisehand", false);
    }
    
    /**
     * Each click opens the popup with the same users list object that was passed here, so the
     * popup sees whatever the list holds at click time.
     */
    public void handActionTeacher(final YSHandView layout, final Context context, final ArrayList<HandRoomuserList> users, final View v_students) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandPopupWindow.getInstance().showHandPop(context, users, v_students,
                        layout);
            }
        });
    }
}
