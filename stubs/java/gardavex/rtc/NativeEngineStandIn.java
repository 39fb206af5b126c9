/*
 * Stand-in for the native RTC and signalling engine (libgardavex_rtc_jni), not the engine: the C
 * stand-in in stubs/jni forwards the signalling natives of RtcEnginePlusImpl here. It plays the
 * room server for this app, in the app's own process. It sends no media and does no server-side
 * counting: no answer, vote, hand or contest results.
 * - A join succeeds at once. The room then holds the users listed for it in
 *   stubs/server/data/room-state.json (read from the working directory, the project's root), and
 *   the joiner gets them as the server gives a room's users (onUserJoined, in the list). A teacher
 *   who joins takes the listed teacher's place: listed role-0 users are not given to it. Listed
 *   users send nothing by themselves; property changes and messages addressed to them are
 *   accepted and applied to the room's state.
 * - Messages published with save are kept per room and given to later joiners, after the users.
 *   The room's data can seed saved messages the room holds when it is first joined, as sent
 *   earlier by a listed user ("from"). Deleting a message also drops the saved messages
 *   associated with it (their associatedMsgID).
 * - Properties, messages and chat come back through the engine's listener when their toID reaches
 *   this app's user. A chat message to one user with isToSender comes back to its sender too.
 * - An evicted user gets onLocalUserEvicted and a failed connection, and is out of the room; an
 *   evicted listed user leaves the room.
 * - Room end: when a room is ended (roomover), the stand-in server calls
 *   http://<room host>:44300/roomover?serial=<room>; each user still in the room gets the notice
 *   Notice_EvictAllRoomUser, and the room starts again from its data.
 *
 * room-state.json: {"<serial>": {"users": [{"id", "properties": {role, nickname, publishstate,
 * mic, cameras, ...}}], "saved": [{"id", "name", "from", "to", "data", "associatedMsgID"}]}}.
 */
package gardavex.rtc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class NativeEngineStandIn {
    static final String ROOM_DATA = "stubs/server/data/room-state.json";
    static final int ROOM_END_PORT = 44300;
    /** Of the reasons the app knows for Notice_EvictAllRoomUser, the one for a room whose class time is over. */
    static final String ROOM_END_REASON = "30 minutes past the end of the reservation";

    /** A room: its listed users' properties by id, and its saved pubMsg arguments by message id. */
    private static final class Room {
        final Map<String, JSONObject> users = new LinkedHashMap<>();
        final Map<String, Object[]> saved = new LinkedHashMap<>();
    }

    private static RtcEnginePlusListener listener;
    private static String channel;
    private static String myId;
    private static int myRole;
    private static long joinedAt;
    private static final Map<String, Room> rooms = new HashMap<>();
    private static HttpServer roomEnds;

    static synchronized int nativeInitEngine(RtcEnginePlusListener l, RtcEnginePlusYuvListener yuv,
                                             String appId, String secretKey, boolean multiCamera) {
        listener = l;
        try {
            if (roomEnds == null) {
                InetAddress host = InetAddress.getByName(new JSONObject(appId).getString("server"));
                roomEnds = HttpServer.create(new InetSocketAddress(host, ROOM_END_PORT), 0);
                roomEnds.createContext("/roomover", exchange -> {
                    String query = exchange.getRequestURI().getQuery();
                    exchange.sendResponseHeaders(200, -1);
                    exchange.close();
                    endRoom(query == null ? "" : query.replace("serial=", ""));
                });
                roomEnds.start();
            }
        } catch (Exception e) {
            Log.w("NativeEngineStandIn", "no room ends: " + e);
        }
        return 0;
    }

    static int nativeGetConnectionState() {
        return channel != null ? RtcEnginePlus.CONNECTION_STATE_CONNECTED : RtcEnginePlus.CONNECTION_STATE_DISCONNECTED;
    }

    static synchronized int nativeJoinChannel(String channelName, String peerId, String param, String userProperty) {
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
        Room room = room();
        listener.onConnectionStateChanged(RtcEnginePlus.CONNECTION_STATE_CONNECTED);
        listener.onJoinChannelSuccess(channelName, peerId);
        listener.onServerTime(now());
        for (Map.Entry<String, JSONObject> user : room.users.entrySet()) {
            if (present(user.getValue())) {
                listener.onUserJoined(user.getKey(), user.getValue().toString(), true);
            }
        }
        for (Object[] m : room.saved.values()) {
            // A new session of the sender is not the sender, so "__allExceptSender" reaches it.
            if ("__allExceptSender".equals(m[2]) || reaches((String) m[2])) {
                listener.onPubMsg((String) m[0], (String) m[1], (String) m[3], (String) m[2], (String) m[4],
                        (String) m[5], (String) m[6], (Long) m[7], (String) m[8], true);
            }
        }
        return 0;
    }

    static synchronized int nativeLeaveChannel() {
        if (channel == null) {
            return -1;
        }
        long duration = (System.currentTimeMillis() - joinedAt) / 1000;
        channel = null;
        listener.onLeaveChannel(new Structs.RtcStats(duration, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        return 0;
    }

    /** setProperty(peerId, toWhom, properties) as YSRoomInterface calls it. */
    static synchronized int nativeSetProperty(String peerId, String toId, String properties) {
        if (channel == null) {
            return -1;
        }
        JSONObject user = room().users.get(peerId);
        if (user != null) {
            try {
                JSONObject changes = new JSONObject(properties);
                for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    user.put(key, changes.get(key));
                }
            } catch (Exception e) {
                return -1;
            }
        }
        if (reaches(toId)) {
            listener.onSetProperty(peerId, myId, properties);
        }
        return 0;
    }

    /** sendChatMsg(toId, text, extra) as YSRoomInterface calls it. */
    static synchronized int nativeSendChatMsg(String toId, String text, String extra) {
        if (channel == null) {
            return -1;
        }
        boolean toSender;
        try {
            toSender = new JSONObject(extra).optBoolean("isToSender");
        } catch (Exception e) {
            toSender = false;
        }
        if (reaches(toId) || toSender) {
            listener.onChatMessageArrival(myId, text, extra);
        }
        return 0;
    }

    /** pubMsg(id, name, toId, data, associatedUserId, associatedMsgId, save, extra) as YSRoomInterface calls it. */
    static synchronized int nativePubMsg(String id, String name, String toId, String data, String assocUserId,
                                         String assocMsgId, boolean save, String extra) {
        if (channel == null) {
            return -1;
        }
        long ts = now();
        if (save) {
            Map<String, Object[]> saved = room().saved;
            saved.remove(id);
            saved.put(id, new Object[]{id, name, toId, myId, data, assocUserId, assocMsgId, ts, extra});
        }
        if (reaches(toId)) {
            listener.onPubMsg(id, name, myId, toId, data, assocUserId, assocMsgId, ts, extra, false);
        }
        return 0;
    }

    /** delMsg(id, name, toId, data) as YSRoomInterface calls it. */
    static synchronized int nativeDelMsg(String id, String name, String toId, String data) {
        if (channel == null) {
            return -1;
        }
        if (id != null) {
            drop(room().saved, id);
        }
        if (reaches(toId)) {
            listener.onDelMsg(id, name, myId, toId, data, "", now(), "");
        }
        return 0;
    }

    static synchronized int nativeEvictUser(String peerId, int reason) {
        if (channel == null || peerId == null) {
            return -1;
        }
        if (peerId.equals(myId)) {
            channel = null;
            listener.onLocalUserEvicted(reason);
            listener.onConnectionStateChanged(RtcEnginePlus.CONNECTION_STATE_FAILED);
        } else {
            JSONObject user = room().users.remove(peerId);
            if (user != null && present(user)) {
                listener.onUserLeft(peerId);
            }
        }
        return 0;
    }

    static int nativeLogMessage(int level, String message, String tag, int line) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level + 2)), tag, message + " (" + line + ")");
        return 0;
    }

    /** The room ended: whoever is still in it gets the notice, and its state is dropped. */
    private static synchronized void endRoom(String serial) {
        rooms.remove(serial);
        if (serial.equals(channel)) {
            try {
                String data = new JSONObject().put("reason", ROOM_END_REASON).toString();
                listener.onPubMsg("RoomEnd_" + serial, "Notice_EvictAllRoomUser", "", "__all", data, "", "", now(), "", false);
            } catch (Exception e) {
                Log.w("NativeEngineStandIn", "room end: " + e);
            }
        }
    }

    /** The room of the channel, made from its data on first use. */
    private static Room room() {
        Room room = rooms.get(channel);
        if (room != null) {
            return room;
        }
        rooms.put(channel, room = new Room());
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(ROOM_DATA).toPath()),
                    StandardCharsets.UTF_8)).optJSONObject(channel);
            JSONArray users = data == null ? new JSONArray() : data.optJSONArray("users");
            for (int i = 0; users != null && i < users.length(); i++) {
                room.users.put(users.getJSONObject(i).getString("id"), users.getJSONObject(i).getJSONObject("properties"));
            }
            JSONArray saved = data == null ? null : data.optJSONArray("saved");
            for (int i = 0; saved != null && i < saved.length(); i++) {
                JSONObject m = saved.getJSONObject(i);
                room.saved.put(m.getString("id"), new Object[]{m.getString("id"), m.getString("name"), m.optString("to", "__all"),
                        m.getString("from"), String.valueOf(m.opt("data")), "", m.optString("associatedMsgID", ""), now(), ""});
            }
        } catch (Exception e) {
            Log.w("NativeEngineStandIn", "no room data for " + channel + ": " + e);
        }
        return room;
    }

    /** Drops a saved message and, in turn, those associated with it. */
    private static void drop(Map<String, Object[]> saved, String id) {
        saved.remove(id);
        for (Object[] m : new ArrayList<>(saved.values())) {
            if (id.equals(m[6]) && saved.containsKey(m[0])) {
                drop(saved, (String) m[0]);
            }
        }
    }

    /** Whether a listed user is in the room for this app's user: a teacher has taken the listed teacher's place. */
    private static boolean present(JSONObject user) {
        return !(myRole == 0 && user.optInt("role") == 0);
    }

    /** Whether a message addressed to toId reaches this app's user; the listed users take the others. */
    private static boolean reaches(String toId) {
        if ("__all".equals(toId)) {
            return true;
        }
        if ("__allSuperUsers".equals(toId)) {
            return myRole == 0 || myRole == 1;
        }
        // "__allExceptSender" and "__none" do not reach the sender.
        return toId != null && toId.equals(myId);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
