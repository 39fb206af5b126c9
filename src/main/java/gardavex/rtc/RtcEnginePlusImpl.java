/*
 * Wraps a native real-time communication engine behind a main-thread Java API: most public methods
 * check the calling thread and forward to a matching native method, returning its status code or
 * -1 when the engine is not initialized or an argument is rejected. Alongside the native engine
 * the class keeps Java-side state: per local video source a capturer, renderer, capture size and
 * rate, and publishing flag; a renderer per remote user; and the set of movies started. Capturer
 * callbacks render local frames and push them to native code only while in a channel and
 * publishing, while remote frames arrive through the YUV listener and are drawn by the renderer
 * stored for that user. initEngine must succeed first, since mContext being non-null is the
 * initialized test, and capturer errors schedule a camera restart on the main looper after a
 * delay.
 */
package gardavex.rtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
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

public class RtcEnginePlusImpl implements RtcVideoCapturer.RtcCapturerObserver,
    RtcEnginePlusYuvListener {
  /**
   * Restart task posted by onCapturerError; it holds only the source id and looks the entry up
   * again when it runs, so a capturer disposed or replaced by enableLocalVideo in the meantime is
   * not touched.
   */
  private class RestartCamera implements Runnable {
    private final String cameraId;
    public RestartCamera(String cameraId) {
      super();
      this.cameraId = cameraId;
    }

    @Override
    public void run() {
      // Engine not initialized, or native init failed and cleared mContext, so there is nothing to
      // restart.
      if (mContext == null) {
        return;
      }
      synchronized (mLocalInfoLock) {
        LocalVideoInfo videoInfo = mId2LocalInfo.get(cameraId);
        if (videoInfo == null || videoInfo.capturer == null) {
          return; // capturer may be released by enableLocalVideo(false)
        }
        // Stop then start reuses the same capturer with the stored maxWidth, maxHeight and maxFps,
        // which setVideoEncoderConfiguration may have changed since the error was reported.
        videoInfo.capturer.stop();
        videoInfo.capturer.start(videoInfo.maxWidth, videoInfo.maxHeight, videoInfo.maxFps);
      }
    }
  }

  private static final String TAG = "RtcEnginePlusImpl";
  /**
   * Returned by getSdkVersion as is, and sent to native code by initEngine with the app's version
   * name appended.
   */
  private static final String SDK_VER = "3.1.5 Plus";

  /**
   * Does no setup; until initEngine succeeds, most methods return -1 because mContext is still
   * null.
   */
  public RtcEnginePlusImpl() {
  }

  // Init context and audio/video managers, renderer is initialized by user.
  public int initEngine(Context context, RtcEnginePlusListener paramListener,
      String paramAppId, String paramSecretKey, boolean multiCamera) {
    // Main-thread check shared by nearly every public method; only logMessage and the capturer and
    // frame callbacks skip it.
    ThreadUtils.checkIsOnMainThread();
    // A null context or listener returns -1 before any state is touched.
    if (context == null || paramListener == null) {
      return -1;
    }
    // mContext doubles as the initialized flag, so a repeated call only swaps the listener and
    // returns 0, ignoring appId, secretKey and multiCamera.
    if (mContext != null) {
      // Only update listener when call initEngine() multiple times.
      mProxy.setListener(paramListener);
      return 0;
    }

    ContextUtils.initialize(context);
    mContext = context;
    mProxy = new RtcEnginePlusListenerProxy(paramListener);

    // Init video and audio managers.
    mVdm = RtcVideoManager.create(context, this, multiCamera);
    mAdm = AppRTCAudioManager.create(context);
    mEnableMultiCamera = multiCamera;
    // A missing camera permission is reported for the default source as state 3 with error 2, a
    // failed video manager init as state 3 with error 1; neither stops initialization.
    if (mContext.checkCallingOrSelfPermission(CAMERA_PERMISSIONS)
        != PackageManager.PERMISSION_GRANTED) {
      Logging.e(TAG, "Failed to check camera permissions");
      mProxy.onLocalVideoStateChanged(mVdm.getDefaultSourceId(), 3, 2);
    } else if (!mVdm.init()) {
      mProxy.onLocalVideoStateChanged(mVdm.getDefaultSourceId(), 3, 1);
    }
    // Initialize local video source info.
    for (String sid : mVdm.getDefaultSourceIds()) {
      mId2LocalInfo.put(sid, new LocalVideoInfo());
    }
    // A missing microphone permission is reported as audio state 3 with error 2, and
    // initialization goes on.
    if (mContext.checkCallingOrSelfPermission(MIC_PERMISSIONS)
        != PackageManager.PERMISSION_GRANTED) {
      Logging.e(TAG, "Failed to check mic permissions");
      mProxy.onLocalAudioStateChanged(3, 2);
    }
    mAdm.start(null);
    // On native failure only mContext is reset, so the guards treat the engine as uninitialized
    // and a later initEngine call runs the full setup again.
    if (nativeInitEngine(mProxy, this, paramAppId, paramSecretKey, multiCamera) != 0) {
      mContext = null;
      return -1;
    }

    // Set device info to engine.
    String versionName = "";
    // If the package lookup fails, versionName keeps its initial value and initialization still
    // returns 0.
    try {
      PackageInfo pkgInfo = mContext.getPackageManager()
          .getPackageInfo(mContext.getPackageName(), 0);
      versionName = pkgInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // With an app version name of 2.0, sdkVer becomes "3.1.5 Plus (UI 2.0)".
    String sdk = "Android", sdkVer = SDK_VER + " (UI " + versionName + ")";
    String version = "Android " + Build.VERSION.RELEASE, model = Build.MODEL;
    String hardware = Build.HARDWARE;
    Logging.d(TAG, "setDeviceInfo(), " + sdkVer + " on " + version + " with " + hardware);
    nativeSetDeviceInfo(sdk, sdkVer, version, model, hardware);
    return 0;
  }

  /**
   * Swaps the listener inside the existing proxy, so the proxy object already given to native code
   * stays the same.
   */
  public int setListener(RtcEnginePlusListener paramListener) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    mProxy.setListener(paramListener);
    return 0;
  }

  public int getConnectionState() {
    ThreadUtils.checkIsOnMainThread();
    return nativeGetConnectionState();
  }

  public int setClientRole(int role) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSetClientRole(role);
  }

  public int setChannelProfile(int profile) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSetChannelProfile(profile);
  }

  public int joinChannel(String channelName, String token, String param, String userProperty) {
    ThreadUtils.checkIsOnMainThread();
    return nativeJoinChannel(channelName, token, param, userProperty);
  }

  /**
   * Unlike most methods this does not test mContext before walking the local and remote maps.
   */
  public int leaveChannel() {
    ThreadUtils.checkIsOnMainThread();
    // Mark streams are no longer published.
    for (Map.Entry<String, LocalVideoInfo> entry : mId2LocalInfo.entrySet()) {
      // Clearing publishing stops onCapturerFrame from pushing frames; a publish call must set it
      // again after the next join.
      entry.getValue().publishing = false;
    }
    // Stop playing remote video.
    Map<String, RtcSurfaceViewRenderer> rendererMap = new HashMap<>();
    for (Map.Entry<String, RtcSurfaceViewRenderer> entry : mId2RemoteRenderer.entrySet()) {
      rendererMap.put(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<String, RtcSurfaceViewRenderer> entry : rendererMap.entrySet()) {
      stopPlayingRemoteVideo(entry.getKey());  // del from mId2RemoteRenderer
    }
    // stopPlayingMovie() will del from mLocalMovies.
    Set<String> movies = new HashSet<>();
    for (String movie : mLocalMovies) {
      movies.add(movie);
    }
    for (String movie : movies) {
      stopPlayingMovie(movie);
    }
    // The native leave runs last, after all remote renderers are released and movies stopped.
    return nativeLeaveChannel();
  }

  public int renewToken(String newToken) {
    ThreadUtils.checkIsOnMainThread();
    return nativeRenewToken(newToken);
  }

  // Get available camera ids on the host.
  public String[] getLocalCameraIds() {
    ThreadUtils.checkIsOnMainThread();
    // Returns null rather than an empty array before initialization.
    if (mContext == null) {
      return null;
    }
    return mVdm.getOnlineSourceIds();
  }

  public int enableVideo(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    return nativeEnableVideo(enabled);
  }

  public int enableLocalVideo(String sourceId, boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    // Can disable (stop) capturer only by enableLocalVideo() method.
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;
    }
    if (enabled) {
      // The capturer is created lazily and kept, so enabling again calls start on the existing
      // capturer with the stored settings.
      if (videoInfo.capturer == null) {
        videoInfo.capturer = mVdm.createCapturer(sourceId);
      }
      if (videoInfo.capturer == null) {
        return -1;
      }
      videoInfo.capturer.start(videoInfo.maxWidth, videoInfo.maxHeight, videoInfo.maxFps);
    } else {
      // Disabling stops and disposes the capturer and drops it, so the next enable creates a new
      // one; state 0 with error 0 is reported even when no capturer existed.
      if (videoInfo.capturer != null) {
        videoInfo.capturer.stop();
        videoInfo.capturer.dispose();
        videoInfo.capturer = null;
      }
      // Report the stopped state.
      mProxy.onLocalVideoStateChanged(sourceId, 0, 0);
    }
    return 0;
  }

  public int switchCamera() {
    ThreadUtils.checkIsOnMainThread();
    // Returns -1 in multi-camera mode; switching only applies to the default source and needs its
    // capturer to exist.
    if (mContext == null || mEnableMultiCamera) {
      return -1;   // do nothing if multi camera enabled
    }

    // Only the default camera can be switched.
    String currentCamera = mVdm.getDefaultSourceId();
    LocalVideoInfo videoInfo = mId2LocalInfo.get(currentCamera);
    if (videoInfo == null || videoInfo.capturer == null) {
      return -1;
    }
    // Switch local camera.
    videoInfo.capturer.switchCamera();
    return 0;
  }

  public int setVideoEncoderConfiguration(String sourceId, int width, int height,
      int fps, int orientationMode) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;    // invalid sourceId
    }
    // Mode 1 forces landscape and mode 2 portrait; other modes keep the given order. For 480x640,
    // mode 1 yields width 640 and height 480, while mode 2 yields 480x640.
    if (orientationMode == 1) {
      int longSide = Math.max(width, height);
      height = Math.min(width, height);
      width = longSide;
    } else if (orientationMode == 2) {
      int shortSide = Math.min(width, height);
      height = Math.max(width, height);
      width = shortSide;
    }
    // Set to native engine first.
    int errorCode = nativeSetVideoEncoderConfiguration(
        sourceId, width, height, fps, orientationMode);
    if (errorCode != 0) {
      return errorCode;
    }
    // If native success, set to video source.
    videoInfo.maxWidth = width;
    videoInfo.maxHeight = height;
    videoInfo.maxFps = fps;
    videoInfo.orientationMode = orientationMode;
    // Restart the capturer with the new configuration if it is running.
    if (videoInfo.capturer != null) {
      videoInfo.capturer.stop();
      videoInfo.capturer.start(width, height, fps);
    }
    return 0;
  }

  public int startPlayingLocalVideo(String sourceId, RtcSurfaceViewRenderer renderer,
      int scalingMode, int mirrorMode) {
    ThreadUtils.checkIsOnMainThread();
    // Null renderer is checked before initialization, so both return -1.
    if (renderer == null) {
      return -1;
    }
    if (mContext == null) {
      return -1;    // not initialized
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;    // invalid sourceId
    }
    // Releases any renderer already attached to this source, keeping at most one renderer per
    // source.
    stopPlayingLocalVideo(sourceId);
    renderer.init();
    // Scaling mode 2 maps to true and any other value to false; mirror mode 1 maps to true. All
    // render and mirror setters use this mapping.
    renderer.setScalingType(scalingMode == 2);
    renderer.setMirror(mirrorMode == 1);
    // Set under the lock that onCapturerFrame uses to read it, so a frame sees either no renderer
    // or a fully initialized one.
    synchronized (mLocalInfoLock) {
      videoInfo.renderer = renderer;
    }
    return 0;    // success
  }

  public int stopPlayingLocalVideo(String sourceId) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;
    }
    RtcSurfaceViewRenderer renderer;
    // The renderer is swapped out under the lock and released after it, so release never runs
    // while a frame callback could be waiting on the lock.
    synchronized (mLocalInfoLock) {
      renderer = videoInfo.renderer;
      videoInfo.renderer = null;
    }
    if (renderer != null) {
      renderer.release();
    }
    return 0;    // success
  }

  public int setLocalVideoRenderMode(String sourceId, int scalingMode) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;    // not initialized
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;    // invalid sourceId
    }
    // Returns -1 when no renderer is attached, as does the mirror setter below.
    if (videoInfo.renderer == null) {
      return -1;    // not playing
    }
    videoInfo.renderer.setScalingType(scalingMode == 2);
    return 0;    // success
  }

  public int setLocalVideoMirrorMode(String sourceId, int mirrorMode) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;
    }
    if (videoInfo.renderer == null) {
      return -1;
    }
    videoInfo.renderer.setMirror(mirrorMode == 1);
    return 0;
  }

  public int startPlayingRemoteVideo(String userId, RtcSurfaceViewRenderer renderer,
      int scalingMode, int mirrorMode) {
    ThreadUtils.checkIsOnMainThread();
    // A null user id or renderer returns -1 before the initialization check.
    if (userId == null || renderer == null) {
      return -1;    // NULL
    }
    if (mContext == null) {
      return -1;    // not initialized
    }
    // The native play call must succeed before any renderer changes; on failure an existing
    // renderer for this user stays attached.
    int errorCode = nativeStartPlayingRemoteVideo(userId);
    if (errorCode != 0) {
      return errorCode;
    }
    // If native success, set the renderer.
    RtcSurfaceViewRenderer oldRenderer;
    synchronized (mRemoteRenderLock) {
      // The old renderer leaves the map under the lock and is released outside it; the new one is
      // initialized before it is added, so onRemoteVideoFrame never finds an uninitialized
      // renderer.
      oldRenderer = mId2RemoteRenderer.remove(userId);
    }
    if (oldRenderer != null) {
      oldRenderer.release();
    }
    renderer.init();
    renderer.setScalingType(scalingMode == 2);
    renderer.setMirror(mirrorMode == 1);
    synchronized (mRemoteRenderLock) {
      mId2RemoteRenderer.put(userId, renderer);
    }
    return 0;
  }

  public int stopPlayingRemoteVideo(String userId) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    RtcSurfaceViewRenderer renderer = mId2RemoteRenderer.get(userId);
    // A user with no renderer returns -1 and no native stop is sent.
    if (renderer == null) {
      return -1;
    }
    // Removed from the map first so incoming frames stop reaching the renderer, then native
    // playback is stopped, then the renderer is released.
    synchronized (mRemoteRenderLock) {
      mId2RemoteRenderer.remove(userId);
    }
    nativeStopPlayingRemoteVideo(userId);
    renderer.release();
    return 0;    // success
  }

  public int setRemoteVideoRenderMode(String userId, int scalingMode) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;    // not initialized
    }
    // Looked up without the lock; only writes and frame reads take mRemoteRenderLock.
    RtcSurfaceViewRenderer renderer = mId2RemoteRenderer.get(userId);
    if (renderer == null) {
      return -1;    // invalid userId
    }
    renderer.setScalingType(scalingMode == 2);
    return 0;    // success
  }

  public int setRemoteVideoMirrorMode(String userId, int mirrorMode) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    RtcSurfaceViewRenderer renderer = mId2RemoteRenderer.get(userId);
    if (renderer == null) {
      return -1;
    }
    renderer.setMirror(mirrorMode == 1);
    return 0;
  }

  public int muteLocalVideoStream(String sourceId, boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    // Only confirms the source has an entry; the capturer and publishing flag are unchanged and
    // muting is left to native code.
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;
    }
    return nativeMuteLocalVideoStream(sourceId, muted);
  }

  public int muteRemoteVideoStream(String userId, String sourceId, boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    return nativeMuteRemoteVideoStream(userId, sourceId, muted);
  }

  public int muteAllRemoteVideoStreams(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    return nativeMuteAllRemoteVideoStreams(muted);
  }

  public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSetDefaultMuteAllRemoteVideoStreams(muted);
  }

  public int enableAudio(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    // Returns 0 whatever the native call returns.
    nativeEnableAudio(enabled);
    return 0;
  }

  public int enableLocalAudio(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    // The audio manager's microphone mute is set first, then native code is told; the native
    // result is not returned.
    if (enabled) {
      mAdm.setMicrophoneMute(false);
    } else {
      mAdm.setMicrophoneMute(true);
    }
    nativeEnableLocalAudio(enabled);
    return 0;
  }

  public int muteLocalAudioStream(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    return nativeMuteLocalAudioStream(muted);
  }

  public int muteRemoteAudioStream(String userId, boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    return nativeMuteRemoteAudioStream(userId, muted);
  }

  public int muteAllRemoteAudioStreams(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    return nativeMuteAllRemoteAudioStreams(muted);
  }

  public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSetDefaultMuteAllRemoteAudioStreams(muted);
  }

  public int enableAudioVolumeIndication(int intervalInMS) {
    ThreadUtils.checkIsOnMainThread();
    return nativeEnableAudioVolumeIndication(intervalInMS);
  }

  public int setEnableSpeakerphone(boolean enabled) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    // Chooses between speakerphone and earpiece as the audio manager's default device;
    // isSpeakerphoneEnabled reads the same setting back.
    if (enabled) {
      mAdm.setDefaultAudioDevice(
          AppRTCAudioManager.AudioDevice.SPEAKER_PHONE
      );
    } else {
      mAdm.setDefaultAudioDevice(
          AppRTCAudioManager.AudioDevice.EARPIECE
      );
    }
    return 0;
  }

  public boolean isSpeakerphoneEnabled() {
    ThreadUtils.checkIsOnMainThread();
    // Returns false before initialization rather than an error code.
    if (mContext == null) {
      return false;
    }
    return mAdm.getDefaultAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
  }

  public int publishStream(String sourceId) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;    // invalid sourceId
    }
    // The flag is set before the native call and whatever it returns; onCapturerFrame then pushes
    // frames once the proxy reports being in a channel.
    videoInfo.publishing = true;
    return nativePublishStream(sourceId);
  }

  public int publishStreamTo(String sourceId, String targetUserId) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    // The target user must be non-empty; this is checked after the source id fallback.
    if (targetUserId == null || targetUserId.isEmpty()) {
      return -1;    // invalid userId
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;    // invalid sourceId
    }
    videoInfo.publishing = true;
    return nativePublishStreamTo(sourceId, targetUserId);
  }

  public int setPublishedStreamTo(String sourceId, String targetUserId) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    if (targetUserId == null || targetUserId.isEmpty()) {
      return -1;    // invalid userId
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    // Only allowed while the source is marked publishing, that is after publishStream or
    // publishStreamTo and before unpublishStream or leaveChannel.
    if (videoInfo == null || !videoInfo.publishing) {
      return -1;    // invalid sourceId or not published
    }
    return nativeSetPublishedStreamTo(sourceId, targetUserId);
  }

  public int unpublishStream(String sourceId) {
    ThreadUtils.checkIsOnMainThread();
    if (mContext == null) {
      return -1;
    }
    if (!mVdm.isValidSourceId(sourceId)) {
      sourceId = mVdm.getDefaultSourceId();
    }
    LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
    if (videoInfo == null) {
      return -1;    // invalid sourceId
    }
    // Cleared before the native call so frame pushing stops even if native unpublish fails.
    videoInfo.publishing = false;
    return nativeUnpublishStream(sourceId);
  }

  public int subscribeStream(String targetUserId) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSubscribeStream(targetUserId);
  }

  public int unsubscribeStream(String targetUserId) {
    ThreadUtils.checkIsOnMainThread();
    return nativeUnsubscribeStream(targetUserId);
  }

  public int setAutoSubscribe(boolean autoSubscribe) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSetAutoSubscribe(autoSubscribe);
  }

  /**
   * The inject-stream calls below forward straight to native code with no Java state and no
   * initialization check.
   */
  public int addInjectStreamUrl(String url, String configure) {
    ThreadUtils.checkIsOnMainThread();
    return nativeAddInjectStreamUrl(url, configure);
  }

  public int removeInjectStreamUrl(String url) {
    ThreadUtils.checkIsOnMainThread();
    return nativeRemoveInjectStreamUrl(url);
  }

  public int seekInjectStreamUrl(String url, long timeInSeconds) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSeekInjectStreamUrl(url, timeInSeconds);
  }

  public int pauseInjectStreamUrl(String url, boolean paused) {
    ThreadUtils.checkIsOnMainThread();
    return nativePauseInjectStreamUrl(url, paused);
  }

  public int startPlayingMovie(String movie, boolean loop, boolean sendAudio, boolean sendVideo) {
    ThreadUtils.checkIsOnMainThread();
    // A null or empty movie name returns -1 before reaching native code.
    if (movie == null || movie.isEmpty()) {
      return -1;    // NULL or empty
    }
    int errorCode = nativeStartPlayingMovie(movie, loop, sendAudio, sendVideo);
    if (errorCode != 0) {
      return errorCode;
    }
    // Recorded only after native start succeeds, so leaveChannel stops only accepted movies;
    // starting the same name twice leaves one entry.
    mLocalMovies.add(movie);
    return 0;
  }

  public int stopPlayingMovie(String movie) {
    ThreadUtils.checkIsOnMainThread();
    if (movie == null || movie.isEmpty()) {
      return -1;
    }
    // Removed from the set before the native stop and whatever it returns.
    mLocalMovies.remove(movie);
    return nativeStopPlayingMovie(movie);
  }

  public int pausePlayingMovie(String movie, boolean paused) {
    ThreadUtils.checkIsOnMainThread();
    // Pause, seek and position queries go to native code without consulting mLocalMovies.
    return nativePausePlayingMovie(movie, paused);
  }

  public int setMoviePosition(String movie, long positionInSeconds) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSetMoviePosition(movie, positionInSeconds);
  }

  public long getMovieCurrentPosition(String movie) {
    ThreadUtils.checkIsOnMainThread();
    return nativeGetMovieCurrentPosition(movie);
  }

  public int getMovieInfo(String movie, Structs.LocalMovieInfo movieInfo) {
    ThreadUtils.checkIsOnMainThread();
    // Native code fills movieInfo; the return value is only the status.
    return nativeGetMovieInfo(movie, movieInfo);
  }

  public int setProperty(String key, String val, String parent) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSetProperty(key, val, parent);
  }

  /**
   * Message methods forward all strings unchanged to native code.
   */
  public int sendChatMsg(String param, String fromId, String toIdList) {
    ThreadUtils.checkIsOnMainThread();
    return nativeSendChatMsg(param, fromId, toIdList);
  }

  public int pubMsg(String param, String fromId, String toIdList,
      String key, String val, String extra, boolean cover, String parent) {
    ThreadUtils.checkIsOnMainThread();
    return nativePubMsg(param, fromId, toIdList, key, val, extra, cover, parent);
  }

  public int delMsg(String param, String fromId, String toIdList, String key) {
    ThreadUtils.checkIsOnMainThread();
    return nativeDelMsg(param, fromId, toIdList, key);
  }

  public int evictUser(String userId, int reason) {
    ThreadUtils.checkIsOnMainThread();
    return nativeEvictUser(userId, reason);
  }

  public String getSdkVersion() {
    ThreadUtils.checkIsOnMainThread();
    // Returns the bare constant, without the app version suffix sent in the device info.
    return SDK_VER;
  }

  public int logMessage(int level, String tag, String msg, int rpt) {
    // Skips the main-thread check, unlike the other public methods.
    return nativeLogMessage(level, tag, msg, rpt);
  }

  @Override
  public void onCapturerStarted(RtcVideoCapturer capturer, String sourceId) {
    if (capturer == null || mContext == null) {
      return;
    }
    Logging.d(TAG, "onCapturerStarted()");
    // Start is reported as state 1 with error 0.
    mProxy.onLocalVideoStateChanged(sourceId, 1, 0);
  }

  @Override
  public void onCapturerError(RtcVideoCapturer capturer, String sourceId,
      int state, int error) {
    if (capturer == null || mContext == null) {
      return;
    }
    Logging.w(TAG, "onCapturerError(" + sourceId + ")");
    // The capturer's own state and error are forwarded, then each error posts its own
    // RestartCamera to run on the main thread after RESTART_DELAY_MS.
    mProxy.onLocalVideoStateChanged(sourceId, state, error);
    // Restart capturer 3 seconds later on main thread.
    mHandler.postDelayed(new RestartCamera(sourceId), RESTART_DELAY_MS);
  }

  @Override
  public void onCapturerFirstFrame(RtcVideoCapturer capturer, String sourceId,
      int width, int height) {
    if (capturer == null || mContext == null) {
      return;
    }
    // Ignored when the capturer is null or the engine is uninitialized, like every capturer
    // callback.
    mProxy.onFirstLocalVideoFrame(sourceId, width, height);
  }

  @Override
  public void onCapturerFrameSize(RtcVideoCapturer capturer, String sourceId,
      int width, int height) {
    if (capturer == null || mContext == null) {
      return;
    }
    mProxy.onLocalVideoSizeChange(sourceId, width, height);
  }

  @Override
  public void onCapturerFrame(RtcVideoCapturer capturer,
      String sourceId, VideoFrame frame) {
    if (capturer == null || mContext == null) {
      return;
    }
    // Render local frame, and push it to the engine if published.
    RtcSurfaceViewRenderer renderer;
    boolean publishing;
    // Renderer and publishing are copied under the lock, so rendering and the native push run
    // without holding it.
    synchronized (mLocalInfoLock) {
      LocalVideoInfo videoInfo = mId2LocalInfo.get(sourceId);
      if (videoInfo == null) {
        return;
      }
      renderer = videoInfo.renderer;
      publishing = videoInfo.publishing;
    }
    // Local preview runs whether or not the stream is published.
    if (renderer != null) {
      renderer.onFrame(frame);
    }
    // Only push video frame while in channel and published.
    if (mProxy.isInChannel() && publishing) {
      nativePushVideoFrame(sourceId, frame);
    }
  }

  @Override
  public void onRemoteVideoFrame(String targetUserId, int mirrorMode, String sourceId,
      String sourceUserId, VideoFrame frame) {
    // Frames with a null source id or frame are dropped.
    if (sourceId == null || frame == null) {
      return;
    }
    // Render remote frame with the renderer of the source user.
    RtcSurfaceViewRenderer renderer;
    synchronized (mRemoteRenderLock) {
      // The renderer is chosen by sourceUserId, which must match the userId given to
      // startPlayingRemoteVideo.
      renderer = mId2RemoteRenderer.get(sourceUserId);
    }
    if (renderer != null) {
      renderer.onFrame(frame);
    }
  }

  // State of a local video source.
  private static class LocalVideoInfo {
    /**
     * Owned by this entry: created and disposed only by enableLocalVideo, and stopped and started
     * by configuration changes and RestartCamera.
     */
    public RtcVideoCapturer capturer;
    public RtcSurfaceViewRenderer renderer;
    /**
     * Capture settings used until setVideoEncoderConfiguration succeeds for this source.
     */
    private int maxWidth = 320;
    private int maxHeight = 240;
    private int maxFps = 10;
    private int orientationMode = 0;
    // Whether the stream is published.
    private volatile boolean publishing = false;
  }

  /* Constants for start capturer. */
  private static final String CAMERA_PERMISSIONS = Manifest.permission.CAMERA;
  private static final String MIC_PERMISSIONS = Manifest.permission.RECORD_AUDIO;
  private static final int RESTART_DELAY_MS = 3000;    // 3 seconds to restart camera capture.

  /* Global handler and common env. */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Set during initEngine and cleared again if native init fails; nearly every method tests it as
   * the initialized flag.
   */
  private Context mContext;
  /**
   * Passed to native code as the listener; its isInChannel gates frame pushing.
   */
  private RtcEnginePlusListenerProxy mProxy;
  private RtcVideoManager mVdm;
  private AppRTCAudioManager mAdm;

  /* All video info associated with local camera (sourceId). */
  private final Map<String, LocalVideoInfo> mId2LocalInfo = new HashMap<>();
  /**
   * Guards renderer swaps on local entries and the lookups done in onCapturerFrame and
   * RestartCamera.
   */
  private final Object mLocalInfoLock = new Object();
  /**
   * Set once by initEngine; when true, switchCamera always returns -1.
   */
  private boolean mEnableMultiCamera = false;

  /* All video info associated with remote user (userId). */
  private final Map<String, RtcSurfaceViewRenderer> mId2RemoteRenderer = new HashMap<>();
  /**
   * Guards writes to mId2RemoteRenderer and the reads in onRemoteVideoFrame.
   */
  private final Object mRemoteRenderLock = new Object();

  /* All local movies start-playing-ed. */
  private final Set<String> mLocalMovies = new HashSet<>();

  /* Call native methods, return 0 on success, otherwise failed. */
  private native int nativeInitEngine(RtcEnginePlusListener listener,
      RtcEnginePlusYuvListener yuvListener,
      String appId, String secretKey, boolean multiCamera);
  /**
   * Receives the platform label, the SDK string with app version, the OS release, the device model
   * and the hardware name.
   */
  private native int nativeSetDeviceInfo(String platform,
      String sdkVersion, String deviceVersion, String deviceName, String cpuInfo);

  private native int nativeGetConnectionState();

  private native int nativeSetClientRole(int role);

  private native int nativeSetChannelProfile(int profile);

  private native int nativeJoinChannel(String channelName, String token,
      String param, String userProperty);

  private native int nativeLeaveChannel();

  private native int nativeRenewToken(String token);

  private native int nativeEnableVideo(boolean enabled);

  private native int nativeSetVideoEncoderConfiguration(String sourceId, int width, int height,
      int fps, int orientationMode);

  private native int nativeMuteLocalVideoStream(String sourceId, boolean muted);

  private native int nativeMuteRemoteVideoStream(String userId, String sourceId, boolean muted);

  private native int nativeMuteAllRemoteVideoStreams(boolean muted);

  private native int nativeSetDefaultMuteAllRemoteVideoStreams(boolean muted);

  private native int nativeEnableAudio(boolean enabled);

  private native int nativeEnableLocalAudio(boolean enabled);

  private native int nativeMuteLocalAudioStream(boolean muted);

  private native int nativeMuteRemoteAudioStream(String userId, boolean muted);

  private native int nativeMuteAllRemoteAudioStreams(boolean muted);

  private native int nativeSetDefaultMuteAllRemoteAudioStreams(boolean muted);

  private native int nativeEnableAudioVolumeIndication(int intervalInMS);

  private native int nativePublishStream(String cameraId);

  private native int nativePublishStreamTo(String cameraId, String targetUserId);

  private native int nativeSetPublishedStreamTo(String cameraId, String targetUserId);

  private native int nativeUnpublishStream(String cameraId);

  private native int nativeSubscribeStream(String targetUserId);

  private native int nativeUnsubscribeStream(String targetUserId);

  private native int nativeSetAutoSubscribe(boolean autoSubscribe);

  private native int nativeAddInjectStreamUrl(String url, String configure);

  private native int nativeRemoveInjectStreamUrl(String url);

  private native int nativeSeekInjectStreamUrl(String url, long timeInSeconds);

  private native int nativePauseInjectStreamUrl(String url, boolean paused);

  /**
   * Its only caller is onCapturerFrame, gated on being in a channel and publishing.
   */
  private native int nativePushVideoFrame(String sourceId, VideoFrame frame);

  private native int nativeStartPlayingMovie(String movie,
      boolean loop, boolean sendAudio, boolean sendVideo);

  private native int nativeStopPlayingMovie(String movie);

  private native int nativePausePlayingMovie(String movie, boolean paused);

  private native int nativeSetMoviePosition(String movie, long positionInSeconds);

  private native long nativeGetMovieCurrentPosition(String movie);

  private native int nativeGetMovieInfo(String movie, Structs.LocalMovieInfo movieInfo);

  /**
   * Called before any renderer is attached, so its failure leaves the Java state unchanged.
   */
  private native int nativeStartPlayingRemoteVideo(String targetUserId);

  private native int nativeStopPlayingRemoteVideo(String targetUserId);

  private native int nativeSetProperty(String key, String val, String parent);

  private native int nativeSendChatMsg(String param, String fromId, String toIdList);

  private native int nativePubMsg(String param, String fromId, String toIdList,
      String key, String val, String extra, boolean cover, String parent);

  private native int nativeDelMsg(String param, String fromId, String toIdList, String key);

  /**
   * evictUser passes the user id as param and the reason as flag.
   */
  private native int nativeEvictUser(String param, int flag);

  private native int nativeLogMessage(int logLevel, String tag, String msg, int rpt);

  static { System.loadLibrary("gardavex_rtc_jni"); }
}
