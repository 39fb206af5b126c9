/*
 * Publishes and deletes room signalling messages through YSRoomInterface for class start, video
 * dragging and scaling, and raising hands, and posts class start and end notices to the server's
 * ClientAPI over HTTP. All methods run through one lazily built instance. The only state it keeps
 * is the raise-hand message id from saveMessageId, which later hand-result and raise-hand messages
 * send as their linked id. Drag data is turned into fractions of the whiteboard area using sizes
 * read from RoomInfo, so that object must hold current layout values first.
 */
package com.daldatia.manage;

import android.view.View;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.common.RoomVariable;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.view.yswidget.YSVideoView;
import com.loopj.android.http.RequestParams;
import com.belbezo.bean.MsgType;
import com.belbezo.http.HttpHelp;
import com.belbezo.http.ResponseCallBack;
import com.belbezo.utils.MediaUtil;
import com.ysresources.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

// 发送信令信息
public class SendingSignalling {
   // 举手全局的messageId
   private String msg_hand_id;

   /**
    * Single shared instance, built on the first getInstance call.
    */
   private static SendingSignalling mInstance;

   /**
    * Locking on the class on every call stops two threads from each building their own instance.
    */
   public static SendingSignalling getInstance() {
      synchronized (SendingSignalling.class) {
         if (mInstance == null) {
            mInstance = new SendingSignalling();
         }
         return mInstance;
      }
   }

   /**
    * 双击视频恢复
    */
   public void sendDoubleClickVideoRecovery(String peerId) {
      // Deletes one room-wide message whose name and id are both doubleClickVideo, so the id does
      // not depend on the peerId passed in.
      YSRoomInterface.getInstance().delMsg("doubleClickVideo", "doubleClickVideo", MsgType.__all.name(), "");
   }

   // 视频位置信息
   public void sendStudentMove(YSVideoView video, RelativeLayout mVideoRoot, View view) {
      try {
         JSONObject jsonObject = new JSONObject();
         // Free space the video can move across, e.g. a 1000px-wide whiteboard and a 200px video
         // leave 800px.
         double videoWidth = RoomInfo.getInstance().getWhiteboardWidth() - video.getWidth();
         double videoHeight = RoomInfo.getInstance().getWhiteboardHeight() - video.getHeight();
         // Half the gap between content and whiteboard width is the whiteboard's left inset, e.g.
         // (1200 - 1000) / 2 = 100; this uses integer division, so an odd gap loses half a pixel.
         int xItem = (RoomInfo.getInstance().getContentWidth() - RoomInfo.getInstance().getWhiteboardWidth()) / 2;

         // Positions become fractions of the free space, e.g. left 500 gives (500 - 100) / 800 =
         // 0.5; the top is measured from below the given view, so a video above that view's bottom
         // edge gives a negative value.
         double videoTop = (video.getTop() - view.getHeight()) / videoHeight;
         double videoLeft = (video.getLeft() - xItem) / videoWidth;
         // Scale is the video height over one sixth of the whiteboard height, e.g. 150 / (600 /
         // 6.0) = 1.5.
         double videoscale = video.getHeight() / (RoomInfo.getInstance().getWhiteboardHeight() / 6.0);
         String streamId = video.getPeerId() + ":video:" + video.getSourceId();

         // If the video fills the whole free width or height, the division gives NaN or Infinity,
         // which JSONObject.put rejects with a JSONException, so nothing is sent.
         jsonObject.put("percentTop", videoTop);
         jsonObject.put("percentLeft", videoLeft);
         jsonObject.put("isDrag", true);
         jsonObject.put("streamId", streamId);
         jsonObject.put("userId", video.getPeerId());
         jsonObject.put("scale", videoscale);

         // Message id is built from the full stream id, so each video stream of a peer has its own
         // attribute message.
         String id = "VideoAttribute_" + streamId;
         // 说明是松手后重新恢复到之前的状态，这时就要取消该视频的属性
         if (videoTop < 0) {
            YSRoomInterface.getInstance().delMsg("VideoAttribute", id, MsgType.__all.name(), "");
         } else {
            // The peer is recorded as dragged before its position is published.
            VideoPollPopupWindow.getInstance().setAddDragPid(video.getPeerId());
            YSRoomInterface.getInstance().pubMsg("VideoAttribute", id, MsgType.__allExceptSender.name(), jsonObject.toString(), true, null, video.getPeerId());
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public void sendStudentNoMove(String peerId) {
      // This id uses the peer id alone, while sendStudentMove builds it from the full stream id.
      String id = "VideoAttribute_" + peerId;
      YSRoomInterface.getInstance().delMsg("VideoAttribute", id, MsgType.__all.name(), "");
   }

   // 视频放大信息
   public void sendScaleVideoItem(String userId, double scale) {
      try {
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("userId", userId);
         jsonObject.put("scale", scale);

         // One size message per user, linked to that user's VideoDrag message id.
         String psid = "VideoChangeSize_" + userId;
         String associatedMsgID = "VideoDrag_" + userId;
         YSRoomInterface.getInstance().pubMsg("VideoChangeSize", psid, MsgType.__allExceptSender.name(), jsonObject.toString(), true, associatedMsgID, null);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }


   /**
    * 开始上课
    */
   public void startClass() {
      // Stored media URLs are cleared before the class-begin message is published.
      MediaUtil.clearMediaUrls();
      JSONObject json = new JSONObject();
      try {
         json.put("recordchat", true);
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Broadcasts ClassBegin to everyone, with recordchat set to true in its data.
      YSRoomInterface.getInstance().pubMsg("ClassBegin", "ClassBegin", MsgType.__all.name(), json.toString(), true, "", "");
      // The server is told about the start only after the room message has been sent.
      sendClassBeginToPhp();
   }

   // 通知用户上课开始（这个消息是为了告知后台开始上课）
   private void sendClassBeginToPhp() {
      // Only a local user with role 0 posts the start notice; every other role returns at once.
      if (YSRoomInterface.getInstance().getMySelf().role != 0) {
         return;
      }
      String url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/roomstart";
      RequestParams params = new RequestParams();
      params.put("serial", RoomInfo.getInstance().getSerial());
      params.put("companyid", RoomInfo.getInstance().getCompanyid());
      params.put("userid", YSRoomInterface.getInstance().getMySelf().peerId);
      params.put("roleid", YSRoomInterface.getInstance().getMySelf().role);

      // The reply's integer result field is read but not acted on; a reply without it only has its
      // stack trace printed.
      HttpHelp.getInstance().post(url, params, new ResponseCallBack() {

         @Override
         public void success(int statusCode, JSONObject jsObj) {
            try {
               jsObj.getInt("result");
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void failure(int statusCode, Throwable error, JSONObject content) {
            // 失败回调
         }
      });
   }

   //老师正常下课调接口
   public void sendClassDissToPhp() {
      MediaUtil.clearMediaUrls();
      // Ends the class on the server with act 3; unlike the start notice, no role check is made
      // here.
      String url = RoomVariable.protocol + RoomVariable.host + ":" + RoomVariable.port + "/ClientAPI/roomover";
      RequestParams params = new RequestParams();
      params.put("act", 3);
      params.put("serial", RoomInfo.getInstance().getSerial());
      params.put("companyid", RoomInfo.getInstance().getCompanyid());
      params.put("userid", YSRoomInterface.getInstance().getMySelf().peerId);
      params.put("roleid", YSRoomInterface.getInstance().getMySelf().role);

      HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
         @Override
         public void success(int statusCode, JSONObject jsObj) {
            try {
               jsObj.getInt("result");
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         @Override
         public void failure(int statusCode, Throwable error, JSONObject content) {
            // 失败回调
         }
      });
   }

   /**
    * 发送开始举手的信令
    */
   public void sendRaiseHandStart() {
      // Without a local user nothing is sent.
      RoomUser my = YSRoomInterface.getInstance().getMySelf();
      if (my == null) {
         return;
      }
      if (my.role == 0) {
         try {
            JSONObject mExtensionObject = new JSONObject();
            mExtensionObject.put("maxSort", 300);
            mExtensionObject.put("subInterval", 2500);
            JSONObject type = new JSONObject();
            type.put("type", "useSort");
            // The id joins the room serial and the current time in whole seconds, so two starts
            // within the same second reuse one id.
            YSRoomInterface.getInstance().pubMsg("RaiseHandStart", "RaiseHandStart_" + RoomInfo.getInstance().getSerial() + "_" + System.currentTimeMillis() / 1000, MsgType.__all.name(), mExtensionObject.toString(), true, null, null, type.toString());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * 发送设置举手结果
    *
    * @param isSub 是否是订阅，否则是退订
    */
   public void sendRaiseHandResult(boolean isSub) {
      RoomUser my = YSRoomInterface.getInstance().getMySelf();
      if (my == null) {
         return;
      }
      // Roles 0 and 1 may subscribe or unsubscribe; other roles send nothing.
      if (my.role == 0 || my.role == 1) {
         try {
            JSONObject mExtensionObject = new JSONObject();
            mExtensionObject.put("min", 1);
            mExtensionObject.put("max", 300);
            JSONObject type = new JSONObject();
            if (isSub) {
               type.put("type", "subSort");
            } else {
               type.put("type", "unsubSort");
            }
            // A fresh UUID names each result message; it is linked to the saved raise-hand id, or
            // to an empty string if none was saved.
            YSRoomInterface.getInstance().pubMsg("RaiseHandResult", Tools.getUUID(), MsgType.__none.name(), mExtensionObject.toString(), false, msg_hand_id == null ? "" : msg_hand_id, null, type.toString());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * @param id
    * @param isRaised true 是增加一个队列，即举手。false 是删除一个队列，即取消举手
    */
   public void sendRaiseHand(String id, boolean isRaised) {
      RoomUser my = YSRoomInterface.getInstance().getMySelf();
      if (my == null) {
         return;
      }
      if (my.role == 2) {
         try {
            JSONObject mExtensionObject = new JSONObject();
            // The action maps the given id to the local user's nickname.
            mExtensionObject.put(id, my.nickName);
            JSONObject type = new JSONObject();
            type.put("type", "sort");

            if (isRaised) {
               // modify is 0 to add the entry to the queue and 1 to remove it.
               type.put("modify", 0);
            } else {
               type.put("modify", 1);
            }
            type.put("actions", mExtensionObject);
            YSRoomInterface.getInstance().pubMsg("RaiseHand", Tools.getUUID(), MsgType.__none.name(), null, false, msg_hand_id == null ? "" : msg_hand_id, id, type.toString());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }


   /**
    * Must run before sendRaiseHandResult or sendRaiseHand for their messages to carry this id.
    */
   public void saveMessageId(String msg_hand_id) {
      this.msg_hand_id = msg_hand_id;
   }

}
