/*
 * Declares the callbacks through which the engine reports connection, channel, media, statistics,
 * movie-playback and messaging events to the application. Alongside them are groups of int codes
 * that share a prefix matching a callback parameter, such as a state, reason, error or quality.
 * Several groups reuse the same small numbers, so a value can only be read together with the
 * prefix group it belongs to. The interface has no default methods, so every concrete implementer
 * must supply all 38 callbacks.
 */
package gardavex.rtc;

public interface RtcEngineListener {

    /**
     * The error codes are not contiguous: they are -1, 0 to 7, then 16 to 18, with
     * ERR_NOT_INITIALIZED (2) declared out of numeric order below.
     */
    public static final int ERR_WRONG_PARAM_SHOULD_BE_JSON = -1;

    public static final int ERR_OK = 0;

    public static final int ERR_FAILED = 1;

    public static final int ERR_INVALID_ARGUMENT = 3;

    public static final int ERR_INVALID_APP_ID = 4;

    public static final int ERR_INVALID_TOKEN = 5;

    public static final int ERR_TOKEN_EXPIRED = 6;

    public static final int ERR_ENTERPRISE_CONCURRENT_POINTS_EXCEED_LIMIT = 7;
    //SDK需要调用 initEngine 方法进行初始化
    public static final int ERR_NOT_INITIALIZED = 2;

    public static final int ERR_NOT_IN_CHANNEL = 16;

    public static final int ERR_REFUSED = 17;

    public static final int ERR_IN_CHANNEL = 18;

    /**
     * These repeat the values of the RtcEngine constants with the same names and must be kept
     * identical to them.
     */
    public static final int CLIENT_ROLE_BROADCASTER = 1;

    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int CONNECTION_STATE_DISCONNECTED = 1;

    public static final int CONNECTION_STATE_CONNECTING = 2;

    public static final int CONNECTION_STATE_CONNECTED = 3;

    public static final int CONNECTION_STATE_RECONNECTING = 4;

    public static final int CONNECTION_STATE_FAILED = 5;

    /**
     * The remote video states run 0 to 3, while the remote audio states below use 0 to 4 with
     * different meanings. For example, 2 is FROZEN for video but DECODING for audio.
     */
    public static final int REMOTE_VIDEO_STATE_STOPPED = 0;

    public static final int REMOTE_VIDEO_STATE_STARTING = 1;

    public static final int REMOTE_VIDEO_STATE_FROZEN = 2;

    public static final int REMOTE_VIDEO_STATE_FAILED = 3;

    /**
     * Reasons 0 to 7 have the same names and values as REMOTE_AUDIO_REASON_*. Only video adds 8 to
     * 11.
     */
    public static final int REMOTE_VIDEO_STATE_REASON_INTERNAL = 0;

    public static final int REMOTE_VIDEO_STATE_REASON_NETWORK_CONGESTION = 1;

    public static final int REMOTE_VIDEO_STATE_REASON_NETWORK_RECOVERY = 2;

    public static final int REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED = 3;

    public static final int REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED = 4;

    public static final int REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED = 5;

    public static final int REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED = 6;

    public static final int REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE = 7;

    public static final int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK = 8;

    public static final int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK_RECOVERY = 9;

    public static final int REMOTE_VIDEO_STATE_REASON_ADD_REMOTESTREAM = 10;

    public static final int REMOTE_VIDEO_STATE_REASON_REMOVE_REMOTESTREAM = 11;

    public static final int LOCAL_VIDEO_STREAM_STATE_STOPPED = 0;

    public static final int LOCAL_VIDEO_STREAM_STATE_CAPTURING = 1;

    public static final int LOCAL_VIDEO_STREAM_STATE_ENCODING = 2;

    public static final int LOCAL_VIDEO_STREAM_STATE_FAILED = 3;

    /**
     * Local video errors 0 to 3 share names and values with the local audio errors. At 4 they
     * diverge, with CAPTURE_FAILURE here against RECORD_FAILURE for audio, and only audio defines
     * 6 and 7.
     */
    public static final int LOCAL_VIDEO_STREAM_ERROR_OK = 0;

    public static final int LOCAL_VIDEO_STREAM_ERROR_FAILURE = 1;

    public static final int LOCAL_VIDEO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;

    public static final int LOCAL_VIDEO_STREAM_ERROR_DEVICE_BUSY = 3;

    public static final int LOCAL_VIDEO_STREAM_ERROR_CAPTURE_FAILURE = 4;

    public static final int LOCAL_VIDEO_STREAM_ERROR_ENCODE_FAILURE = 5;

    /**
     * No media type is defined for 2; the named values are 1 and 3 to 6.
     */
    public static final int MEDIA_TYPE_AUDIO_ONLY = 1;

    public static final int MEDIA_TYPE_AUDIO_AND_VIDEO = 3;

    public static final int MEDIA_TYPE_ONLINE_MOVIE_VIDEO = 4;

    public static final int MEDIA_TYPE_OFFLINE_MOVIE_VIDEO = 5;

    public static final int MEDIA_TYPE_SCREEN_VIDEO = 6;

    /**
     * The quality values run 0 to 8, from UNKNOWN through VBAD and DOWN up to UNSUPPORTED and
     * DETECTING.
     */
    public static final int QUALITY_UNKNOWN = 0;

    public static final int QUALITY_EXCELLENT = 1;

    public static final int QUALITY_GOOD = 2;

    public static final int QUALITY_POOR = 3;

    public static final int QUALITY_BAD = 4;

    public static final int QUALITY_VBAD = 5;

    public static final int QUALITY_DOWN = 6;

    public static final int QUALITY_UNSUPPORTED = 7;

    public static final int QUALITY_DETECTING = 8;

    public static final int LOCAL_AUDIO_STREAM_STATE_STOPPED = 0;

    public static final int LOCAL_AUDIO_STREAM_STATE_RECORDING = 1;

    public static final int LOCAL_AUDIO_STREAM_STATE_ENCODING = 2;

    public static final int LOCAL_AUDIO_STREAM_STATE_FAILED = 3;

    public static final int LOCAL_AUDIO_STREAM_ERROR_OK = 0;

    public static final int LOCAL_AUDIO_STREAM_ERROR_FAILURE = 1;

    public static final int LOCAL_AUDIO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;

    public static final int LOCAL_AUDIO_STREAM_ERROR_DEVICE_BUSY = 3;

    public static final int LOCAL_AUDIO_STREAM_ERROR_RECORD_FAILURE = 4;

    public static final int LOCAL_AUDIO_STREAM_ERROR_ENCODE_FAILURE = 5;

    public static final int LOCAL_AUDIO_STREAM_ERROR_MUTED = 6;

    public static final int LOCAL_AUDIO_STREAM_ERROR_UNMUTED = 7;

    public static final int REMOTE_AUDIO_STATE_STOPPED = 0;

    public static final int REMOTE_AUDIO_STATE_STARTING = 1;

    public static final int REMOTE_AUDIO_STATE_DECODING = 2;

    public static final int REMOTE_AUDIO_STATE_FROZEN = 3;

    public static final int REMOTE_AUDIO_STATE_FAILED = 4;

    public static final int REMOTE_AUDIO_REASON_INTERNAL = 0;

    public static final int REMOTE_AUDIO_REASON_NETWORK_CONGESTION = 1;

    public static final int REMOTE_AUDIO_REASON_NETWORK_RECOVERY = 2;

    public static final int REMOTE_AUDIO_REASON_LOCAL_MUTED = 3;

    public static final int REMOTE_AUDIO_REASON_LOCAL_UNMUTED = 4;

    public static final int REMOTE_AUDIO_REASON_REMOTE_MUTED = 5;

    public static final int REMOTE_AUDIO_REASON_REMOTE_UNMUTED = 6;

    public static final int REMOTE_AUDIO_REASON_REMOTE_OFFLINE = 7;

    /**
     * The movie errors (701 to 703, plus 0 for OK) and movie states (710 to 715, with no 712) use
     * separate number ranges, so the two cannot be confused with each other.
     */
    public static final int MOVIE_ERROR_OK = 0;

    public static final int MOVIE_ERROR_CAN_NOT_OPEN = 701;

    public static final int MOVIE_ERROR_TOO_FREQUENT_CALL = 702;

    public static final int MOVIE_ERROR_INTERRUPTED_EOF = 703;

    public static final int MOVIE_STATE_PLAYING = 710;

    public static final int MOVIE_STATE_PAUSED = 711;

    public static final int MOVIE_STATE_STOPPED = 713;

    public static final int MOVIE_STATE_FAILED = 714;

    public static final int MOVIE_STATE_PLAYCOMPLETE = 715;

    void onUserLeft(String account);

    /**
     * height is passed beside account, in the same way that the remote video methods of RtcEngine
     * take a resolutionHeight with each name.
     */
    void onRemoteVideoStateChanged(String account,int height,int state,int reason);

    void onRemoteVideoStats(Structs.RemoteVideoStats stats);

    void onRequestToken();

    void onConnectionStateChanged(int state);

    void onError(int err,String msg);

    void onTokenWillExpire();

    void onMovieProgress(String url,long duration,long current);

    void onMovieStateChanged(String url,int state,int error);

    void onConnectionLost();

    void onServerTime(long time);

    void onSetProperty(String key,String value,String extra);

    void onChatMessageArrival(String account,String msg,String extra);

    void onRtcStats(Structs.RtcStats stats);

    void onLocalVideoStats(Structs.LocalVideoStats stats);

    void onNetworkQuality(String account,int txQuality,int rxQuality);

    /**
     * The error comes before the state here and in onLocalAudioStateChanged, whereas the remote
     * state callbacks put the state before the reason.
     */
    void onLocalVideoStateChanged(int error,int state);

    void onLocalAudioStats(Structs.LocalAudioStats stats);

    void onRemoteAudioStats(Structs.RemoteAudioStats stats);

    /**
     * The argument order differs from onPubMsg: here id comes third and pattern last, while
     * onPubMsg puts pattern fifth and id ninth, and it adds toId and a trailing boolean.
     */
    void onDelMsg(String channel,String account,String id,String msg,String extra,String type,long i,String pattern);

    void onPubMsg(String channel,String account,String msg,String extra,String pattern,String type,String toId,long i,String id,boolean is);

    void onUserUnpublished(String account,int mode);

    void onRemoteVideoSizeChange(String account,int width,int height,int rotation);

    void onClientRoleChanged(int oldRole,int newRole);

    void onLocalUserEvicted(int reason);

    void onJoinChannelSuccess(String channel,String account);

    void onRejoinChannelSuccess(String channel,String account);

    void onLeaveChannel(Structs.RtcStats stats);

    void onLocalVideoSizeChange(int width,int height);

    void onUserPublished(String account, int mode);

    void onUserJoined(String account, String name, boolean is);

    void onFirstRemoteAudioFrame(String account);

    void onFirstRemoteVideoFrame(String account,int width,int height,int i);

    void onFirstLocalAudioFrame();

    void onFirstLocalVideoFrame(int width,int height);

    void onLocalAudioStateChanged(int error,int state);

    void onRemoteAudioStateChanged(String account,int state,int reason);

    /**
     * Reported per channel with a volume value and a speaking flag; enableAudioVolumeIndication on
     * RtcEngine takes the interval passed to the engine.
     */
    void onAudioVolumeIndication(String channel,int volume,boolean speaking);
}
