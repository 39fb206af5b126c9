/*
 * Holds room details read from the check-room payload (document server addresses, room serial, the
 * user's room role, whiteboard colour index, room type and maximum video count) together with
 * screen, content, video and whiteboard sizes that other code sets through plain setters. One
 * shared instance comes from getInstance. setWhiteRoomInfo fills in the room details, and
 * resetInstance drops the shared reference and clears some of them.
 */
package com.belbezo.manage;

import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class WhiteboardInfo {

    /**
     * Shared instance; resetInstance nulls it so the next getInstance creates a fresh object with
     * default values.
     */
    private static WhiteboardInfo mInstance;

    // 白板颜色索引
    private String whiteboardcolorIndex = null;

    // 房间id
    private String serial = null;

    // 文档服务器地址
    private String mDocServerAddr = null;

    // 备用文档服务器地址
    private String mDocServerAddrBackup = null;

    /** 协议 */
    private String protocol = "http://";

    /** 域名 */
    private String host = null;

    /** 端口号 */
    private int port = -1;

    /** 房间类型 */
    private int roomType = -1;

    /** 当前用户的角色类型 */
    private int userrole;

    /** 房间最大的视频路数 */
    private int maxVideo = -1;

    /** 白板的宽度 */
    private int bigwhiteboardWidth;

    /** 白板的高度 */
    private int bigwhiteboardHeight;

    /** 屏幕的宽度 */
    private int screenWidth;

    /** 屏幕的高度 */
    private int screenHeight;

    /***
     * 内容区域的布局高度
     */
    private int contentHeight;

    /***
     * 内容区域的布局宽度
     */
    private int contentWidth;

    /**
     * ActionBar高度
     */
    private int actionbarHeight;

    /**
     * 视频总宽度
     */
    private int videoWidth;

    /**
     * 白板自身的宽度
     */
    private int whiteboardWidth;

    /**
     * 视频总高度
     */
    private int videoHeight;

    /**
     * 白板自身的高度
     */
    private int whiteboardHeight;

    /**
     * 缓存的白板宽度
     */
    private int cacheWhiteboardWidth;

    /**
     * 缓存的白板高度
     */
    private int cacheWhiteboardHeight;

    /**
     * 白板区域的虚拟左偏移量
     */
    private int offset;

    /**
     * 视频整体区域的x轴偏移量
     */
    private int mVideoLeftOffset;

    /**
     * 全屏白板的宽
     */
    private int fullWhiteboardWidth;
    /**
     * 全屏白板的高
     */
    private int fullWhiteboardHeight;

    /**
     * Lazily creates the instance while holding the WhiteboardInfo class lock.
     */
    public static WhiteboardInfo getInstance() {
        synchronized (WhiteboardInfo.class) {
            if (mInstance == null) {
                mInstance = new WhiteboardInfo();
            }
            return mInstance;
        }
    }

    public void setWhiteRoomInfo(JSONObject object) {
        // A null payload leaves every field unchanged. The payload must contain a room object,
        // which supplies serial, chairman control, colour, room type and max video, while the
        // server addresses and roomrole come from the top level. optString and optInt return an
        // empty string and 0 for missing keys, so a missing roomtype or maxvideo becomes 0, not
        // -1.
        if (object != null) {
            mDocServerAddr = object.optString("ClassDocServerAddr");
            mDocServerAddrBackup = object.optString("DocServerAddrBackup");
            JSONObject roomObj = object.optJSONObject("room");
            serial = roomObj.optString("serial");
            String chairmancontrol = roomObj.optString("chairmancontrol");
            // An empty chairmancontrol leaves whatever RoomControler already holds.
            if (!TextUtils.isEmpty(chairmancontrol)) {
                RoomControler.chairmanControl = chairmancontrol;
            }
            userrole = object.optInt("roomrole");
            whiteboardcolorIndex = roomObj.optString("whiteboardcolor");
            roomType = roomObj.optInt("roomtype");
            maxVideo = roomObj.optInt("maxvideo");
        }
    }

    public int getBigwhiteboardWidth() {
        return bigwhiteboardWidth;
    }

    public void setBigwhiteboardWidth(int bigwhiteboardWidth) {
        this.bigwhiteboardWidth = bigwhiteboardWidth;
    }

    public int getBigwhiteboardHeight() {
        return bigwhiteboardHeight;
    }

    public void setBigwhiteboardHeight(int bigwhiteboardHeight) {
        this.bigwhiteboardHeight = bigwhiteboardHeight;
    }

    public int getMaxVideo() {
        return maxVideo;
    }

    public boolean isOneToOne() {
        // True only for a two-video room without multiple cameras: maxVideo 2 with isMulticameras
        // false gives true, while maxVideo 2 with multiple cameras, or the -1 left before
        // setWhiteRoomInfo, gives false.
        if (this.maxVideo == 2 && !RoomControler.isMulticameras()) {
            return true;
        }
        return false;
    }


    /**
     * Returns the roomrole value read by setWhiteRoomInfo, or 0 until that runs.
     */
    public int getMyRole() {
        return userrole;
    }

    public String getWhiteboardcolorIndex() {
        return whiteboardcolorIndex;
    }

    public String getSerial() {
        return serial;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getmDocServerAddr() {
        return mDocServerAddr;
    }

    public String getmDocServerAddrBackup() {
        return mDocServerAddrBackup;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns -1 until setPort is called, and -1 again after resetInstance.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public void setNotchWidth(int notchWidth) {
        this.notchWidth = notchWidth;
    }

    /**
     * 刘海区域宽度
     */
    private int notchWidth;

    /**
     * Stored separately from screenWidth and notchWidth; nothing here computes it from them.
     */
    public int getScreenWidthWithoutNotch() {
        return screenWidthWithoutNotch;
    }

    public void setScreenWidthWithoutNotch(int screenWidthWithoutNotch) {
        this.screenWidthWithoutNotch = screenWidthWithoutNotch;
    }

    private int screenWidthWithoutNotch;

    public int getContentWidth() {
        return contentWidth;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public int getWhiteboardWidth() {
        return whiteboardWidth;
    }

    public void setWhiteboardWidth(int whiteboardWidth) {
        this.whiteboardWidth = whiteboardWidth;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public int getActionbarHeight() {
        return actionbarHeight;
    }

    public void setActionbarHeight(int actionbarHeight) {
        this.actionbarHeight = actionbarHeight;
    }

    public int getWhiteboardHeight() {
        return whiteboardHeight;
    }

    public void setWhiteboardHeight(int whiteboardHeight) {
        this.whiteboardHeight = whiteboardHeight;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getCacheWhiteboardWidth() {
        return cacheWhiteboardWidth;
    }

    public void setCacheWhiteboardWidth(int cacheWhiteboardWidth) {
        this.cacheWhiteboardWidth = cacheWhiteboardWidth;
    }

    public int getCacheWhiteboardHeight() {
        return cacheWhiteboardHeight;
    }

    public void setCacheWhiteboardHeight(int cacheWhiteboardHeight) {
        this.cacheWhiteboardHeight = cacheWhiteboardHeight;
    }
    public int getVideoLeftOffset() {
        return mVideoLeftOffset;
    }

    public void setVideoLeftOffset(int mVideoLeftOffset) {
        this.mVideoLeftOffset = mVideoLeftOffset;
    }


    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getFullWhiteboardWidth() {
        return fullWhiteboardWidth;
    }

    public void setFullWhiteboardWidth(int fullWhiteboardWidth) {
        this.fullWhiteboardWidth = fullWhiteboardWidth;
    }

    public int getFullWhiteboardHeight() {
        return fullWhiteboardHeight;
    }

    public void setFullWhiteboardHeight(int fullWhiteboardHeight) {
        this.fullWhiteboardHeight = fullWhiteboardHeight;
    }

    /**
     * Copies the values of the room interface's user map into a new list, so changing the returned
     * list does not change the map; the order follows the map's values.
     */
    public ArrayList<RoomUser> getAllUser() {
        Map<String, RoomUser> map = YSRoomInterface.getInstance().getUsers();
        ArrayList<RoomUser> userArrayList = new ArrayList<>(map.values());
        return userArrayList;
    }

    public void resetInstance() {
        // Dropping the static reference first means the next getInstance builds a new object,
        // while the room fields below are reset on this one. userrole, maxVideo and all the size
        // fields keep their values on this object.
        if (mInstance != null) {
            mInstance = null;
        }
        whiteboardcolorIndex = null;
        serial = null;
        mDocServerAddr = null;
        mDocServerAddrBackup = null;
        protocol = "http://";
        host = null;
        port = -1;
        roomType = -1;
    }
}
