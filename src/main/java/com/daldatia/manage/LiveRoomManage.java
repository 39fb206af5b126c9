/*
 * Keeps the live room's notice list and question list and fills them from remote publish messages.
 * onRemotePub dispatches on the message name. The two notice kinds append a timestamped notice
 * item. The question kind either deletes entries, adds a teacher reply, or marks or adds a
 * selected question. Both lists are static, so every caller shares them, and reset empties them.
 */
package com.daldatia.manage;

import android.text.TextUtils;

import com.daldatia.bean.ListRoomItemBean;
import com.daldatia.bean.QuestionBean;
import com.ysresources.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomManage {
  private volatile static LiveRoomManage instance = null;
  /**
   * Shared notice entries in arrival order. The type tag given to each item tells inform notices
   * from board notices.
   */
  public static List<ListRoomItemBean> mRoomNotice = new ArrayList<>();
  /**
   * Holds question items and reply items together, matched by chat id.
   */
  public static List<QuestionBean> mQuestion = new ArrayList<>();

  public static LiveRoomManage getInstance() {
    if (instance == null) {
      synchronized (LiveRoomManage.class) {
        if (instance == null) {
          instance = new LiveRoomManage();
        }
      }
    }
    return instance;
  }

  /**
   * pubMessageTime is formatted as HH:mm for display, and msg is converted to JSON. Message names
   * that match no branch are ignored.
   */
  public void onRemotePub(String pubMessageName, long pubMessageTime,Object msg) {
    if (pubMessageName.equals("LiveNoticeInform")) {
      JSONObject object = Tools.objectToJsonObject(msg);
      String text = object.optString("text");
      mRoomNotice.add(new ListRoomItemBean.NoticeItemBean("LiveNoticeInform",text, Tools.getCurrentTimeHHmm(pubMessageTime)));
    }else if (pubMessageName.equals("LiveNoticeBoard")) {
      JSONObject object = Tools.objectToJsonObject(msg);
      String text = object.optString("text");
      mRoomNotice.add(new ListRoomItemBean.NoticeItemBean("LiveNoticeBoard",text, Tools.getCurrentTimeHHmm(pubMessageTime)));
    } else if (pubMessageName.equals("LiveQuestions")){
      JSONObject jsonObject = Tools.objectToJsonObject(msg);
      // A delete request removes every entry, question or reply, whose chat id matches. Removing
      // through the iterator avoids a concurrent modification error during the scan.
      if (jsonObject.has("delQuestionMsgId")) {
        String id = jsonObject.optString("delQuestionMsgId");
        if (!TextUtils.isEmpty(id)){
          if (mQuestion.size() > 0){
            Iterator<QuestionBean> questionBeanIterator = mQuestion.iterator();
            while (questionBeanIterator.hasNext()){
              QuestionBean bean = questionBeanIterator.next();
              if (bean.getChatid().equals(id)){
                questionBeanIterator.remove();
              }
            }
          }
        }
      }else {
        // A payload without a hasPassed key is treated as a teacher reply. Otherwise, hasPassed
        // decides whether a question is selected.
        boolean isTeacher = !jsonObject.has("hasPassed");
        boolean hasPassed = jsonObject.optBoolean("hasPassed");
        String id = jsonObject.optString("id");
        String toUserNickename = jsonObject.optString("toUserNickname");
        JSONObject sender = jsonObject.optJSONObject("sender");
        String senderNickName = sender != null ? sender.optString("nickname") : "";
        String publishedTime = Tools.getCurrentTimeHHmm(pubMessageTime);
        String questionContent = jsonObject.optString("msg");
        if (isTeacher){
          // 问答老师回复
          String replyContent = jsonObject.optString("selectUserQuestion");
          // The quoted question defaults to selectUserQuestion. It is replaced by the question
          // content of the first stored entry with the same id, so a stored id "7" with content
          // "Why?" yields a reply quoting "Why?". If the result is empty, nothing is added.
          String content = replyContent;
          if (mQuestion.size() > 0){
            for (QuestionBean bean : mQuestion){
              if (bean.getChatid().equals(id)){
                content = bean.getQuestionContent();
                break;
              }
            }
          }
          if (!TextUtils.isEmpty(content)) {
            mQuestion.add(new QuestionBean.ReplyItem(id, content, senderNickName, questionContent, publishedTime));
          }

        }else {
          // A non-teacher message with hasPassed false changes nothing.
          if (hasPassed) {
            //问答精选
            boolean insertQuestion = false;
            // Every stored question with this id is flagged as selected. A new selected question
            // is appended only if none match.
            for (QuestionBean bean : mQuestion) {
              if (bean instanceof QuestionBean.QuestionItem) {
                if (bean.getChatid().equals(id)) {
                  ((QuestionBean.QuestionItem) bean).setState(true);
                  insertQuestion = true;
                }
              }
            }
            if (!insertQuestion) {
              // The new item shows the sender's nickname, unless toUserNickname is present, in
              // which case that name is used.
              if (TextUtils.isEmpty(toUserNickename)) {
                mQuestion.add(new QuestionBean.QuestionItem(id, questionContent, senderNickName, publishedTime, true));
              } else {
                mQuestion.add(new QuestionBean.QuestionItem(id, questionContent, toUserNickename, publishedTime, true));
              }
            }
          }
        }
      }
    }
  }


  /**
   * Empties both shared lists for every holder of them.
   */
  public void reset(){
    if (mRoomNotice.size() > 0) {
      mRoomNotice.clear();
    }
    if (mQuestion != null){
      mQuestion.clear();
    }
  }

}
