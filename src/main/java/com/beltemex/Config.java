package com.beltemex;

import android.content.Context;

import com.daldatia.common.BuildVars;
import com.belbezo.utils.SPUtils;

public class Config {
    /**
     * Scheme put in front of every built URL; no shown code reassigns it.
     */
    private static String PROTOCOL = "https://";

    /**
     * host must not be null, since contains is called on it directly.
     */
    public static void setHost(Context context, String host) {
        // A host without a dot is not a real domain; fall back to the default for the build environment
        if (!host.contains(".")) {
            // A build environment of 101 picks the first default host; any other value picks the
            // second.
            if (BuildVars.getBuildEnv() == 101)
                host = "schoolrel.classhost.example";
            else
                host = "school.classhost.example";
        }
        SPUtils.put(context, "WX_CONFIG", "YS_HOST", host);
    }

    /**
     * Private, so callers only ever see the host inside a built URL.
     */
    private static String getHost(Context context) {
        // The empty-string default means an unset host leaves URLs with no host part.
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_HOST", "");
        if (object == null) return "";
        return (String) object;
    }

    public static void setYsKey(Context context, String ysKey) {
        SPUtils.put(context, "WX_CONFIG", "YS_KEY", ysKey);
    }

    public static String getYsKey(Context context) {
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_KEY", "");
        if (object == null) return "";
        return (String) object;
    }


    public static void setUid(Context context, int uid) {
        SPUtils.put(context, "WX_CONFIG", "YS_UID", uid);
    }

    /**
     * The stored value is unboxed straight to int, so a value saved under this key with another
     * type would throw ClassCastException.
     */
    public static int getUid(Context context) {
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_UID", 0);
        if (object == null) return 0;
        // 0 doubles as the "not set" value, so a real uid of 0 cannot be told apart from a missing
        // one.
        return (int) object;
    }


    public static void setToken(Context context, String token) {
        SPUtils.put(context, "WX_CONFIG", "YS_TOKEN", token);
    }

    public static String getToken(Context context) {
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_TOKEN", "");
        if (object == null) return "";
        return (String) object;
    }


    public static void setOrganid(Context context, String organid) {
        SPUtils.put(context, "WX_CONFIG", "YS_ORGANID", organid);
    }

    /**
     * The organid is kept as text, unlike uid and usertype, which are stored as ints.
     */
    public static String getOrganid(Context context) {
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_ORGANID", "");
        if (object == null) return "";
        return (String) object;
    }


    public static void setUsertype(Context context, int usertype) {
        SPUtils.put(context, "WX_CONFIG", "YS_USERTYPE", usertype);
    }

    /**
     * As with getUid, a missing usertype reads as 0.
     */
    public static int getUsertype(Context context) {
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_USERTYPE", 0);
        if (object == null) return 0;
        return (int) object;
    }


    public static void setUsername(Context context, String username) {
        SPUtils.put(context, "WX_CONFIG", "YS_USERNAME", username);
    }

    public static String getUsername(Context context) {
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_USERNAME", "");
        if (object == null) return "";
        return (String) object;
    }

    public static void setImageurl(Context context, String imageurl) {
        SPUtils.put(context, "WX_CONFIG", "YS_IMGURL", imageurl);
    }

    public static String getImageurl(Context context) {
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_IMGURL", "");
        if (object == null) return "";
        return (String) object;
    }

    public static void setMobile(Context context, String mobile) {
        SPUtils.put(context, "WX_CONFIG", "YS_MOBILE", mobile);
    }

    public static String getMobile(Context context) {
        Object object = SPUtils.get(context, "WX_CONFIG", "YS_MOBILE", "");
        if (object == null) return "";
        return (String) object;
    }


    public static String getPublickeyUrl(Context context) {
        return PROTOCOL + getHost(context) + "/index/Login/getPublicKey";
    }

    public static String loginUrl(Context context) {
        return PROTOCOL + getHost(context) + "/index/Login/loginV1";
    }

    public static String logoutUrl(Context context) {
        return PROTOCOL + getHost(context) + "/index/Login/exitLogin";
    }

    //-------------------------学生-----------------------------------
    public static String getLessonsUrl(Context context) {
        // Student endpoints all sit under the /student/ path on the same host as login.
        return PROTOCOL + getHost(context) + "/student/Mycourse/getLessonsByDate";
    }

    public static String getCalenderUrl(Context context) {
        return PROTOCOL + getHost(context) + "/student/Mycourse/studentCourseList";
    }

    public static String intoClassroom(Context context) {
        return PROTOCOL + getHost(context) + "/student/Mycourse/intoClassroom";
    }

    public static String getLessonsPlayback(Context context) {
        return PROTOCOL + getHost(context) + "/student/Mycourse/getLessonsPlayback";
    }

    public static String updateStudentPass(Context context) {
        return PROTOCOL + getHost(context) + "/student/User/updateUserPass";
    }
    //-------------------------学生-----------------------------------



    //-------------------------老师-----------------------------------

    public static String getTeacherCalenderUrl(Context context) {
        // Teacher endpoints use the /teacher/ prefix; the playback URL here points at
        // getPeriodinfo rather than a playback-named path.
        return PROTOCOL + getHost(context) + "/teacher/Personalcourse/teachCourseList";
    }

    public static String getTeacherLessonsUrl(Context context) {
        return PROTOCOL + getHost(context) + "/teacher/Personalcourse/getLessonsByDate";
    }

    public static String intoTeacherClassroom(Context context) {
        return PROTOCOL + getHost(context) + "/teacher/Personalcourse/intoClassroom";
    }

    public static String getTeacherLessonsPlayback(Context context) {
        return PROTOCOL + getHost(context) + "/teacher/Personalcourse/getPeriodinfo";
    }

    public static String updateTeacherPass(Context context) {
        return PROTOCOL + getHost(context) + "/teacher/Teacher/updatePass";
    }

    //-------------------------老师-----------------------------------


}
