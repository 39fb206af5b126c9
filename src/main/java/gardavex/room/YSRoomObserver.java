/*
 * Defines the callbacks through which the room layer reports connection, membership, messaging,
 * media and error events to the app. In the code shown, only onError and onCheckRoom are invoked,
 * both from YSRoomInterfaceImpl. Implementations may be called from HTTP callback threads, since
 * the room layer calls them directly inside request handlers.
 */
package gardavex.room;

import gardavex.bean.RoomUser;

import java.util.Map;

public interface YSRoomObserver {

    public void onConnectionLost();				//掉线

    public void onRoomRejoined();				//重新加入

    /**
     * Receives 112 when joinRoom detects a Wi-Fi HTTP proxy; the join continues anyway.
     */
    public void onError(int err,String reason);

    public void onKickedout(int byAdmin);				//被踢出房间

    public void onMessageReceived(RoomUser from,String msg,String extra);

    public void onRequestToken();

    public void onTokenWillExpire();

    public void onRoomJoined();

    public void onRoomLeaved();

    /**
     * Called with every checkroom result: 0 on success, the server's nonzero result, or -1 when
     * the reply lacks result or is not JSON. obj is the raw response text.
     */
    public void onCheckRoom(int code, Object obj);

    public void onConnectionStateChanged(int state);

    public void onInjectStreamStatus(String url,int errCode,String roomID,String peerId,int status,String data);

    public void onInjectStreamPosition(String url,int errCode,String roomID,String peerId,long position);

    public void onUserJoined(RoomUser user, boolean inList);

    public void onUserLeft(RoomUser user);

    public void onServerTime(long serverTime);

    public void onAudioVolume(String peerId, int volume);

    public void onFirstLocalVideoFrame(String id, int elapsed, int err);

    public void onFirstRemoteVideoFrame(String id, int elapsed, String s, String peerId, int uid, int w2);

    public void onLocalAudioStateChanged(int state,int error);

    public void onRemoteAudioStateChanged(String uid,int state,int reason);

    public void onLocalVideoStateChanged(int LocalVideoStreamState, int error);

    public void onRemoteVideoStateChanged(String uid, int state, String streamId, String peerId, int role, int uid2);

    public void onPubMsg(String id, String msgName, String from, String fromID, String then, String then1, String dataJson, long ts, String inList, boolean fireNow);

    public void onDelMsg(String id, String msgName, String from, String fromID, String then, String then1,long dataJson, String inList);

    public void onUserPropertyChanged(RoomUser from,Map<String, Object> properties,String then);
}
