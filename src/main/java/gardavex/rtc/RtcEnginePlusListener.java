/*
 * Declares the callbacks the engine's client implements and the integer codes that those callbacks
 * and engine results use. The codes come in groups for errors, roles, connection states,
 * inject-stream status, local and remote audio and video states and reasons, media types, quality
 * and movies. Numbering restarts in each group, so a number means something only together with the
 * callback argument it arrives in. A listener reaches the engine through RtcEnginePlus.initEngine
 * or setListener. Every method is abstract, so an implementation must provide all of them, even
 * ones it ignores.
 */
package gardavex.rtc;

public interface RtcEnginePlusListener {

    int ERR_OK = 0;
    int ERR_FAILED = 1;
    int ERR_NOT_INITIALIZED = 2;
    int ERR_INVALID_ARGUMENT = 3;
    int ERR_INVALID_APP_ID = 4;
    int ERR_INVALID_TOKEN = 5;
    int ERR_TOKEN_EXPIRED = 6;
    int ERR_ENTERPRISE_CONCURRENT_POINTS_EXCEED_LIMIT = 7;

    /**
     * Channel-membership errors start at 16, which leaves 8 to 15 unnamed.
     */
    int ERR_NOT_IN_CHANNEL = 16;
    int ERR_REFUSED = 17;
    int ERR_IN_CHANNEL = 18;

    /**
     * This is the only negative code in the interface, so its sign alone sets it apart from the
     * others.
     */
    int ERR_WRONG_PARAM_SHOULD_BE_JSON = -1;

    /**
     * These have the same values as the role and connection-state constants in RtcEnginePlus.
     * onClientRoleChanged and onConnectionStateChanged carry such codes as plain ints.
     */
    int CLIENT_ROLE_BROADCASTER = 1;
    int CLIENT_ROLE_AUDIENCE = 2;

    int CONNECTION_STATE_DISCONNECTED = 1;
    int CONNECTION_STATE_CONNECTING = 2;
    int CONNECTION_STATE_CONNECTED = 3;
    int CONNECTION_STATE_RECONNECTING = 4;
    int CONNECTION_STATE_FAILED = 5;

    /**
     * Statuses 0 to 3 cover starting, 4 to 7 cover stopping, and 8 to 10 cover a stream already
     * running. onInjectStreamStatus delivers one of them as status, with a separate error string.
     */
    int INJECT_STREAM_STATUS_START_SUCCESS = 0;
    int INJECT_STREAM_STATUS_START_ALREADY_EXISTS = 1;
    int INJECT_STREAM_STATUS_START_TIMEDOUT = 2;
    int INJECT_STREAM_STATUS_START_FAILED = 3;
    int INJECT_STREAM_STATUS_STOP_SUCCESS = 4;
    int INJECT_STREAM_STATUS_STOP_NOT_FOUND = 5;
    int INJECT_STREAM_STATUS_STOP_TIMEDOUT = 6;
    int INJECT_STREAM_STATUS_STOP_FAILED = 7;
    int INJECT_STREAM_STATUS_BROKEN = 8;
    int INJECT_STREAM_STATUS_PAUSE = 9;
    int INJECT_STREAM_STATUS_RESUME = 10;

    /**
     * Local audio and video each pair a state code with an error code, matching the state and
     * error arguments of onLocalAudioStateChanged and onLocalVideoStateChanged.
     */
    int LOCAL_AUDIO_STREAM_STATE_STOPPED = 0;
    int LOCAL_AUDIO_STREAM_STATE_RECORDING = 1;
    int LOCAL_AUDIO_STREAM_STATE_ENCODING = 2;
    int LOCAL_AUDIO_STREAM_STATE_FAILED = 3;

    int LOCAL_AUDIO_STREAM_ERROR_OK = 0;
    int LOCAL_AUDIO_STREAM_ERROR_FAILURE = 1;
    int LOCAL_AUDIO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;
    int LOCAL_AUDIO_STREAM_ERROR_DEVICE_BUSY = 3;
    int LOCAL_AUDIO_STREAM_ERROR_RECORD_FAILURE = 4;
    int LOCAL_AUDIO_STREAM_ERROR_ENCODE_FAILURE = 5;
    /**
     * Audio errors go two values past the video error set, with mute and unmute at 6 and 7.
     */
    int LOCAL_AUDIO_STREAM_ERROR_MUTED = 6;
    int LOCAL_AUDIO_STREAM_ERROR_UNMUTED = 7;

    int LOCAL_VIDEO_STREAM_STATE_STOPPED = 0;
    int LOCAL_VIDEO_STREAM_STATE_CAPTURING = 1;
    int LOCAL_VIDEO_STREAM_STATE_ENCODING = 2;
    int LOCAL_VIDEO_STREAM_STATE_FAILED = 3;

    int LOCAL_VIDEO_STREAM_ERROR_OK = 0;
    int LOCAL_VIDEO_STREAM_ERROR_FAILURE = 1;
    int LOCAL_VIDEO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;
    int LOCAL_VIDEO_STREAM_ERROR_DEVICE_BUSY = 3;
    int LOCAL_VIDEO_STREAM_ERROR_CAPTURE_FAILURE = 4;
    int LOCAL_VIDEO_STREAM_ERROR_ENCODE_FAILURE = 5;

    /**
     * No media type 2 is named here. onUserPublished, onUserUnpublished and the remote video size
     * and first-frame callbacks carry these codes.
     */
    int MEDIA_TYPE_AUDIO_ONLY = 1;
    int MEDIA_TYPE_AUDIO_AND_VIDEO = 3;
    int MEDIA_TYPE_ONLINE_MOVIE_VIDEO = 4;
    int MEDIA_TYPE_OFFLINE_MOVIE_VIDEO = 5;
    int MEDIA_TYPE_SCREEN_VIDEO = 6;

    /**
     * onNetworkQuality reports both txQuality and rxQuality as values from this group.
     */
    int QUALITY_UNKNOWN = 0;
    int QUALITY_EXCELLENT = 1;
    int QUALITY_GOOD = 2;
    int QUALITY_POOR = 3;
    int QUALITY_BAD = 4;
    int QUALITY_VBAD = 5;
    int QUALITY_DOWN = 6;
    int QUALITY_UNSUPPORTED = 7;
    int QUALITY_DETECTING = 8;

    /**
     * Remote audio has a DECODING state at 2 that remote video lacks. So the same state names have
     * different values in the two groups, for example audio FROZEN is 3 and video FROZEN is 2.
     */
    int REMOTE_AUDIO_STATE_STOPPED = 0;
    int REMOTE_AUDIO_STATE_STARTING = 1;
    int REMOTE_AUDIO_STATE_DECODING = 2;
    int REMOTE_AUDIO_STATE_FROZEN = 3;
    int REMOTE_AUDIO_STATE_FAILED = 4;

    int REMOTE_AUDIO_REASON_INTERNAL = 0;
    int REMOTE_AUDIO_REASON_NETWORK_CONGESTION = 1;
    int REMOTE_AUDIO_REASON_NETWORK_RECOVERY = 2;
    int REMOTE_AUDIO_REASON_LOCAL_MUTED = 3;
    int REMOTE_AUDIO_REASON_LOCAL_UNMUTED = 4;
    int REMOTE_AUDIO_REASON_REMOTE_MUTED = 5;
    int REMOTE_AUDIO_REASON_REMOTE_UNMUTED = 6;
    int REMOTE_AUDIO_REASON_REMOTE_OFFLINE = 7;

    int REMOTE_VIDEO_STATE_STOPPED = 0;
    int REMOTE_VIDEO_STATE_STARTING = 1;
    int REMOTE_VIDEO_STATE_FROZEN = 2;
    int REMOTE_VIDEO_STATE_FAILED = 3;

    /**
     * Reasons 0 to 7 match the remote audio reasons by name and value, and 8 to 11 exist only for
     * video. onRemoteVideoStateChanged has a reason argument, while onRemoteAudioStateChanged does
     * not.
     */
    int REMOTE_VIDEO_STATE_REASON_INTERNAL = 0;
    int REMOTE_VIDEO_STATE_REASON_NETWORK_CONGESTION = 1;
    int REMOTE_VIDEO_STATE_REASON_NETWORK_RECOVERY = 2;
    int REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED = 3;
    int REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED = 4;
    int REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED = 5;
    int REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED = 6;
    int REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE = 7;
    int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK = 8;
    int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK_RECOVERY = 9;
    int REMOTE_VIDEO_STATE_REASON_ADD_REMOTESTREAM = 10;
    int REMOTE_VIDEO_STATE_REASON_REMOVE_REMOTESTREAM = 11;

    /**
     * Movie states are not declared in value order. PLAYING is 710, PAUSED 711, STOPPED 713,
     * FAILED 714 and PLAYCOMPLETE 715, and 712 has no name.
     */
    int MOVIE_STATE_PLAYING = 710;
    int MOVIE_STATE_STOPPED = 713;      // Stopped playing
    int MOVIE_STATE_PAUSED = 711;       // Paused
    int MOVIE_STATE_FAILED = 714;

    int MOVIE_STATE_PLAYCOMPLETE = 715;

    /**
     * Movie errors other than OK fall at 701 to 703, just below the states at 710 to 715, so the
     * two ranges never overlap.
     */
    int MOVIE_ERROR_OK = 0;

    int MOVIE_ERROR_CAN_NOT_OPEN = 701;
    int MOVIE_ERROR_TOO_FREQUENT_CALL = 702;
    // Unexpected eof
    int MOVIE_ERROR_INTERRUPTED_EOF = 703;

    /**
     * Both inject callbacks give uid as an int, unlike the String uid in the other callbacks.
     */
    void onInjectStreamStatus(String url, int uid, String sourceId, String extra, int status, String error);

    void onInjectStreamPosition(String url, int uid, String sourceId, String extra, long position);

    void onConnectionStateChanged(int state);

    void onConnectionLost();

    void onRequestToken();

    void onError(int error, String msg);

    void onTokenWillExpire();

    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    void onJoinChannelSuccess(String channel, String uid);

    void onRejoinChannelSuccess(String channel, String uid);

    void onClientRoleChanged(int oldRole, int newRole);

    void onUserJoined(String uid, String extra, boolean success);

    void onUserPublished(String uid, int mediaType, String url, String extra);

    void onUserUnpublished(String uid, int mediaType, String url, String extra);

    void onUserLeft(String uid);

    void onRemoteVideoSizeChange(String uid, int mediaType, String url, String extra, int width, int height);

    void onLocalVideoSizeChange(String type, int width, int height);

    void onRemoteVideoStateChanged(String uid, int state, String url, String extra, int reason, int elapsed);

    void onLocalVideoStateChanged(String type, int state, int error);

    void onRemoteAudioStateChanged(String uid, int state, int elapsed);

    void onLocalAudioStateChanged(int state, int error);

    void onFirstRemoteVideoFrame(String uid, int mediaType, String url, String extra, int width, int height);

    void onFirstLocalVideoFrame(String type, int width, int height);

    void onFirstRemoteAudioFrame(String uid);

    void onFirstLocalAudioFrame();

    void onLocalAudioStats(Structs.LocalAudioStats stats);

    void onRemoteAudioStats(Structs.RemoteAudioStats stats);

    void onLocalVideoStats(Structs.LocalVideoStats stats);

    void onRemoteVideoStats(Structs.RemoteVideoStats stats);

    void onRtcStats(Structs.RtcStats stats);

    void onAudioVolumeIndication(String uid, int volume, boolean speaking);

    void onLeaveChannel(Structs.RtcStats stats);

    void onSetProperty(String key, String value, String extra);

    /**
     * Carries the associated flag that RtcEnginePlus.pubMsg sends, along with channel, event and
     * request ids and a long timestamp.
     */
    void onPubMsg(String uid, String channel, String eventID, String requestID, String user, String message, String cmd, long ts, String extra, boolean associated);

    void onDelMsg(String user, String channel, String eventID, String requestID, String player, String cmd, long ts, String extra);

    void onChatMessageArrival(String uid, String msg, String extra);

    void onServerTime(long serverTime);

    void onLocalUserEvicted(int value);

    /**
     * currentTime and duration are longs, like setMoviePosition's position and the result of
     * getMovieCurrentPosition.
     */
    void onMovieProgress(String url, long currentTime, long duration);

    /**
     * errCode comes before state here, the reverse of the state-then-error order in
     * onLocalAudioStateChanged. Argument position therefore matters when matching the codes.
     */
    void onMovieStateChanged(String url, int errCode, int state);
}
