/*
 * Base class for Q&A list items holding chatid, question text, nick name and time; each subclass
 * assigns these protected fields directly in its constructor. A question and a reply carry the
 * same kind of chatid, so a list can match a reply to the question it answers. Only a question's
 * review state can change after construction.
 */
package com.daldatia.bean;

/**
 * 直播问答列表的一项：问题或老师的回复，按 chatid 关联
 */
public class QuestionBean {
    protected String chatid;
    protected String questionContent;
    protected String nickName;
    protected String time;

    public String getChatid() {
        return chatid;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTime() {
        return time;
    }

    /**
     * 提问，state 为是否已通过审核
     */
    public static class QuestionItem extends QuestionBean {
        /**
         * This is the only field that changes after construction, through setState.
         */
        private boolean state;

        public QuestionItem(String chatid, String questionContent, String nickName, String time, boolean state) {
            this.chatid = chatid;
            this.questionContent = questionContent;
            this.nickName = nickName;
            this.time = time;
            this.state = state;
        }

        public boolean isState() {
            return state;
        }

        public void setState(boolean state) {
            this.state = state;
        }
    }

    /**
     * 老师回复，questionContent 为所回复的问题
     */
    public static class ReplyItem extends QuestionBean {
        private String replyContent;

        /**
         * The argument order differs from QuestionItem: replyContent comes before time.
         */
        public ReplyItem(String chatid, String questionContent, String nickName, String replyContent, String time) {
            this.chatid = chatid;
            this.questionContent = questionContent;
            this.nickName = nickName;
            this.replyContent = replyContent;
            this.time = time;
        }

        public String getReplyContent() {
            return replyContent;
        }
    }
}
