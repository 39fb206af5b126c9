/*
 * Base type for notice list items; its only subtype holds a notice's type, text and time, all
 * fixed at construction and read through getters.
 */
package com.daldatia.bean;

/**
 * 直播房间公告列表的一项
 */
public class ListRoomItemBean {

    /**
     * 公告或通知：类型 LiveNoticeInform / LiveNoticeBoard，内容，时间
     */
    public static class NoticeItemBean extends ListRoomItemBean {
        /**
         * Stored as passed; nothing here checks it against the two named types.
         */
        private String type;
        private String text;
        private String time;

        public NoticeItemBean(String type, String text, String time) {
            this.type = type;
            this.text = text;
            this.time = time;
        }

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }
    }
}
