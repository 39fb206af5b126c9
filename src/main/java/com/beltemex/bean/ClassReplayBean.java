/*
 * Carries one replay lesson to the code that uses it. The lesson name and the list of video parts
 * can be read back. VideoBean fixes each part's values when it is built and exposes them only
 * through getters.
 */
package com.beltemex.bean;

import java.util.List;

/**
 * A finished lesson with the video parts of its replay.
 */
public class ClassReplayBean
{
    private String teachername;
    private String starttime;
    private String lessonsname;
    /**
     * The list is stored as given by setVideo, so later changes the caller makes to that same list
     * are seen through getVideo.
     */
    private List<VideoBean> video;

    public void setTeachername(String teachername)
    {
        this.teachername = teachername;
    }

    public void setStarttime(String starttime)
    {
        this.starttime = starttime;
    }

    public String getLessonsname()
    {
        return lessonsname;
    }

    public void setLessonsname(String lessonsname)
    {
        this.lessonsname = lessonsname;
    }

    public List<VideoBean> getVideo()
    {
        return video;
    }

    public void setVideo(List<VideoBean> video)
    {
        this.video = video;
    }

    /**
     * One part of the replay: its paths, duration text ("H时M分S秒"), part name and size in bytes.
     */
    public static class VideoBean
    {
        private String playpath;
        private String https_playpath;
        private String duration;
        private String part;
        private long size;

        /**
         * Every field is set here and VideoBean has no setters, so a part cannot change after it
         * is built.
         */
        public VideoBean(String playpath, String https_playpath, String duration, String part, long size)
        {
            this.playpath = playpath;
            this.https_playpath = https_playpath;
            this.duration = duration;
            this.part = part;
            this.size = size;
        }

        public String getHttps_playpath()
        {
            return https_playpath;
        }

        public String getDuration()
        {
            return duration;
        }

        public String getPart()
        {
            return part;
        }

        public long getSize()
        {
            // The size is a long so that parts over Integer.MAX_VALUE bytes still fit.
            return size;
        }
    }
}
