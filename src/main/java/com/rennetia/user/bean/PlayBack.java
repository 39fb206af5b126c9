/*
 * Serializable data holder pairing a recordname with an https_playpath_mp4 string, exposed through
 * plain getters and setters with no checks; unset fields stay null.
 */
package com.rennetia.user.bean;

import java.io.Serializable;

public class PlayBack implements Serializable {

    private String recordname;
    private String https_playpath_mp4;

    public String getRecordname() {
        return recordname;
    }

    public void setRecordname(String recordname) {
        this.recordname = recordname;
    }

    public String getHttps_playpath_mp4() {
        return https_playpath_mp4;
    }

    public void setHttps_playpath_mp4(String https_playpath_mp4) {
        this.https_playpath_mp4 = https_playpath_mp4;
    }
}
