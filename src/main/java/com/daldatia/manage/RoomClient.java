package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import gardavex.room.YSRoomInterface;

import com.daldatia.common.RoomVariable;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.ui.LiveActivity;
import com.daldatia.ui.OneToManyActivity;
import com.daldatia.ui.PermissionCheckActivity;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.manage.WBSession;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.utils.SPUtils;

import java.util.HashMap;

/**
 * Enters rooms: runs the device check, connects the room and whiteboard sessions to the SDK,
 * joins with the caller's params and opens the room screen for the room type. Join codes go to
 * the registered JoinRoomCallBack on the main thread; class begin, dismiss and kick-out go to the
 * registered RoomNotify.
 */
public class RoomClient {
    private static RoomClient mInstance = null;

    private JoinRoomCallBack mCallBack;
    private RoomNotify mRoomNotify;
    private Context mContext;
    /**
     * Bound to the main looper, so the screen start and the join callback run on the UI thread
     * whatever thread reports the result.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized RoomClient getInstance() {
        if (mInstance == null) {
            mInstance = new RoomClient();
        }
        return mInstance;
    }

    /**
     * 注册本地接口
     *
     * @param callBack   进房间结果
     * @param roomNotify 上课、下课、被踢出
     */
    public void regiestInterface(JoinRoomCallBack callBack, RoomNotify roomNotify) {
        // A later call replaces both listeners; pass null to drop one kind of event.
        mCallBack = callBack;
        mRoomNotify = roomNotify;
    }

    /**
     * 解注册本地接口
     */
    public void unRegiestInterface() {
        mCallBack = null;
        mRoomNotify = null;
    }

    /**
     * 进入房间。params: host, port, serial, userrole, nickname, password, userid, clientType.
     * The device check runs first; PermissionCheckActivity sets "fromPermissionCheck" and calls
     * this again when it ends.
     */
    public void joinRoom(Context context, HashMap<String, Object> params) {
        // The flag is true only when PermissionCheckActivity calls back. Any other call goes
        // through the check first and carries params along.
        if (!(boolean) SPUtils.get(context, "PermissionCheck", "fromPermissionCheck", false)) {
            Intent intent = new Intent(context, PermissionCheckActivity.class);
            intent.putExtra("params", params);
            // From an Activity the result returns through startActivityForResult. Other contexts
            // need NEW_TASK to start an activity at all.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, PermissionCheckActivity.YS_REQUSET_CODE);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return;
        }
        // Cleared at once, so the next join runs the check again.
        SPUtils.put(context, "PermissionCheck", "fromPermissionCheck", false);
        // The application context, so the client does not hold on to the caller's activity.
        mContext = context.getApplicationContext();

        String host = (String) params.get("host");
        // port may come as a number or a string, and String.valueOf covers both. A missing or
        // non-numeric value throws NumberFormatException.
        int port = Integer.parseInt(String.valueOf(params.get("port")));
        // Stored before the SDK joins, so anything reading RoomVariable during the join sees this
        // room.
        RoomVariable.host = host;
        RoomVariable.port = port;
        WhiteboardInfo.getInstance().setProtocol(RoomVariable.protocol);
        WhiteboardInfo.getInstance().setHost(host);
        WhiteboardInfo.getInstance().setPort(port);

        YSRoomInterface.init(mContext, "", null);
        // Observers are registered before joinRoom, so no early room or whiteboard event is
        // missed.
        YSRoomInterface.getInstance().registerRoomObserver(RoomSession.getInstance());
        YSRoomInterface.getInstance().registerWhiteBoardObserver(WBSession.getInstance());
        // The whiteboard posts room messages through an activity's UI thread from the join on,
        // before the room screen exists.
        if (context instanceof Activity) {
            WBSession.getInstance().init((Activity) context);
        }
        SharePadMgr.getInstance().addObservers(context);
        // The outcome arrives later through joinRoomcallBack, not from this call.
        YSRoomInterface.getInstance().joinRoom(host, port, params);
    }

    /**
     * Check-room result from RoomSession (the room information is already stored). 0 opens the
     * live screen for room type 4 and the class screen for the other types.
     */
    public void joinRoomcallBack(final int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mContext is null until a join has passed the check here. Then no screen opens,
                // but the callback still gets the code.
                if (code == 0 && mContext != null) {
                    Class<?> screen = RoomInfo.getInstance().getRoomType() == 4 ? LiveActivity.class : OneToManyActivity.class;
                    Intent intent = new Intent(mContext, screen);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                if (mCallBack != null) {
                    mCallBack.callBack(code);
                }
            }
        });
    }

    /**
     * Dropped when nothing is registered. Unlike the join result, these run on the caller's
     * thread.
     */
    public void onClassBegin(int roomType) {
        if (mRoomNotify != null) {
            mRoomNotify.onClassBegin(roomType);
        }
    }

    public void onClassDismiss(int roomType) {
        if (mRoomNotify != null) {
            mRoomNotify.onClassDismiss(roomType);
        }
    }

    public void kickout(int reason) {
        if (mRoomNotify != null) {
            mRoomNotify.onKickOut(reason);
        }
    }
}
