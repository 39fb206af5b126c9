/*
 * Sets up the local user's room properties once a room session is available: the video mirror
 * flag, the gift count, the publish state after class begins, and a starting pen color. Each
 * method reads the local user from YSRoomInterface, reads switches from RoomControler, RoomInfo
 * and RoomSession, and changes properties through changeUserProperty. Apart from the singleton,
 * the class keeps no state of its own.
 */
package com.daldatia.manage;

import android.content.Context;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.Config;
import com.belbezo.bean.MsgType;
import com.belbezo.manage.RoomControler;
import com.belbezo.utils.SPUtils;

import java.util.Random;

public class SetRoomInfo {

   /**
    * Shared instance; cleared by resetInstance so the next getInstance call builds a new one.
    */
   private static SetRoomInfo mInstance;

   public static SetRoomInfo getInstance() {
      synchronized (SetRoomInfo.class) {
         if (mInstance == null) {
            mInstance = new SetRoomInfo();
         }
         return mInstance;
      }
   }

   /**
    * Only the static reference is dropped; callers that still hold the old object keep using it.
    */
   public void resetInstance() {
      if (mInstance != null) {
         mInstance = null;
      }
   }


   /**
    * 设置教室信息
    * 主要包括同步视频镜像状态和获取“我”的礼物数量
    */
   public void setRoomInformation(Context context) {

      // The stored mirror flag is pushed to the others only while forced mirroring is on.
      if (RoomControler.forceMirrorOrNot()) {
         // Defaults to false when nothing is stored; the instanceof check skips a stored value of
         // another type.
         Object obj = SPUtils.get(context, "classroom", "isVideoMirror", false);
         if (obj != null && obj instanceof Boolean) {
            Boolean isVideoMirror = (Boolean) obj;
            // 视频镜像，当强制镜像开启时，才对初始镜像状态进行修改
            YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__allExceptSender.name(), "isVideoMirror", isVideoMirror);
         }
      }
      // The gift count is requested every time, whether or not mirroring was synced.
      RoomDeviceSet.getGiftNum(RoomInfo.getInstance().getSerial(), YSRoomInterface.getInstance().getMySelf().peerId, context);// 获取礼物数量
   }

   public void publishVideoAfterClass() {
      RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
      if (roomUser == null) {
         return;
      }

      // Without release before class, role 0 always publishes, and other users are handled by the
      // auto-publish rules.
      if (!RoomControler.isReleasedBeforeClass()) {
         if (roomUser.role == 0) {
            YSRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "publishstate", 1);
         } else if (RoomControler.isAutomaticUp() && RoomSession.videoList.size() < RoomInfo.getInstance().getMaxVideo()) { //视频数量没超过最大视频数
            if (roomUser.role == 2) {
               YSRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "publishstate", 1);
            }
         } else if (!RoomControler.isAutomaticUp()) { //如果上课前上麦但下课后不允许自动上麦则下麦
            if (RoomControler.isNotLeaveAfterClass()) {
               YSRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "publishstate", 0);
            }
         }
      } else {
         // After release before class, role 0 publishes only if not already publishing.
         if (roomUser.role == 0 && roomUser.publishstate == 0) {
            YSRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "publishstate", 1);
         } else if (!RoomControler.isAutomaticUp() && roomUser.role == 2) {
            YSRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "publishstate", 0);
         } else if (RoomControler.isAutomaticUp() && roomUser.publishstate == 0 && RoomSession.videoList.size() < RoomInfo.getInstance().getMaxVideo()) {
            if (roomUser.role == 2 || roomUser.role == 0) {

               // In group rooms role 2 is never auto-published.
               if (RoomInfo.getInstance().isGroup() && roomUser.role == 2) {
                  return;
               }
               YSRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "publishstate", 1);
            }
         }
      }
   }


   public void setTeacherPenColor() {

      if (RoomControler.isCustomizeWhiteboard()) {
         String whiteboardcolor = RoomInfo.getInstance().getWhiteboardcolor();
         if (!TextUtils.isEmpty(whiteboardcolor)) {
            // Only the whiteboard color "2" gets the #ED3E3A pen; any other non-empty value gets
            // #EDEDED, and an empty value sets no color.
            if (whiteboardcolor.equals("2")) {
               YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", "#ED3E3A"); // 给自己设置初始红色画笔
            } else {
               YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", "#EDEDED"); // 给自己设置初始画笔
            }
         }
      } else {
         YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", "#ED3E3A"); // 给自己设置初始红色画笔
      }
   }


   public void setUserPenColor(RoomUser user) {
      if (user == null) {
         return;
      }
      //给自己设置画笔
      if (user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
         if (RoomInfo.getInstance().isOneToOne()) {
            if (user.role == 0) {
               YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", "#FF0000");
            } else {
               YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", "#000000");
            }

         } else {
            if (RoomControler.isCustomizeWhiteboard()) {
               // Picks one of 24 palette entries; if it matches the whiteboard color string, or
               // that string is empty, the next entry is used, e.g. 23 wraps to (23 + 1) % 24 = 0.
               int rand = new Random().nextInt(24);
               String whiteboardcolor = RoomInfo.getInstance().getWhiteboardcolor();
               if (TextUtils.isEmpty(whiteboardcolor) || whiteboardcolor.equals(String.valueOf(rand))) {
                  rand++;
                  int index = rand % 24;
                  YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", Config.mColor[index]);
               } else {
                  YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", Config.mColor[rand]);
               }
               //设置为老师颜色(红色)后，其他人无法随机到这只颜色
            } else {
               int rand = new Random().nextInt(24);
               // Palette index 2 is never chosen: a roll of 2 becomes 3, so entry 3 is twice as
               // likely as the others.
               if (rand == 2) {
                  rand = rand + 1;
               }
               YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "primaryColor", Config.mColor[rand]);
            }
         }
      }
   }
}
