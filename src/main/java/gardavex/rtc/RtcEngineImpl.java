/*
 * Bridges main-thread Java callers to a native RTC library that is loaded when the class is
 * initialized. Most public methods check for the main thread, forward to a matching native method
 * and return its int status. The class also keeps Java-side media state: one LocalVideoInfo per
 * video source id, holding the capturer, the local renderer and the encoder limits, plus a map of
 * remote renderers keyed by user id and media type. Capturer callbacks send local frames to the
 * local renderer and, while in a channel and publishing, into native code, and native code returns
 * remote frames through onRemoteVideoFrame. initEngine must succeed first, because the methods
 * that touch the managers return -1 while mContext is null.
 */
package gardavex.rtc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.chwebrtc.ContextUtils;
import org.chwebrtc.Logging;
import org.chwebrtc.ThreadUtils;
import org.chwebrtc.VideoFrame;

/**
 * Serves as the observer for capturers made by the video manager and as the YUV listener handed to
 * native init, so both local and remote frames arrive through this object.
 */
public class RtcEngineImpl implements RtcVideoCapturer.RtcCapturerObserver, RtcEngineYuvListener {

    private static final String TAG = "RtcEngineImpl";


    /**
     * Returned by getSdkVersion and combined with the host app's versionName in the device info
     * sent to native code.
     */
    private static final String SDK_VER = "3.1.5 Basic";

    // Delay to restart video if failed.
    private static final int RESTART_DELAY_MS = 3000;

    /**
     * Checked in initEngine with checkCallingOrSelfPermission; a denied permission is reported
     * through the proxy but does not stop initialization.
     */
    private static final String CAMERA_PERMISSIONS = "android.permission.CAMERA";

    /**
     * Checked the same way as the camera permission; when denied, the audio manager is still
     * started afterwards.
     */
    private static final String MIC_PERMISSIONS = "android.permission.RECORD_AUDIO";

    /**
     * Bound to the main looper, so the delayed RestartCamera tasks posted after capture errors run
     * on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null means initEngine has completed; it is set back to null when native init fails,
     * which makes later guarded calls return -1.
     */
    private Context mContext;
    /**
     * Handed to native init as the listener, so setListener can swap the app listener without
     * re-initializing; its isInChannel result also gates pushing local frames.
     */
    private RtcEngineListenerProxy mProxy;

    private AppRTCAudioManager mAdm;
    private RtcVideoManager mVdm;

    /**
     * Entries are added only in initEngine, from the manager's default source ids; the API methods
     * use only the entry for getDefaultSourceId.
     */
    private final Map<String, LocalVideoInfo> mId2LocalInfo = new HashMap<>();
    /**
     * Guards the renderer field and the lookups done in onCapturerFrame and RestartCamera, which
     * do not check for the main thread.
     */
    private final Object mLocalInfoLock = new Object();

    /**
     * Keyed by user id and media type, so one user can have a separate renderer for each type.
     */
    private final Map<StreamId, RtcSurfaceViewRenderer> mId2RemoteRenderer = new HashMap<>();
    /**
     * Guards writes to and reads from the remote renderer map that can race with
     * onRemoteVideoFrame.
     */
    private final Object mRemoteRenderLock = new Object();

    /**
     * Holds the paths whose native start returned 0, so leaveChannel can stop each movie still
     * playing.
     */
    private final Set<String> mLocalMovies = new HashSet<>();

    static {
        // Runs once when the class is initialized, before any native method can be called.
        System.loadLibrary("gardavex_rtc_jni");
    }

    /**
     * Returns -1 for a null context or listener. Setup order matters: ContextUtils, the proxy and
     * both managers exist before the permission checks use them, and native init runs last so it
     * receives a ready proxy.
     */
    public int initEngine(Context context, RtcEngineListener listener,
            String appId, String uiConfig) {
        ThreadUtils.checkIsOnMainThread();
        if (context == null || listener == null) {
            return -1;
        }

        // A repeated call only replaces the listener and returns 0; managers and native state are
        // not rebuilt.
        if (mContext != null) {
            mProxy.setListener(listener);
            return 0;
        }

        ContextUtils.initialize(context);
        mContext = context;
        mProxy = new RtcEngineListenerProxy(listener);
        mVdm = RtcVideoManager.create(mContext, this, false);
        mAdm = AppRTCAudioManager.create(mContext);

        // mVdm.init is attempted only when the camera permission is granted; the default sources
        // are added to the map either way.
        if (mContext.checkCallingOrSelfPermission(CAMERA_PERMISSIONS)
                != PackageManager.PERMISSION_GRANTED) {
            Logging.e(TAG, "Failed to check camera permissions");
            mProxy.onLocalVideoStateChanged(3, 2);
        } else if (!mVdm.init()) {
                mProxy.onLocalVideoStateChanged(3, 1);
        }

        // Pre-initialize local video info with default sources.
        final String[] defaultSrcs = mVdm.getDefaultSourceIds();
        // Each default source starts with a LocalVideoInfo at 320x240 and 10 fps and with no
        // capturer or renderer.
        for (String srcId : defaultSrcs) {
            mId2LocalInfo.put(srcId, new LocalVideoInfo());
        }

        if (mContext.checkCallingOrSelfPermission(MIC_PERMISSIONS) != PackageManager.PERMISSION_GRANTED) {
            Logging.e(TAG, "Failed to check mic permissions");
            mProxy.onLocalAudioStateChanged(3, 2);
        }

        // Started whether or not the microphone permission was granted.
        mAdm.start(null);

        // The proxy serves as the event listener and this object as the frame listener. On failure
        // mContext is cleared, so a later initEngine call runs the full setup again instead of
        // taking the early-return path.
        int ret = nativeInitEngine(mProxy, this, appId, uiConfig);
        if (ret != 0) {
            mContext = null;
            return -1;
        }

        // The host app's versionName; for "2.0" appVer becomes "3.1.5 Basic (UI 2.0)", and a
        // lookup failure leaves it as "3.1.5 Basic (UI )".
        String basicVer = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            basicVer = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            basicVer = "";
        }

        String appVer = SDK_VER + " (UI " + basicVer + ")";
        String oSys = "Android " + Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String hd = Build.HARDWARE;
        Logging.d(TAG, "setDeviceInfo(), " + appVer + " on " + oSys + " with " + hd);
        // Build.HARDWARE is passed in the parameter the native side names manufacture.
        nativeSetDeviceInfo("Android", appVer, oSys, model, hd);

        return 0;
    }

    /**
     * Returns -1 before initEngine, since mProxy does not exist yet.
     */
    public int setListener(RtcEngineListener listener) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        mProxy.setListener(listener);
        return 0;
    }

    /**
     * Like the other pure pass-through methods, it has no mContext check and relies on native code
     * to handle calls made before init.
     */
    public int getConnectionState() {
        ThreadUtils.checkIsOnMainThread();
        return nativeGetConnectionState();
    }

    public int setClientRole(int clientRole) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSetClientRole(clientRole);
    }

    public int setChannelProfile(int profile) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSetChannelProfile(profile);
    }

    public int joinChannel(String token, String name, String info, String uid) {
        ThreadUtils.checkIsOnMainThread();
        return nativeJoinChannel(token, name, info, uid);
    }

    /**
     * Publishing flags are cleared first, so frame callbacks stop pushing local frames before
     * native leave runs; remote renderers and movies are then stopped, and the native result is
     * returned.
     */
    public int leaveChannel() {
        ThreadUtils.checkIsOnMainThread();

        for (LocalVideoInfo lvi : mId2LocalInfo.values()) {
            lvi.publishing = false;
        }

        // Iterate over copies, since stopping removes entries.
        Map<StreamId, RtcSurfaceViewRenderer> remotes = new HashMap<>(mId2RemoteRenderer);
        // stopPlayingRemoteVideo removes entries from the live map, which is why iteration runs
        // over the copy.
        for (StreamId id : remotes.keySet()) {
            stopPlayingRemoteVideo(id.uid, id.mediaType);
        }

        Set<String> movies = new HashSet<>(mLocalMovies);
        for (String path : movies) {
            stopPlayingMovie(path);
        }

        return nativeLeaveChannel();
    }

    public int renewToken(String token) {
        ThreadUtils.checkIsOnMainThread();
        return nativeRenewToken(token);
    }

    /**
     * Returns null before init rather than an empty array.
     */
    public String[] getLocalCameraIds() {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return null;
        }

        return mVdm.getOnlineSourceIds();
    }

    public int enableVideo(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        return nativeEnableVideo(enabled);
    }

    /**
     * Enabling creates the capturer on first use and starts it with the stored limits; start
     * success is reported later through onCapturerStarted. Disabling stops, disposes and drops the
     * capturer, so the next enable builds a new one, and then reports the state through the proxy.
     */
    public int enableLocalVideo(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        final LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null) {
            return -1;
        }

        if (enabled) {
            if (lvi.capturer == null) {
                lvi.capturer = mVdm.createCapturer(cameraId);
            }
            // createCapturer can yield null, for example when the source cannot be opened, and the
            // call then fails with -1.
            if (lvi.capturer == null) {
                return -1;
            }
            lvi.capturer.start(lvi.maxWidth, lvi.maxHeight, lvi.maxFps);
        } else {
            if (lvi.capturer != null) {
                lvi.capturer.stop();
                lvi.capturer.dispose();
                lvi.capturer = null;
            }
            mProxy.onLocalVideoStateChanged(0, 0);
        }
        return 0;
    }

    /**
     * Works only after enableLocalVideo(true) has created a capturer; otherwise it returns -1.
     */
    public int switchCamera() {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        final LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null || lvi.capturer == null) {
            return -1;
        }

        lvi.capturer.switchCamera();
        return 0;
    }

    /**
     * Normalizes the requested size according to the orientation mode, applies it natively, then
     * stores it and restarts a running capturer with the new limits.
     */
    public int setVideoEncoderConfiguration(int width, int height, int fps, int mode) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null) {
            return -1;
        }

        // Mode 1 puts the longer side into width, mode 2 puts it into height.
        switch (mode) {
            // For a 480x640 request, mode 1 yields width 640 and height 480.
            case 1: {
                final int w = width, h = height;
                width = w >= h ? w : h;
                height = w < h ? w : h;
            }
                break;
            // For a 640x480 request, mode 2 yields width 480 and height 640.
            case 2: {
                final int w = width, h = height;
                width = w <= h ? w : h;
                height = w > h ? w : h;
            }
                break;
            // Any other mode passes width and height through unchanged.
            default:
                break;
        }

        // Java-side limits change only when native code accepts them; otherwise the capturer keeps
        // its old settings and the native error is returned.
        int ret = nativeSetVideoEncoderConfiguration(cameraId, width, height, fps, mode);
        if (ret == 0) {
            lvi.maxWidth = width;
            lvi.maxHeight = height;
            lvi.maxFps = fps;
            lvi.orientationMode = mode;

            // Stopping and starting again applies the new size and frame rate; without a capturer,
            // the stored values take effect at the next enableLocalVideo(true).
            if (lvi.capturer != null) {
                lvi.capturer.stop();
                lvi.capturer.start(width, height, fps);
            }

            return 0;
        }

        return ret;
    }

    /**
     * Needs no running capturer; frames reach the view once capture runs. renderMode 2 selects the
     * alternate scaling and mirrorMode 1 turns mirroring on, while any other values select the
     * defaults.
     */
    public int startPlayingLocalVideo(RtcSurfaceViewRenderer view, int renderMode, int mirrorMode) {
        ThreadUtils.checkIsOnMainThread();
        if (view == null) {
            return -1;
        }

        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null) {
            return -1;
        }

        // A previously attached view is released before the new one is initialized, so a single
        // local renderer is attached at a time.
        if (lvi.renderer != null) {
            lvi.renderer.release();
        }

        view.init();
        view.setScalingType(renderMode == 2);
        view.setMirror(mirrorMode == 1);

        // Written under the lock that onCapturerFrame holds while reading the renderer.
        synchronized (mLocalInfoLock) {
            lvi.renderer = view;
        }

        return 0;
    }

    public int stopPlayingLocalVideo() {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null) {
            return -1;
        }

        RtcSurfaceViewRenderer view = null;
        // The field is cleared under the lock and the view is released outside it; after the swap,
        // no later frame callback can pick up this view.
        synchronized (mLocalInfoLock) {
            view = lvi.renderer;
            lvi.renderer = null;
        }

        if (view != null) {
            view.release();
        }

        return 0;
    }

    public int setLocalVideoRenderMode(int renderMode) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null) {
            return -1;
        }

        // Returns -1 when no local view is attached, rather than storing the mode for later.
        if (lvi.renderer == null) {
            return -1;
        }

        lvi.renderer.setScalingType(renderMode == 2);
        return 0;
    }

    public int setLocalVideoMirrorMode(int mirrorMode) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null) {
            return -1;
        }

        if (lvi.renderer == null) {
            return -1;
        }

        lvi.renderer.setMirror(mirrorMode == 1);
        return 0;
    }

    /**
     * Native playback starts first; if it fails, the view is neither initialized nor stored. An
     * existing renderer for the same user and type is released and replaced.
     */
    public int startPlayingRemoteVideo(String uid, int type, RtcSurfaceViewRenderer view, int renderMode, int mirrorMode) {
        ThreadUtils.checkIsOnMainThread();
        if (uid == null || view == null) {
            return -1;
        }

        if (mContext == null) {
            return -1;
        }

        int ret = nativeStartPlayingRemoteVideo(uid, type);
        if (ret != 0) {
            return ret;
        }

        StreamId id = new StreamId(uid, type);
        RtcSurfaceViewRenderer render = mId2RemoteRenderer.get(id);
        if (render != null) {
            render.release();
        }

        view.init();
        view.setScalingType(renderMode == 2);
        view.setMirror(mirrorMode == 1);

        // Stored under the lock so onRemoteVideoFrame sees either the old entry or the new
        // initialized view.
        synchronized (mRemoteRenderLock) {
            mId2RemoteRenderer.put(id, view);
        }

        return 0;
    }

    /**
     * Returns -1 when nothing is playing for this user and type. The entry is removed under the
     * lock before native stop and release, so later remote frames for it are dropped.
     */
    public int stopPlayingRemoteVideo(String uid, int type) {
        ThreadUtils.checkIsOnMainThread();
        if (uid == null) {
            return -1;
        }

        if (mContext == null) {
            return -1;
        }

        StreamId id = new StreamId(uid, type);
        RtcSurfaceViewRenderer view = mId2RemoteRenderer.get(id);
        if (view == null) {
            return -1;
        }

        synchronized (mRemoteRenderLock) {
            mId2RemoteRenderer.remove(id);
        }

        nativeStopPlayingRemoteVideo(uid, type);

        view.release();
        return 0;
    }

    /**
     * Affects only a renderer already attached by startPlayingRemoteVideo; otherwise it returns
     * -1.
     */
    public int setRemoteVideoRenderMode(String uid, int type, int renderMode) {
        ThreadUtils.checkIsOnMainThread();
        if (uid == null) {
            return -1;
        }

        if (mContext == null) {
            return -1;
        }

        StreamId id = new StreamId(uid, type);
        RtcSurfaceViewRenderer render = mId2RemoteRenderer.get(id);
        if (render == null) {
            return -1;
        }

        render.setScalingType(renderMode == 2);
        return 0;
    }

    /**
     * Like the render mode setter, it needs an attached renderer, and mirrorMode 1 turns mirroring
     * on.
     */
    public int setRemoteVideoMirrorMode(String uid, int type, int mirrorMode) {
        ThreadUtils.checkIsOnMainThread();
        if (uid == null) {
            return -1;
        }

        if (mContext == null) {
            return -1;
        }

        StreamId id = new StreamId(uid, type);
        RtcSurfaceViewRenderer render = mId2RemoteRenderer.get(id);
        if (render == null) {
            return -1;
        }

        render.setMirror(mirrorMode == 1);
        return 0;
    }

    /**
     * Requires a LocalVideoInfo for the default source and passes that source id to native code.
     */
    public int muteLocalVideoStream(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo info = mId2LocalInfo.get(cameraId);
        if (info == null) {
            return -1;
        }

        return nativeMuteLocalVideoStream(cameraId, mute);
    }

    public int muteRemoteVideoStream(String uid, boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        return nativeMuteRemoteVideoStream(uid, mute);
    }

    public int muteAllRemoteVideoStreams(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        return nativeMuteAllRemoteVideoStreams(mute);
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSetDefaultMuteAllRemoteVideoStreams(mute);
    }

    /**
     * The native result is ignored, so any call after init returns 0.
     */
    public int enableAudio(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        nativeEnableAudio(enabled);
        return 0;
    }

    /**
     * Mutes or unmutes the microphone in the audio manager first, then informs native code; its
     * result is ignored.
     */
    public int enableLocalAudio(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        if (enabled) {
            mAdm.setMicrophoneMute(false);
        } else {
            mAdm.setMicrophoneMute(true);
        }
        nativeEnableLocalAudio(enabled);
        return 0;
    }

    public int muteLocalAudioStream(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        return nativeMuteLocalAudioStream(mute);
    }

    public int muteRemoteAudioStream(String uid, boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        return nativeMuteRemoteAudioStream(uid, mute);
    }

    public int muteAllRemoteAudioStreams(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        return nativeMuteAllRemoteAudioStreams(mute);
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSetDefaultMuteAllRemoteAudioStreams(mute);
    }

    public int enableAudioVolumeIndication(int interval) {
        ThreadUtils.checkIsOnMainThread();
        return nativeEnableAudioVolumeIndication(interval);
    }

    /**
     * Changes only the audio manager's default output device and makes no native call.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        if (enabled) {
            mAdm.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        } else {
            mAdm.setDefaultAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
        }
        return 0;
    }

    /**
     * Reports false before init, and after init whenever the default device is anything other than
     * the speakerphone.
     */
    public boolean isSpeakerphoneEnabled() {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return false;
        }

        return mAdm.getDefaultAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
    }

    /**
     * The flag is set before the native call, so onCapturerFrame starts pushing frames as soon as
     * the proxy reports being in a channel.
     */
    public int publishStream() {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();
        LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null) {
            return -1;
        }

        lvi.publishing = true;
        return nativePublishStream(cameraId);
    }

    /**
     * Clearing the flag stops onCapturerFrame from pushing frames even while a capturer keeps
     * running and rendering locally.
     */
    public int unpublishStream() {
        ThreadUtils.checkIsOnMainThread();
        if (mContext == null) {
            return -1;
        }

        final String cameraId = mVdm.getDefaultSourceId();;
        LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
        if (lvi == null) {
            return -1;
        }

        lvi.publishing = false;
        return nativeUnpublishStream(cameraId);
    }

    public int subscribeStream(String uid, int type) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSubscribeStream(uid, type);
    }

    public int unsubscribeStream(String uid, int type) {
        ThreadUtils.checkIsOnMainThread();
        return nativeUnsubscribeStream(uid, type);
    }

    public int setAutoSubscribe(boolean enabled) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSetAutoSubscribe(enabled);
    }

    public int addInjectStreamUrl(String url, String config) {
        ThreadUtils.checkIsOnMainThread();
        return nativeAddInjectStreamUrl(url, config);
    }

    public int removeInjectStreamUrl(String url) {
        ThreadUtils.checkIsOnMainThread();
        return nativeRemoveInjectStreamUrl(url);
    }

    public int seekInjectStreamUrl(String url, long position) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSeekInjectStreamUrl(url, position);
    }

    public int pauseInjectStreamUrl(String url, boolean paused) {
        ThreadUtils.checkIsOnMainThread();
        return nativePauseInjectStreamUrl(url, paused);
    }

    /**
     * Null or empty paths return -1; a path is recorded only after native start returns 0, and a
     * repeated path is stored once.
     */
    public int startPlayingMovie(String path, boolean ptv, boolean ptAudio, boolean ptVideo) {
        ThreadUtils.checkIsOnMainThread();
        if (path == null || path.isEmpty()) {
            return -1;
        }

        int ret = nativeStartPlayingMovie(path, ptv, ptAudio, ptVideo);
        if (ret != 0) {
            return ret;
        }

        mLocalMovies.add(path);
        return 0;
    }

    /**
     * The path leaves the set before the native call, whatever that call returns.
     */
    public int stopPlayingMovie(String path) {
        ThreadUtils.checkIsOnMainThread();
        if (path == null || path.isEmpty()) {
            return -1;
        }
        mLocalMovies.remove(path);
        return nativeStopPlayingMovie(path);
    }

    public int pausePlayingMovie(String path, boolean paused) {
        ThreadUtils.checkIsOnMainThread();
        return nativePausePlayingMovie(path, paused);
    }

    public int setMoviePosition(String path, long position) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSetMoviePosition(path, position);
    }

    public long getMovieCurrentPosition(String path) {
        ThreadUtils.checkIsOnMainThread();
        return nativeGetMovieCurrentPosition(path);
    }

    public int getMovieInfo(String path, Structs.LocalMovieInfo info) {
        ThreadUtils.checkIsOnMainThread();
        return nativeGetMovieInfo(path, info);
    }

    public int setProperty(String key, String json, String channel) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSetProperty(key, json, channel);
    }

    public int sendChatMsg(String to, String text, String req) {
        ThreadUtils.checkIsOnMainThread();
        return nativeSendChatMsg(to, text, req);
    }

    public int pubMsg(String channelId, String msgName, String msgId, String msgData, String objName, String objValue,
               boolean save, String req) {
        ThreadUtils.checkIsOnMainThread();
        return nativePubMsg(channelId, msgName, msgId, msgData, objName, objValue, save, req);
    }

    public int delMsg(String channelId, String msgName, String objName, String objValue) {
        ThreadUtils.checkIsOnMainThread();
        return nativeDelMsg(channelId, msgName, objName, objValue);
    }

    public int evictUser(String uid, int code) {
        ThreadUtils.checkIsOnMainThread();
        return nativeEvictUser(uid, code);
    }

    /**
     * Returns the constant directly, without asking native code.
     */
    public String getSdkVersion() {
        ThreadUtils.checkIsOnMainThread();
        return SDK_VER;
    }

    /**
     * Unlike the other public API methods, it has no main-thread check.
     */
    public int logMessage(int severity, String tag, String file, int line) {
        return nativeLogMessage(severity, tag, file, line);
    }

    // RtcVideoCapturer.RtcCapturerObserver
    @Override
    public void onCapturerStarted(RtcVideoCapturer capturer, String cameraId) {
        if (capturer == null || mContext == null) {
            return;
        }

        Logging.d(TAG, "onCapturerStarted()");
        mProxy.onLocalVideoStateChanged(1, 0);
    }

    /**
     * Forwards the capturer's state and error code unchanged and schedules a restart of that
     * source after RESTART_DELAY_MS, which is 3000 ms; each error posts its own restart.
     */
    @Override
    public void onCapturerError(RtcVideoCapturer capturer, String cameraId, int state, int err) {
        if (capturer == null || mContext == null) {
            return;
        }

        Logging.w(TAG, "onCapturerError(" + cameraId + ")");
        mProxy.onLocalVideoStateChanged(state, err);
        mHandler.postDelayed(new RestartCamera(cameraId), RESTART_DELAY_MS);
    }

    @Override
    public void onCapturerFirstFrame(RtcVideoCapturer capturer, String cameraId, int width, int height) {
        if (capturer == null || mContext == null) {
            return;
        }

        mProxy.onFirstLocalVideoFrame(width, height);
    }

    @Override
    public void onCapturerFrameSize(RtcVideoCapturer capturer, String cameraId, int width, int height) {
        if (capturer == null || mContext == null) {
            return;
        }

        mProxy.onLocalVideoSizeChange(width, height);
    }

    /**
     * The renderer and publishing flag are copied under the lock, and rendering and the native
     * push happen outside it. Frames from a source missing in the map are dropped, and frames are
     * pushed only while both the channel check and the publishing flag hold.
     */
    @Override
    public void onCapturerFrame(RtcVideoCapturer capturer, String cameraId, VideoFrame frame) {
        if (capturer == null || mContext == null) {
            return;
        }

        RtcSurfaceViewRenderer view = null;
        boolean publishing = false;
        synchronized (mLocalInfoLock) {
            LocalVideoInfo info = mId2LocalInfo.get(cameraId);
            if (info == null) {
                return;
            }
            view = info.renderer;
            publishing = info.publishing;
        }

        if (view != null) {
            view.onFrame(frame);
        }

        if (mProxy.isInChannel() && publishing) {
            nativePushVideoFrame(frame);
        }
    }

    /**
     * Called with frames of remote streams; a frame is dropped when no renderer is registered for
     * its user and type.
     */
    @Override
    public void onRemoteVideoFrame(String uid, int type, VideoFrame frame) {
        if (uid == null || frame == null) {
            return;
        }

        StreamId id = new StreamId(uid, type);

        RtcSurfaceViewRenderer renderer = null;
        synchronized (mRemoteRenderLock) {
            renderer = mId2RemoteRenderer.get(id);
        }

        if (renderer != null) {
            renderer.onFrame(frame);
        }
    }

    /**
     * Value key for the remote renderer map; two ids are equal when the media types match and the
     * uids are both null or equal.
     */
    private static class StreamId {
        public final String uid;
        public final int mediaType;
        StreamId(String u, int t) {
            uid = u;
            mediaType = t;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StreamId)) {
                return false;
            }
            StreamId other = (StreamId) o;
            return mediaType == other.mediaType
                    && (uid == null ? other.uid == null : uid.equals(other.uid));
        }

        @Override
        public int hashCode() {
            // For a uid with hash h and type 1 this gives 31*h + 1; a null uid counts as 0, so
            // (null, 2) hashes to 2.
            return 31 * (uid == null ? 0 : uid.hashCode()) + mediaType;
        }
    }

    /**
     * Per-source state shared between the main thread and capture callbacks; the limits feed every
     * capturer start.
     */
    private static class LocalVideoInfo {
        public RtcVideoCapturer capturer;
        public RtcSurfaceViewRenderer renderer;

        /**
         * The defaults of 320x240 at 10 fps stay in effect until setVideoEncoderConfiguration
         * succeeds.
         */
        private int maxWidth = 320;
        private int maxHeight = 240;
        private int maxFps = 10;
        private int orientationMode = 0;

        /**
         * Volatile because leaveChannel writes it without the lock, while onCapturerFrame reads
         * it.
         */
        private volatile boolean publishing = false;
    }

    /**
     * Private nested classes
     */
    private class RestartCamera implements Runnable {
        /**
         * Source whose capturer is restarted; it is looked up again when the task runs, not
         * captured as an object.
         */
        private final String cameraId;

        public RestartCamera(String id) {
            cameraId = id;
        }

        /**
         * Does nothing after init has been undone or once enableLocalVideo(false) has dropped the
         * capturer; otherwise it restarts with the limits stored at run time.
         */
        @Override
        public void run() {
            if (mContext == null) {
                return;
            }

            synchronized (mLocalInfoLock) {
                LocalVideoInfo lvi = mId2LocalInfo.get(cameraId);
                if (lvi != null && lvi.capturer != null) {
                    lvi.capturer.stop();
                    lvi.capturer.start(lvi.maxWidth, lvi.maxHeight, lvi.maxFps);
                }
            }
        }
    }

    /**
     * Native methods
     */
    private native int nativeInitEngine(RtcEngineListener listener, RtcEngineYuvListener yuvListener, String appId, String uiConfig);

    private native int nativeGetConnectionState();

    private native int nativeSetClientRole(int role);

    private native int nativeSetChannelProfile(int profile);

    private native int nativeJoinChannel(String token, String channelName, String info, String uid);

    private native int nativeLeaveChannel();

    private native int nativeRenewToken(String token);

    private native int nativeEnableVideo(boolean enabled);

    private native int nativeSetVideoEncoderConfiguration(String cameraId, int width, int height, int fps, int mode);

    /**
     * Called only from onCapturerFrame, for sources that are publishing while in a channel.
     */
    private native int nativePushVideoFrame(VideoFrame frame);

    private native int nativeStartPlayingRemoteVideo(String cameraId, int type);

    private native int nativeStopPlayingRemoteVideo(String cameraId, int type);

    private native int nativeMuteLocalVideoStream(String cameraId, boolean mute);

    private native int nativeMuteRemoteVideoStream(String cameraId, boolean mute);

    private native int nativeSetDefaultMuteAllRemoteVideoStreams(boolean defaultMute);

    private native int nativeMuteAllRemoteVideoStreams(boolean mute);

    private native int nativeEnableAudio(boolean enabled);

    private native int nativeEnableLocalAudio(boolean enabled);

    private native int nativeMuteLocalAudioStream(boolean mute);

    private native int nativeMuteRemoteAudioStream(String cameraId, boolean mute);

    private native int nativeSetDefaultMuteAllRemoteAudioStreams(boolean defaultMute);

    private native int nativeMuteAllRemoteAudioStreams(boolean mute);

    private native int nativeEnableAudioVolumeIndication(int interval);

    private native int nativePublishStream(String cameraId);

    private native int nativeUnpublishStream(String cameraId);

    private native int nativeSubscribeStream(String cameraId, int type);

    private native int nativeUnsubscribeStream(String cameraId, int type);

    private native int nativeSetAutoSubscribe(boolean autoSub);

    private native int nativeAddInjectStreamUrl(String url, String json);

    private native int nativeRemoveInjectStreamUrl(String url);

    /**
     * Receives startPlayingMovie's three flags in the same order.
     */
    private native int nativeStartPlayingMovie(String fileName, boolean repeatTimes, boolean playAudio, boolean playVideo);

    private native int nativeStopPlayingMovie(String fileName);

    private native int nativePausePlayingMovie(String fileName, boolean paused);

    private native int nativeSetMoviePosition(String fileName, long positionMs);

    private native long nativeGetMovieCurrentPosition(String fileName);

    private native int nativeGetMovieInfo(String fileName, Structs.LocalMovieInfo info);

    private native int nativeSeekInjectStreamUrl(String url, long millis);

    private native int nativePauseInjectStreamUrl(String url, boolean mute);

    private native int nativeEvictUser(String uid, int code);

    private native int nativeSetProperty(String key, String json, String channel);

    private native int nativeSendChatMsg(String to, String text, String req);

    private native int nativePubMsg(String channelId, String msgName, String msgId, String msgData, String objName, String objValue, boolean save, String req);

    private native int nativeDelMsg(String channelId, String msgName, String objName, String id);

    private native int nativeLogMessage(int severity, String tag, String file, int line);

    /**
     * Called once at the end of a successful initEngine with the platform name, version string and
     * Build fields.
     */
    private native int nativeSetDeviceInfo(String platform, String appletVersion, String systemVersion, String model, String manufacture);

}
