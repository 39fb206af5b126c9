/*
 * Stand-in for the native RTC and signalling engine (libgardavex_rtc_jni), not the engine: the C
 * stand-in in stubs/jni forwards the signalling natives of RtcEnginePlusImpl here. It is a room
 * server with one user in it, this app: a join succeeds at once, and properties, messages and
 * chat come back through the engine's listener when their toID reaches that user. Saved messages
 * are kept per room and come back as history on the next join. There is no media.
 */
package gardavex.rtc;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

final class NativeEngineStandIn {
    private static RtcEnginePlusListener listener;
    private static String channel;
    private static String myId;
    private static int myRole;
    private static long joinedAt;
    /** Saved pubMsg arguments by room, then by message id, in publishing order. */
    private static final Map<String, Map<String, Object[]>> saved = new HashMap<>();

    static int nativeInitEngine(RtcEnginePlusListener l, RtcEnginePlusYuvListener yuv,
                                String appId, String secretKey, boolean multiCamera) {
        listener = l;
        return 0;
    }

    static int nativeGetConnectionState() {
        return channel != null ? RtcEnginePlus.CONNECTION_STATE_CONNECTED : RtcEnginePlus.CONNECTION_STATE_DISCONNECTED;
    }

    static int nativeJoinChannel(String channelName, String peerId, String param, String userProperty) {
        if (listener == null || channelName == null || peerId == null) {
            return -1;
        }
        channel = channelName;
        myId = peerId;
        try {
            myRole = new JSONObject(userProperty).optInt("role", 2);
        } catch (Exception e) {
            myRole = 2;
        }
        joinedAt = System.currentTimeMillis();
        listener.onConnectionStateChanged(RtcEnginePlus.CONNECTION_STATE_CONNECTED);
        listener.onJoinChannelSuccess(channelName, peerId);
        listener.onServerTime(now());
        Map<String, Object[]> history = saved.get(channelName);
        if (history != null) {
            for (Object[] m : history.values()) {
                // A new session of the sender is not the sender, so "__allExceptSender" reaches it.
                if ("__allExceptSender".equals(m[2]) || reaches((String) m[2])) {
                    listener.onPubMsg((String) m[0], (String) m[1], (String) m[3], (String) m[2], (String) m[4],
                            (String) m[5], (String) m[6], (Long) m[7], (String) m[8], true);
                }
            }
        }
        return 0;
    }

    static int nativeLeaveChannel() {
        if (channel == null) {
            return -1;
        }
        long duration = (System.currentTimeMillis() - joinedAt) / 1000;
        channel = null;
        listener.onLeaveChannel(new Structs.RtcStats(duration, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        return 0;
    }

    /** setProperty(peerId, toWhom, properties) as YSRoomInterface calls it. */
    static int nativeSetProperty(String peerId, String toId, String properties) {
        if (channel == null) {
            return -1;
        }
        if (reaches(toId)) {
            listener.onSetProperty(peerId, myId, properties);
        }
        return 0;
    }

    /** sendChatMsg(toId, text, extra) as YSRoomInterface calls it. */
    static int nativeSendChatMsg(String toId, String text, String extra) {
        if (channel == null) {
            return -1;
        }
        if (reaches(toId)) {
            listener.onChatMessageArrival(myId, text, extra);
        }
        return 0;
    }

    /** pubMsg(id, name, toId, data, associatedUserId, associatedMsgId, save, extra) as YSRoomInterface calls it. */
    static int nativePubMsg(String id, String name, String toId, String data, String assocUserId,
                            String assocMsgId, boolean save, String extra) {
        if (channel == null) {
            return -1;
        }
        long ts = now();
        if (save) {
            Map<String, Object[]> history = saved.get(channel);
            if (history == null) {
                saved.put(channel, history = new LinkedHashMap<>());
            }
            history.remove(id);
            history.put(id, new Object[]{id, name, toId, myId, data, assocUserId, assocMsgId, ts, extra});
        }
        if (reaches(toId)) {
            listener.onPubMsg(id, name, myId, toId, data, assocUserId, assocMsgId, ts, extra, false);
        }
        return 0;
    }

    /** delMsg(id, name, toId, data) as YSRoomInterface calls it. */
    static int nativeDelMsg(String id, String name, String toId, String data) {
        if (channel == null) {
            return -1;
        }
        Map<String, Object[]> history = saved.get(channel);
        if (history != null) {
            history.remove(id);
        }
        if (reaches(toId)) {
            listener.onDelMsg(id, name, myId, toId, data, "", now(), "");
        }
        return 0;
    }

    /** Only this user is in the room, so only evicting itself has an effect. */
    static int nativeEvictUser(String peerId, int reason) {
        if (channel == null) {
            return -1;
        }
        if (peerId != null && peerId.equals(myId)) {
            channel = null;
            listener.onLocalUserEvicted(reason);
        }
        return 0;
    }

    static int nativeLogMessage(int level, String message, String tag, int line) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level + 2)), tag, message + " (" + line + ")");
        return 0;
    }

    /** Whether a message addressed to toId reaches the only user in the room, this one. */
    private static boolean reaches(String toId) {
        if ("__all".equals(toId)) {
            return true;
        }
        if ("__allSuperUsers".equals(toId)) {
            return myRole == 0 || myRole == 1;
        }
        // "__allExceptSender" and "__none" reach no one else, and there is no one else.
        return toId != null && toId.equals(myId);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
