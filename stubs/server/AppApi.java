/*
 * Part of the stand-in server (not the real app server): the student app's API under /api/v1/ that
 * com.rennetia.api.YuanbaoApi calls, the app config and version that the app reads on both of its
 * config hosts, the pages they point to, the update package and the replay video of finished classes.
 * Users, teachers, VIP plans, package cards, seed orders and classes come from data/app-*.json;
 * everything lives in memory.
 * Replies are {code, msg, data} with code "200" and msg "ok" on success, another code and the
 * reason in msg otherwise. The SMS codes it "sends" are printed to the log and read back with
 * GET /api/v1/sms/last?mobile=...
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Keeps every record as a mutable Map in static lists and answers each request by searching those
 * lists linearly. handle and avatar are static synchronized, so both take the class lock and one
 * never sees the other half-way through an edit. register must run first, since each handler reads
 * the lists it fills.
 */
public class AppApi {
    /**
     * Prefix the dispatcher strips from the path before matching a route shape; handle assumes
     * every path it gets begins with it.
     */
    private static final String API = "/api/v1/";
    /**
     * Sign-in tokens last two hours (7200 s); user() refuses one past its expiry but leaves it in
     * the tokens map.
     */
    private static final long TOKEN_SECONDS = 2 * 3600;
    /**
     * An SMS code stays usable for ten minutes after it is sent.
     */
    private static final long CODE_SECONDS = 600;
    /** An unpaid order runs out after this. */
    private static final long ORDER_SECONDS = 1800;
    /**
     * Every slot is 30 minutes long: end is always start + 1800.
     */
    private static final long SLOT_SECONDS = 1800;
    /**
     * makeSlots covers the three past days and DAYS days from today on, so ten days of slots with
     * DAYS at 7.
     */
    private static final int DAYS = 7;
    /**
     * Hours in the data and every date or time in the replies are read and written in the server's
     * default zone, so the same data gives other epoch times on a server in another zone.
     */
    private static final ZoneId ZONE = ZoneId.systemDefault();
    /**
     * Source of the six-digit SMS codes.
     */
    private static final Random random = new Random();

    /**
     * Loaded once by register from the JSON files; handlers edit these maps in place (passwords,
     * coins, card owners, teacher scores), and users also grows on sign-up.
     */
    private static List<Map<String, Object>> users, teachers, vips, cards;
    /**
     * Each slot is {id, teacher_id, start, end, user_id} with times in epoch seconds; user_id null
     * means the slot is free, a user id that it is booked.
     */
    private static final List<Map<String, Object>> slots = new ArrayList<>();
    /**
     * Each order has an internal id from nextId and the order_id number shown to the app, kept as
     * text; reservations and the payment routes look orders up by order_id.
     */
    private static final List<Map<String, Object>> orders = new ArrayList<>();
    /**
     * Each reservation ties a user to one slot (course_id is the slot id) and to the order that
     * paid for it; one order can pay for several reservations.
     */
    private static final List<Map<String, Object>> reservations = new ArrayList<>();
    /**
     * Teachers' seeded comments followed by new ones in the order they were written; a comment's
     * shown id is its position plus one, which stays put because comments are only ever appended.
     */
    private static final List<Map<String, Object>> comments = new ArrayList<>();
    /**
     * Platform type → {new_version, update_log}; publish replaces or adds an entry.
     */
    private static Map<String, Object> versions;
    /** token → {user id, expiry in epoch seconds}. */
    private static final Map<String, long[]> tokens = new HashMap<>();
    /** "register:mobile" or "forgot:mobile" → {code, expiry}. */
    private static final Map<String, String[]> codes = new HashMap<>();
    /**
     * Mobile → the last code sent to it for either purpose, read back by GET sms/last; a later
     * code for the same number overwrites it.
     */
    private static final Map<String, Map<String, Object>> lastCodes = new HashMap<>();
    /**
     * User id → the decoded avatar bytes served under /files/avatars/.
     */
    private static final Map<Long, byte[]> avatars = new HashMap<>();
    /**
     * nextUserId starts above the largest seeded user id, order numbers count up from 100001, and
     * nextId is shared by slots, orders, reservations and avatar addresses, so no two of those
     * records get the same id.
     */
    private static long nextUserId, nextOrderNo = 100001, nextId = 1;

    /**
     * Order matters: teachers must be loaded before makeSlots reads their hours and before their
     * comments are moved out, and slots and VIP plans must exist before seed looks them up; routes
     * are added last, once all state is in place.
     */
    @SuppressWarnings("unchecked")
    static void register() throws Exception {
        users = list(StandInServer.readJson("app-users.json"));
        // Seeded ids 1, 2 and 7 give nextUserId 8; with no seeded users it stays 0.
        for (Map<String, Object> u : users) nextUserId = Math.max(nextUserId, num(u, "id") + 1);
        Map<String, Object> t = (Map<String, Object>) StandInServer.readJson("app-teachers.json");
        teachers = list(t.get("teachers"));
        Map<String, Object> v = (Map<String, Object>) StandInServer.readJson("app-vips.json");
        vips = list(v.get("vips"));
        cards = list(v.get("cards"));
        versions = (Map<String, Object>) StandInServer.readJson("app-version.json");
        makeSlots();
        for (Map<String, Object> teacher : teachers) {
            // Each teacher's comments are taken out of the teacher map and kept in the shared
            // comments list, tagged with that teacher's id so teacherComments and comment can find
            // them.
            for (Map<String, Object> c : list(teacher.remove("comments"))) {
                c.put("teacher_id", teacher.get("id"));
                comments.add(c);
            }
        }
        seed(list(StandInServer.readJson("app-orders.json")));
        StandInServer.route(API, AppApi::handle);
        // The rest of the path after /pages/ is the page name; page serves only the two names it
        // knows.
        StandInServer.route("/pages/", r -> page(r.path.substring("/pages/".length())));
        StandInServer.route("/download/app-update.apk", r -> StandInServer.Response.bytes(
                "application/vnd.android.package-archive", Files.readAllBytes(StandInServer.data("app-update.apk"))));
        StandInServer.route("/files/avatars/", AppApi::avatar);
        // Every path under /files/replays/ gets the same replay.mp4, whatever file name it asks
        // for.
        StandInServer.route("/files/replays/", r -> StandInServer.Response.bytes("video/mp4", Files.readAllBytes(StandInServer.data("replay.mp4"))));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        // A missing key gives a new empty list, so loops over absent data simply do nothing.
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    private static long now() {
        // All times are kept as epoch seconds; this is the one clock the handlers compare against.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Reads a number stored either as a Number or as text: 7L or "7" give 7, "4.9" gives 4 because
     * the double is cut toward zero, and a missing or empty value gives 0; other text makes
     * parseDouble throw NumberFormatException.
     */
    private static long num(Map<String, ?> m, String key) {
        Object o = m.get(key);
        if (o instanceof Number) return ((Number) o).longValue();
        return o == null || o.toString().isEmpty() ? 0 : (long) Double.parseDouble(o.toString());
    }

    private static String text(StandInServer.Request r, String name) {
        String v = r.param(name);
        // A missing parameter becomes "", so the checks below test isEmpty rather than null, and
        // leading or trailing spaces never reach a stored value.
        return v == null ? "" : v.trim();
    }

    private static Map<String, Object> map(Object... kv) {
        return StandInServer.map(kv);
    }

    private static StandInServer.Response ok(Object data) {
        Map<String, Object> reply = map("code", "200", "msg", "ok");
        // With null data the reply is just {code, msg}.
        if (data != null) reply.put("data", data);
        return StandInServer.Response.json(reply);
    }

    private static StandInServer.Response fail(String code, String msg) {
        // Failures carry the reason in msg and no data; code is the text of an HTTP-like number
        // such as "401", "404" or "422".
        return StandInServer.Response.json(map("code", code, "msg", msg));
    }

    // Slots: each teacher's daily hours, from today on for DAYS days (the seed's past days too).

    private static void makeSlots() {
        // For each day from today−3 to today+DAYS−1, each teacher and each of the teacher's
        // "hours" (text LocalTime.parse reads, such as "19:00"), adds a free slot starting at that
        // local time, so a teacher with two hours gets 20 slots. Because register calls this
        // before anything else takes from nextId, slot ids run 1, 2, 3… in day, teacher, hour
        // order, and later lists keep that order.
        LocalDate today = LocalDate.now(ZONE);
        for (int day = -3; day < DAYS; day++) {
            for (Map<String, Object> teacher : teachers) {
                for (Object hour : (List<?>) teacher.get("hours")) {
                    long start = today.plusDays(day).atTime(LocalTime.parse(hour.toString())).atZone(ZONE).toEpochSecond();
                    slots.add(map("id", nextId++, "teacher_id", teacher.get("id"), "start", start,
                            "end", start + SLOT_SECONDS, "user_id", null));
                }
            }
        }
    }

    private static Map<String, Object> slot(long id) {
        // Linear search by slot id; gives null for an unknown id.
        for (Map<String, Object> s : slots) if (num(s, "id") == id) return s;
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String key, Object value) {
        // Compares the text forms, so a path segment "12" matches a stored 12L; the first match
        // wins and null means none.
        for (Map<String, Object> item : items) if (String.valueOf(item.get(key)).equals(String.valueOf(value))) return item;
        return null;
    }

    /**
     * Seed orders and classes: {user_id, teacher_id, day (from today), hour, status, payment_method, money_amount,
     * playback (the replay's address, for a finished class)} or a VIP order {vip_id, ...}.
     */
    private static void seed(List<Map<String, Object>> items) {
        // Each seed item is a VIP order when it has vip_id, otherwise a class on the slot that
        // makeSlots made for that teacher at "hour", "day" days from today. A class item gets a
        // paid order of goods type 2 dated a day before the class, is booked, and then has its
        // status set from the item, so a status 5 item shows as a rated class.
        LocalDate today = LocalDate.now(ZONE);
        for (Map<String, Object> item : items) {
            long user = num(item, "user_id");
            // Only the VIP branch uses this: day −2 stamps the order two days before now.
            long created = now() + num(item, "day") * 86400;
            if (item.containsKey("vip_id")) {
                Map<String, Object> plan = find(vips, "id", item.get("vip_id"));
                Map<String, Object> order = order(user, num(plan, "goods_type"), num(item, "payment_method"), plan.get("price").toString(), num(item, "is_paid") == 1);
                order.put("vip_id", plan.get("id"));
                order.put("created_at", String.valueOf(created));
                continue;
            }
            // Same start computation as makeSlots, so a seeded class lands exactly on a generated
            // slot's start.
            long start = today.plusDays(num(item, "day")).atTime(LocalTime.parse(item.get("hour").toString())).atZone(ZONE).toEpochSecond();
            Map<String, Object> s = null;
            for (Map<String, Object> c : slots) {
                if (num(c, "teacher_id") == num(item, "teacher_id") && num(c, "start") == start) s = c;
            }
            Map<String, Object> order = order(user, 2, num(item, "payment_method"), item.get("money_amount").toString(), true);
            // Like every order time, created_at is stored as the text of epoch seconds; num parses
            // it back when shownTime or orderRow reads it.
            order.put("created_at", String.valueOf(start - 86400));
            Map<String, Object> r = book(user, s, order);
            r.put("status", num(item, "status"));
            // The replay address stays on the reservation and playback() returns it once the class
            // is no longer booked.
            if (item.containsKey("playback")) r.put("playback", item.get("playback"));
        }
    }

    /**
     * Appends a new order and returns it so callers can add vip_id or change created_at; is_paid
     * is 1 or 0, is_valid starts at 1, and goodsType 2 is what every class order gets.
     */
    private static Map<String, Object> order(long user, long goodsType, long method, String amount, boolean paid) {
        Map<String, Object> order = map("id", nextId++, "order_id", String.valueOf(nextOrderNo++), "user_id", user,
                "goods_type", goodsType, "payment_method", method, "money_amount", amount,
                "is_paid", paid ? 1 : 0, "is_valid", 1, "created_at", String.valueOf(now()));
        orders.add(order);
        return order;
    }

    private static Map<String, Object> book(long user, Map<String, Object> slot, Map<String, Object> order) {
        // Marks the slot taken by this user, so freeSlotsOf and wantedSlots skip it from now on.
        slot.put("user_id", user);
        // Stored as status 1 (booked); status() later shows it as done once the slot has ended.
        Map<String, Object> r = map("id", nextId++, "user_id", user, "teacher_id", slot.get("teacher_id"),
                "course_id", slot.get("id"), "order_id", order.get("order_id"), "status", 1L);
        reservations.add(r);
        return r;
    }

    // Dispatch

    static synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
        // Turns the path into a shape with each all-digit segment replaced by {}: GET
        // /api/v1/teachers/12/courses gives parts [teachers, 12, courses], shape "GET
        // teachers/{}/courses" and id "12". Only the first numeric segment is kept as id. Routes
        // in the first switch need no sign-in; any other shape needs a live token, so an unknown
        // path without one gets 401 rather than 404.
        String[] parts = r.path.substring(API.length()).split("/");
        StringBuilder shape = new StringBuilder(r.method);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            boolean id = parts[i].matches("\\d+");
            if (id) ids.add(parts[i]);
            shape.append(i == 0 ? " " : "/").append(id ? "{}" : parts[i]);
        }
        String id = ids.isEmpty() ? null : ids.get(0);
        switch (shape.toString()) {
            case "GET app/config":
                // Links are built from the host the request came to, so each config host points at
                // its own pages.
                return ok(map("agreementUrl", "https://" + r.host + "/pages/agreement.html",
                        "privacyUrl", "https://" + r.host + "/pages/privacy.html"));
            case "GET app/version":
                return version(r);
            case "POST app/version":
                return publish(r);
            case "POST sms/register":
                return sendCode(r, "register");
            case "POST sms/forgot":
                return sendCode(r, "forgot");
            case "GET sms/last": {
                Map<String, Object> last = lastCodes.get(text(r, "mobile"));
                // Hands back the code sendCode only printed, with no sign-in needed.
                return last == null ? fail("404", "没有发给该手机号的验证码") : ok(last);
            }
            case "POST auth/register":
                return registerUser(r);
            case "POST auth/login":
                return login(r);
            case "POST auth/forget":
                return forget(r);
            case "GET teachers":
                return teacherList(r);
            case "GET teachers/recommend":
                return recommended();
            case "GET teachers/{}":
                return teacher(id);
            case "GET teachers/{}/courses":
                // rows=1 selects the list form of the courses tab; anything else, a missing value
                // included, gets free slots grouped by day.
                return "1".equals(r.param("rows")) ? courseRows(id) : freeSlots(id);
            case "GET teachers/{}/comments":
                return teacherComments(r, id);
            default:
        }
        // From here on every route needs the caller signed in with a token that has not expired.
        Map<String, Object> user = user(r);
        if (user == null) return fail("401", "请先登录");
        switch (shape.toString()) {
            case "GET user":
                return ok(profile(user));
            case "POST user":
                return updateUser(r, user);
            case "POST user/password":
                return changePassword(r, user);
            case "POST cards/bind":
                return bindCard(r, user);
            case "GET reservations/next":
                return nextClass(user);
            case "GET reservations":
                return reservationList(r, user);
            case "POST reservations":
                return bookPaid(r, user);
            case "POST reservations/trial":
                return bookTrial(r, user);
            case "GET reservations/{}/classroom":
                return classroom(user, id);
            case "GET reservations/{}/playback":
                return playback(user, id);
            case "POST reservations/{}/comment":
                return comment(r, user, id);
            case "POST courses/{}/cancel":
                return cancel(user, id);
            case "POST courses/{}/refund":
                return refund(r, user, id);
            case "GET orders":
                return orderList(r, user);
            case "GET orders/{}":
                return orderFor(user, id) == null ? fail("404", "订单不存在") : ok(orderRow(orderFor(user, id)));
            case "POST orders/{}/delete":
                return cancelOrder(user, id);
            case "POST orders/{}/alipay":
            case "POST orders/{}/wxpay":
                // Both payment routes share pay; the shape's ending tells which service the
                // request is for.
                return pay(user, id, shape.toString().endsWith("wxpay"));
            case "GET vips":
                return ok(vips);
            case "POST vips/{}/order":
                return vipOrder(r, user, id);
            default:
                return StandInServer.Response.status(404, "no such path");
        }
    }

    // App config, version and pages

    private static StandInServer.Response version(StandInServer.Request r) throws Exception {
        // type picks the platform entry loaded from app-version.json or published later; an
        // unknown type gives 404.
        @SuppressWarnings("unchecked")
        Map<String, Object> v = (Map<String, Object>) versions.get(text(r, "type"));
        if (v == null) return fail("404", "没有该平台的版本");
        // target_size is the size of the update package actually on disk: 524288 bytes gives
        // "512.0KB" and 3145728 bytes gives "3.00MB", the switch to MB coming at 1 MiB.
        long size = Files.size(StandInServer.data("app-update.apk"));
        return ok(map("new_version", v.get("new_version"), "target_size", size < 1048576 ? String.format("%.1fKB", size / 1024.0) : String.format("%.2fMB", size / 1048576.0),
                "update_log", v.get("update_log"), "apk_links", "https://" + r.host + "/download/app-update.apk"));
    }

    /** Publishes a release: type, new_version, update_log. */
    private static StandInServer.Response publish(StandInServer.Request r) {
        // Needs no sign-in, since it sits in the first switch. new_version must be whole digits,
        // so "12" is kept as 12L and "1.2" refused; the entry for type is replaced as a whole or
        // created.
        if (!text(r, "new_version").matches("\\d+")) return fail("422", "版本号必须是数字");
        versions.put(text(r, "type"), map("new_version", Long.parseLong(text(r, "new_version")), "update_log", text(r, "update_log")));
        return ok(null);
    }

    private static StandInServer.Response page(String name) throws Exception {
        // Only the two named pages are served, read from data files prefixed "app-"; any other
        // name gets 404.
        if (!name.equals("agreement.html") && !name.equals("privacy.html")) return StandInServer.Response.status(404, "no such page");
        return StandInServer.Response.bytes("text/html; charset=utf-8", Files.readAllBytes(StandInServer.data("app-" + name)));
    }

    private static synchronized StandInServer.Response avatar(StandInServer.Request r) {
        // Every non-digit is dropped from the path to get the user id, so /files/avatars/12 gives
        // 12; being synchronized like handle, this never reads avatars while updateUser writes it.
        byte[] png = avatars.get(Long.parseLong(r.path.replaceAll("\\D", "")));
        return png == null ? StandInServer.Response.status(404, "no avatar") : StandInServer.Response.bytes("image/png", png);
    }

    // Accounts

    private static Map<String, Object> user(StandInServer.Request r) {
        // The token comes from the Authorization header with any "Bearer " prefix removed, the
        // header being looked up by its lowercase name, or else from the token parameter.
        String token = r.headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", "");
        if (token.isEmpty()) token = text(r, "token");
        long[] t = tokens.get(token);
        // An unknown or expired token means signed out; the returned map is the live user record,
        // so handlers change the user by editing it.
        if (t == null || t[1] < now()) return null;
        return find(users, "id", t[0]);
    }

    private static StandInServer.Response signedIn(Map<String, Object> user) {
        // A random UUID without dashes, 32 hex characters; a user may hold several tokens at once,
        // one per sign-in.
        String token = UUID.randomUUID().toString().replace("-", "");
        long expires = now() + TOKEN_SECONDS;
        tokens.put(token, new long[]{num(user, "id"), expires});
        // Unlike ok(), the token and expiredAt go at the top level beside code, with no msg and no
        // data.
        return StandInServer.Response.json(map("code", "200", "token", token, "expiredAt", expires));
    }

    private static Map<String, Object> profile(Map<String, Object> u) {
        // Copies only the fields the app shows, leaving the password out.
        return map("id", u.get("id"), "mobile", u.get("mobile"), "avatar", u.get("avatar"), "name", u.get("name"),
                "type", u.get("type"), "gender", u.get("gender"), "free_course", u.get("free_course"),
                "coins", u.get("coins"), "qq", u.get("qq"), "skype", u.get("skype"));
    }

    private static StandInServer.Response sendCode(StandInServer.Request r, String purpose) {
        String mobile = text(r, "mobile");
        // The number must be 11 digits beginning with 1.
        if (!mobile.matches("1\\d{10}")) return fail("422", "手机号格式不正确");
        boolean known = find(users, "mobile", mobile) != null;
        if (purpose.equals("register") && known) return fail("422", "该手机号已注册");
        if (purpose.equals("forgot") && !known) return fail("422", "该手机号未注册");
        // Drawn from 100000 to 999999, so always six digits.
        String code = String.valueOf(100000 + random.nextInt(900000));
        // Keyed by purpose as well as number, so a register code and a forgot code for one number
        // don't replace each other; a new code of the same purpose replaces the old one.
        codes.put(purpose + ":" + mobile, new String[]{code, String.valueOf(now() + CODE_SECONDS)});
        lastCodes.put(mobile, map("mobile", mobile, "purpose", purpose, "captcha", code));
        System.out.println("SMS to " + mobile + " (" + purpose + "): " + code);
        return ok(null);
    }

    /** @return the reason the code or the new password is refused, or null */
    private static String checkCodeAndPassword(StandInServer.Request r, String purpose) {
        String[] code = codes.get(purpose + ":" + text(r, "mobile"));
        // A missing, wrong or expired code all give the same message; a code has expired once its
        // stored time is before now.
        if (code == null || !code[0].equals(text(r, "captcha")) || Long.parseLong(code[1]) < now()) return "验证码错误或已过期";
        return checkPassword(r);
    }

    private static String checkPassword(StandInServer.Request r) {
        // Counted after trimming, so " abc12 " is five characters and refused.
        if (text(r, "password").length() < 6) return "密码至少6位";
        if (!text(r, "password").equals(text(r, "password_confirmation"))) return "两次输入密码不一致";
        return null;
    }

    private static StandInServer.Response registerUser(StandInServer.Request r) {
        String mobile = text(r, "mobile");
        // Checked again here because the number may have been registered after the code was sent.
        if (find(users, "mobile", mobile) != null) return fail("422", "该手机号已注册");
        String refused = checkCodeAndPassword(r, "register");
        if (refused != null) return fail("422", refused);
        // The code is dropped once used, so it can't register a second time.
        codes.remove("register:" + mobile);
        // substring(7) takes the last four digits; a register code only exists for numbers that
        // passed the 11-digit check in sendCode, so the number is that long here. New users start
        // with one trial class and no coins.
        Map<String, Object> user = map("id", nextUserId++, "mobile", mobile, "password", text(r, "password"),
                "name", "学员" + mobile.substring(7), "avatar", null, "type", 1L, "gender", 1L, "free_course", 1L,
                "coins", 0L, "qq", "", "skype", "");
        users.add(user);
        return signedIn(user);
    }

    private static StandInServer.Response login(StandInServer.Request r) {
        // The account is looked up as a mobile number and the password compared exactly.
        Map<String, Object> user = find(users, "mobile", text(r, "account"));
        if (user == null || !user.get("password").equals(text(r, "password"))) return fail("401", "账号或密码错误");
        return signedIn(user);
    }

    private static StandInServer.Response forget(StandInServer.Request r) {
        Map<String, Object> user = find(users, "mobile", text(r, "mobile"));
        if (user == null) return fail("422", "该手机号未注册");
        String refused = checkCodeAndPassword(r, "forgot");
        if (refused != null) return fail("422", refused);
        // The code can't be used again once the password is reset.
        codes.remove("forgot:" + text(r, "mobile"));
        user.put("password", text(r, "password"));
        // Whoever held the old password is signed out.
        tokens.values().removeIf(t -> t[0] == num(user, "id"));
        return ok(null);
    }

    private static StandInServer.Response changePassword(StandInServer.Request r, Map<String, Object> user) {
        // Unlike forget, a change here leaves the user's tokens valid.
        if (!user.get("password").equals(text(r, "old_password"))) return fail("422", "原密码错误");
        String refused = checkPassword(r);
        if (refused != null) return fail("422", refused);
        user.put("password", text(r, "password"));
        return ok(null);
    }

    private static StandInServer.Response updateUser(StandInServer.Request r, Map<String, Object> user) {
        if (text(r, "name").isEmpty()) return fail("422", "昵称不能为空");
        user.put("name", text(r, "name"));
        // Gender changes only for "0" or "1"; anything else keeps the old value.
        if (text(r, "gender").matches("[01]")) user.put("gender", Long.parseLong(text(r, "gender")));
        // qq and skype are always replaced, so leaving them out of the request clears them.
        user.put("qq", text(r, "qq"));
        user.put("skype", text(r, "skype"));
        if (!text(r, "avatar").isEmpty()) {
            long id = num(user, "id");
            // The avatar arrives as Base64 of the image bytes; its address gets a fresh v number
            // from nextId, so each upload gives a different address.
            avatars.put(id, Base64.getDecoder().decode(text(r, "avatar")));
            user.put("avatar", "https://www.app-server.example/files/avatars/" + id + "?v=" + nextId++);
        }
        return ok(profile(user));
    }

    private static StandInServer.Response bindCard(StandInServer.Request r, Map<String, Object> user) {
        Map<String, Object> card = find(cards, "card_no", text(r, "card_no"));
        // Number and password must both match the same card.
        if (card == null || !card.get("card_pwd").equals(text(r, "card_pwd"))) return fail("422", "卡号或密码错误");
        // A card with user_id set has been used and can't be bound again.
        if (card.get("user_id") != null) return fail("422", "该卡已被使用");
        card.put("user_id", user.get("id"));
        // The card's coins and trial classes add to the user's: 30 coins and a 100-coin card leave
        // 130.
        user.put("coins", num(user, "coins") + num(card, "coins"));
        user.put("free_course", num(user, "free_course") + num(card, "free_course"));
        return ok(null);
    }

    // Teachers

    private static Map<String, Object> teacherRow(Map<String, Object> t) {
        // Only the fields the app lists are copied, so hours, serial, recommend and any other keys
        // in the teacher's data stay out.
        return map("id", t.get("id"), "avatar", t.get("avatar"), "name", t.get("name"), "real_name", t.get("real_name"),
                "gender", t.get("gender"), "score", t.get("score"), "labels", t.get("labels"), "lang", t.get("lang"),
                "content", t.get("content"), "coin_price", t.get("coin_price"), "price", t.get("price"));
    }

    private static List<Map<String, Object>> page(StandInServer.Request r, List<Map<String, Object>> all) {
        // pagesize defaults to 10 and page to 1, with page 0 read as 1. With 23 items and pagesize
        // 10, page 3 starts at 20 and gives the last three items; page 4 starts at 23 and gives an
        // empty list.
        int size = text(r, "pagesize").matches("\\d+") ? Integer.parseInt(text(r, "pagesize")) : 10;
        int page = text(r, "page").matches("\\d+") ? Math.max(1, Integer.parseInt(text(r, "page"))) : 1;
        int from = Math.min(all.size(), (page - 1) * size);
        // A copy, so the rows handed out don't share the source list.
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<Map<String, Object>> freeSlotsOf(Object teacherId) {
        List<Map<String, Object>> free = new ArrayList<>();
        for (Map<String, Object> s : slots) {
            // Free means not booked and starting after now, so a slot that has started but not
            // ended no longer counts. Slots come in the order makeSlots made them, so by day.
            if (String.valueOf(s.get("teacher_id")).equals(String.valueOf(teacherId)) && s.get("user_id") == null && num(s, "start") > now()) free.add(s);
        }
        return free;
    }

    private static StandInServer.Response teacherList(StandInServer.Request r) {
        // Each filter applies only when given: the name is a substring test on "real_name name",
        // gender and lang count only when they are digits, and any of the four date or time bounds
        // turns on the slot test.
        String name = text(r, "real_name"), gender = text(r, "gender"), lang = text(r, "lang");
        String dateStart = text(r, "date_start"), dateEnd = text(r, "date_end");
        String timeStart = text(r, "time_start"), timeEnd = text(r, "time_end");
        boolean byTime = !(dateStart + dateEnd + timeStart + timeEnd).isEmpty();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : teachers) {
            if (!name.isEmpty() && !(t.get("real_name") + " " + t.get("name")).contains(name)) continue;
            if (gender.matches("\\d+") && num(t, "gender") != Long.parseLong(gender)) continue;
            if (lang.matches("\\d+") && num(t, "lang") != Long.parseLong(lang)) continue;
            if (byTime) {
                boolean any = false;
                for (Map<String, Object> s : freeSlotsOf(t.get("id"))) {
                    Instant start = Instant.ofEpochSecond(num(s, "start"));
                    String date = DateTimeFormatter.ISO_LOCAL_DATE.withZone(ZONE).format(start);
                    String time = DateTimeFormatter.ofPattern("HH:mm").withZone(ZONE).format(start);
                    // Dates (yyyy-MM-dd) and times (HH:mm) are fixed-width and zero-padded, so
                    // comparing them as text orders them like the values; bounds are inclusive and
                    // an empty one is open. With time_start 18:00 and time_end 20:00, a teacher
                    // with a free slot at 19:30 on any day is kept.
                    any |= (dateStart.isEmpty() || date.compareTo(dateStart) >= 0) && (dateEnd.isEmpty() || date.compareTo(dateEnd) <= 0)
                            && (timeStart.isEmpty() || time.compareTo(timeStart) >= 0) && (timeEnd.isEmpty() || time.compareTo(timeEnd) <= 0);
                }
                if (!any) continue;
            }
            found.add(teacherRow(t));
        }
        List<Map<String, Object>> rows = page(r, found);
        // total counts all matches before paging, so the app can tell how many pages there are.
        return ok(map("list", rows, "total", (long) found.size()));
    }

    /**
     * Replies {code, data: [...]} with no "list" in it, the form the recommended list is read in. That list
     * writes the rows out again, which turns a number 5.0 into 5, so the score goes as the text "5.0".
     */
    private static StandInServer.Response recommended() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : teachers) {
            // Only a JSON true counts: a missing key or the text "true" leaves the teacher out.
            if (!Boolean.TRUE.equals(t.get("recommend"))) continue;
            Map<String, Object> teacher = teacherRow(t);
            teacher.put("score", String.valueOf(((Number) t.get("score")).doubleValue()));
            rows.add(map("teacher_id", t.get("id"), "name", t.get("name"), "teacher", teacher));
        }
        return StandInServer.Response.json(map("code", "200", "data", rows));
    }

    private static StandInServer.Response teacher(String id) {
        Map<String, Object> t = find(teachers, "id", id);
        return t == null ? fail("404", "老师不存在") : ok(teacherRow(t));
    }

    /** Free future slots by day: {"yyyy-MM-dd": [{id, start, end}]}. */
    private static StandInServer.Response freeSlots(String id) {
        if (find(teachers, "id", id) == null) return fail("404", "老师不存在");
        Map<String, Object> days = new LinkedHashMap<>();
        // The LinkedHashMap keeps days in the order first met, which follows slot order, so days
        // come out earliest first.
        for (Map<String, Object> s : freeSlotsOf(id)) {
            String date = DateTimeFormatter.ISO_LOCAL_DATE.withZone(ZONE).format(Instant.ofEpochSecond(num(s, "start")));
            @SuppressWarnings("unchecked")
            List<Object> day = (List<Object>) days.computeIfAbsent(date, k -> new ArrayList<>());
            // start and end are sent as the text of epoch seconds.
            day.add(map("id", s.get("id"), "start", String.valueOf(s.get("start")), "end", String.valueOf(s.get("end"))));
        }
        return ok(days);
    }

    /**
     * The same free slots as rows of the teacher's courses tab, {code, data: [...]} with no "list" in it:
     * {teacher_id "N.0", course {id, start, end}, course_date, start_hour, end_hour, teacher}.
     */
    private static StandInServer.Response courseRows(String id) {
        Map<String, Object> t = find(teachers, "id", id);
        if (t == null) return fail("404", "老师不存在");
        DateTimeFormatter hours = DateTimeFormatter.ofPattern("HH:mm").withZone(ZONE);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : freeSlotsOf(id)) {
            Instant start = Instant.ofEpochSecond(num(s, "start"));
            // Each row's id is the slot's id, the same as course.id.
            rows.add(map("id", s.get("id"), "teacher_id", id + ".0",
                    "course", map("id", s.get("id"), "start", String.valueOf(s.get("start")), "end", String.valueOf(s.get("end"))),
                    "course_date", DateTimeFormatter.ISO_LOCAL_DATE.withZone(ZONE).format(start), "start_hour", hours.format(start),
                    "end_hour", hours.format(Instant.ofEpochSecond(num(s, "end"))), "teacher", teacherRow(t)));
        }
        return StandInServer.Response.json(map("code", "200", "data", rows));
    }

    private static StandInServer.Response teacherComments(StandInServer.Request r, String id) {
        List<Map<String, Object>> found = new ArrayList<>();
        // Walks the list backward so the newest comments come first; this reply has a list but no
        // total.
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, Object> c = comments.get(i);
            if (String.valueOf(c.get("teacher_id")).equals(id)) {
                found.add(map("id", (long) i + 1, "content", c.get("content"), "score", c.get("score"), "created_at", c.get("created_at"),
                        "student", map("name", c.get("student_name"), "avatar", c.get("student_avatar"))));
            }
        }
        return ok(map("list", page(r, found)));
    }

    // Classes

    /** Status 1 booked, 3 done and not rated, 5 rated, 6 dropped. A booked class whose end has passed is done. */
    private static long status(Map<String, Object> res) {
        long status = num(res, "status");
        // Worked out on each read and never written back: a booked class ending at 10:30 still
        // stores 1 but shows 3 at 10:31. Other stored statuses pass through unchanged.
        return status == 1 && num(slot(num(res, "course_id")), "end") <= now() ? 3 : status;
    }

    private static Map<String, Object> reservationOf(Map<String, Object> user, String id) {
        Map<String, Object> res = find(reservations, "id", id);
        // Another user's reservation is treated like a missing one.
        return res == null || num(res, "user_id") != num(user, "id") ? null : res;
    }

    /**
     * Joins the reservation with its slot, teacher and order; the status is the derived one and
     * the order time is formatted by shownTime.
     */
    private static Map<String, Object> reservationRow(Map<String, Object> res) {
        Map<String, Object> s = slot(num(res, "course_id"));
        Map<String, Object> t = find(teachers, "id", res.get("teacher_id"));
        Map<String, Object> o = find(orders, "order_id", res.get("order_id"));
        Instant start = Instant.ofEpochSecond(num(s, "start")), end = Instant.ofEpochSecond(num(s, "end"));
        DateTimeFormatter hours = DateTimeFormatter.ofPattern("HH:mm").withZone(ZONE);
        return map("id", res.get("id"), "teacher_id", res.get("teacher_id"), "course_id", res.get("course_id"),
                "order_id", res.get("order_id"), "status", status(res),
                "course_date", DateTimeFormatter.ISO_LOCAL_DATE.withZone(ZONE).format(start),
                "start_hour", hours.format(start), "end_hour", hours.format(end),
                "course", map("id", s.get("id"), "start", String.valueOf(s.get("start")), "end", String.valueOf(s.get("end"))),
                "teacher", shownTeacher(t),
                "order", map("order_id", o.get("order_id"), "created_at", shownTime(o),
                        "payment_method", o.get("payment_method"), "money_amount", o.get("money_amount")));
    }

    /** The class detail shows the teacher's "name": here the real name. */
    private static Map<String, Object> shownTeacher(Map<String, Object> t) {
        Map<String, Object> row = teacherRow(t);
        row.put("name", t.get("real_name"));
        return row;
    }

    private static StandInServer.Response nextClass(Map<String, Object> user) {
        Map<String, Object> next = null;
        for (Map<String, Object> res : reservations) {
            // Picks the earliest-starting reservation whose derived status is still 1, which
            // includes a class already under way until its end passes.
            if (num(res, "user_id") == num(user, "id") && status(res) == 1
                    && (next == null || num(slot(num(res, "course_id")), "start") < num(slot(num(next, "course_id")), "start"))) next = res;
        }
        if (next == null) return fail("404", "暂无课程");
        Map<String, Object> row = reservationRow(next);
        Map<String, Object> s = slot(num(next, "course_id"));
        // The reservation id goes out both as reservation_id and as id; starttime and endtime are
        // epoch seconds as text, date, start and end the formatted forms.
        return ok(map("reservation_id", next.get("id"), "id", next.get("id"), "starttime", String.valueOf(s.get("start")),
                "endtime", String.valueOf(s.get("end")), "date", row.get("course_date"), "start", row.get("start_hour"), "end", row.get("end_hour")));
    }

    /** reservation_id: that one class; else type 1 classes to come, type 2 the others. */
    private static StandInServer.Response reservationList(StandInServer.Request r, Map<String, Object> user) {
        List<Map<String, Object>> found = new ArrayList<>();
        if (!text(r, "reservation_id").isEmpty()) {
            Map<String, Object> res = reservationOf(user, text(r, "reservation_id"));
            if (res == null) return fail("404", "课程不存在");
            found.add(res);
        } else {
            // Classes to come are those whose derived status is 1; type 2 takes all the rest, such
            // as done, rated or dropped. Any type but "2", a missing one included, means to come.
            boolean toCome = !"2".equals(text(r, "type"));
            for (Map<String, Object> res : reservations) {
                if (num(res, "user_id") == num(user, "id") && (status(res) == 1) == toCome) found.add(res);
            }
            Comparator<Map<String, Object>> byStart = Comparator.comparingLong(res -> num(slot(num(res, "course_id")), "start"));
            // Classes to come run earliest first, the others latest first; sorting before page()
            // keeps pages consistent between calls.
            found.sort(toCome ? byStart : byStart.reversed());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> res : page(r, found)) rows.add(reservationRow(res));
        return ok(map("list", rows));
    }

    /** @return the free future slots of the teacher named by "course_id" (ids separated by commas), or null */
    private static List<Map<String, Object>> wantedSlots(StandInServer.Request r) {
        List<Map<String, Object>> wanted = new ArrayList<>();
        // Any id that is not digits, unknown, booked, already started, of another teacher or
        // repeated rejects the whole request: "12,13" can give two slots, while "12,12" or ""
        // gives null.
        for (String id : text(r, "course_id").split(",")) {
            Map<String, Object> s = id.trim().matches("\\d+") ? slot(Long.parseLong(id.trim())) : null;
            if (s == null || s.get("user_id") != null || num(s, "start") <= now()
                    || !String.valueOf(s.get("teacher_id")).equals(text(r, "teacher_id")) || wanted.contains(s)) return null;
            wanted.add(s);
        }
        return wanted;
    }

    private static StandInServer.Response bookTrial(StandInServer.Request r, Map<String, Object> user) {
        // Needs at least one trial class left.
        if (num(user, "free_course") <= 0) return fail("422", "体验课次数已用完");
        List<Map<String, Object>> wanted = wantedSlots(r);
        // A trial books exactly one slot, so "12,13" is refused even when both are free.
        if (wanted == null || wanted.size() != 1) return fail("422", "该时段不可预约");
        user.put("free_course", num(user, "free_course") - 1);
        // Method 4 with amount "0", paid at once; giveBack uses method 4 to recognise a trial and
        // return it.
        Map<String, Object> order = order(num(user, "id"), 2, 4, "0", true);
        book(num(user, "id"), wanted.get(0), order);
        return ok(map("order_id", order.get("order_id")));
    }

    /** payment_method 0 pays with coins and books at once; any other only makes the unpaid order (the payment services are not rebuilt). */
    private static StandInServer.Response bookPaid(StandInServer.Request r, Map<String, Object> user) {
        List<Map<String, Object>> wanted = wantedSlots(r);
        if (wanted == null) return fail("422", "该时段不可预约");
        Map<String, Object> t = find(teachers, "id", text(r, "teacher_id"));
        // payment_method must be one digit; otherwise it is 1.
        long method = text(r, "payment_method").matches("\\d") ? Long.parseLong(text(r, "payment_method")) : 1;
        // t is found because wantedSlots already matched every slot's teacher to teacher_id. Two
        // slots at coin_price 50 cost 100 coins; any other method uses price instead.
        long amount = wanted.size() * num(t, method == 0 ? "coin_price" : "price");
        if (method == 0 && num(user, "coins") < amount) return fail("422", "学币不足");
        Map<String, Object> order = order(num(user, "id"), 2, method, String.valueOf(amount), method == 0);
        if (method == 0) {
            user.put("coins", num(user, "coins") - amount);
            // All the booked slots share this one order.
            for (Map<String, Object> s : wanted) book(num(user, "id"), s, order);
        }
        return ok(map("order_id", order.get("order_id")));
    }

    @SuppressWarnings("unchecked")
    private static StandInServer.Response classroom(Map<String, Object> user, String id) throws Exception {
        Map<String, Object> res = reservationOf(user, id);
        // Only a class whose derived status is 1 can be entered, so at any time before its end,
        // before its start included.
        if (res == null || status(res) != 1) return fail("422", "该课程不能进入教室");
        String serial = String.valueOf(find(teachers, "id", res.get("teacher_id")).get("serial"));
        String password = "";
        // rooms.json is read again on each call; the password is the room's entry under "2", the
        // same role the reply gives as userrole, and "" when no room has the teacher's serial.
        for (Map<String, Object> room : list(((Map<String, Object>) StandInServer.readJson("rooms.json")).get("rooms"))) {
            if (serial.equals(room.get("serial"))) password = String.valueOf(((Map<String, Object>) room.get("passwords")).getOrDefault("2", ""));
        }
        return ok(map("serial", Long.parseLong(serial), "userrole", 2L, "nickname", user.get("name"), "password", password));
    }

    private static StandInServer.Response playback(Map<String, Object> user, String id) {
        Map<String, Object> res = reservationOf(user, id);
        if (res == null) return fail("404", "课程不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        // A replay is listed only for a class no longer booked that has a playback address from
        // the seed.
        if (status(res) != 1 && res.get("playback") != null) {
            rows.add(map("recordname", "在线课堂视频回放1", "https_playpath_mp4", res.get("playback")));
        }
        // result is 0 when there is a replay and 1 when there is none.
        return ok(map("result", rows.isEmpty() ? 1L : 0L, "list", rows));
    }

    private static StandInServer.Response comment(StandInServer.Request r, Map<String, Object> user, String id) {
        Map<String, Object> res = reservationOf(user, id);
        // Only a finished class not yet rated (status 3) can be rated, and setting 5 below stops a
        // second rating.
        if (res == null || status(res) != 3) return fail("422", "该课程不能评价");
        if (text(r, "content").isEmpty()) return fail("422", "请输入评价内容");
        // A missing or non-digit score defaults to 5 and the rest are held to 1–5: "9" gives 5,
        // "0" gives 1.
        long score = Math.max(1, Math.min(5, text(r, "score").matches("\\d+") ? Long.parseLong(text(r, "score")) : 5));
        res.put("status", 5L);
        comments.add(map("teacher_id", res.get("teacher_id"), "student_name", user.get("name"), "student_avatar", user.get("avatar"),
                "content", text(r, "content"), "score", score, "created_at", String.valueOf(now())));
        // The teacher's score becomes the rounded mean of all that teacher's comments, seeded ones
        // included: scores 5, 4 and 4 give 13/3 ≈ 4.33, stored as 4.0. n is at least 1 because the
        // new comment was just added.
        double sum = 0;
        int n = 0;
        for (Map<String, Object> c : comments) {
            if (String.valueOf(c.get("teacher_id")).equals(String.valueOf(res.get("teacher_id")))) {
                sum += num(c, "score");
                n++;
            }
        }
        find(teachers, "id", res.get("teacher_id")).put("score", (double) Math.round(sum / n));
        return ok(null);
    }

    private static Map<String, Object> bookedClass(Map<String, Object> user, String courseId) {
        for (Map<String, Object> res : reservations) {
            // Looks up by slot id (course_id), which is what the courses/{} routes carry, not by
            // reservation id.
            if (num(res, "user_id") == num(user, "id") && String.valueOf(res.get("course_id")).equals(courseId)) return res;
        }
        return null;
    }

    /** Gives back what the class cost: a trial class, or the teacher's coin price when paid with coins. */
    private static void giveBack(Map<String, Object> user, Map<String, Object> res) {
        // Only trials (method 4) and coin payments (method 0) give anything back; for coins it is
        // one class's coin price, since one coin order can cover several classes.
        long method = num(find(orders, "order_id", res.get("order_id")), "payment_method");
        if (method == 4) user.put("free_course", num(user, "free_course") + 1);
        if (method == 0) user.put("coins", num(user, "coins") + num(find(teachers, "id", res.get("teacher_id")), "coin_price"));
    }

    private static StandInServer.Response cancel(Map<String, Object> user, String courseId) {
        Map<String, Object> res = bookedClass(user, courseId);
        // Only a booked class that has not yet started can be cancelled.
        if (res == null || status(res) != 1 || num(slot(num(res, "course_id")), "start") <= now()) return fail("422", "该课程不能取消");
        // Removing the reservation and clearing the slot's user_id makes the slot free again. For
        // a coin order of two classes at 50, cancelling one returns 50 coins and leaves the order
        // valid; cancelling the other also marks the order invalid.
        reservations.remove(res);
        slot(num(res, "course_id")).put("user_id", null);
        giveBack(user, res);
        // An order none of whose classes is left is no longer valid.
        if (find(reservations, "order_id", res.get("order_id")) == null) find(orders, "order_id", res.get("order_id")).put("is_valid", 0L);
        return ok(null);
    }

    private static StandInServer.Response refund(StandInServer.Request r, Map<String, Object> user, String courseId) {
        Map<String, Object> res = bookedClass(user, courseId);
        // Only a class that has ended and is not yet rated can be dropped; its slot stays taken
        // and its order stays valid.
        if (res == null || status(res) != 3) return fail("422", "该课程不能退课");
        if (text(r, "reason").isEmpty()) return fail("422", "请填写退课理由");
        // Status 6 stays stored and status() passes it through, so the class then lists among the
        // others.
        res.put("status", 6L);
        res.put("reason", text(r, "reason"));
        giveBack(user, res);
        return ok(null);
    }

    // Orders

    private static Map<String, Object> orderFor(Map<String, Object> user, String orderId) {
        // Another user's order is treated like a missing one.
        Map<String, Object> order = find(orders, "order_id", orderId);
        return order == null || num(order, "user_id") != num(user, "id") ? null : order;
    }

    /** An order's time (kept in epoch seconds) as the app shows it. */
    private static String shownTime(Map<String, Object> order) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZONE).format(Instant.ofEpochSecond(num(order, "created_at")));
    }

    /** An unpaid order is valid for ORDER_SECONDS after it was made. */
    private static Map<String, Object> orderRow(Map<String, Object> o) {
        // Expiry is worked out when the row is built and never stored: an unpaid order made at
        // 10:00 shows is_valid 0 from 10:30:01, once made + 1800 < now. Paid orders never expire.
        boolean expired = num(o, "is_paid") == 0 && num(o, "created_at") + ORDER_SECONDS < now();
        return map("id", o.get("id"), "order_id", o.get("order_id"), "goods_type", o.get("goods_type"), "vip_id", o.get("vip_id"),
                "created_at", shownTime(o), "payment_method", o.get("payment_method"), "money_amount", o.get("money_amount"),
                "is_paid", o.get("is_paid"), "is_valid", expired ? 0L : o.get("is_valid"));
    }

    private static StandInServer.Response orderList(StandInServer.Request r, Map<String, Object> user) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Map<String, Object> o = orders.get(i);
            // Newest first; an is_paid filter of "0" or "1" is compared as text, and no filter
            // lists every order.
            if (num(o, "user_id") == num(user, "id") && (text(r, "is_paid").isEmpty() || String.valueOf(o.get("is_paid")).equals(text(r, "is_paid")))) {
                found.add(orderRow(o));
            }
        }
        return ok(map("list", page(r, found)));
    }

    private static StandInServer.Response cancelOrder(Map<String, Object> user, String orderId) {
        Map<String, Object> order = orderFor(user, orderId);
        if (order == null) return fail("404", "订单不存在");
        // Only unpaid orders can be cancelled; the order stays in the list with is_valid 0.
        if (num(order, "is_paid") == 1) return fail("422", "已支付的订单不能取消");
        order.put("is_valid", 0L);
        return ok(orderRow(order));
    }

    /** The payment services are not rebuilt: this hands out the request the app passes to their SDK; the order stays unpaid. */
    private static StandInServer.Response pay(Map<String, Object> user, String orderId, boolean wechat) throws Exception {
        Map<String, Object> order = orderFor(user, orderId);
        if (order == null) return fail("404", "订单不存在");
        // Goes through orderRow so that an unpaid order past its time counts as invalid, like a
        // cancelled one.
        if (num(orderRow(order), "is_valid") == 0 || num(order, "is_paid") == 1) return fail("422", "订单已支付或已失效");
        if (!wechat) {
            // For Alipay the reply is one text holding the order number, the amount and the
            // current time.
            return ok(map("orderInfo", "app_id=stand-in&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + orderId
                    + "\",\"total_amount\":\"" + order.get("money_amount") + "\"}&timestamp=" + now()));
        }
        Map<String, Object> req = map("appid", "wx-stand-in", "partnerid", "1900000000", "prepayid", "wx" + orderId + now(),
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(now()), "package", "Sign=WXPay");
        StringBuilder signed = new StringBuilder();
        // Each entry becomes key=value& in the map's iteration order, trailing & included; sign is
        // the uppercase hex MD5 of that text.
        for (Map.Entry<String, Object> e : req.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02X", b));
        req.put("sign", sign.toString());
        return ok(req);
    }

    private static StandInServer.Response vipOrder(StandInServer.Request r, Map<String, Object> user, String vipId) {
        Map<String, Object> plan = find(vips, "id", vipId);
        if (plan == null) return fail("404", "套餐不存在");
        // Same payment_method rule as bookPaid; the order is made unpaid and nothing is booked.
        long method = text(r, "payment_method").matches("\\d") ? Long.parseLong(text(r, "payment_method")) : 1;
        Map<String, Object> order = order(num(user, "id"), num(plan, "goods_type"), method, plan.get("price").toString(), false);
        order.put("vip_id", plan.get("id"));
        return ok(map("order_id", order.get("order_id")));
    }
}
