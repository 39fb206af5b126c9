package com.beltemex;

import android.content.Context;

import com.daldatia.common.BuildVars;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.manage.RoomClient;
import com.daldatia.manage.RoomInfo;
import com.loopj.android.http.RequestParams;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.tools.ResourcesUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server which room type a serial belongs to, then either joins the room at once or
 * reports a numeric code through the registered JoinRoomCallBack. Callers should call
 * regiestInterface first, because the context and callback it stores are read when the HTTP
 * response arrives. getRoomType keeps the serial and params in fields so that a failed request can
 * be sent again with the same input. grouproom is written from the response handler and read
 * through getGrouproom.
 */
public class LoginReady {
    private static LoginReady instance = null;

    /**
     * Lazy singleton; the synchronized keyword stops two threads from creating separate instances.
     */
    public static synchronized LoginReady getInstance() {
        if (instance == null)
            return instance = new LoginReady();
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    /**
     * Stays "0" until a response with result 0 arrives; volatile so a read from another thread
     * sees the handler's write.
     */
    private volatile String grouproom = "0";
    /**
     * 进房间回调
     */
    private JoinRoomCallBack callBack;

    /**
     * 获取房间方式回调次数
     */
    private int getRoomTypeNumber;
    private Context mContext;
    private String mSerial;
    private HashMap<String, Object> mParams;

    /**
     * 注册本地接口
     *
     * @param mContext 上下文
     * @param callBack 进直播、回放房间回调
     */
    public void regiestInterface(Context mContext, JoinRoomCallBack callBack) {
        this.callBack = callBack;
        this.mContext = mContext;
    }

    public void getRoomType(final String mSerial, final HashMap<String, Object> mParams) {
        this.mSerial = mSerial;
        this.mParams = mParams;
        // The check goes to port 443 on the configured web server, not to the host stored in
        // Config.
        String url = BuildVars.AUTO_UPDATE_HEADER + BuildVars.getWebServer() + ":443/ClientAPI/checkroomtype";
        RequestParams params = new RequestParams();
        params.put("serial", mSerial);
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject data) {
                try {
                    int result = data.getInt("result");
                    if (0 == result) {
                        // The "data" field holds JSON as a string, so it is parsed a second time.
                        String temp = data.optString("data");
                        JSONObject object = new JSONObject(temp);
                        grouproom = object.optString("grouproom");
                        int roomType = object.optInt("roomtype");
                        int needpwd = object.optInt("needpwd");
                        RoomInfo.getInstance().setRoomType(object.optInt("roomtype"));
                        // Room types 3 and 4 set resources type 0, type 6 sets 1, and any other
                        // type leaves it unchanged.
                        if (roomType == 4 || roomType == 3) {
                            ResourcesUtils.setResourcesType(0);
                        } else if (roomType == 6) {
                            ResourcesUtils.setResourcesType(1);
                        }
                        if (4 == roomType) {
                            // Type 4 skips the callback entirely; if params or context is null,
                            // nothing further happens.
                            if (LoginReady.this.mParams != null && mContext != null) {
                                LoginReady.this.mParams.put("userrole", 2);
                                RoomClient.getInstance().joinRoom(mContext, LoginReady.this.mParams);
                            }
                        } else {
                            // For every other type, needpwd of 1 reports 103 and any other value
                            // reports 104.
                            if (callBack != null)
                                callBack.callBack(needpwd == 1 ? 103 : 104);
                        }
                    } else {
                        // Of the non-zero results, only 4007 reaches the callback, as 102; the
                        // rest are dropped silently.
                        if (4007 == result) {
                            if (callBack != null)
                                callBack.callBack(102);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed, so the caller gets no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject data) {
                // Retry up to three times before reporting failure
                getRoomTypeNumber++;
                // Trace: the first failure makes the count 1 and retries, the second makes it 2
                // and retries, the third makes it 3, resets it and reports 101. A success does not
                // clear the count.
                if (getRoomTypeNumber < 3) {
                    getRoomType(LoginReady.this.mSerial, LoginReady.this.mParams);
                } else {
                    getRoomTypeNumber = 0;
                    if (null != callBack)
                        callBack.callBack(101);
                }
            }
        });
    }

    /**
     * Clears the retry count and the stored request, but keeps the callback and context.
     */
    public void resetVariables() {
        getRoomTypeNumber = 0;
        mSerial = "";
        mParams = null;
    }

    /**
     * 解注册本地接口
     */
    public void unRegiestInterface() {
        // Once cleared, responses still in flight no longer reach the old callback.
        if (null != callBack)
            callBack = null;
    }

    public String getGrouproom() {
        return grouproom;
    }
}
