/*
 * Models one chat list entry: the base class holds the shared fields, and each subclass fills them
 * through its own constructor. Text messages pass a null image URL to set, and image messages pass
 * a null msg, so the subclass tells which field holds the content. Tip and gift items skip set and
 * assign only time, nick name and their own fields, which leaves id, msgType, msg and imageUrl
 * null and toTeacher false.
 */
package com.daldatia.bean;

/**
 * 聊天列表的一项。子类区分提示、自己或别人的文字、图片和礼物消息。
 */
public class MessageBean {
    protected String id;
    protected String nickName;
    protected String time;
    protected String msgType;
    protected String msg;
    protected boolean toTeacher;
    protected String imageUrl;

    /**
     * Assigns all seven shared fields in one call; the text and image subclasses call it with null
     * for the field they do not carry.
     */
    protected void set(String id, String nickName, String time, String msgType, String msg, boolean toTeacher, String imageUrl) {
        this.id = id;
        this.nickName = nickName;
        this.time = time;
        this.msgType = msgType;
        this.msg = msg;
        this.toTeacher = toTeacher;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTime() {
        return time;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isToTeacher() {
        return toTeacher;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 提示：用户进出（nickName + in）或一段提示文字（text）
     */
    public static class MessageItemForTips extends MessageBean {
        private boolean in;
        private String text;

        /**
         * User entry or exit tip: text stays null, and in tells whether the user entered or left.
         */
        public MessageItemForTips(String time, String nickName, boolean in) {
            this.time = time;
            this.nickName = nickName;
            this.in = in;
        }

        /**
         * Plain text tip: nickName stays null, while in is still stored as given.
         */
        public MessageItemForTips(String time, boolean in, String text) {
            this.time = time;
            this.in = in;
            this.text = text;
        }

        public boolean isIn() {
            return in;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * 别人发的文字消息，toTeacher 为私聊（定向发送）
     */
    public static class MessageItemForOthers extends MessageBean {
        public MessageItemForOthers(String id, String nickName, String time, String msgType, String msg, boolean toTeacher) {
            set(id, nickName, time, msgType, msg, toTeacher, null);
        }
    }

    /**
     * 自己发的文字消息，toNickName 为私聊对象
     */
    public static class MessageItemForSelf extends MessageBean {
        private String toNickName;

        /**
         * Calls set first, then stores the private-chat target name, which only this subclass has.
         */
        public MessageItemForSelf(String id, String nickName, String time, String msgType, String msg, boolean toTeacher, String toNickName) {
            set(id, nickName, time, msgType, msg, toTeacher, null);
            this.toNickName = toNickName;
        }

        public String getToNickName() {
            return toNickName;
        }
    }

    /**
     * 别人发的图片
     */
    public static class MessageItemForImages extends MessageBean {
        /**
         * msg is null here; the image is carried by imageUrl alone.
         */
        public MessageItemForImages(String id, String nickName, String time, String msgType, boolean toTeacher, String imageUrl) {
            set(id, nickName, time, msgType, null, toTeacher, imageUrl);
        }
    }

    /**
     * 自己发的图片
     */
    public static class MessageItemForImagesSelf extends MessageBean {
        public MessageItemForImagesSelf(String id, String nickName, String time, String msgType, boolean toTeacher, String imageUrl) {
            set(id, nickName, time, msgType, null, toTeacher, imageUrl);
        }
    }

    /**
     * 送花（礼物）
     */
    public static class MessageItemForGifts extends MessageBean {
        private int num;

        /**
         * Only time, count and sender are set; num is stored as passed, with no check on zero or
         * negative values.
         */
        public MessageItemForGifts(String time, int num, String nickName) {
            this.time = time;
            this.num = num;
            this.nickName = nickName;
        }

        public int getNum() {
            return num;
        }
    }
}
