/*
 * Models one room participant built from a JSON object whose properties member feeds
 * setUserAttribute, which can be called again later to apply partial updates. Per-key checks mean
 * only keys present in an update change the matching fields, while every key, known or custom, is
 * also copied into the properties map. Camera and microphone states arrive as small JSON texts
 * parsed by the nested CameraInfo and Mic classes, whose toString methods write the same shape
 * back.
 */
package gardavex.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUser {
    public static class CameraInfo {
        public int vfail = 0;
        public int mute = 0;

        public CameraInfo() {
        }

        /**
         * A string that fails to parse is logged and leaves both fields at 0.
         */
        public CameraInfo(String str) {
            try {
                JSONObject retJsonObject = new JSONObject(str);
                this.mute = retJsonObject.optInt("mute");
                this.vfail = retJsonObject.optInt("vfail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toString() {
            // vfail is written as a quoted string and mute as a number, so vfail 2 and mute 1 give
            // {"vfail":"2","mute":1}; optInt in the parsing constructor converts the quoted value
            // back to 2.
            String result = "{\"vfail\":\"" + vfail + "\"," + "\"mute\":" + mute + "}";
            return result;
        }
    }

    ;

    /**
     * 音频状态
     **/

    public static class Mic {
        public Mic() {
        }

        public Mic(String jsonStr) {
            // Null or empty text keeps afail and mute at 0 without attempting to parse.
            if (TextUtils.isEmpty(jsonStr)) return;
            try {
                JSONObject retJsonObject = new JSONObject(jsonStr);
                this.afail = retJsonObject.optInt("afail");
                this.mute = retJsonObject.optInt("mute");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //mute 音频禁麦属性
        public int afail = 0;
        public int mute = 0;

        @Override
        public String toString() {
            String result = "{\"afail\":\"" + afail + "\"," + "\"mute\":" + mute + "}";
            return result;
        }
    }


    public String nickName = "";
    public String peerId = "";
    public String primaryColor = "";
    public boolean disablechat = false;

    /**
     * -1 means no role has been received yet; the ROLE_TYPE constants below list the role values.
     */
    public int role = -1;

    public static int ROLE_TYPE_TEACHER = 0;
    public static int ROLE_TYPE_ASSISTANT = 1;//助教
    public static int ROLE_TYPE_STUDENT = 2;
    public static int ROLE_TYPE_SIDEUSER = 3;//旁听生
    public static int ROLE_TYPE_HIDDEN = 4;//隐藏
    public static int ROLE_TYPE_HEADMASTER = 5;//校长

    public boolean canDraw = false;
    public boolean isVideoMirror = false;

    /**
     * Device fault codes, with 0 for no fault.
     */
    public static int YSDeviceFaultNone = 0;
    public static int YSDeviceFaultUnknown = 1;//未定义
    public static int YSDeviceFaultNotFind = 2;//找不到
    public static int YSDeviceFaultNotAuth = 3;//无权限
    public static int YSDeviceFaultOccupied = 4;//被占用
    public static int YSDeviceFaultConError = 5;//连接错误
    public static int YSDeviceFaultConFalse = 6;//连接失败
    public static int YSDeviceFaultStreamOverTime = 7;//拉流超时
    public static int YSDeviceFaultStreamEmpty = 8;//空

    public static int PUBLISH_STATE_NONE = 0; // 未开启 远程禁用
    public static int PUBLISH_STATE = 1; // 	正在直播

    public int publishstate = PUBLISH_STATE_NONE;

    /**
     * Starts as a zero-state Mic and is replaced, not mutated, whenever an update carries a mic
     * key.
     */
    public Mic mic = new Mic();

    /*
    "cameras": {
        "main": "{\"vfail\" : 0, \"mute\" : 0}",
        "secondary": "{\"vfail\" : 0, \"mute\" : 0}",
        "third": "{\"vfail\" : 0, \"mute\" : 0}"
     }
     */
    public String cameras = "";
    public HashMap<String, CameraInfo> cameraInfos = new HashMap<String, CameraInfo>();
    public ArrayList<String> cameraIds = new ArrayList<String>();

    public HashMap<String, Integer> streams = new HashMap<String, Integer>();

    public ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<String, Object>();

    public RoomUser() {
    }

    public RoomUser(JSONObject jsonObject) {
        this.peerId = jsonObject.optString("id");
        String properties = jsonObject.optString("properties");
        // optString returns an empty string for a missing key, so users without properties are
        // skipped; optJSONObject then returns null when the value is text rather than an object.
        if (properties != null && properties instanceof String && !properties.isEmpty()) {
            JSONObject propertiesObject = jsonObject.optJSONObject("properties");
            if (propertiesObject != null) {
                setUserAttribute(propertiesObject);
            }
        }

    }

    public void setUserAttribute(JSONObject properties) {
        if (properties.has("role")) {
            this.role = properties.optInt("role", -1);
        }
        if (properties.has("nickname")) {
            this.nickName = properties.optString("nickname", "");
        }

        if (properties.has("candraw")) {
            this.canDraw = properties.optBoolean("candraw", false);
        }

        if (properties.has("publishstate")) {
            this.publishstate = properties.optInt("publishstate", 0);
        }

        if (properties.has("mic")) {
            this.mic = new Mic(properties.optString("mic"));
        }

        if (properties.has("isVideoMirror")) {
            this.isVideoMirror = properties.optBoolean("isVideoMirror", false);
        }

        if (properties.has("cameras")) {

            // Cameras are cleared only when the update names them, so an update without a cameras
            // key keeps the previous set.
            this.cameraInfos.clear();
            this.cameraIds.clear();
            this.cameras = properties.optString("cameras", "");
            //初始换参数到cameraInfos
            if (!TextUtils.isEmpty(this.cameras)) {
                JSONObject jsonObject = properties.optJSONObject("cameras");
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if (jsonObject.has(key)) {
                        // optString gives the JSON text of a nested object as well as a plain
                        // string, so CameraInfo parses either form; cameraIds keeps the keys in
                        // the object's iteration order.
                        String value = jsonObject.optString(key);
                        CameraInfo info = new CameraInfo(value);
                        this.cameraInfos.put(key, info);
                        this.cameraIds.add(key);
                    }
                }
            }
        }

        // An empty id is ignored, keeping the peerId taken from the outer object.
        if (properties.has("id") && !TextUtils.isEmpty(properties.optString("id", ""))) {
            this.peerId = properties.optString("id");
        }

        if (properties.has("primaryColor") && !TextUtils.isEmpty(properties.optString("primaryColor", ""))) {
            this.primaryColor = properties.optString("primaryColor");
        }
        if (properties.has("disablechat")) {
            this.disablechat = properties.optBoolean("disablechat");
        }
        //把其他自定义属性放到properties中
        Iterator keysIt = properties.keys();
        while (keysIt.hasNext()) {
            String key = (String) keysIt.next();
            this.properties.put(key, properties.opt(key));
        }

    }

    public CameraInfo getCameraInfo(String cameraId) {
        // An unknown camera id yields a new zero-state CameraInfo that is not stored, so changes
        // to it are lost; a known id returns the stored instance itself.
        CameraInfo cameraInfo = new CameraInfo();
        if (cameraInfos != null && cameraInfos.containsKey(cameraId)) {
            cameraInfo = cameraInfos.get(cameraId);
        }
        return cameraInfo;
    }
}
