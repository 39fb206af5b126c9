/*
 * Keeps room settings in one lazily created shared instance and forwards connection details to the
 * shared YSUrl. setInitProperty stores the app id and copies host and port from a map keyed by the
 * ys_ string constants, so useSecure must be set first because it picks the default port. destroy
 * restores every field to its default and clears the shared instance, so a later getInstance
 * creates a new one.
 */
package gardavex.room;

import java.util.HashMap;

public class YSInitProperty {

    private static YSInitProperty instance = null;
    public boolean autoSubscribeAV = false;
    public int maxReconnectCount = -1;
    public boolean useSecure = false;
    public boolean encryptMediaData = false;
    public boolean isAutioDisconnect = false;
    public boolean isDisableAgc = false;
    public int videoCodec = -1;
    public boolean autoCloseCamera = false;
    public String appId;

    public static String ysHost = "ys_host";
    public static String ysPort = "ys_port";
    public static String ysAutoSubAV = "ys_autoSubscribeAV";
    public static String ysMaxReconnectCount = "ys_maxReconnectCount";
    public static String ysRoomType = "ys_roomType";
    public static String ysEncryptMediaData = "ys_encryptMediaData";
    public static String ysUseSecureSocket = "ys_useSecureSocket";
    public static String ysAudioSource = "ys_audioSource";
    public static String ysIsAutoDisconnect = "ys_isAutoDisconnect";
    public static String ysIsDisableAGC = "ys_isDisableAGC";
    public static String ysAudioStereo = "ys_audioStereo";
    public static String ysHasWhiteboard = "ys_hasWhiteboard";
    public static String ysVideocodec = "ys_videocodec";
    public static String ysAutoCloseCamera = "ys_autoCloseCamera";


    /**
     * Returns the existing instance without locking; otherwise the null check is repeated under
     * the class lock so two racing first callers cannot each create one.
     */
    public static YSInitProperty getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (YSInitProperty.class) {
            if (instance == null) {
                instance = new YSInitProperty();
                return instance;
            }
        }

        return instance;
    }

    public void setInitProperty(HashMap<String, Object> properties, String appId) {
        this.appId = appId;
        // With a null map only appId changes; YSUrl keeps its current host and port.
        if (properties != null) {
            if (properties.get(ysHost) != null && properties.get(ysHost) instanceof  String) {
                YSUrl.getInstance()._host = (String) properties.get(ysHost);
            }

            // A port that is missing or not an Integer, such as a Long, falls back to 443 when
            // useSecure is true and 80 otherwise.
            if (properties.get(ysPort) != null && properties.get(ysPort) instanceof Integer) {
                YSUrl.getInstance()._port = (Integer) properties.get(ysPort);
            } else {
                YSUrl.getInstance()._port = useSecure ? 443 : 80;
            }
        }

    }

    public void destroy() {
        autoSubscribeAV = false;
        maxReconnectCount = -1;
        useSecure = false;
        encryptMediaData = false;
        isAutioDisconnect = false;
        isDisableAgc = false;
        videoCodec = -1;
        autoCloseCamera = false;
        appId = null;

        if (instance != null) {
            instance = null;
        }
    }

}
