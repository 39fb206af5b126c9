/*
 * Callbacks for a whiteboard component: room lifecycle and connection state, check-room success,
 * the room file list, user property changes, and published or deleted messages.
 */
package gardavex.room;

import gardavex.bean.RoomUser;

import java.util.Map;

public interface YSWhiteBoardObserver {
    public void onRoomRejoined();				//重新加入

    public void onRoomJoined();

    public void onRoomLeaved();

    public void onConnectionStateChanged(int state);

    /**
     * Called only for a zero checkroom result.
     */
    public void onCheckRoom(int code, Object obj);

    /**
     * Receives the roomfile value exactly as parsed from the reply.
     */
    public void onFileList(Object obj);

    public void onUserPropertyChanged(RoomUser from,Map<String, Object> properties, String then);

    public void onPubMsg(String id, String msgName, String from, String fromID, String then, String then1, String dataJson, long ts, String inList, boolean fireNow);

    public void onDelMsg(String id, String msgName, String from, String fromID, String then, String then1,long dataJson, String inList);
}
