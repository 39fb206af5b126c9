/*
 * Wraps a room description JSON object: the constructor keeps the object itself and copies
 * selected keys into public fields, which are assigned once and not refreshed if the object later
 * changes.
 */
package gardavex.bean;

import org.json.JSONObject;

public class RoomInfo {
    public  String  _roomId;
    public int _roomType = -1;
    public  JSONObject _roomProperties;
    public RoomInfo(JSONObject jsonObject){
        this._roomProperties = jsonObject;
        this._roomId = jsonObject.optString("serial");
        // optInt yields 0 for a missing or non-numeric key, so the -1 default is replaced by 0
        // when roomtype is absent.
        this._roomType = jsonObject.optInt("roomtype");
        this.audiobitrate = jsonObject.optInt("audiobitrate");
        this.companyid = jsonObject.optString("companyid");
        this.chairmancontrol = jsonObject.optString("chairmancontrol");
        this.maxvideo = jsonObject.optInt("maxvideo");
        this.videowidth = jsonObject.optInt("videowidth");
        this.videoheight = jsonObject.optInt("videoheight");
        this.videoframerate = jsonObject.optInt("videoframerate");
        this.grouproom = jsonObject.optString("grouproom");
    }

    public int audiobitrate;
    public String companyid;
    public String chairmancontrol;
    public int maxvideo;
    public int videowidth;
    public int videoheight;
    public int videoframerate;
    public String grouproom;

}
