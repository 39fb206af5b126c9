/*
 * Drives joining a room. After init stores the context and properties, joinRoom builds the local
 * RoomUser and posts a checkroom request. On a zero result it records the role, nickname and peer
 * id, fetches the room file list, and starts the RTC engine on the UI thread to join the channel
 * named by the room id. Every result goes to the room observer; the whiteboard observer gets only
 * successful ones. _myself also marks the current attempt: callbacks capture it and quit if it has
 * since been replaced, so destroy or a new join makes pending replies do nothing.
 */
package gardavex.room;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import gardavex.bean.RoomInfo;
import gardavex.bean.RoomUser;
import gardavex.log.LogPoint;
import gardavex.net.AsyncHandler;
import gardavex.net.AsyncHttpURLConnection;
import gardavex.rtc.RtcEnginePlus;
import gardavex.utils.ProxyUtil;
import gardavex.utils.Tool;
import gardavex.utils.YSSPUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class YSRoomInterfaceImpl {
    protected YSUrl ysUrl = YSUrl.getInstance();
    protected YSInitProperty ysInitProperty = YSInitProperty.getInstance();
    /**
     * Receives every check-room result and the proxy error; while null, these reports are dropped.
     */
    protected YSRoomObserver _roomCbk = null;
    /**
     * Receives only successful check-room results and the room file list.
     */
    protected YSWhiteBoardObserver _WhiteObardCBK = null;
    /**
     * Local user for the current join attempt. It is replaced on each joinRoom and nulled by
     * destroy, and callbacks compare against it to discard replies from an older attempt.
     */
    private RoomUser _myself = new RoomUser();
    /**
     * Created inside getInstance, so retries are posted to the looper of the thread that first
     * calls getInstance.
     */
    private Handler checkRoomHandler = new Handler();
    /**
     * Keeps the last scheduled retry so destroy can cancel it.
     */
    private Runnable checkRoomRunnable;
    /**
     * Retry back-off in seconds: it goes up by one per failed check-room request and returns to 0
     * on any reply.
     */
    private int entryroomDelay;
    public RoomInfo roomInfo;
    /**
     * When false, setsetLocalStatus registers only the first local camera; the flag is also passed
     * to the RTC engine.
     */
    protected boolean enableMultiCamera = false;

    private static YSRoomInterfaceImpl Instance = null;
    /**
     * Lazily creates one shared instance; destroy does not clear it, so the same object is reused
     * across joins.
     */
    public static YSRoomInterfaceImpl getInstance() {
        if (Instance == null) {
            synchronized (YSRoomInterfaceImpl.class) {
                if (Instance == null) {
                    Instance = new YSRoomInterfaceImpl();
                }
            }
        }
        return Instance;
    }

    private volatile static Context mContext = null;
    /**
     * Stores the context statically, because joinRoom and the engine setup read it; call this
     * before joinRoom.
     */
    public void init(final Context context, HashMap<String, Object> roomParams) {
        mContext = context;
        YSInitProperty.getInstance().setInitProperty(roomParams,"");
    }

    /**
     * Returns 0 at once, and the real outcome arrives later through onCheckRoom. The caller's map
     * is changed here (servername and restrict are added) and is then sent as the request body.
     */
    public int joinRoom(Map<String, Object> params) {

        //检测到 HTTP 代理时通过回调报告错误
        if (ProxyUtil.isWifiProxy(mContext)){
            // The proxy is only reported as error 112; the join still goes on.
            if (_roomCbk != null){
                _roomCbk.onError(112, "The HTTP agent in the network will cause UDP to be out of the mobile terminal.");
            }
        }


        // A fresh RoomUser per call marks this attempt, so callbacks from earlier attempts see a
        // different object and stop.
        _myself = new RoomUser();
        if (Tool.isPad(mContext)) {
            _myself.properties.put("devicetype", "AndroidPad");
        } else {
            _myself.properties.put("devicetype", "AndroidPhone");
        }
        /**
         * 获取API的版本号
         */
        _myself.properties.put("systemversion", Build.VERSION.SDK_INT + "");
        _myself.properties.put("version", "3.0.0.0");
        _myself.properties.put("appType", "mobileApp");

        //判断本地是否保存了 servername
        if(YSSPUtils.contains(mContext, "classroom" , "servername")){
            // A saved servername is sent both as servername and as restrict; without one, restrict
            // is 0.
            params.put("servername", YSSPUtils.get(mContext, "classroom" , "servername" , ""));
            params.put("restrict", params.get("servername"));
        }else{
            params.put("restrict", 0);
        }
        // Only code 0 reaches the whiteboard observer and continues the join.
        step1CheckRoom(params, new AsyncHandler() {
            @Override
            public void onComplete(int code, Object obj) {
                if (null != _roomCbk) {
                    _roomCbk.onCheckRoom(code, obj);
                }
                if (null != _WhiteObardCBK && 0 == code) {
                    _WhiteObardCBK.onCheckRoom(code, obj);
                }
                if (code == 0) {
                    // Copies the fields that step1CheckRoom filled in into the properties map,
                    // which is later sent with joinChannel.
                    _myself.properties.put("role", _myself.role);
                    _myself.properties.put("nickname", _myself.nickName);
                    _myself.properties.put("publishstate", 0);
                    _myself.properties.put("candraw", _myself.canDraw);
                    _myself.properties.put("roomtype", roomInfo._roomType);
                    _myself.properties.put("id", _myself.peerId);
                    _myself.properties.put("mic", _myself.mic.toString());
                    // Publishes the user and room to YSManager, which is also passed to the RTC
                    // engine as its handler.
                    YSManager.getInstance()._myself = _myself;
                    YSManager.getInstance()._roomInfo = roomInfo;
                    if (null != roomInfo && null != _myself) {
                        LogPoint.getInstance().setRoomInfo(roomInfo.companyid, roomInfo._roomId, _myself.peerId, _myself.role);
                    }
                    // The file-list result is ignored here; the list itself reaches the whiteboard
                    // observer inside step2GetFileList.
                    step2GetFileList(new AsyncHandler() {
                        @Override
                        public void onComplete(int code, Object obj) {

                        }
                    });

                    // The engine config uses the API host on port 80 and the secure flag from the
                    // init properties, serialized as JSON.
                    JSONObject edge = new JSONObject();
                    try {
                        edge.put("server", ysUrl._host);
                        edge.put("port", 80);
                        edge.put("secure", ysInitProperty.useSecure);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final String configKeyValues = edge.toString();
                    // Captured so the UI-thread task skips engine setup if destroy or another
                    // joinRoom replaced _myself before it runs.
                    final RoomUser me = _myself;
                    YSRoomInterface.RunOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (me == null || me != _myself) {
                                return;
                            }
                            RtcEnginePlus.initEngine(mContext,YSManager.getInstance(), configKeyValues, "", enableMultiCamera);
                            RtcEnginePlus.enableAudioVolumeIndication(300);
                            RtcEnginePlus.enableLocalAudio(true);
                            // Must run before the properties are serialized, so that the cameras,
                            // mic and SDKVersion entries are included.
                            setsetLocalStatus();
                            JSONObject properties = new JSONObject(_myself.properties);
                            // The channel is the room id, and the local uid is the peer id from
                            // checkroom or a random UUID.
                            RtcEnginePlus.joinChannel(roomInfo._roomId, _myself.peerId, "", properties.toString());//加入频道
                        }
                    });
                }
            }
        });
        return 0;
    }

    /**
     * Registers local cameras on _myself with a default CameraInfo each and builds the cameras and
     * mic JSON for the properties. Example: ids ["0","1"] with enableMultiCamera false give
     * cameraIds ["0"] and cameras {"0":{mute,vfail}}; with it true, both ids are added. No cameras
     * give an empty object.
     */
    private void setsetLocalStatus(){
        JSONObject caerasDetailJson = new JSONObject();
        String[] cameraIds = RtcEnginePlus.getLocalCameraIds();
        if (null != cameraIds && cameraIds.length > 0) {
            for (int i = 0; i < cameraIds.length; i++) {
                RoomUser.CameraInfo cameraInfo = new RoomUser.CameraInfo();
                _myself.cameraIds.add(cameraIds[i]);
                _myself.cameraInfos.put(cameraIds[i], cameraInfo);

                JSONObject cameraJson = null;
                try {
                    cameraJson = new JSONObject();
                    cameraJson.put("mute", cameraInfo.mute);
                    cameraJson.put("vfail", cameraInfo.vfail);
                    caerasDetailJson.put(cameraIds[i], cameraJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!enableMultiCamera) break;
            }
        }


        JSONObject micJson = new JSONObject();
        try {
            micJson.put("afail", _myself.mic.afail);
            micJson.put("mute", _myself.mic.mute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The camera map is kept both as a string field and as a JSONObject inside the properties.
        _myself.cameras = caerasDetailJson.toString();
        _myself.properties.put("SDKVersion",RtcEnginePlus.getSdkVersion());
        _myself.properties.put("cameras", caerasDetailJson);
        _myself.properties.put("mic", micJson);
    }

    /**
     * Builds the checkroom parameters for a third-party room id. An empty appId, roomid or peerId
     * is left out, while nickname is put in even when it is null or empty.
     */
    public int joinRoomEx(String roomid, String nickname, String peerId) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(ysInitProperty.appId)) {
            params.put("key", ysInitProperty.appId);
        }
        if (!TextUtils.isEmpty(roomid)) {
            params.put("thirdroomid", roomid);
        }
        if (!TextUtils.isEmpty(peerId)) {
            params.put("userid", peerId);
        }
        params.put("instflag", 1);
        params.put("roomtype", "");
        params.put("nickname", nickname);
        return joinRoom(params);
    }

    /**
     * Posts params to the checkroom endpoint and retries transport errors with a growing delay: 1
     * s, then 2 s, then 3 s, and so on until any reply arrives. requestUser pins the attempt, so a
     * late reply after destroy or a rejoin is dropped.
     */
    private void step1CheckRoom(final Map<String, Object> params, final AsyncHandler onComplete) {
        String url = ysUrl.getUrl(ysUrl.WEBFUNC_CHECHROOM);
        String paramStr = Tool.mapToString(params);
        final RoomUser requestUser = _myself;
        new AsyncHttpURLConnection("POST", url, paramStr,
                new AsyncHttpURLConnection.AsyncHttpEvents() {
                    @Override
                    public void onHttpError(String errorMessage) {
                        //请求失败时延迟后重试
                        if (null == requestUser || requestUser != _myself) {
                            return;
                        }
                        entryroomDelay++;
                        checkRoomHandler.postDelayed(checkRoomRunnable = new Runnable() {
                            @Override
                            public void run() {
                                step1CheckRoom(params,onComplete);
                            }
                        },entryroomDelay * 1000);
                    }

                    @Override
                    public void onHttpComplete(String response) {
                        if (null == requestUser || requestUser != _myself) {
                            return;
                        }
                        // Any reply, even one with a nonzero result, ends the back-off.
                        entryroomDelay = 0;
                        try {
                            JSONObject result = new JSONObject(response);
                            // A reply without "result" or that is not JSON is reported as -1.
                            int ret = result.getInt("result");
                            if (ret == 0) {
                                // User fields are filled only when the result is 0 and a room
                                // object is present; otherwise ret is still passed on unchanged.
                                if (result.has("room")) {
                                    roomInfo = new RoomInfo(result.getJSONObject("room"));
                                    _myself.role = result.optInt("roomrole");
                                    // Roles below 2 may draw: role 0 or 1 gives true, and 2 or
                                    // more gives false. A missing roomrole reads as 0 and so can
                                    // draw.
                                    _myself.canDraw = _myself.role < 2 ? true : false;
                                    _myself.nickName = result.optString("nickname");
                                    _myself.peerId = result.optString("thirdid");
                                    // An absent thirdid gives an empty string, so a random UUID
                                    // becomes the peer id.
                                    if (TextUtils.isEmpty(_myself.peerId) || null == _myself.peerId) {
                                        _myself.peerId = UUID.randomUUID().toString();
                                    }
                                }
                            }
                            // Passes on the raw response text, not the parsed object.
                            onComplete.onComplete(ret, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onComplete.onComplete(-1, response);
                        }
                    }
                }).send();
    }

    /**
     * Reads roomInfo._roomId, so roomInfo must be set before this is called.
     */
    private void step2GetFileList(final AsyncHandler onComplete) {
        String url = ysUrl.getUrl(ysUrl.WEBFUNC_GETFILELIST);
        new AsyncHttpURLConnection("POST", url, "serial=" + roomInfo._roomId,
                new AsyncHttpURLConnection.AsyncHttpEvents() {
                    @Override
                    public void onHttpError(String errorMessage) {
                        // A transport failure is reported as code 11 with the error text.
                        onComplete.onComplete(11, errorMessage);
                    }

                    @Override
                    public void onHttpComplete(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A missing result counts as -1. Files go to the whiteboard observer
                            // only when the result is 0 and roomfile exists.
                            int ret = json.optInt("result", -1);
                            if (ret == 0) {
                                if (json.has("roomfile")) {
                                    Object fileList = json.get("roomfile");
                                    if (null != _WhiteObardCBK) {
                                        _WhiteObardCBK.onFileList(fileList);
                                    }
                                }
                            }
                            onComplete.onComplete(ret, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).send();
    }

    /**
     * Clears the session. Nulling _myself makes pending checkroom and engine-start callbacks
     * return early. The pending retry is cancelled, the URL singleton is reset, and both observers
     * are detached; this singleton itself stays.
     */
    public void destroy(){
        _myself = null;
        entryroomDelay = 0;
        roomInfo = null;

        if (null != checkRoomRunnable) {
            checkRoomHandler.removeCallbacks(checkRoomRunnable);
            checkRoomRunnable = null;
        }
        if (null != ysUrl) {
            ysUrl.destroy();
        }
        if (null != _roomCbk) {
            _roomCbk = null;
        }
        if (null != _WhiteObardCBK) {
            _WhiteObardCBK = null;
        }
    }
}
