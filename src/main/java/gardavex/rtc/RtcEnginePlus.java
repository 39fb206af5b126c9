/*
 * Exposes the real-time engine as static calls that pass their arguments unchanged to one shared
 * RtcEnginePlusImpl and return that call's result unchanged. The delegate is a single static
 * instance, so every caller in the process drives the same engine state. For example, a channel
 * joined from one call site is the channel another call site leaves. The integer constants name
 * the mode, role, profile, state and log-level codes that callers pass in. No method here checks
 * an argument against those constants.
 */
package gardavex.rtc;

import android.content.Context;

public class RtcEnginePlus {

    /**
     * Orientation modes take the values 0 to 2 and name the codes for the orientation argument of
     * setVideoEncoderConfiguration.
     */
    public static final int ORIENTATION_MODE_ADAPTIVE = 0;

    public static final int ORIENTATION_MODE_FIXED_LANDSCAPE = 1;

    public static final int ORIENTATION_MODE_FIXED_PORTRAIT = 2;

    /**
     * Render modes start at 1, so 0 is not a named mode. These name the renderMode arguments of
     * the two start-playing calls and the two set-render-mode calls.
     */
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    /**
     * Mirror modes also start at 1 and name the mirrorMode arguments of the playing calls and the
     * set-mirror-mode calls.
     */
    public static final int VIDEO_MIRROR_MODE_ENABLED = 1;
    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;

    /**
     * Role and connection-state codes have the same values as the like-named constants in
     * RtcEnginePlusListener, so a role or state the listener reports can be compared with either
     * set.
     */
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /**
     * Unlike roles and connection states, channel profiles start at 0.
     */
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_STATE_RECONNECTING = 4;
    public static final int CONNECTION_STATE_FAILED = 5;

    /**
     * Log levels rise from 0 to 5, the range the logMessage level argument is documented to take.
     */
    public static final int SDK_LOG_ALL = 0;
    public static final int SDK_LOG_DEBUG = 1;
    public static final int SDK_LOG_INFO = 2;
    public static final int SDK_LOG_WARNING = 3;
    public static final int SDK_LOG_ERROR = 4;
    public static final int SDK_LOG_NONE = 5;

    /**
     * Built when the class initializes and, being final, never replaced. Every static method reads
     * it, so all calls share one delegate and its state.
     */
    private static final RtcEnginePlusImpl mImpl = new RtcEnginePlusImpl();

    /**
     * Passes the context, listener, app id, extra string and debug flag through as given. The
     * delegate decides what the returned int means.
     */
    public static int initEngine(Context context, RtcEnginePlusListener handler,
                                 String appId, String extra, boolean debug) {
        return mImpl.initEngine(context, handler, appId, extra, debug);
    }

    /**
     * Lets a listener be set apart from initEngine, but both calls hand it to the same delegate.
     */
    public static int setListener(RtcEnginePlusListener handler) {
        return mImpl.setListener(handler);
    }

    public static int getConnectionState() {
        return mImpl.getConnectionState();
    }

    public static int setClientRole(int role) {
        return mImpl.setClientRole(role);
    }

    public static int setChannelProfile(int profile) {
        return mImpl.setChannelProfile(profile);
    }

    /**
     * The user id is a String here, matching the String uid in most listener callbacks.
     */
    public static int joinChannel(String channel, String token, String uid, String extra) {
        return mImpl.joinChannel(channel, token, uid, extra);
    }

    public static int leaveChannel() {
        return mImpl.leaveChannel();
    }

    public static int renewToken(String token) {
        return mImpl.renewToken(token);
    }

    public static String[] getLocalCameraIds() {
        return mImpl.getLocalCameraIds();
    }

    public static int enableVideo(boolean enabled) {
        return mImpl.enableVideo(enabled);
    }

    /**
     * Local video calls take a String type instead of a uid to say which local video they act on.
     * The same type string is what enableLocalVideo, setVideoEncoderConfiguration, the local play,
     * stop, render and mirror calls and muteLocalVideoStream receive.
     */
    public static int enableLocalVideo(String type, boolean enabled) {
        return mImpl.enableLocalVideo(type, enabled);
    }

    public static int switchCamera() {
        return mImpl.switchCamera();
    }

    /**
     * Width, height and bitrate get no range check here, so zero or negative values reach the
     * delegate as given.
     */
    public static int setVideoEncoderConfiguration(String type, int orientation, int width, int height, int bitrate) {
        return mImpl.setVideoEncoderConfiguration(type, orientation, width, height, bitrate);
    }

    /**
     * The view goes to the delegate together with the type. stopPlayingLocalVideo takes only the
     * type, so the type string is the only thing linking a stop to its start.
     */
    public static int startPlayingLocalVideo(String type, RtcSurfaceViewRenderer view, int renderMode, int mirrorMode) {
        return mImpl.startPlayingLocalVideo(type, view, renderMode, mirrorMode);
    }

    public static int stopPlayingLocalVideo(String type) {
        return mImpl.stopPlayingLocalVideo(type);
    }

    public static int setLocalVideoRenderMode(String type, int renderMode) {
        return mImpl.setLocalVideoRenderMode(type, renderMode);
    }

    public static int setLocalVideoMirrorMode(String type, int mirrorMode) {
        return mImpl.setLocalVideoMirrorMode(type, mirrorMode);
    }

    /**
     * Remote playback is keyed by uid in the same way local playback is keyed by type, and
     * stopPlayingRemoteVideo takes only that uid.
     */
    public static int startPlayingRemoteVideo(String uid, RtcSurfaceViewRenderer view, int renderMode, int mirrorMode) {
        return mImpl.startPlayingRemoteVideo(uid, view, renderMode, mirrorMode);
    }

    public static int stopPlayingRemoteVideo(String uid) {
        return mImpl.stopPlayingRemoteVideo(uid);
    }

    public static int setRemoteVideoRenderMode(String uid, int renderMode) {
        return mImpl.setRemoteVideoRenderMode(uid, renderMode);
    }

    public static int setRemoteVideoMirrorMode(String uid, int mirrorMode) {
        return mImpl.setRemoteVideoMirrorMode(uid, mirrorMode);
    }

    public static int muteLocalVideoStream(String type, boolean mute) {
        return mImpl.muteLocalVideoStream(type, mute);
    }

    /**
     * Takes both a uid and a type, unlike muteRemoteAudioStream, which takes only a uid.
     */
    public static int muteRemoteVideoStream(String uid, String type, boolean mute) {
        return mImpl.muteRemoteVideoStream(uid, type, mute);
    }

    public static int muteAllRemoteVideoStreams(boolean mute) {
        return mImpl.muteAllRemoteVideoStreams(mute);
    }

    public static int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        return mImpl.setDefaultMuteAllRemoteVideoStreams(mute);
    }

    public static int enableAudio(boolean enabled) {
        return mImpl.enableAudio(enabled);
    }

    public static int enableLocalAudio(boolean enabled) {
        return mImpl.enableLocalAudio(enabled);
    }

    public static int muteLocalAudioStream(boolean mute) {
        return mImpl.muteLocalAudioStream(mute);
    }

    public static int muteRemoteAudioStream(String uid, boolean mute) {
        return mImpl.muteRemoteAudioStream(uid, mute);
    }

    public static int muteAllRemoteAudioStreams(boolean mute) {
        return mImpl.muteAllRemoteAudioStreams(mute);
    }

    public static int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        return mImpl.setDefaultMuteAllRemoteAudioStreams(mute);
    }

    /**
     * The interval goes to the delegate unchanged. The listener's onAudioVolumeIndication has uid,
     * volume and speaking arguments.
     */
    public static int enableAudioVolumeIndication(int interval) {
        return mImpl.enableAudioVolumeIndication(interval);
    }

    public static int setEnableSpeakerphone(boolean enableSpeaker) {
        return mImpl.setEnableSpeakerphone(enableSpeaker);
    }

    public static boolean isSpeakerphoneEnabled() {
        return mImpl.isSpeakerphoneEnabled();
    }

    /**
     * Publish, subscribe and unpublish calls name a stream by url. publishStreamTo and
     * setPublishedStreamTo also pass a user id.
     */
    public static int publishStream(String url) {
        return mImpl.publishStream(url);
    }

    public static int publishStreamTo(String url, String userId) {
        return mImpl.publishStreamTo(url, userId);
    }

    public static int setPublishedStreamTo(String url, String userId) {
        return mImpl.setPublishedStreamTo(url, userId);
    }

    public static int unpublishStream(String url) {
        return mImpl.unpublishStream(url);
    }

    public static int subscribeStream(String url) {
        return mImpl.subscribeStream(url);
    }

    public static int unsubscribeStream(String url) {
        return mImpl.unsubscribeStream(url);
    }

    public static int setAutoSubscribe(boolean enabled) {
        return mImpl.setAutoSubscribe(enabled);
    }

    public static int addInjectStreamUrl(String url, String options) {
        return mImpl.addInjectStreamUrl(url, options);
    }

    public static int removeInjectStreamUrl(String url) {
        return mImpl.removeInjectStreamUrl(url);
    }

    /**
     * The position is a long, like the position that onInjectStreamPosition reports.
     */
    public static int seekInjectStreamUrl(String url, long position) {
        return mImpl.seekInjectStreamUrl(url, position);
    }

    public static int pauseInjectStreamUrl(String url, boolean pause) {
        return mImpl.pauseInjectStreamUrl(url, pause);
    }

    /**
     * Movie calls are keyed by path. getMovieCurrentPosition calls its argument url but passes it
     * in the same place.
     */
    public static int startPlayingMovie(String path, boolean videoEnabled, boolean audioEnabled, boolean renderBlock) {
        return mImpl.startPlayingMovie(path, videoEnabled, audioEnabled, renderBlock);
    }

    public static int stopPlayingMovie(String path) {
        return mImpl.stopPlayingMovie(path);
    }

    public static int pausePlayingMovie(String path, boolean pause) {
        return mImpl.pausePlayingMovie(path, pause);
    }

    public static int setMoviePosition(String path, long position) {
        return mImpl.setMoviePosition(path, position);
    }

    public static long getMovieCurrentPosition(String url) {
        return mImpl.getMovieCurrentPosition(url);
    }

    /**
     * The caller supplies the info object, and the delegate receives that same reference together
     * with the path.
     */
    public static int getMovieInfo(String path, Structs.LocalMovieInfo info) {
        return mImpl.getMovieInfo(path, info);
    }

    public static int setProperty(String key, String value, String extra) {
        return mImpl.setProperty(key, value, extra);
    }

    public static int sendChatMsg(String msg, String to, String extra) {
        return mImpl.sendChatMsg(msg, to, extra);
    }

    /**
     * All eight arguments go through in order. The associated flag is the only one that is not a
     * String, and onPubMsg reports a flag of the same name.
     */
    public static int pubMsg(String name, String id, String content, String to, String title, String desc, boolean associated, String extra) {
        return mImpl.pubMsg(name, id, content, to, title, desc, associated, extra);
    }

    public static int delMsg(String name, String id, String title, String to) {
        return mImpl.delMsg(name, id, title, to);
    }

    /**
     * The uid and time pass through unchanged.
     */
    public static int evictUser(String uid, int time) {
        return mImpl.evictUser(uid, time);
    }

    public static String getSdkVersion() {
        return mImpl.getSdkVersion();
    }

    /**
     * Passes a log message to the engine.
     *
     * @param level log level, one of {@link #SDK_LOG_ALL} to {@link #SDK_LOG_NONE}.
     * @param tag   log tag of message.
     * @param msg   log message text.
     * @param size  passed through to the engine unchanged.
     */
    public static int logMessage(int level, String tag, String msg, int size) {
        return mImpl.logMessage(level, tag, msg, size);
    }

}
