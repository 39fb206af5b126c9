/*
 * Sends and removes room signaling messages through the YSRoomInterface singleton, each method
 * building an event name, a key and a payload string before calling pubMsg or delMsg. Courseware
 * page-turn methods choose between a shared "ShowPage" message and a per-instance "ExtendShowPage"
 * message depending on RoomControler.isMultiWhiteboard(). The small-blackboard methods send JSON
 * payloads under the same event name and key, telling stages apart only by the "state" value. The
 * delete methods repeat the event name and key of their publishing counterparts so they address
 * the same message.
 */
package com.belbezo.utils;

import gardavex.room.YSRoomInterface;

import com.belbezo.bean.MsgType;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.manage.RoomControler;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignalingUtils {

    /**
     * 课件翻页 信令
     * @param showPageBean
     */
    public static void pubShowPageSignaling(ShowPageBean showPageBean){
        //处理翻页信令数据
        if(showPageBean!=null && showPageBean.getFiledata()!=null){
            // Starts from the multi-whiteboard setting, which decides both the event name and
            // whether the key carries an instance suffix.
            boolean IsExtendShowPage = RoomControler.isMultiWhiteboard();//true 扩展课件翻页
            // A file id of exactly "0" forces the plain ShowPage form even when multi-whiteboard
            // is on; a null id does not match and leaves the setting unchanged.
            if("0".equals(showPageBean.getFiledata().getFileid())){
                IsExtendShowPage = false;
            }
            String event_name="ShowPage";
            String key="DocumentFilePage_ShowPage";
            if(IsExtendShowPage){
                event_name="ExtendShowPage";
                // The source instance id makes the key unique per whiteboard, e.g. instance "w1"
                // gives "DocumentFilePage_ExtendShowPage_w1".
                key="DocumentFilePage_ExtendShowPage_"+showPageBean.getSourceInstanceId();
            }
            // The payload is whatever ShowPageBean.toString() returns, so that method defines the
            // wire format.
            YSRoomInterface.getInstance().pubMsg(event_name,key, MsgType.__all.name(),showPageBean.toString(),true,null,null);
        }
    }

    public static void pubShowPageSignaling(String ds,String str){
        // Defaults the recipient type to MsgType.__all.
        pubShowPageSignaling(ds, str, MsgType.__all.name());
    }

    /**
     * Unlike the bean overload, there is no file id check: the extended form is chosen from the
     * multi-whiteboard setting alone, with ds as the key suffix.
     */
    public static void pubShowPageSignaling(String ds,String str, String type){
        boolean IsExtendShowPage = RoomControler.isMultiWhiteboard();//true 扩展课件翻页
        String event_name = "ShowPage";
        String key = "DocumentFilePage_ShowPage";
        if(IsExtendShowPage){
            event_name = "ExtendShowPage";
            key = "DocumentFilePage_ExtendShowPage_"+ds;
        }
        YSRoomInterface.getInstance().pubMsg(event_name,key, type,str,true,null,null);
    }


    /**
     * 删除 课件翻页 信令
     * @param ds
     * @param str
     */
    public static void delShowPageSignaling(String ds,String str){
        // Builds the event name and key the same way as pubShowPageSignaling(String, String), so a
        // delete with the same ds targets the message that method published.
        boolean IsExtendShowPage = RoomControler.isMultiWhiteboard();//true 扩展课件翻页
        String event_name="ShowPage";
        String key="DocumentFilePage_ShowPage";
        if(IsExtendShowPage){
            event_name="ExtendShowPage";
            key="DocumentFilePage_ExtendShowPage_"+ds;
        }
        YSRoomInterface.getInstance().delMsg(event_name,key, MsgType.__all.name(),str);
    }


    /*****************************************小黑板信令集合************************************************/
    /**
     * 发布创建小黑板信令
     */
    public static void pubCreateSmallBlackBoard(){
        try {
            JSONObject json=new JSONObject();
            // State 1 marks creation; states 2 and 3 in the methods below reuse the same event
            // name and key.
            json.put("state",1);
            YSRoomInterface.getInstance().pubMsg("smallBlackBoardState","smallBlackBoardState", MsgType.__all.name(),json.toString(),true,"","");
            }catch (Exception e){
            // JSONObject.put throws a checked JSONException, so the try block is needed; on
            // failure nothing is published.
            e.printStackTrace();
        }
    }

    public static void delCreateSmallBlackBoard(){
        YSRoomInterface.getInstance().delMsg("smallBlackBoardState","smallBlackBoardState", MsgType.__all.name(),"");
    }


    /**
     * 发布小黑板数据
     */
    public static void pubDispenseSmallBlackBoard(double x,double y,double scale,String image){
        try {
            JSONObject json=new JSONObject();
            json.put("state",2);
            // Non-finite doubles such as NaN or infinity make JSONObject.put throw, so the message
            // is skipped and only a stack trace is printed.
            json.put("x",x);
            json.put("y",y);
            json.put("scale",scale);
            json.put("imageUrl",image);
            YSRoomInterface.getInstance().pubMsg("smallBlackBoardState","smallBlackBoardState", MsgType.__all.name(),json.toString(),true,"","");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 发布回收小黑板信令
     */
    public static void pubRecycleSmallBlackBoard(){
        try {
            JSONObject json=new JSONObject();
            json.put("state",3);
            YSRoomInterface.getInstance().pubMsg("smallBlackBoardState","smallBlackBoardState", MsgType.__all.name(),json.toString(),true,"","");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 上报用户上传黑板成功信令
     * @param toPeerId
     * @param imgUrl
     */
    public static void pubShowUserSmallBlackBoard(String toPeerId,String imgUrl){
        try {
            JSONObject json=new JSONObject();
            json.put("peerId",toPeerId);
            json.put("imageUrl",imgUrl);
            YSRoomInterface.getInstance().pubMsg("showUserSmallBlackBoard","showUserSmallBlackBoard",MsgType.__all.name(),json.toString(),true,
                    "smallBlackBoardState","");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 点击小黑板上传图片信令
     * @param ds
     * @param peerId
     * @param imgUrl
     */
    public static void pubSetSmallBlackBoardImage(String ds, String peerId, String imgUrl){
        try {
            JSONObject json=new JSONObject();
            json.put("instanceId",ds);
            json.put("peerId",peerId);
            json.put("imageUrl",imgUrl);
            YSRoomInterface.getInstance().pubMsg("setSmallBlackBoardImage","setSmallBlackBoardImage_"+peerId, MsgType.__allExceptSender.name(),json.toString().replaceAll("\\\\",""),true,
                    "smallBlackBoardState","");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 发布私聊信令
     * @param peerId
     * @param str
     */
    public static void pubRoomPrivateVoice(String peerId,String str){
        try {
            JSONObject json=new JSONObject();
            JSONArray array = new JSONArray();
            // The array holds the peer id first, then str, e.g. "p1" and "on" give
            // {"privateId":["p1","on"]}.
            array.put(peerId);
            array.put(str);
            json.put("privateId", array);
            // The peer id is also passed as the last argument of pubMsg.
            YSRoomInterface.getInstance().pubMsg("RoomPrivate","RoomPrivate", MsgType.__all.name(),json.toString(),true,"smallBlackBoardState",peerId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void delRoomPrivateVoice(){
        // Deletes under the same "RoomPrivate" event name and key used by pubRoomPrivateVoice.
        YSRoomInterface.getInstance().delMsg("RoomPrivate","RoomPrivate", MsgType.__all.name(),"");
    }

    /*****************************************小黑板信令集合************************************************/
}
