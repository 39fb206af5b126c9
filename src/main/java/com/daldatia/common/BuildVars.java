package com.daldatia.common;

/**
 * Build-time settings: the environment, the servers the classroom talks to, and crash-report keys.
 * Servers are host names; the room server also takes the port given with each join.
 */
public class BuildVars {
    /** 101 selects the alternate school host (com.beltemex.Config); any other value the standard one. */
    private static final int BUILD_ENV = 100;

    /** Scheme put in front of the web server's host name. */
    public static final String AUTO_UPDATE_HEADER = "https://";

    /**
     * Unlike ACTIVITY_SERVER, this holds no scheme, so getWebServer returns a bare host name.
     */
    private static final String WEB_SERVER = "api.roadofcloud.net";
    /**
     * Already carries the scheme, so the getters below return full URLs, for example
     * ACTIVITY_SERVER plus /signin.
     */
    private static final String ACTIVITY_SERVER = AUTO_UPDATE_HEADER + "activity.classhost.example";

    /** No crash-report account is set up for this build, so these stay empty. */
    public static final String BUGLY_APP_ID = "";
    public static final String HOCKEY_APP_HASH = "";
    public static final String CRASH_URL = "";

    /**
     * Always 100 here, so the standard host is chosen rather than the alternate one.
     */
    public static int getBuildEnv() {
        return BUILD_ENV;
    }

    /** Host name of the web server (room type check, room users). */
    public static String getWebServer() {
        return WEB_SERVER;
    }

    /** Full URL that records a flower sent in a live room. */
    public static String getSendflowersServer() {
        return ACTIVITY_SERVER + "/sendflowers";
    }

    /** Full URL that records a student's answer to a roll call. */
    public static String getSignInServer() {
        return ACTIVITY_SERVER + "/signin";
    }
}
