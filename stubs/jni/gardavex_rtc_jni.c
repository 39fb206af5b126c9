/*
 * Stand-in for libgardavex_rtc_jni, the native RTC and signalling engine, not the engine: the
 * natives of gardavex.rtc.RtcEnginePlusImpl. Signalling natives are forwarded to the static method
 * of the same name in gardavex.rtc.NativeEngineStandIn (stubs/java); media natives succeed without
 * media. build/android.sh builds it into <build>/native.
 * What the signalling does is said at the top of NativeEngineStandIn.java: no media and no
 * server-side counting; the users listed for a room (stubs/server/data/room-state.json) already in
 * it, sending nothing by themselves, while what is addressed to them is applied to the room's state;
 * saved messages, also seeded from that file; private chat with isToSender; eviction; room end
 * (Notice_EvictAllRoomUser when the stand-in server ends a room on roomover).
 */
#include <jni.h>
#include <stdarg.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_gardavex_rtc_RtcEnginePlusImpl_##name
#define PARAMS(...) __VA_ARGS__
#define S "Ljava/lang/String;"

static jint forward(JNIEnv *env, const char *name, const char *sig, ...) {
    jint result = -1;
    va_list args;
    jclass cls = (*env)->FindClass(env, "gardavex/rtc/NativeEngineStandIn");
    jmethodID method = cls ? (*env)->GetStaticMethodID(env, cls, name, sig) : NULL;
    if (method) {
        va_start(args, sig);
        result = (*env)->CallStaticIntMethodV(env, cls, method, args);
        va_end(args);
    }
    return result;
}

/* A native forwarded to NativeEngineStandIn: name, JNI signature, (, parameters), arguments. */
#define FORWARD(name, sig, params, ...) NATIVE(jint, name)(JNIEnv *env, jobject self PARAMS params) \
    { return forward(env, #name, sig, ##__VA_ARGS__); }
/* A media native: it succeeds, and there is no media. */
#define OK(name, params) NATIVE(jint, name)(JNIEnv *env, jobject self PARAMS params) { return 0; }

FORWARD(nativeInitEngine, "(Lgardavex/rtc/RtcEnginePlusListener;Lgardavex/rtc/RtcEnginePlusYuvListener;" S S "Z)I",
        (, jobject l, jobject y, jstring appId, jstring key, jboolean multi), l, y, appId, key, multi)
FORWARD(nativeGetConnectionState, "()I", ())
FORWARD(nativeJoinChannel, "(" S S S S ")I", (, jstring a, jstring b, jstring c, jstring d), a, b, c, d)
FORWARD(nativeLeaveChannel, "()I", ())
FORWARD(nativeSetProperty, "(" S S S ")I", (, jstring a, jstring b, jstring c), a, b, c)
FORWARD(nativeSendChatMsg, "(" S S S ")I", (, jstring a, jstring b, jstring c), a, b, c)
FORWARD(nativePubMsg, "(" S S S S S S "Z" S ")I",
        (, jstring a, jstring b, jstring c, jstring d, jstring e, jstring f, jboolean save, jstring g),
        a, b, c, d, e, f, save, g)
FORWARD(nativeDelMsg, "(" S S S S ")I", (, jstring a, jstring b, jstring c, jstring d), a, b, c, d)
FORWARD(nativeEvictUser, "(" S "I)I", (, jstring a, jint reason), a, reason)
FORWARD(nativeLogMessage, "(I" S S "I)I", (, jint level, jstring a, jstring b, jint line), level, a, b, line)

OK(nativeSetDeviceInfo, (, jstring a, jstring b, jstring c, jstring d, jstring e))
OK(nativeSetClientRole, (, jint role))
OK(nativeSetChannelProfile, (, jint profile))
OK(nativeRenewToken, (, jstring token))
OK(nativeEnableVideo, (, jboolean on))
OK(nativeSetVideoEncoderConfiguration, (, jstring id, jint w, jint h, jint fps, jint mode))
OK(nativeMuteLocalVideoStream, (, jstring id, jboolean on))
OK(nativeMuteRemoteVideoStream, (, jstring user, jstring id, jboolean on))
OK(nativeMuteAllRemoteVideoStreams, (, jboolean on))
OK(nativeSetDefaultMuteAllRemoteVideoStreams, (, jboolean on))
OK(nativeEnableAudio, (, jboolean on))
OK(nativeEnableLocalAudio, (, jboolean on))
OK(nativeMuteLocalAudioStream, (, jboolean on))
OK(nativeMuteRemoteAudioStream, (, jstring user, jboolean on))
OK(nativeMuteAllRemoteAudioStreams, (, jboolean on))
OK(nativeSetDefaultMuteAllRemoteAudioStreams, (, jboolean on))
OK(nativeEnableAudioVolumeIndication, (, jint ms))
OK(nativePublishStream, (, jstring id))
OK(nativePublishStreamTo, (, jstring id, jstring user))
OK(nativeSetPublishedStreamTo, (, jstring id, jstring user))
OK(nativeUnpublishStream, (, jstring id))
OK(nativeSubscribeStream, (, jstring user))
OK(nativeUnsubscribeStream, (, jstring user))
OK(nativeSetAutoSubscribe, (, jboolean on))
OK(nativeAddInjectStreamUrl, (, jstring url, jstring conf))
OK(nativeRemoveInjectStreamUrl, (, jstring url))
OK(nativeSeekInjectStreamUrl, (, jstring url, jlong s))
OK(nativePauseInjectStreamUrl, (, jstring url, jboolean on))
OK(nativePushVideoFrame, (, jstring id, jobject frame))
OK(nativeStartPlayingMovie, (, jstring movie, jboolean loop, jboolean audio, jboolean video))
OK(nativeStopPlayingMovie, (, jstring movie))
OK(nativePausePlayingMovie, (, jstring movie, jboolean on))
OK(nativeSetMoviePosition, (, jstring movie, jlong s))
OK(nativeGetMovieInfo, (, jstring movie, jobject info))
OK(nativeStartPlayingRemoteVideo, (, jstring user))
OK(nativeStopPlayingRemoteVideo, (, jstring user))

NATIVE(jlong, nativeGetMovieCurrentPosition)(JNIEnv *env, jobject self, jstring movie) { return 0; }
