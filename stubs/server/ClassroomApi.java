/*
 * Part of the stand-in server (not the real classroom servers): the classroom's own ClientAPI calls
 * (room users, gifts, class start and end, uploads) and the sign-in and flowers servers that
 * com.daldatia.common.BuildVars names. Rooms come from data/rooms.json; everything else lives in memory.
 * An uploaded file joins the room's file list (RoomApi); a class end (roomover) ends the room in the
 * engine stand-in too.
 */
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ClassroomApi {
    private static List<Object> rooms;
    /** Users who entered each room (checkroom passed), by serial, then by user id. */
    private static final Map<String, Map<String, Map<String, Object>>> entered = new LinkedHashMap<>();
    /** Gifts by serial, then receiver id, then sender id: {senderid, sendername, giftnumber}. */
    private static final Map<String, Map<String, Map<String, Map<String, Object>>>> gifts = new LinkedHashMap<>();
    /** Start time of the rooms whose class is running, by serial. */
    private static final Map<String, Long> started = new LinkedHashMap<>();
    /** Flowers received, by serial and receiver id. */
    private static final Map<String, Long> flowers = new LinkedHashMap<>();
    /** Users who answered each roll call, by serial and roll-call id. */
    private static final Map<String, List<String>> signIns = new LinkedHashMap<>();
    private static final AtomicLong fileIds = new AtomicLong(1000);

    @SuppressWarnings("unchecked")
    static void register() throws Exception {
        rooms = (List<Object>) ((Map<String, Object>) StandInServer.readJson("rooms.json")).get("rooms");
        StandInServer.route("/ClientAPI/checkroom", ClassroomApi::checkRoom);
        StandInServer.route("/ClientAPI/getroomusers", ClassroomApi::roomUsers);
        StandInServer.route("/ClientAPI/getgiftinfo", ClassroomApi::giftInfo);
        StandInServer.route("/ClientAPI/sendgift", ClassroomApi::sendGift);
        StandInServer.route("/ClientAPI/roomstart", ClassroomApi::roomStart);
        StandInServer.route("/ClientAPI/roomover", ClassroomApi::roomOver);
        StandInServer.route("/ClientAPI/uploaddocument", ClassroomApi::upload);
        StandInServer.route("/sendflowers", ClassroomApi::sendFlowers);
        StandInServer.route("/signin", ClassroomApi::signIn);
    }

    @SuppressWarnings("unchecked")
    private static boolean hasRoom(String serial) {
        for (Object room : rooms) {
            if (((Map<String, Object>) room).get("serial").equals(serial)) return true;
        }
        return false;
    }

    private static StandInServer.Response result(int code) {
        return StandInServer.Response.json(StandInServer.map("result", code));
    }

    /** RoomApi's check, and a user whom it lets in is recorded as being in the room. */
    @SuppressWarnings("unchecked")
    static synchronized StandInServer.Response checkRoom(StandInServer.Request request) {
        StandInServer.Response response = RoomApi.checkRoom(request);
        Map<String, Object> reply = (Map<String, Object>) Json.parse(new String(response.body, StandardCharsets.UTF_8));
        if (((Number) reply.get("result")).intValue() == 0) {
            String id = String.valueOf(reply.get("thirdid"));
            entered.computeIfAbsent(String.valueOf(reply.get("serial")), k -> new LinkedHashMap<>()).put(id,
                    StandInServer.map("id", id, "nickname", reply.get("nickname"), "role", reply.get("roomrole"),
                            "ts", System.currentTimeMillis() / 1000));
        }
        return response;
    }

    /** Users in the room with one of the roles asked for, matching search, sorted by order, one page. */
    @SuppressWarnings("unchecked")
    static synchronized StandInServer.Response roomUsers(StandInServer.Request request) {
        String serial = request.param("serial");
        if (!hasRoom(serial)) return result(4007);
        List<Object> roles = (List<Object>) Json.parse(request.params.getOrDefault("role", "[]"));
        String search = request.params.getOrDefault("search", "");
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> user : entered.getOrDefault(serial, Collections.emptyMap()).values()) {
            boolean roleAsked = false;
            for (Object role : roles) roleAsked |= ((Number) role).intValue() == ((Number) user.get("role")).intValue();
            if (roleAsked && String.valueOf(user.get("nickname")).contains(search)) users.add(user);
        }
        Comparator<Map<String, Object>> order = null;
        for (Object entry : (List<Object>) Json.parse(request.params.getOrDefault("order", "[]"))) {
            for (Map.Entry<String, Object> key : ((Map<String, Object>) entry).entrySet()) {
                Comparator<Map<String, Object>> byKey = Comparator.comparing(u -> String.valueOf(u.get(key.getKey())));
                if ("desc".equals(key.getValue())) byKey = byKey.reversed();
                order = order == null ? byKey : order.thenComparing(byKey);
            }
        }
        if (order != null) users.sort(order);
        int start = Math.min(Integer.parseInt(request.params.getOrDefault("start", "0")), users.size());
        int max = Integer.parseInt(request.params.getOrDefault("max", String.valueOf(users.size())));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> user : users.subList(start, Math.min(users.size(), start + max))) {
            Map<String, Object> item = new LinkedHashMap<>(user);
            item.put("properties", StandInServer.map("role", user.get("role"), "nickname", user.get("nickname")));
            page.add(item);
        }
        return StandInServer.Response.json(StandInServer.map("result", 0, "userlist", page));
    }

    /** The gifts a user received in a room, one entry per sender. */
    static synchronized StandInServer.Response giftInfo(StandInServer.Request request) {
        String serial = request.param("serial");
        if (!hasRoom(serial)) return result(4007);
        Map<String, Map<String, Object>> bySender = gifts.getOrDefault(serial, Collections.emptyMap())
                .getOrDefault(request.param("receiveid"), Collections.emptyMap());
        return StandInServer.Response.json(StandInServer.map("result", 0, "giftinfo", new ArrayList<Object>(bySender.values())));
    }

    /** One gift from the sender to each receiver in receivearr (sent as receivearr[id]=nickname). */
    @SuppressWarnings("unchecked")
    static synchronized StandInServer.Response sendGift(StandInServer.Request request) {
        String serial = request.param("serial");
        if (!hasRoom(serial)) return result(4007);
        String sender = request.param("sendid");
        if (sender == null || sender.isEmpty()) return result(-1);
        int receivers = 0;
        for (Map.Entry<String, String> p : request.params.entrySet()) {
            if (!p.getKey().startsWith("receivearr[")) continue;
            String receiver = p.getKey().substring("receivearr[".length(), p.getKey().length() - 1);
            Map<String, Object> gift = gifts.computeIfAbsent(serial, k -> new LinkedHashMap<>())
                    .computeIfAbsent(receiver, k -> new LinkedHashMap<>())
                    .computeIfAbsent(sender, k -> StandInServer.map("senderid", sender,
                            "sendername", request.params.getOrDefault("sendname", ""), "giftnumber", 0L));
            gift.put("giftnumber", ((Number) gift.get("giftnumber")).longValue() + 1);
            receivers++;
        }
        return result(receivers > 0 ? 0 : -1);
    }

    /** The teacher starts the class; a class that is running can't start again. */
    static synchronized StandInServer.Response roomStart(StandInServer.Request request) {
        String serial = request.param("serial");
        if (!hasRoom(serial)) return result(4007);
        if (!"0".equals(request.param("roleid")) || started.containsKey(serial)) return result(-1);
        started.put(serial, System.currentTimeMillis() / 1000);
        return result(0);
    }

    /** The class ends (act 3); only a running class can end. The room ends with it. */
    static StandInServer.Response roomOver(StandInServer.Request request) {
        String serial = request.param("serial");
        if (!hasRoom(serial)) return result(4007);
        synchronized (ClassroomApi.class) {
            if (!"3".equals(request.param("act")) || started.remove(serial) == null) return result(-1);
        }
        endRoom(serial);
        return result(0);
    }

    /**
     * Tells the engine stand-in (stubs/java/gardavex/rtc/NativeEngineStandIn, in the app's process)
     * that the room ended, so that each user still in it gets the room-end notice. No app may be
     * listening.
     */
    private static void endRoom(String serial) {
        try {
            HttpURLConnection engine = (HttpURLConnection) new URL("http://" + StandInServer.bind + ":44300/roomover?serial="
                    + URLEncoder.encode(serial, "UTF-8")).openConnection();
            engine.setConnectTimeout(1000);
            engine.setReadTimeout(1000);
            engine.getResponseCode();
        } catch (Exception e) {
            System.out.println("room end of " + serial + " reached no app: " + e);
        }
    }

    /** A file uploaded to a room (multipart: serial, userid, sender, fileoldname, conversion, filedata). */
    static StandInServer.Response upload(StandInServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        int size = multipart(request, fields);
        String serial = fields.get("serial");
        if (!hasRoom(serial)) return result(4007);
        if (size < 0) return result(-1);
        String name = fields.getOrDefault("fileoldname", "file");
        String type = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
        long fileId = fileIds.incrementAndGet();
        String path = "/upload/" + serial + "/" + fileId + "." + type;
        Map<String, Object> file = StandInServer.map("fileid", fileId, "filename", name, "filetype", type,
                "swfpath", path, "downloadpath", path, "pagenum", 1, "size", size, "status", 1, "fileprop", 0);
        RoomApi.addFile(serial, file);
        Map<String, Object> reply = StandInServer.map("result", 0);
        reply.putAll(file);
        return StandInServer.Response.json(reply);
    }

    /** Text fields go into fields; returns the length of the filedata part, or -1 without one. */
    private static int multipart(StandInServer.Request request, Map<String, String> fields) {
        String type = request.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) return -1;
        int size = -1;
        for (String part : request.body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (head < 0 || nameAt < 0 || nameAt > head) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if ("filedata".equals(name)) size = value.length();
            else fields.put(name, value);
        }
        return size;
    }

    /** A flower for the teacher (JSON: serial, senderid, sendername, flowerid, flowername, number). */
    @SuppressWarnings("unchecked")
    static synchronized StandInServer.Response sendFlowers(StandInServer.Request request) {
        Map<String, Object> body = (Map<String, Object>) Json.parse(request.body);
        String serial = String.valueOf(body.get("serial"));
        if (!hasRoom(serial)) return result(4007);
        Object number = body.get("number");
        if (body.get("flowerid") == null || !(number instanceof Number) || ((Number) number).longValue() <= 0) return result(-1);
        long total = flowers.merge(serial + "/" + body.get("flowerid"), ((Number) number).longValue(), Long::sum);
        return StandInServer.Response.json(StandInServer.map("result", 0, "total", total));
    }

    /** A student answers a roll call (JSON: serial, userId, nickname, callrollid); once per user. */
    @SuppressWarnings("unchecked")
    static synchronized StandInServer.Response signIn(StandInServer.Request request) {
        Map<String, Object> body = (Map<String, Object>) Json.parse(request.body);
        String serial = String.valueOf(body.get("serial"));
        if (!hasRoom(serial)) return result(4007);
        List<String> users = signIns.computeIfAbsent(serial + "/" + body.get("callrollid"), k -> new ArrayList<>());
        String user = String.valueOf(body.get("userId"));
        if (users.contains(user)) return result(-1);
        users.add(user);
        return StandInServer.Response.json(StandInServer.map("result", 0, "count", users.size()));
    }
}
