package com.rennetia.user.bean;

import java.io.Serializable;

/**
 * The user's next class, as the home tab keeps it: its reservation id ("N.0"), its start and end
 * in epoch seconds, and the date and hours to show.
 */
public class Coursing implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Comes as "N.0". CommentActivity takes the number by dropping the last two characters.
     */
    private String id;
    private String starttime;
    private String endtime;
    private String date;
    private String start;
    private String end;

    public String getId() {
        return id;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getDate() {
        return date;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
