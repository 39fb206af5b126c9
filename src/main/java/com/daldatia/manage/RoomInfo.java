/*
 * Holds one process-wide record of the current room: settings parsed from the server's room JSON,
 * plus screen, whiteboard and video sizes that layout code stores through plain setters.
 * setRoomInformation fills the room fields from a response whose nested "room" object holds most
 * keys, while serial and the user's own role come from the outer object. cancellRoomInformation
 * later clears only part of those fields. getMemberList, getMemberSize and isContainTeacher read
 * the live user table from YSRoomInterface on each call, so they reflect whoever is in the room at
 * that moment.
 */
package com.daldatia.manage;

import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.manage.RoomControler;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomInfo {

	private static RoomInfo mInstance = null;
	
	/**
	 * Video aspect ratio kept as width and height parts; after setRoomInformation the pair is
	 * always either 4:3 or 16:9.
	 */
	private int wid_ratio = 4;
	private int hid_ratio = 3;
	
	private String companyid;
	/**
	 * Stays -1 until room info is parsed; a response without "maxvideo" sets it to 0, because
	 * optInt defaults to 0.
	 */
	private int maxVideo = -1;  //Maximum number of users in a room, 2 means a one-to-one class unless multiple cameras are enabled
	private int roomType = -1;
	private String colourid;
	private String serial;//Room No.
	private String _MP3Url;

	private String whiteboardcolor;
	
	private int whiteboardWidth;
	private int whiteboardHeight;
	private int videoWidth;
	private int videoHeight;
	
	private Long starttime;
	private Long endtime;
	
	private String roomName;
	
	private int videoSize = 7;
	private int mySelfRole;

	private int offset;
	private int screenWidth;
	private int screenHeight;
	private int screenWidthWithoutNotch;
	private int contentWidth;
	private int contentHeight;
	private int actionbarHeight;
	private int notchWidth;

	private int cacheWhiteboardWidth;
	private int cacheWhiteboardHeight;

	private int mVideoLeftOffset;

	// "2" marks a group room
	private String grouproom;
	private int fullWhiteboardWidth;

	private int fullWhiteboardHeight;

	private int bigwhiteboardWidth;
	private int bigwhiteboardHeight;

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

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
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

	public int getScreenWidthWithoutNotch() {
		return screenWidthWithoutNotch;
	}

	public void setScreenWidthWithoutNotch(int screenWidthWithoutNotch) {
		this.screenWidthWithoutNotch = screenWidthWithoutNotch;
	}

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

	public Long getStarttime() {
		return starttime;
	}
	public Long getEndtime() {
		return endtime;
	}

	public String getWhiteboardcolor() {
		return whiteboardcolor;
	}

	public void setWhiteboardcolor(String whiteboardcolor) {
		this.whiteboardcolor = whiteboardcolor;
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
	 * The class lock stops two threads that both see null from each building their own instance.
	 */
	public static RoomInfo getInstance() {
		synchronized (RoomInfo.class) {
			if (mInstance == null) {
				mInstance = new RoomInfo();
			}
			return mInstance;
		}
	}

	/**
	 * Only drops the shared reference, so objects callers already hold keep their state, and the
	 * next getInstance builds a new one with default field values.
	 */
	public void resetInstance() {
		if (mInstance != null) {
			mInstance = null;
		}
	}

	public int getWid_ratio() {
		return wid_ratio;
	}

	public int getHid_ratio() {
		return hid_ratio;
	}

	public String getCompanyid() {
		return companyid;
	}

	public int getMaxVideo() {
		return maxVideo;
	}

	public int getRoomType() {
		return roomType;
	}

	/**
	 * True only when maxVideo is exactly 2 and multiple cameras are off; maxvideo 2 with
	 * multicameras enabled gives false.
	 */
	public boolean isOneToOne() {
		return maxVideo == 2 && !RoomControler.isMulticameras();
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getColourid() {
		return colourid;
	}

	public String getSerial() {
		return serial;
	}

	public String get_MP3Url() {
		return _MP3Url;
	}

	public String getRoomName() {
		return roomName;
	}

	public int getVideoSize() {
		return videoSize;
	}

	public int getMySelfRole() {
		return mySelfRole;
	}

	/**
	 * A null argument or a missing "room" object returns early and leaves every field as it was.
	 */
	public void setRoomInformation(JSONObject jsonObject) {
		if (jsonObject == null) {
			return;
		}
		JSONObject obj = jsonObject.optJSONObject("room");
		if (obj == null) {
			return;
		}

		// Both parts fall back to 4 and 3 when their keys are missing. A height of 0 yields an
		// infinite or NaN ratio; that comparison is false, so the pair ends up as 4:3.
		wid_ratio = obj.optInt("videowidth", 4);
		hid_ratio = obj.optInt("videoheight", 3);
		grouproom = obj.optString("grouproom");
		// Snap the configured aspect ratio to whichever of 4:3 or 16:9 is closer
		if (Math.abs(((double) wid_ratio / (double) hid_ratio) - ((double) 4 / (double) 3)) > Math.abs(((double) wid_ratio / (double) hid_ratio) - ((double) 16 / (double) 9))) {
			// Example: 16:10 gives 1.6, which is 0.267 from 4:3 and 0.178 from 16:9, so 16:9 wins.
			// Because the test is a strict >, an exact tie falls through to 4:3.
			wid_ratio = 16;
			hid_ratio = 9;
		} else {
			wid_ratio = 4;
			hid_ratio = 3;
		}
		// The shared control string is overwritten only when the value is non-empty, so an absent
		// key keeps the previous setting.
		String str = obj.optString("chairmancontrol");
		if (!TextUtils.isEmpty(str)) {
			RoomControler.chairmanControl = str;
		}
		// These has() checks keep the old value when a key is absent. Fields set further down are
		// overwritten every time, with 0 or "" when their key is missing.
		if(obj.has("voicefile")){
			_MP3Url = obj.optString("voicefile","");
		}
		if (obj.has("roomname")) {
			roomName = obj.optString("roomname");
		}
		if (obj.has("whiteboardcolor")) {
			whiteboardcolor = obj.optString("whiteboardcolor");
		}

		maxVideo = obj.optInt("maxvideo");

		roomType = obj.optInt("roomtype");

		// Read from the outer object, not from "room".
		serial = jsonObject.optString("serial");

		companyid = obj.optString("companyid");
		colourid = obj.optString("colourid");
		// optLong returns a primitive that is boxed into the Long field, so these are 0 rather
		// than null when the key is missing.
		starttime = obj.optLong("starttime");
		endtime = obj.optLong("endtime");

		mySelfRole = jsonObject.optInt("roomrole");

	}

	/**
	 * Excludes the local user and anyone whose role is not 1 or 2. Users with role 1 come first,
	 * but only if isNeedTeacher is set; then role-2 users with publishstate > 0; then the
	 * remaining role-2 users. Within each group, the order follows the user map's iteration order.
	 */
	public ArrayList<RoomUser> getMemberList(boolean isNeedTeacher) {

		ArrayList<RoomUser> del = new ArrayList<>();
		ArrayList<RoomUser> teacher = new ArrayList<>();
		ArrayList<RoomUser> students1 = new ArrayList<>();
		ArrayList<RoomUser> student3 = new ArrayList<>();

		for (RoomUser item : YSRoomInterface.getInstance().getUsers().values()) {
			if(!item.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId) && (item.role == 2 || item.role == 1)){
				if(item.role == 1){
					if(isNeedTeacher){
						teacher.add(item);
					}
				}else{
					if (item.publishstate > 0) {
						students1.add(item);
					} else {
						student3.add(item);
					}
				}
			}
		}
		del.addAll(teacher);
		del.addAll(students1);
		del.addAll(student3);
		return del;
	}
	
	/**
	 * Counts the same set of users that getMemberList returns. The insert at index 0 only changes
	 * the order, and the order is discarded because only the size is returned.
	 */
	public int getMemberSize(boolean isNeedTeacher){
		ArrayList<RoomUser> del = new ArrayList<>();
		for (RoomUser item : YSRoomInterface.getInstance().getUsers().values()) {
			if(!item.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId) && (item.role == 2 || item.role == 1)){
				if(item.role == 1){
					if(isNeedTeacher){
						del.add(0,item);
					}
				}else{
						del.add(item);
				}
			}
		}
		return del.size();
	}

	/**
	 * Returns true as soon as any user, the local one included, has role 0. Unlike the member
	 * methods above, it does not check for role 1.
	 */
	public boolean isContainTeacher() {
		for (RoomUser item : YSRoomInterface.getInstance().getUsers().values()) {
			if (item.role == 0) {
				return true;
				}
			}
		return false;
	}

	/**
	 * True only for the exact string "2". optString stores "" when the key is absent, so such
	 * rooms count as non-group.
	 */
	public boolean isGroup() {
		if (grouproom != null && grouproom.equals("2")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Resets only the ratio, maxVideo, roomType, serial, voice file URL, name and company id.
	 * Colour id, start and end times, own role, group flag, whiteboard colour and all sizes keep
	 * their values until the next setRoomInformation.
	 */
	public void cancellRoomInformation(){
		wid_ratio = 4;
		hid_ratio = 3;

		maxVideo = -1;

		roomType = -1;

		serial = null;

		_MP3Url = null;

		roomName = null;

		companyid = null;
	}
}
