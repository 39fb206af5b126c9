/*
 * Part of the stand-in server (not the real school server): the school server of the school module
 * (com.beltemex), on the host com.beltemex.Config builds. Its school, student, teacher and lessons come from
 * data/school.json and live in memory; a lesson's "day" counts from today, before today it is finished, and
 * its "passwords" are the room passwords it hands out by room role (a role left out must type it).
 * Every call is a form POST whose headers sign, starttime and token are checked as com.beltemex.utils.SignUtils
 * makes them (before log-in with no key and no token); a wrong sign or an unknown token gets code -40666.
 * getPublicKey gives the public half of a key pair made at start, loginV1 decrypts the password with the
 * private half. Replays all point at data/replay.mp4, served under /replay/. Replies are {code, info, data}.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class SchoolApi {
    static final int KICKED_OUT = -40666, REFUSED = -1;
    private static Map<String, Object> school;
    private static List<Map<String, Object>> users, lessons;
    /** token → user */
    private static final Map<String, Map<String, Object>> sessions = new HashMap<>();
    private static KeyPair keys;

    @SuppressWarnings("unchecked")
    static void register() throws Exception {
        Map<String, Object> data = (Map<String, Object>) StandInServer.readJson("school.json");
        school = (Map<String, Object>) data.get("school");
        users = (List<Map<String, Object>>) data.get("users");
        lessons = (List<Map<String, Object>>) data.get("lessons");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024); // RsaEncryptUtil encrypts 117-byte blocks: a 1024-bit key
        keys = generator.generateKeyPair();
        for (String path : new String[]{"/index/Login/", "/student/", "/teacher/"}) StandInServer.route(path, SchoolApi::handle);
        StandInServer.route("/replay/", r -> StandInServer.Response.bytes("video/mp4", Files.readAllBytes(StandInServer.data("replay.mp4"))));
    }

    private static StandInServer.Response reply(int code, String info, Object data) {
        return StandInServer.Response.json(StandInServer.map("code", code, "info", info, "data", data));
    }

    private static synchronized StandInServer.Response handle(StandInServer.Request r) throws Exception {
        boolean logIn = r.path.equals("/index/Login/getPublicKey") || r.path.equals("/index/Login/loginV1");
        String token = r.headers.getOrDefault("token", "");
        Map<String, Object> user = sessions.get(token);
        if (!logIn && user == null || !r.headers.getOrDefault("sign", "").equals(sign(r.params,
                logIn ? "" : (String) school.get("yskey"), r.headers.getOrDefault("starttime", ""), logIn ? "" : token))) {
            return reply(KICKED_OUT, "登录已失效", null);
        }
        switch (r.path) {
            case "/index/Login/getPublicKey":
                return reply(0, "ok", StandInServer.map("publickey", "-----BEGIN PUBLIC KEY-----\n"
                        + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----"));
            case "/index/Login/loginV1":
                return logIn(r.param("mobile"), decrypt(r.params.getOrDefault("password", "")));
            case "/index/Login/exitLogin":
                sessions.remove(token);
                return reply(0, "ok", null);
            case "/student/Mycourse/studentCourseList":
            case "/teacher/Personalcourse/teachCourseList":
                return reply(0, "ok", calendar(user, LocalDate.parse(r.param("date"))));
            case "/student/Mycourse/getLessonsByDate":
            case "/teacher/Personalcourse/getLessonsByDate":
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> lesson : lessons(user, LocalDate.parse(r.param("date")))) rows.add(row(user, lesson, r.host));
                return reply(0, "ok", StandInServer.map("data", rows));
            case "/student/Mycourse/intoClassroom":
            case "/teacher/Personalcourse/intoClassroom":
                return enter(user, lesson(user, r.param("toteachid")));
            case "/student/Mycourse/getLessonsPlayback":
                return replays(lesson(user, r.param("toteachid")), r.host, false);
            case "/teacher/Personalcourse/getPeriodinfo":
                return replays(lesson(user, r.param("toteachtimeid")), r.host, true);
            case "/student/User/updateUserPass":
            case "/teacher/Teacher/updatePass":
                String password = r.params.getOrDefault("newpass", "");
                if (password.isEmpty() || !password.equals(r.param("repass"))) return reply(REFUSED, "两次输入的密码不一致", null);
                user.put("password", password);
                return reply(0, "ok", null);
            default:
                return StandInServer.Response.status(404, "no such path");
        }
    }

    /** SignUtils: md5(sha1(md5(sorted keys and values) + md5(key) + starttime) + token). */
    static String sign(Map<String, String> params, String key, String starttime, String token) throws Exception {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder sorted = new StringBuilder();
        for (String name : names) sorted.append(name).append(params.get(name));
        return digest("MD5", digest("SHA-1", digest("MD5", sorted.toString()) + digest("MD5", key) + starttime) + token);
    }

    /** Lower-case hex, and "" for "" as SignUtils has it. */
    private static String digest(String algorithm, String text) throws Exception {
        if (text.isEmpty()) return "";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** RsaEncryptUtil's text: each block's Base64 (172 characters for a 1024-bit key), one after another. */
    private static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            StringBuilder plain = new StringBuilder();
            for (int i = 0; i + 172 <= text.length(); i += 172) {
                plain.append(new String(cipher.doFinal(Base64.getDecoder().decode(text.substring(i, i + 172))), StandardCharsets.UTF_8));
            }
            return plain.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static StandInServer.Response logIn(String mobile, String password) {
        for (Map<String, Object> user : users) {
            if (user.get("mobile").equals(mobile) && user.get("password").equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                return reply(0, "ok", StandInServer.map("yskey", school.get("yskey"), "token", token, "uid", user.get("uid"),
                        "organid", school.get("organid"), "usertype", user.get("usertype"), "username", user.get("username"),
                        "imageurl", user.get("imageurl"), "mobile", mobile));
            }
        }
        return reply(REFUSED, "账号或密码错误", null);
    }

    private static boolean teacher(Map<String, Object> user) {
        return ((Number) user.get("usertype")).intValue() == 2;
    }

    private static LocalDate date(Map<String, Object> lesson) {
        return LocalDate.now().plusDays(((Number) lesson.get("day")).longValue());
    }

    /** The user's lessons (as teacher or as student), of one date or of all when date is null. */
    private static List<Map<String, Object>> lessons(Map<String, Object> user, LocalDate date) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> lesson : lessons) {
            boolean own = teacher(user) ? lesson.get("teacherid").equals(user.get("uid")) : ((List<?>) lesson.get("students")).contains(user.get("uid"));
            if (own && (date == null || date.equals(date(lesson)))) found.add(lesson);
        }
        return found;
    }

    private static Map<String, Object> lesson(Map<String, Object> user, String id) {
        for (Map<String, Object> lesson : lessons(user, null)) if (lesson.get("id").toString().equals(id)) return lesson;
        return null;
    }

    /** The month of date, week by week (from Sunday), each day with its number of lessons. */
    private static List<Object> calendar(Map<String, Object> user, LocalDate date) {
        List<Object> weeks = new ArrayList<>();
        List<Object> week = null;
        for (LocalDate day = date.withDayOfMonth(1); day.getMonth() == date.getMonth(); day = day.plusDays(1)) {
            if (week == null || day.getDayOfWeek() == DayOfWeek.SUNDAY) weeks.add(week = new ArrayList<>());
            week.add(StandInServer.map("timestr", day.toString(), "year", String.valueOf(day.getYear()),
                    "month", String.format("%02d", day.getMonthValue()), "day", String.format("%02d", day.getDayOfMonth()),
                    "num", lessons(user, day).size()));
        }
        return weeks;
    }

    /** A day's lesson in the student's fields or the teacher's; state: 0 later, 1 today, 2 finished with replays, 4 without. */
    private static Map<String, Object> row(Map<String, Object> user, Map<String, Object> lesson, String host) {
        int days = date(lesson).compareTo(LocalDate.now());
        int state = days > 0 ? 0 : days == 0 ? 1 : ((List<?>) lesson.get("replays")).isEmpty() ? 4 : 2;
        Map<String, Object> row = StandInServer.map("lessonsid", lesson.get("id"), "coursename", lesson.get("coursename"),
                "periodname", lesson.get("periodname"), "teacherid", lesson.get("teacherid"),
                "starttime", lesson.get("starttime"), "endtime", lesson.get("endtime"));
        String image = "https://" + host + lesson.get("image");
        if (teacher(user)) {
            row.putAll(StandInServer.map("id", lesson.get("id"), "nickname", user.get("username"), "courseimage", image,
                    "classstatus", state == 0 ? 2 : state == 1 ? 1 : 0));
        } else {
            row.putAll(StandInServer.map("toteachid", lesson.get("id"), "teachername", teacherName(lesson), "imageurl", image,
                    "buttonstatus", state, "organid", school.get("organid"), "organname", school.get("organname")));
        }
        return row;
    }

    private static Object teacherName(Map<String, Object> lesson) {
        for (Map<String, Object> user : users) if (user.get("uid").equals(lesson.get("teacherid"))) return user.get("username");
        return "";
    }

    /** The room to enter, with the password the school hands out for the user's room role (teacher 0, student 2). */
    @SuppressWarnings("unchecked")
    private static StandInServer.Response enter(Map<String, Object> user, Map<String, Object> lesson) {
        if (lesson == null || date(lesson).isBefore(LocalDate.now())) return reply(REFUSED, "课程不可进入", null);
        String role = teacher(user) ? "0" : "2";
        String password = (String) ((Map<String, Object>) lesson.get("passwords")).getOrDefault(role, "");
        return reply(0, "ok", StandInServer.map("urlParam", StandInServer.map("ts", System.currentTimeMillis() / 1000,
                "serial", lesson.get("serial"), "userpassword", password, "username", user.get("username"), "usertype", role)));
    }

    private static StandInServer.Response replays(Map<String, Object> lesson, String host, boolean teacher) throws Exception {
        if (lesson == null) return reply(REFUSED, "没有这节课", null);
        List<Object> videos = new ArrayList<>();
        for (Object o : (List<?>) lesson.get("replays")) {
            Map<?, ?> replay = (Map<?, ?>) o;
            String path = "://" + host + "/replay/" + lesson.get("id") + "-" + replay.get("part") + ".mp4";
            videos.add(StandInServer.map("playpath", "http" + path, "https_playpath", "https" + path, "duration", replay.get("duration"),
                    "part", replay.get("part"), "size", Files.size(StandInServer.data("replay.mp4"))));
        }
        Map<String, Object> data = StandInServer.map("teachername", teacherName(lesson), "starttime", lesson.get("starttime"),
                "lessonsname", lesson.get("periodname"), "video", videos);
        return reply(0, "ok", teacher ? StandInServer.map("playback", StandInServer.map("data", data)) : data);
    }
}
