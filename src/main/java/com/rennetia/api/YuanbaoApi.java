package com.rennetia.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.rennetia.common.param.Params;
import com.rennetia.user.AccountHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.concurrent.Executors;

/**
 * Client of the app server. Each call sends the signed-in user's token as
 * "Authorization: Bearer ..." and answers on the handler with the reply envelope
 * {code, msg, data, token, expiredAt, error}.
 */
public class YuanbaoApi {
    /**
     * Every path below is appended to this base, so it must keep its trailing '/'; for example
     * "user" gives ".../api/v1/user".
     */
    private static final String API = "https://www.app-server.example/api/v1/";
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        // One request at a time, in the order they are made: a screen that sends a change and
        // closes (a cancelled class) is followed by a list that must read the change.
        client.setThreadPool(Executors.newSingleThreadExecutor());
    }

    /**
     * The token is read on each call, so one saved after sign-in goes out with the next request.
     * Without a token the request is sent with no Authorization header at all.
     */
    private static Header[] headers() {
        String token = AccountHelper.getUser().getToken();
        return token == null ? new Header[0] : new Header[]{new BasicHeader("Authorization", "Bearer " + token)};
    }

    private static void get(String path, RequestParams params, ResponseHandlerInterface handler) {
        // The null context groups the request under no Context.
        client.get(null, API + path, headers(), params, handler);
    }

    private static void post(String path, RequestParams params, ResponseHandlerInterface handler) {
        // Calls without fields (cancel, delete, alipay, wxpay) post an empty RequestParams rather
        // than null.
        client.post(null, API + path, headers(), params == null ? new RequestParams() : params, null, handler);
    }

    /**
     * Single-field form {mobile} for the two SMS requests below.
     */
    private static RequestParams mobile(String mobile) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        return params;
    }

    // Account

    /** account, password → top-level token and expiredAt (no msg); a refusal carries msg. */
    public static void getUserLogin(Params params, ResponseHandlerInterface handler) {
        post("auth/login", params, handler);
    }

    /** → msg "ok", data: the profile {id, avatar, name, real_name, type, gender, free_course, coins, qq, skype}. */
    public static void getUser(Params params, ResponseHandlerInterface handler) {
        get("user", params, handler);
    }

    /** mobile, password, password_confirmation, captcha → token and expiredAt. */
    public static void registerUser(Params params, ResponseHandlerInterface handler) {
        post("auth/register", params, handler);
    }

    /**
     * Asks the server to text the captcha that registerUser takes.
     */
    public static void sendRegisterMsg(String mobile, ResponseHandlerInterface handler) {
        post("sms/register", mobile(mobile), handler);
    }

    /**
     * Asks the server to text the captcha that forget takes.
     */
    public static void sendForgotMsg(String mobile, ResponseHandlerInterface handler) {
        post("sms/forgot", mobile(mobile), handler);
    }

    /** mobile, password, password_confirmation, captcha → msg "ok". */
    public static void forget(Params params, ResponseHandlerInterface handler) {
        post("auth/forget", params, handler);
    }

    /** old_password, password, password_confirmation → msg "ok". */
    public static void updatePwd(Params params, ResponseHandlerInterface handler) {
        post("user/password", params, handler);
    }

    /** name, gender, qq, skype, avatar (Base64 of the picture) → msg "ok", data: the profile. */
    public static void updateUser(Params params, ResponseHandlerInterface handler) {
        post("user", params, handler);
    }

    /** card_no, card_pwd → msg "ok": the package card's coins and trial classes go to the user. */
    public static void bindCard(Params params, ResponseHandlerInterface handler) {
        post("cards/bind", params, handler);
    }

    // Teachers

    /** page, real_name, gender, lang, date_start, date_end, time_start, time_end → data.list of teachers. */
    public static void getTeacherList(Params params, ResponseHandlerInterface handler) {
        get("teachers", params, handler);
    }

    /** → data: the teacher {id, avatar, name, real_name, gender, score, labels, lang, content, coin_price, price}. */
    public static void getTeacher(int teacherId, ResponseHandlerInterface handler) {
        get("teachers/" + teacherId, null, handler);
    }

    /** → code "200", data: [{teacher_id, name, teacher}]. */
    public static void reTeacher(Params params, ResponseHandlerInterface handler) {
        get("teachers/recommend", params, handler);
    }

    /** → data: {"yyyy-MM-dd": [{id, start, end}]}, the free slots of the next days. */
    public static void getTeacherCourse(int teacherId, ResponseHandlerInterface handler) {
        get("teachers/" + teacherId + "/courses", null, handler);
    }

    /**
     * → data: [{teacher_id, course {id, start, end}, course_date, start_hour, end_hour, teacher}], the same
     * free slots as rows of the teacher's courses tab.
     */
    public static void getTeacherCourseList(int teacherId, ResponseHandlerInterface handler) {
        RequestParams params = new RequestParams();
        // rows=1 makes the same path answer with rows instead of the date map that
        // getTeacherCourse reads.
        params.put("rows", "1");
        get("teachers/" + teacherId + "/courses", params, handler);
    }

    /** page → data.list of comments. */
    public static void getComment(int teacherId, Params params, ResponseHandlerInterface handler) {
        get("teachers/" + teacherId + "/comments", params, handler);
    }

    // Classes

    /** → msg "ok" and data {reservation_id, id, starttime, endtime, date, start, end} of the next class. */
    public static void getCourse(Params params, ResponseHandlerInterface handler) {
        get("reservations/next", params, handler);
    }

    /**
     * teacher_id, course_id (slot ids separated by commas), payment_method → data.order_id. Coins (0) pay and book
     * at once; any other method leaves the order to be paid.
     */
    public static void reservations(Params params, ResponseHandlerInterface handler) {
        post("reservations", params, handler);
    }

    /** teacher_id, course_id → a free trial booking: data.order_id. */
    public static void reservationsexp(Params params, ResponseHandlerInterface handler) {
        post("reservations/trial", params, handler);
    }

    /** reservation_id, type 1 (to come), page → data.list of reservations. */
    public static void getCourseList(Params params, ResponseHandlerInterface handler) {
        get("reservations", params, handler);
    }

    /** reservation_id, type 2 (done), page → data.list of reservations. */
    public static void getFinish(Params params, ResponseHandlerInterface handler) {
        get("reservations", params, handler);
    }

    /** → data {serial, userrole, nickname, password} of the class's room. */
    public static void getClassRoom(String reservationId, ResponseHandlerInterface handler) {
        get("reservations/" + reservationId + "/classroom", null, handler);
    }

    /**
     * The id goes into the path as given, with no encoding.
     */
    public static void cancelCourse(String courseId, ResponseHandlerInterface handler) {
        post("courses/" + courseId + "/cancel", null, handler);
    }

    /** → data {result: 1 none / 0, list: [{recordname, https_playpath_mp4}]}. */
    public static void getRoomBack(String reservationId, ResponseHandlerInterface handler) {
        get("reservations/" + reservationId + "/playback", null, handler);
    }

    /** reason → msg "ok": asks to drop the class. */
    public static void tuiKe(int courseId, Params params, ResponseHandlerInterface handler) {
        post("courses/" + courseId + "/refund", params, handler);
    }

    /** score, content → msg "ok": rates a finished class. */
    public static void comment(int reservationId, Params params, ResponseHandlerInterface handler) {
        post("reservations/" + reservationId + "/comment", params, handler);
    }

    // Orders and payment

    /** page, is_paid, pagesize → data.list of orders. */
    public static void getOrder(Params params, ResponseHandlerInterface handler) {
        get("orders", params, handler);
    }

    /** → data {order_id, goods_type, vip_id, money_amount, is_valid, is_paid}. */
    public static void getVipInfo(String orderId, ResponseHandlerInterface handler) {
        get("orders/" + orderId, null, handler);
    }

    /**
     * The id goes into the path as given; the call has no body.
     */
    public static void deleteOrder(String orderId, ResponseHandlerInterface handler) {
        post("orders/" + orderId + "/delete", null, handler);
    }

    /** → data.orderInfo, the text that the Alipay SDK pays. */
    public static void alipay(String orderId, ResponseHandlerInterface handler) {
        post("orders/" + orderId + "/alipay", null, handler);
    }

    /** → data: [VIP plans]. */
    public static void getVipDate(Params params, ResponseHandlerInterface handler) {
        get("vips", params, handler);
    }

    /** → data: [VIP plans]. */
    public static void getVip(Params params, ResponseHandlerInterface handler) {
        get("vips", params, handler);
    }

    /** → data.order_id of a new, unpaid order for the plan. */
    public static void charge(int vipId, Params params, ResponseHandlerInterface handler) {
        // The order_id in the reply is what alipay and payWx take to pay the order.
        post("vips/" + vipId + "/order", params, handler);
    }

    /** → data {appid, partnerid, prepayid, noncestr, timestamp, package, sign} for WeChat Pay. */
    public static void payWx(String orderId, ResponseHandlerInterface handler) {
        post("orders/" + orderId + "/wxpay", null, handler);
    }
}
