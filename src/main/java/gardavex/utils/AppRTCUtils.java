package gardavex.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppRTCUtils {

    /**
     * One entry per key with the value as the JSON holds it, the same way RoomUser keeps its
     * properties; nested objects stay JSONObjects.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps a JSON null as JSONObject.NULL, not Java null; arrays stay JSONArrays.
            map.put(key, json.opt(key));
        }
        return map;
    }
}
