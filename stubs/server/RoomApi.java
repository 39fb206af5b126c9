/*
 * Part of the stand-in server (not the real room server): the room server's ClientAPI and event log.
 * Rooms, the passwords of their roles and their files come from data/rooms.json; the file lists
 * live in memory, where uploads join them and delroomfile takes files off them.
 */
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomApi {
    /** Result codes the app knows (ys_error_*): no such room, wrong password, password needed. */
    static final int NO_ROOM = 4007, WRONG_PASSWORD = 4008, PASSWORD_NEEDED = 4110;
    private static List<Object> rooms;

    @SuppressWarnings("unchecked")
    static void register() throws Exception {
        rooms = (List<Object>) ((Map<String, Object>) StandInServer.readJson("rooms.json")).get("rooms");
        StandInServer.route("/ClientAPI/checkroom", RoomApi::checkRoom);
        StandInServer.route("/ClientAPI/checkroomtype", RoomApi::checkRoomType);
        StandInServer.route("/ClientAPI/getroomfile", RoomApi::roomFiles);
        StandInServer.route("/ClientAPI/delroomfile", RoomApi::deleteFile);
        StandInServer.route("/LogData/event", RoomApi::event);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> room(String serial) {
        for (Object room : rooms) {
            if (((Map<String, Object>) room).get("serial").equals(serial)) return (Map<String, Object>) room;
        }
        return null;
    }

    private static StandInServer.Response result(int code) {
        return StandInServer.Response.json(StandInServer.map("result", code));
    }

    /** A role that has a password in the room must give it; the other roles enter without one. */
    @SuppressWarnings("unchecked")
    static StandInServer.Response checkRoom(StandInServer.Request request) {
        Map<String, Object> room = room(request.param("serial"));
        if (room == null) return result(NO_ROOM);
        String role = request.params.getOrDefault("userrole", "2");
        String password = (String) ((Map<String, Object>) room.get("passwords")).get(role);
        String given = request.params.getOrDefault("password", "");
        if (password != null && given.isEmpty()) return result(PASSWORD_NEEDED);
        if (password != null && !password.equals(given)) return result(WRONG_PASSWORD);

        Map<String, Object> info = new LinkedHashMap<>(room);
        info.remove("passwords");
        info.remove("files");
        return StandInServer.Response.json(StandInServer.map("result", 0, "serial", room.get("serial"),
                "roomrole", Integer.parseInt(role), "nickname", request.params.getOrDefault("nickname", ""),
                "thirdid", request.params.getOrDefault("userid", ""), "room", info,
                "ClassDocServerAddr", request.host, "DocServerAddrBackup", request.host));
    }

    @SuppressWarnings("unchecked")
    static StandInServer.Response checkRoomType(StandInServer.Request request) {
        Map<String, Object> room = room(request.param("serial"));
        if (room == null) return result(NO_ROOM);
        boolean studentPassword = ((Map<String, Object>) room.get("passwords")).containsKey("2");
        return StandInServer.Response.json(StandInServer.map("result", 0, "data", StandInServer.map(
                "roomtype", room.get("roomtype"), "needpwd", studentPassword ? 1 : 0, "grouproom", room.get("grouproom"))));
    }

    static synchronized StandInServer.Response roomFiles(StandInServer.Request request) {
        Map<String, Object> room = room(request.param("serial"));
        if (room == null) return result(NO_ROOM);
        return StandInServer.Response.json(StandInServer.map("result", 0, "roomfile", room.get("files")));
    }

    /** A file uploaded to a room joins its list (ClassroomApi's uploaddocument). */
    @SuppressWarnings("unchecked")
    static synchronized void addFile(String serial, Map<String, Object> file) {
        ((List<Object>) room(serial).get("files")).add(file);
    }

    /** Takes a file (serial, fileid) off the room's list. */
    @SuppressWarnings("unchecked")
    static synchronized StandInServer.Response deleteFile(StandInServer.Request request) {
        Map<String, Object> room = room(request.param("serial"));
        if (room == null) return result(NO_ROOM);
        boolean removed = ((List<Object>) room.get("files")).removeIf(file ->
                String.valueOf(((Map<String, Object>) file).get("fileid")).equals(request.param("fileid")));
        return result(removed ? 0 : -1);
    }

    /** Accepts one event log (eventjson) if it is a JSON object; the server log keeps it. */
    static StandInServer.Response event(StandInServer.Request request) {
        try {
            if (Json.parse(request.param("eventjson")) instanceof Map) {
                return StandInServer.Response.json(StandInServer.map("code", 0, "msg", "success"));
            }
        } catch (RuntimeException e) {
            // not JSON: refused below
        }
        return StandInServer.Response.json(StandInServer.map("code", -1, "msg", "eventjson is not a JSON object"));
    }
}
