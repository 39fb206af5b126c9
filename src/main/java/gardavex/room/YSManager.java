/*
 * Implements the RTC engine listener as a lazily created singleton that keeps the room's user
 * table keyed by peer id and passes engine events on to two optional observers, one for the room
 * and one for the whiteboard. Join, property and device callbacks update the local user (_myself)
 * and the table, and changes are sent back out through RtcEnginePlus or YSRoomInterface. A
 * "BigRoom" pub message switches on big-room mode, which changes how publish-state changes are
 * synced and whether users are dropped from the table. destroy clears all of this state and the
 * singleton reference, so the next getInstance call builds a fresh manager.
 */
package gardavex.room;

import android.content.Context;
import android.util.Log;

import gardavex.bean.RoomInfo;
import gardavex.bean.RoomUser;
import gardavex.rtc.RtcEnginePlus;
import gardavex.rtc.RtcEnginePlusListener;
import gardavex.rtc.Structs;
import gardavex.utils.AppRTCUtils;
import gardavex.utils.YSSPUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class YSManager implements RtcEnginePlusListener{

    /**
     * Static and volatile. It is written by init and read by saveUserProp for its YSSPUtils
     * writes, and destroy does not clear it.
     */
    public static volatile Context mContext;
    /**
     * Created on the first getInstance call and set back to null by destroy.
     */
    private static YSManager Instance;
    /**
     * Room observer. When it is null, most events are only logged, because each handler checks it
     * before forwarding.
     */
    public YSRoomObserver _roomCbk = null;
    /**
     * Whiteboard observer. It gets only connection state, join, rejoin, leave, property changes,
     * pub messages and del messages.
     */
    public YSWhiteBoardObserver _WhiteObardCBK = null;
    /**
     * Read only in onChangeMyPublish, where it supplies the video encoder width, height, frame
     * rate and room type.
     */
    public RoomInfo _roomInfo;
    /**
     * Local user. Handlers that change local state skip that work while it is null, and
     * onJoinChannelSuccess sets its peerId from the engine uid.
     */
    public RoomUser _myself;

    /**
     * Becomes true once a "BigRoom" pub message arrives, and only destroy sets it back to false.
     * While it is true, rejoin skips the property push, remote users who drop to publishstate 0
     * are removed from the table, and going on stage broadcasts a SyncProperty message.
     */
    private boolean isBigRoom = false;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances.
     */
    public static YSManager getInstance(){
        if(null == Instance){
            synchronized(YSManager.class){
                if(null == Instance){
                    Instance = new YSManager();
                }
            }
        }
        return Instance;
    }

    public void init(Context context){
        mContext = context;
    }

    /**
     * User table keyed by peer id. Entries are added on our own join, on remote joins and from
     * SyncProperty messages, and removed on leave or, in big rooms, when a user's publishstate
     * drops to 0.
     */
    public ConcurrentHashMap<String, RoomUser> _users = new ConcurrentHashMap<>();

    @Override
    public void onConnectionStateChanged(int i) {
        Log.e("mxl","onConnectionStateChanged:" + i);
        if(_roomCbk != null) {
            _roomCbk.onConnectionStateChanged(i);
        }
        if(_WhiteObardCBK != null) {
            _WhiteObardCBK.onConnectionStateChanged(i);
        }
    }

    @Override
    public void onConnectionLost() {
        Log.e("mxl","onConnectionLost");
        if(_roomCbk != null) {
            _roomCbk.onConnectionLost();
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, String uid) {
        // The video module is enabled before the local user is registered and before the observers
        // hear about the join.
        RtcEnginePlus.enableVideo(true);//打开视频模块，如果有视频属性则允许发布视频
        Log.e("mxl","onJoinChannelSuccess:" + channel);
        // The local user is stored under the engine-assigned uid, so getUserFromID(uid) later
        // returns the same _myself object.
        if(_myself != null){
            _myself.peerId = uid;
            _users.put(uid,_myself);
        }
        if(_roomCbk != null) {
            _roomCbk.onRoomJoined();
        }
        if(_WhiteObardCBK != null){
            _WhiteObardCBK.onRoomJoined();
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, String uid) {
        Log.e("mxl","onRejoinChannelSuccess:" + channel);

        // Runs only when the rejoined uid is our own. publishstate is reset to 0 and canDraw is
        // recomputed, so a role of 0 or 1 gives true and 2 or more gives false, and both values
        // are mirrored into properties.
        if(_myself != null && _myself.peerId.equals(uid)){
            _myself.publishstate = 0;
            _myself.canDraw = _myself.role < 2;
            _myself.properties.put("publishstate",0);
            _myself.properties.put("candraw", _myself.canDraw);
            // Outside big rooms, the whole property map is pushed to "__all", wrapped under a
            // "user" key. In big rooms this push is skipped.
            if(!isBigRoom) {
                try {
                    JSONObject syncPropertyJson = new JSONObject();
                    syncPropertyJson.put("user", new JSONObject(_myself.properties));
                    RtcEnginePlus.setProperty(_myself.peerId, "__all", syncPropertyJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(_roomCbk != null) {
            _roomCbk.onRoomRejoined();
        }
        if(_WhiteObardCBK != null){
            _WhiteObardCBK.onRoomRejoined();
        }
    }

    @Override
    public void onLeaveChannel(Structs.RtcStats rtcStats) {
        Log.e("mxl","onLeaveChannel");
        if(_roomCbk != null) {
            _roomCbk.onRoomLeaved();
        }
        if(_WhiteObardCBK != null){
            _WhiteObardCBK.onRoomLeaved();
        }
    }

    @Override
    public void onServerTime(long l) {
        Log.e("mxl","onServerTime");
        if(_roomCbk != null) {
            _roomCbk.onServerTime(l);
        }
    }

    @Override
    public void onTokenWillExpire() {
        Log.e("mxl","onTokenWillExpire");
        if(_roomCbk != null) {
            _roomCbk.onTokenWillExpire();
        }
    }

    @Override
    public void onRequestToken() {
        Log.e("mxl","onRequestToken");
        if(_roomCbk != null) {
            _roomCbk.onRequestToken();
        }
    }

    @Override
    public void onClientRoleChanged(int i, int i1) {
        // Role changes are logged and nothing else.
        Log.e("mxl","onClientRoleChanged");

    }

    @Override
    public void onLocalUserEvicted(int i) {
        Log.e("mxl","onLocalUserEvicted");
        if(_roomCbk != null) {
            _roomCbk.onKickedout(i);
        }
    }

    @Override
    public void onUserJoined(String s, String s1, boolean b) {
        Log.e("mxl","onUserJoined:__userId:" + s + "__properties:" + s1 );
        // An existing entry is reused, so data stored earlier, for example from SyncProperty, is
        // merged with the new attributes instead of replaced.
        RoomUser roomUser = getUserFromID(s);
        if(roomUser == null) {
            roomUser = new RoomUser();
            roomUser.peerId = s;
        }
        // If the property string fails to parse, the user is not put in the table, but the
        // observer is still told about the bare object.
        try {
            JSONObject jsonObject = new JSONObject(s1);
            roomUser.setUserAttribute(jsonObject);
            _users.put(s,roomUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(_roomCbk != null) {
            _roomCbk.onUserJoined(roomUser,b);
            // When b is true and publishstate is 1, a second callback reports a property change
            // holding only publishstate, with _myself.peerId as the source. For example, a join
            // with b true and publishstate 1 gives onUserJoined and then
            // onUserPropertyChanged({publishstate:1}).
            if(b == true && roomUser.publishstate == 1){//如果在流中
                Map<String,Object> map = new HashMap<>();
                map.put("publishstate",roomUser.publishstate);
                _roomCbk.onUserPropertyChanged(roomUser,map,_myself.peerId);
            }
        }
    }

    @Override
    public void onUserLeft(String s) {
        Log.e("mxl","onUserOffline:__userId:" + s);

        // The user is looked up before removal so the observer receives the departing object. An
        // unknown id passes null.
        RoomUser roomUser = getUserFromID(s);
        if(_users.containsKey(s)) {
            _users.remove(s);
        }
        if(_roomCbk != null) {
            _roomCbk.onUserLeft(roomUser);
        }
    }

    @Override
    public void onError(int i, String s) {
        Log.e("mxl","errorCode:" + i + "__errMsg:" + s);
        if(_roomCbk != null) {
            _roomCbk.onError(i,s);
        }
    }

    /**
     * Engine statistics, network quality and local video stats are ignored.
     */
    @Override
    public void onRtcStats(Structs.RtcStats rtcStats) {

    }

    @Override
    public void onNetworkQuality(String s, int i, int i1) {

    }

    @Override
    public void onLocalVideoStats(Structs.LocalVideoStats localVideoStats) {

    }

    @Override
    public void onLocalVideoStateChanged(String cameraId,int state, int error) {

        // 将引擎的错误码转换为属性中的 vfail 值
        int _error = -1;
        // Maps the engine error to the vfail value: 2 becomes 3, 3 becomes 4, 0 stays 0, and any
        // other code gives -1, which later blocks the property sync.
        if(error == 2){
            _error = 3;
        }else if(error == 3){
            _error = 4;
        }else if(error == 0){
            _error = 0;
        }
        // Stays -1 for a camera seen for the first time, so any mapped error counts as a change.
        int oldPropertiesfail = -1;
        if(_myself != null) {
            // For a known camera, the old vfail is kept for comparison and then overwritten. An
            // unknown camera is appended to cameraIds with a new CameraInfo, so every camera that
            // reports a state ends up in the list.
            if (_myself.cameraIds.contains(cameraId)) {
                RoomUser.CameraInfo cameraInfo = _myself.cameraInfos.get(cameraId);
                oldPropertiesfail = cameraInfo.vfail;
                cameraInfo.vfail = _error;
            }else {
                _myself.cameraIds.add(cameraId);
                RoomUser.CameraInfo cameraInfo = new RoomUser.CameraInfo();
                cameraInfo.vfail = _error;
                _myself.cameraInfos.put(cameraId,cameraInfo);
            }

            // Syncs only when the value really changed. For example, camera "c1" reporting error 2
            // twice: the first call goes from -1 to 3 and sends, and the second goes from 3 to 3
            // and does not.
            if(oldPropertiesfail != _error && _error != -1){
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Rebuilds the full cameras object, mute and vfail for each camera in
                    // cameraIds order. It is stored as a string in cameras and as JSON in
                    // properties, then sent to "__all".
                    for (int i = 0;i < _myself.cameraIds.size();i++){
                        String cameraid = _myself.cameraIds.get(i);
                        RoomUser.CameraInfo cameraInfo = _myself.cameraInfos.get(cameraid);
                        JSONObject camera = new JSONObject();
                        camera.put("mute",cameraInfo.mute);
                        camera.put("vfail",cameraInfo.vfail);

                        jsonObject.put(cameraid,camera);
                    }
                    _myself.cameras = jsonObject.toString();
                    _myself.properties.put("cameras",jsonObject);
                    YSRoomInterface.getInstance().changeUserProperty(_myself.peerId,"__all","cameras",jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("mxl","onLocalVideoStateChanged:__state:" + state + "__error:" + error + "__cameraId:" + cameraId);
        if(_roomCbk != null) {
            _roomCbk.onLocalVideoStateChanged(state,error);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(String userId, int mediaType, String sourceId,String streamId, int state, int reason) {
        Log.e("mxl","onRemoteVideoStateChanged:___userId:" + userId + "__state:" + state+ "__reason:" + reason + "__sourceId:" + sourceId + "___mediaType:" + mediaType);
        if(_roomCbk != null) {
            _roomCbk.onRemoteVideoStateChanged(userId,mediaType,sourceId,streamId,state,reason);
        }
        // The observer is notified first in all cases. After that, for a known user only, the
        // stream id is recorded with its media type the first time it is seen.
        if(_users.containsKey(userId)) {
            RoomUser roomUser = _users.get(userId);
            if (!roomUser.streams.containsKey(streamId)) {
                roomUser.streams.put(streamId,mediaType);
            }
        }
    }

    /**
     * Publish and unpublish notices are ignored.
     */
    @Override
    public void onUserPublished(String userId, int mediaType, String sourceId, String streamId) {

    }

    @Override
    public void onUserUnpublished(String userId, int mediaType, String sourceId, String streamId) {

    }

    @Override
    public void onFirstLocalVideoFrame(String cameraId,int width, int height) {
        Log.e("mxl","onFirstLocalVideoFrame:___width:" + width + "__height:" + height);
        if(_roomCbk != null) {
            _roomCbk.onFirstLocalVideoFrame(cameraId,width, height);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int mediaType,String sourceId ,String streamId,int width, int height) {
        Log.e("mxl","onFirstRemoteVideoFrame:__width:" + width + "__height:" + height + "__sourceId:" + sourceId + "__mediaType:" + mediaType);
        if(_roomCbk != null) {
            _roomCbk.onFirstRemoteVideoFrame(userId,mediaType,sourceId,streamId,width,height);
        }
    }

    @Override
    public void onLocalVideoSizeChange(String cameraId,int width, int height) {
        Log.e("mxl","onLocalVideoSizeChange:__width:" + width + "__height:" + height);
    }

    @Override
    public void onRemoteVideoSizeChange(String userId, int mediaType, String sourceId, String streamId, int width, int height) {
        Log.e("mxl","onRemoteVideoSizeChange:__width:" + width + "__height:" + height + "__streamId:" + streamId + "__mediaType:" + mediaType);
    }

    @Override
    public void onRemoteVideoStats(Structs.RemoteVideoStats remoteVideoStats) {

    }

    @Override
    public void onLocalAudioStats(Structs.LocalAudioStats localAudioStats) {

    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        // Uses the same error mapping as onLocalVideoStateChanged (2→3, 3→4, 0→0, else -1). The
        // new afail is stored and sent to "__all" only when it differs from the current value and
        // is not -1.
        if(_myself != null) {

            //当前界面显示的数据
            int oldPropertiesError = _myself.mic.afail;

            int audioFail = -1;
            if(error == 2){
                audioFail = 3;
            }else if(error == 3){
                audioFail = 4;
            }else if(error == 0){
                audioFail = 0;
            }
            if(oldPropertiesError != audioFail && audioFail != -1) {
                _myself.mic.afail = audioFail;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("afail",_myself.mic.afail);
                    jsonObject.put("mute",_myself.mic.mute);

                    // mic is stored in properties as a JSON string, while cameras is stored as a
                    // JSONObject.
                    _myself.properties.put("mic",jsonObject.toString());
                    YSRoomInterface.getInstance().changeUserProperty(_myself.peerId,"__all","mic",jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("mxl","onLocalAudioStateChanged:__state:" + state + "__error:" + error);
        if(_roomCbk != null) {
            _roomCbk.onLocalAudioStateChanged(state,error);
        }
    }

    @Override
    public void onRemoteAudioStats(Structs.RemoteAudioStats remoteAudioStats) {

    }

    @Override
    public void onRemoteAudioStateChanged(String userId, int state, int reason) {
        Log.e("mxl","onRemoteAudioStateChanged:__state:" + state + "__userId:" + userId + "__reason:" + reason);

        if(_roomCbk != null) {
            _roomCbk.onRemoteAudioStateChanged(userId,state,reason);
        }
    }

    @Override
    public void onFirstLocalAudioFrame() {
        Log.e("mxl","onFirstLocalAudioFrame");

    }

    @Override
    public void onFirstRemoteAudioFrame(String userId) {
        Log.e("mxl","onFirstRemoteAudioFrame__userId:" + userId);

    }

    /**
     * Forwards the user and volume only. The boolean flag is dropped.
     */
    @Override
    public void onAudioVolumeIndication(String userId, int volume, boolean b1) {

        if(_roomCbk != null) {
            _roomCbk.onAudioVolume(userId,volume);
        }
    }

    /**
     * Movie progress and state changes are ignored.
     */
    @Override
    public void onMovieProgress(String userId, long l, long l1) {

    }

    @Override
    public void onMovieStateChanged(String userId, int state, int reason) {

    }

    @Override
    public void onInjectStreamStatus(String uid, int mediaType, String sourceId, String streamId, int status, String message) {
        Log.e("mxl","onInjectStreamStatus__uid:" + uid + "__sourceId:" + sourceId + "__status:" + status + "__attributes:" + message);
        if(_roomCbk != null) {
            _roomCbk.onInjectStreamStatus(uid,mediaType,sourceId,streamId,status,message);
        }
    }

    @Override
    public void onInjectStreamPosition(String uid, int mediaType, String sourceId, String streamId, long position) {
        if(_roomCbk != null) {
            _roomCbk.onInjectStreamPosition(uid,mediaType,sourceId,streamId,position);
        }
    }

    /**
     * The log labels s as peerId, s1 as fromId and s2 as prop, the JSON of the changed properties.
     */
    @Override
    public void onSetProperty(String s, String s1, String s2) {
        YSRoomInterface.getInstance().logMessage("onSetProperty:" + s2 + "__fromId:" + s1);
        Log.e("mxl","onSetProperty__peerId:" + s + "__fromId:" + s1 + "__prop:" + s2);


        // Properties for a user not in the table are not applied, but the observers below are
        // still called, with a null user.
        RoomUser roomUser = _users.get(s);
        try {
            JSONObject jsonObject = new JSONObject(s2);
            if(roomUser != null){

                // Our own publish state goes through onChangeMyPublish, which can start or stop
                // streams. For other users, only a drop from a positive state to 0 is handled
                // here.
                if(jsonObject.has("publishstate")){
                    int publishstate = jsonObject.optInt("publishstate");
                    if(_myself != null && _myself.peerId.equals(s)){//修改自己的发布状态
                        onChangeMyPublish(publishstate);
                    }else {//修改其他人的发布状态
                        if(publishstate == 0){
                            if(roomUser.publishstate > 0) {
                                if(_users.containsKey(roomUser.peerId)) {
                                    // In big rooms, a user who drops to 0 is removed from the
                                    // table. The object is still updated and passed to the
                                    // observers.
                                    if(isBigRoom) {
                                        _users.remove(roomUser.peerId);
                                    }
                                    roomUser.publishstate = publishstate;
                                }
                            }
                        }
                    }
                }
                // Runs before setUserAttribute is applied to the same object, so
                // onChangeMyMicOrCamera compares the incoming mute values with _myself's current
                // mic and cameraInfos.
                if(_myself != null && _myself.peerId.equals(s)) {
                    saveUserProp(s1,jsonObject);//保存属性到本地
                    onChangeMyMicOrCamera(jsonObject);
                }
                roomUser.setUserAttribute(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is parsed again, once for each observer, so each gets its own map.
        try{
            if(_roomCbk != null) {
                _roomCbk.onUserPropertyChanged(roomUser,AppRTCUtils.jsonToMap(new JSONObject(s2)),s1);
            }
            if(_WhiteObardCBK != null) {
                _WhiteObardCBK.onUserPropertyChanged(roomUser,AppRTCUtils.jsonToMap(new JSONObject(s2)),s1);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Calls the engine only when an incoming mute differs from the stored one, and a mute of 1
     * mutes while any other value unmutes. Camera ids not already in cameraIds are ignored, and a
     * null _myself.mic leaves audio as it is.
     */
    private void onChangeMyMicOrCamera(JSONObject jsonObject){
        if(jsonObject.has("mic") && _myself != null){//修改自己的麦克风属性
            RoomUser.Mic mic = new RoomUser.Mic(jsonObject.optString("mic"));
            if(_myself.mic != null) {
                if(_myself.mic.mute != mic.mute){
                    RtcEnginePlus.muteLocalAudioStream(mic.mute == 1);
                }
            }
        }
        if(jsonObject.has("cameras") && _myself != null){//修改自己的摄像头属性
            JSONObject camerasObj = jsonObject.optJSONObject("cameras");
            if (camerasObj != null) {
                Iterator<String> it = camerasObj.keys();
                while (it.hasNext()) {

                    String cameraId = it.next();
                    if(camerasObj.has(cameraId) && _myself.cameraIds != null && _myself.cameraIds.contains(cameraId)) {
                        RoomUser.CameraInfo cameraInfo = new RoomUser.CameraInfo(camerasObj.optString(cameraId));
                        RoomUser.CameraInfo myCamerInfo = _myself.cameraInfos.get(cameraId);
                        if (myCamerInfo.mute != cameraInfo.mute) {

                            RtcEnginePlus.muteLocalVideoStream(cameraId, cameraInfo.mute == 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * The sender is looked up in the table, so an unknown fromId reaches the observer as null.
     */
    @Override
    public void onChatMessageArrival(String fromId, String textMsg, String extraData) {
        YSRoomInterface.getInstance().logMessage("onChatMessageArrival:" + fromId);
        Log.e("mxl","onChatMessageArrival__textMsg:" + textMsg + "__fromId:" + fromId + "__extraData:" + extraData);
        if(_roomCbk != null) {
            _roomCbk.onMessageReceived(getUserFromID(fromId),textMsg,extraData);
        }
    }

    @Override
    public void onPubMsg(String s, String msgName, String s2, String s3, String data, String s5, String s6, long ts, String from, boolean b) {
        YSRoomInterface.getInstance().logMessage("onPubMsgName:" + msgName);
        Log.e("mxl","onPubMsg__msgName:" + msgName);
        // A SyncProperty message with b false builds a new RoomUser from the "user" object inside
        // data and replaces any table entry with that peer id.
        if(msgName.equals("SyncProperty") && !b) {
            try {
                JSONObject dataJson = new JSONObject(data);
                Object obj = dataJson.opt("user");
                JSONObject userInfo = new JSONObject(obj.toString());
                RoomUser user = new RoomUser();
                user.setUserAttribute(userInfo);
                _users.put(user.peerId,user);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if( msgName.equals("BigRoom")) {
            isBigRoom = true;
        }
        //调用数据返回[onPubMsg]
        if(_roomCbk != null){
            _roomCbk.onPubMsg(s, msgName, s2, s3, data, s5, s6, ts, from, b);
        }
        if(_WhiteObardCBK != null){
            _WhiteObardCBK.onPubMsg(s, msgName, s2, s3, data, s5, s6, ts, from, b);
        }
    }

    @Override
    public void onDelMsg(String s, String msgName, String s2, String s3, String data, String s5, long ts, String s7) {
        YSRoomInterface.getInstance().logMessage("onDelMsgName:" + msgName);
        Log.e("mxl","onDelMsg__msgName:" + msgName);
        if(_roomCbk != null){
            _roomCbk.onDelMsg(s, msgName, s2, s3, data, s5, ts, s7);
        }
        if(_WhiteObardCBK != null){
            _WhiteObardCBK.onDelMsg(s, msgName, s2, s3, data, s5, ts, s7);
        }
    }


    /**
     * Returns null for an id not in the table.
     */
    public RoomUser getUserFromID(String userId){
        return _users.get(userId);
    }

    /**主播属性的修改*/
    private void onChangeMyPublish(int publishstate){
        // Acts only on transitions. Going from 0 to positive starts publishing, and going from
        // positive to 0 stops it. For example, 0→1 takes the first branch, 1→0 the second, and 1→2
        // neither, only updating the stored value at the end.
        int oldPublishstate = _myself.publishstate;
        if (publishstate > 0 && oldPublishstate == 0) {//上麦

            // The new publishstate is written into properties before the broadcast so that the
            // SyncProperty message to "__allExceptSender" carries it.
            if(isBigRoom) {
                try {
                    JSONObject syncPropertyJson = new JSONObject();
                    _myself.properties.put("publishstate", publishstate);
                    syncPropertyJson.put("user", new JSONObject(_myself.properties));
                    // 将用户最新状态属性同步到大房间分组
                    YSRoomInterface.getInstance().pubMsg("SyncProperty", "SyncProperty", "__allExceptSender", syncPropertyJson.toString(), true, null, _myself.peerId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //推送音视频
            if (_myself.cameraIds != null && _myself.cameraIds.size() > 0) {
                // For each camera: publish, enable, unmute, then set the encoder from _roomInfo.
                // The last argument is 2 when _roomType is 4 and 1 otherwise.
                for (int i = 0; i < _myself.cameraIds.size(); i++) {
                    String cameraId = _myself.cameraIds.get(i);
                    //推流
                    RtcEnginePlus.publishStream(cameraId);

                    RtcEnginePlus.enableLocalVideo(cameraId,true);
                    RtcEnginePlus.muteLocalVideoStream(cameraId, false);
                    if (_roomInfo != null) {
                        if (_roomInfo._roomType == 4)
                            RtcEnginePlus.setVideoEncoderConfiguration("", _roomInfo.videowidth, _roomInfo.videoheight, _roomInfo.videoframerate, 2);
                        else
                            RtcEnginePlus.setVideoEncoderConfiguration("", _roomInfo.videowidth, _roomInfo.videoheight, _roomInfo.videoframerate, 1);

                    }
                }
            }

            // Audio is unmuted after the camera loop, even when there are no cameras.
            RtcEnginePlus.muteLocalAudioStream(false);
        }
        // On leaving the stage, the engine mutes audio and video and unpublishes each camera,
        // while the stored mic and camera mute values are set to 0. sendUserDevice then sends
        // those values to everyone except the sender.
        if(publishstate == 0 && oldPublishstate > 0){
            RtcEnginePlus.muteLocalAudioStream(true);
            _myself.mic.mute = 0;
            try {
                JSONObject micJson = new JSONObject();
                micJson.put("afail",_myself.mic.afail);
                micJson.put("mute",_myself.mic.mute);
                _myself.properties.put("mic",micJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (_myself.cameraIds != null && _myself.cameraIds.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < _myself.cameraIds.size(); i++) {
                    String cameraId = _myself.cameraIds.get(i);
                    RoomUser.CameraInfo cameraInfo = _myself.cameraInfos.get(cameraId);
                    cameraInfo.mute = 0;
                    RtcEnginePlus.muteLocalVideoStream(cameraId, true);
                    //取消推流
                    RtcEnginePlus.unpublishStream(cameraId);
                    try {
                        jsonObject.put(cameraId,cameraInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                _myself.cameras = jsonObject.toString();
                _myself.properties.put("cameras",jsonObject);
            }
            sendUserDevice();//下麦后发送设备属性
        }

        // Stored last so that both branches above compare against the previous state.
        _myself.publishstate = publishstate;
    }

    /**
     * Saves only when the sender s is not our own peer id. servername and medialine are written to
     * the "classroom" preferences through mContext.
     */
    private void saveUserProp(String s , JSONObject jsonObject){
        if(!s.equals(_myself.peerId)){//保存上课数据到本地
            if(jsonObject.has("servername")) {
                String servername = jsonObject.optString("servername");
                YSSPUtils.put(mContext,"classroom","servername",servername);
            }
            if(jsonObject.has("medialine")) {
                String medialine = jsonObject.optString("medialine");
                YSSPUtils.put(mContext, "classroom", "medialine", medialine);
            }
        }
    }

    /**
     * Builds mic and cameras in the same shape that onLocalVideoStateChanged uses and sends both
     * in one changeUserProperty call to "__allExceptSender".
     */
    private void sendUserDevice(){//发送自己设备的属性
        if(_myself != null) {
            try {

                JSONObject micJson = new JSONObject();
                micJson.put("afail",_myself.mic.afail);
                micJson.put("mute",_myself.mic.mute);

                JSONObject cameraJson = new JSONObject();

                for(int i = 0;i < _myself.cameraIds.size();i++){
                    String cameraId = _myself.cameraIds.get(i);
                    RoomUser.CameraInfo cameraInfo = _myself.cameraInfos.get(cameraId);

                    JSONObject camera = new JSONObject();
                    camera.put("mute",cameraInfo.mute);
                    camera.put("vfail",cameraInfo.vfail);

                    cameraJson.put(cameraId,camera);
                }

                HashMap<String,Object> map = new HashMap<>();
                map.put("cameras",cameraJson);
                map.put("mic",micJson);

                YSRoomInterface.getInstance().changeUserProperty(_myself.peerId,"__allExceptSender",map);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**销毁参数*/
    public void destroy(){
        // The observers are cleared first, so nothing is forwarded afterwards. The table and
        // big-room flag are reset, and Instance is nulled so the next getInstance makes a new
        // manager, while mContext is kept.
        _roomCbk = null;
        _WhiteObardCBK = null;
        _myself = null;
        _roomInfo = null;
        _users.clear();

        isBigRoom = false;
        Instance = null;

    }

}
