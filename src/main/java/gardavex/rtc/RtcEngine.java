/*
 * Gives one static entry point to a real-time audio/video engine by forwarding every call, with
 * its arguments in the same order, to one shared RtcEngineImpl and returning that result
 * unchanged. No checks or state are added here, so ordering rules, such as initialising before
 * joining a channel, are enforced only by the implementation. Callers pass the constants declared
 * below as the int mode, role and level arguments. Events come back through the RtcEngineListener
 * given to initEngine or setListener.
 */
package gardavex.rtc;

import android.content.Context;

/**
 * Every member is static, so callers never need an instance; a new RtcEngine would still reach the
 * same mImpl.
 */
public class RtcEngine {

    /**
     * One instance per class loader, created when RtcEngine is first initialised, which is the
     * first call to one of its methods. Reading one of the int constants below does not trigger
     * this, because compile-time constants are inlined at the use site.
     */
    private static final RtcEngineImpl mImpl = new RtcEngineImpl();

    /**
     * The values run 1 to 5, and RtcEngineListener declares the same names with the same values.
     * Both copies must change together, or a state read through getConnectionState will not match
     * the listener's constants.
     */
    public static final int CONNECTION_STATE_DISCONNECTED = 1;

    public static final int CONNECTION_STATE_CONNECTING = 2;

    public static final int CONNECTION_STATE_CONNECTED = 3;

    public static final int CONNECTION_STATE_RECONNECTING = 4;

    public static final int CONNECTION_STATE_FAILED = 5;

    /**
     * Roles start at 1, so 0 is not a named role; the listener declares the same two values.
     */
    public static final int CLIENT_ROLE_BROADCASTER = 1;

    public static final int CLIENT_ROLE_AUDIENCE = 2;

    /**
     * Profiles start at 0, unlike the render and mirror modes below, which start at 1.
     */
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    /**
     * With only 1 and 2 named here and for the mirror modes, a default 0 passed as renderMode or
     * mirrorMode matches no constant in this class.
     */
    public static final int RENDER_MODE_HIDDEN = 1;

    public static final int RENDER_MODE_FIT = 2;

    public static final int VIDEO_MIRROR_MODE_ENABLED = 1;

    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;

    /**
     * This is the first argument of setVideoEncoderConfiguration.
     */
    public static final int ORIENTATION_MODE_ADAPTIVE = 0;

    public static final int ORIENTATION_MODE_FIXED_LANDSCAPE = 1;

    public static final int ORIENTATION_MODE_FIXED_PORTRAIT = 2;

    /**
     * The levels rise from 0 (ALL) to 5 (NONE); which of them logMessage and the engine act on is
     * decided by the implementation.
     */
    public static final int SDK_LOG_ALL = 0;

    public static final int SDK_LOG_DEBUG = 1;

    public static final int SDK_LOG_INFO = 2;

    public static final int SDK_LOG_WARNING = 3;

    public static final int SDK_LOG_ERROR = 4;

    public static final int SDK_LOG_NONE = 5;

    /**
     * The listener given here is the one the engine reports events to; setListener passes a
     * replacement through the same way.
     */
    public static int initEngine(Context context,RtcEngineListener listener,String appId,String extraInfo){
        return mImpl.initEngine(context,listener,appId,extraInfo);
    }

    public static int setListener(RtcEngineListener listener){
        return mImpl.setListener(listener);
    }

    public static int getConnectionState(){
        return mImpl.getConnectionState();
    }

    /**
     * Expects CLIENT_ROLE_BROADCASTER (1) or CLIENT_ROLE_AUDIENCE (2); any other int is forwarded
     * as is.
     */
    public static int setClientRole(int role){
       return mImpl.setClientRole(role);
    }

    public static int setChannelProfile(int profile){
        return mImpl.setChannelProfile(profile);
    }

    public static int joinChannel(String token,String channel,String name,String extraInfo){
       return mImpl.joinChannel(token,channel,name,extraInfo);
    }

    public static int leaveChannel(){
        return mImpl.leaveChannel();
    }

    public static int renewToken(String token){
        return mImpl.renewToken(token);
    }

    public static int enableVideo(boolean enable){
        return mImpl.enableVideo(enable);
    }

    public static int enableLocalVideo(boolean enable){
        return mImpl.enableLocalVideo(enable);
    }

    public static int switchCamera(){
        return mImpl.switchCamera();
    }

    /**
     * All four arguments are ints, so the order matters. For example, (ORIENTATION_MODE_ADAPTIVE,
     * 15, 720, 1500) passes 0 as the orientation, 15 as the frame rate, 720 as the height and 1500
     * as the bit rate. Swapping two of them still compiles.
     */
    public static int setVideoEncoderConfiguration(int orientationMode,int frameRate,int resolutionHeight,int bitRate){
        return mImpl.setVideoEncoderConfiguration(orientationMode,frameRate,resolutionHeight,bitRate);
    }

    public static int startPlayingLocalVideo(RtcSurfaceViewRenderer view,int renderMode,int mirrorMode){
        return mImpl.startPlayingLocalVideo(view,renderMode,mirrorMode);
    }

    public static int stopPlayingLocalVideo(){
        return mImpl.stopPlayingLocalVideo();
    }

    public static int setLocalVideoRenderMode(int renderMode){
        return mImpl.setLocalVideoRenderMode(renderMode);
    }

    public static int setLocalVideoMirrorMode(int mirrorMode){
        return mImpl.setLocalVideoMirrorMode(mirrorMode);
    }

    /**
     * Each remote video call takes a name together with a resolutionHeight. The stop, render-mode
     * and mirror-mode calls receive the same pair, so callers should pass the values they used
     * here.
     */
    public static int startPlayingRemoteVideo(String name,int resolutionHeight,RtcSurfaceViewRenderer view,int renderMode,int mirrorMode){
        return mImpl.startPlayingRemoteVideo(name,resolutionHeight,view,renderMode,mirrorMode);
    }

    public static int stopPlayingRemoteVideo(String name,int resolutionHeight){
       return mImpl.stopPlayingRemoteVideo(name,resolutionHeight);
    }

    public static int setRemoteVideoRenderMode(String name,int resolutionHeight,int renderMode){
        return mImpl.setRemoteVideoRenderMode(name,resolutionHeight,renderMode);
    }

    public static int setRemoteVideoMirrorMode(String name,int resolutionHeight,int mirrorMode){
        return mImpl.setRemoteVideoMirrorMode(name,resolutionHeight,mirrorMode);
    }

    public static int muteLocalVideoStream(boolean mute){
        return mImpl.muteLocalVideoStream(mute);
    }

    public static int muteRemoteVideoStream(String name,boolean mute){
        return mImpl.muteRemoteVideoStream(name,mute);
    }

    public static int muteAllRemoteVideoStreams(boolean mute){
        return mImpl.muteAllRemoteVideoStreams(mute);
    }

    public static int setDefaultMuteAllRemoteVideoStreams(boolean mute){
       return mImpl.setDefaultMuteAllRemoteVideoStreams(mute);
    }

    public static int enableAudio(boolean enable){
        return mImpl.enableAudio(enable);
    }

    public static int enableLocalAudio(boolean enable){
        return mImpl.enableLocalAudio(enable);
    }

    public static int muteLocalAudioStream(boolean mute){
        return mImpl.muteLocalAudioStream(mute);
    }

    public static int muteRemoteAudioStream(String user,boolean mute){
        return mImpl.muteRemoteAudioStream(user,mute);
    }

    public static int muteAllRemoteAudioStreams(boolean mute){
        return mImpl.muteAllRemoteAudioStreams(mute);
    }

    public static int setDefaultMuteAllRemoteAudioStreams(boolean mute){
        return mImpl.setDefaultMuteAllRemoteAudioStreams(mute);
    }

    public static int enableAudioVolumeIndication(int interval){
        return mImpl.enableAudioVolumeIndication(interval);
    }

    public static int setEnableSpeakerphone(boolean enabled){
        return mImpl.setEnableSpeakerphone(enabled);
    }

    /**
     * One of the few methods that does not return an int; the others are getMovieCurrentPosition
     * (long) and getSdkVersion (String).
     */
    public static boolean isSpeakerphoneEnabled(){
       return mImpl.isSpeakerphoneEnabled();
    }

    public static int publishStream(){
        return mImpl.publishStream();
    }

    public static int unpublishStream(){
        return mImpl.unpublishStream();
    }

    public static int subscribeStream(String user,int resolutionHeight){
       return mImpl.subscribeStream(user,resolutionHeight);
    }

    public static int unsubscribeStream(String user,int resolutionHeight){
        return mImpl.unsubscribeStream(user,resolutionHeight);
    }

    public static int setAutoSubscribe(boolean isAuto){
        return mImpl.setAutoSubscribe(isAuto);
    }

    public static int startPlayingMovie(String url, boolean autoPlay, boolean playAudio, boolean playVideo){
        return mImpl.startPlayingMovie(url,autoPlay,playAudio,playVideo);
    }

    public static int stopPlayingMovie(String url){
        return mImpl.stopPlayingMovie(url);
    }

    public static int pausePlayingMovie(String url, boolean pause){
        return mImpl.pausePlayingMovie(url,pause);
    }

    public static int setMoviePosition(String url, long time){
        return mImpl.setMoviePosition(url,time);
    }

    public static long getMovieCurrentPosition(String url){
        return mImpl.getMovieCurrentPosition(url);
    }

    /**
     * The caller allocates movieInfo; this wrapper creates no object and hands the reference
     * straight through.
     */
    public static int getMovieInfo(String url,Structs.LocalMovieInfo movieInfo){
        return mImpl.getMovieInfo(url,movieInfo);
    }

    public static int setProperty(String key, String value, String extra){
        return mImpl.setProperty(key,value,extra);
    }

    public static int sendChatMsg(String data, String uid, String name){
       return mImpl.sendChatMsg(data,uid,name);
    }

    /**
     * Eight arguments, seven of them Strings, are forwarded by position. Keep this order in step
     * with RtcEngineImpl.pubMsg, since a reordering would still compile.
     */
    public static int pubMsg(String name, String content, String saveOrPattern, String type, String toId, String id, boolean isLocal, String extra){
        return mImpl.pubMsg(name,content,saveOrPattern,type,toId,id,isLocal,extra);
    }

    public static int delMsg(String name, String id, String type, String data){
        return mImpl.delMsg(name,id,type,data);
    }

    public static int evictUser(String user, int error){
        return mImpl.evictUser(user,error);
    }

    public static String getSdkVersion(){
       return mImpl.getSdkVersion();
    }

    /**
     * priority is an int level, and t is forwarded unchanged alongside tag and message.
     */
    public static int logMessage(int priority, String tag, String message, int t){
       return mImpl.logMessage(priority,tag,message,t);
    }
}
