/*
 * Forwards engine events from the calling thread to a replaceable wrapped listener by posting a
 * Runnable to the Android main looper, so the wrapped listener's callbacks run on the main thread
 * in the order they were posted. Every callback uses the same two-step pattern. A quick null check
 * on the calling thread skips the post, and inside the Runnable the listener is re-read under
 * mLock, so the listener set at run time, not at post time, receives the event. Only the join,
 * rejoin and leave callbacks also write the mInChannel flag read by isInChannel, and they write it
 * before posting.
 */
package gardavex.rtc;

import android.os.Handler;
import android.os.Looper;

/**
 * Implements the interface it wraps, so it can stand wherever an RtcEnginePlusListener is
 * expected. Each override passes its arguments unchanged and in the same order to the matching
 * method of the wrapped listener.
 */
public class RtcEnginePlusListenerProxy implements RtcEnginePlusListener {
    /**
     * Bound to the main looper when the object is built, so every posted Runnable runs on the main
     * thread. Plain post() with no delay queues them first in, first out, which keeps, for
     * example, a join event ahead of a later leave event on the listener side.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards only the reads and writes of mListener in setListener and in the posted Runnables. It
     * is never held while a wrapped callback runs.
     */
    private final Object mLock = new Object();
    /**
     * May be null, from the constructor or from setListener(null). A null listener makes new
     * events skip posting and makes Runnables already in the queue drop their event. The locked
     * re-check in each Runnable is what decides delivery.
     */
    private RtcEnginePlusListener mListener;
    /**
     * Volatile, so isInChannel can read it from any thread without taking mLock. It is written on
     * the thread that delivers join, rejoin and leave, not on the main thread, so it runs ahead of
     * the listener: after a leave arrives it reads false even while an earlier queued
     * onJoinChannelSuccess has not yet reached the listener.
     */
    private volatile boolean mInChannel = false;

    /**
     * Accepts null, in which case events are dropped until setListener supplies a listener. No
     * Runnable is posted before some callback is invoked on the finished object, so this unlocked
     * store is not raced by a Runnable.
     */
    public RtcEnginePlusListenerProxy(RtcEnginePlusListener listener)
    {
        mListener = listener;
    }

    /**
     * Swaps the target for queued events as well as future ones. Example: onUserLeft("u3") is
     * posted, then setListener(B) runs before the main thread reaches that Runnable, so B rather
     * than the old listener receives onUserLeft("u3"). Passing null discards such queued events
     * instead.
     */
    public void setListener(RtcEnginePlusListener listener)
    {
        synchronized (mLock)
        {
            mListener = listener;
        }
    }

    /**
     * Reflects the last join, rejoin or leave event received, whether or not a listener is
     * attached. It starts false, and only those three callbacks write it.
     */
    public boolean isInChannel()
    {
        return mInChannel;
    }

    @Override
    public void onConnectionStateChanged(final int state) {
        // Fast path on the calling thread: with no listener set, nothing is queued on the main
        // thread at all. Passing this check does not guarantee delivery, because the listener can
        // change before the Runnable runs.
        if (mListener == null)
        {
            return;
        }

        // The final parameter is captured by the anonymous Runnable, so the listener receives the
        // value passed in here even though the call completes later on another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                // The listener is copied into a local under mLock and called after the lock is
                // released. A slow callback therefore does not block setListener on another
                // thread.
                synchronized (mLock) {
                    // Second null check, now under the lock. It covers a setListener(null) made
                    // after this Runnable was posted; the event is then dropped rather than
                    // calling through a null reference.
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }
                // Runs on the main thread outside mLock. Nothing in the proxy catches an exception
                // thrown by the wrapped callback, so one would propagate out of run() on the main
                // looper.
                listener.onConnectionStateChanged(state);
            }
        });
    }

    @Override
    public void onConnectionLost() {
        // Same fast path and locked re-check as onConnectionStateChanged. A connection loss does
        // not write mInChannel, so isInChannel keeps whatever value the last join or leave set.
        if (mListener == null)
        {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onConnectionLost();
            }
        });
    }

    /**
     * Example: onJoinChannelSuccess("room1", "u7") sets mInChannel to true at once on the calling
     * thread. An isInChannel() call right after returns true, even though the listener's
     * onJoinChannelSuccess("room1", "u7") has only been queued.
     */
    @Override
    public void onJoinChannelSuccess(final String channelName, final String uid) {
        // Set before posting, whether or not a listener is attached.
        mInChannel = true;
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onJoinChannelSuccess(channelName, uid);
            }
        });
    }

    /**
     * Sets the flag exactly as a first join does, but is forwarded as onRejoinChannelSuccess
     * rather than folded into onJoinChannelSuccess, so the listener can tell the two apart.
     */
    @Override
    public void onRejoinChannelSuccess(final String channelName, final String uid)
    {
        mInChannel = true;
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onRejoinChannelSuccess(channelName, uid);
            }
        });
    }

    /**
     * Example: a join is posted, and a leave arrives before the main thread runs the join
     * Runnable. A main-thread isInChannel() made between the two deliveries returns false, while
     * the listener still receives onJoinChannelSuccess and then onLeaveChannel, in that order.
     */
    @Override
    public void onLeaveChannel(final Structs.RtcStats rtcStats) {
        // Cleared immediately on the calling thread, ahead of the queued onLeaveChannel reaching
        // the wrapped listener. Like the join case, it is cleared when no listener is set too.
        mInChannel = false;
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                // The RtcStats reference is handed on as received; the proxy takes no copy before
                // the hand-off to the main thread.
                listener.onLeaveChannel(rtcStats);
            }
        });
    }

    @Override
    public void onServerTime(final long timestamp) {
        // The long timestamp is captured by value in the Runnable and reaches the listener
        // unchanged.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onServerTime(timestamp);
            }
        });
    }

    @Override
    public void onTokenWillExpire() {
        // A token notice is dropped if no listener is set at either check. The proxy keeps no
        // pending copy to replay once a listener is attached later, and this holds for every event
        // here.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onTokenWillExpire();
            }
        });
    }

    @Override
    public void onRequestToken() {
        // Same drop-when-absent rule as onTokenWillExpire. A token request that arrives while the
        // listener is null is lost, not deferred.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onRequestToken();
            }
        });
    }

    @Override
    public void onClientRoleChanged(final int oldRole, final int newRole) {
        // Both roles are forwarded as received, oldRole then newRole. No comparison is made, so an
        // event with equal roles is still delivered.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onClientRoleChanged(oldRole, newRole);
            }
        });
    }

    @Override
    public void onUserJoined(final String uid, final String properties, final boolean isHistory) {
        // isHistory is passed through unchanged. The proxy does not filter history entries or drop
        // repeated joins for the same uid.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onUserJoined(uid, properties, isHistory);
            }
        });
    }

    @Override
    public void onUserLeft(final String uid) {
        // A remote user leaving does not write mInChannel; that flag tracks only the local join,
        // rejoin and leave callbacks.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onUserLeft(uid);
            }
        });
    }

    @Override
    public void onLocalVideoStateChanged(final String source, final int state, final int error) {
        // The source string and the int state and error codes pass through uninterpreted. The
        // proxy never inspects event arguments, only the listener reference.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onLocalVideoStateChanged(source, state, error);
            }
        });
    }

    @Override
    public void onFirstLocalVideoFrame(final String source, final int width, final int height) {
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onFirstLocalVideoFrame(source, width, height);
            }
        });
    }

    @Override
    public void onLocalVideoSizeChange(final String source, final int width, final int height) {
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onLocalVideoSizeChange(source, width, height);
            }
        });
    }

    @Override
    public void onRemoteVideoStateChanged(final String uid, final int mediaType, final String source, final String streamId, final int state, final int error)
    {
        // The six arguments are matched by position in the forwarded call, so any change to this
        // signature must keep the Runnable's call in the same order.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onRemoteVideoStateChanged(uid, mediaType, source, streamId, state, error);
            }
        });
    }

    @Override
    public void onFirstRemoteVideoFrame(final String uid, final int mediaType, final String source, final String streamId, final int width, final int height)
    {
        // The width and height are ints captured by value at post time, so the listener sees the
        // frame size reported in this call.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onFirstRemoteVideoFrame(uid, mediaType, source, streamId, width, height);
            }
        });
    }

    @Override
    public void onRemoteVideoSizeChange(final String uid, final int mediaType, final String source, final String streamId, final int width, final int height)
    {
        // Each size change gets its own Runnable, and they are not merged. A burst of changes
        // reaches the listener as the same number of calls, in order.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onRemoteVideoSizeChange(uid, mediaType, source, streamId, width, height);
            }
        });
    }

    @Override
    public void onLocalAudioStateChanged(final int state, final int error)
    {
        // The state and error codes go through as plain ints; no mapping or validation happens
        // here.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onLocalAudioStateChanged(state, error);
            }
        });
    }

    @Override
    public void onFirstLocalAudioFrame()
    {
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onFirstLocalAudioFrame();
            }
        });
    }

    @Override
    public void onRemoteAudioStateChanged(final String uid, final int state, final int error)
    {
        // Delivered on the main thread like the video variants, so remote audio and remote video
        // state changes reach the listener interleaved in posting order.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onRemoteAudioStateChanged(uid, state, error);
            }
        });
    }

    @Override
    public void onFirstRemoteAudioFrame(final String uid)
    {
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onFirstRemoteAudioFrame(uid);
            }
        });
    }

    @Override
    public void onAudioVolumeIndication(final String uid, final int volume, final boolean speaking)
    {
        // Each call posts its own Runnable with no coalescing, so frequent volume reports each add
        // one entry to the main-thread queue.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onAudioVolumeIndication(uid, volume, speaking);
            }
        });
    }

    @Override
    public void onUserPublished(final String uid, final int mediaType, final String source, final String streamId)
    {
        // Published and unpublished events are posted separately in arrival order. A publish
        // quickly followed by an unpublish for the same streamId reaches the listener in that
        // order.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onUserPublished(uid, mediaType, source, streamId);
            }
        });
    }

    @Override
    public void onUserUnpublished(final String uid, final int mediaType, final String source, final String streamId)
    {
        // Uses the same uid, mediaType, source and streamId layout as onUserPublished, forwarded
        // in the same positions.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onUserUnpublished(uid, mediaType, source, streamId);
            }
        });
    }

    @Override
    public void onInjectStreamStatus(final String url, final int mediaType, final String source, final String streamId, final int status, final String message)
    {
        // The url and message strings are forwarded as given; null values are not checked and
        // reach the listener as null.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onInjectStreamStatus(url, mediaType, source, streamId, status, message);
            }
        });
    }

    @Override
    public void onInjectStreamPosition(final String url, final int mediaType, final String source, final String streamId, final long position)
    {
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onInjectStreamPosition(url, mediaType, source, streamId, position);
            }
        });
    }

    @Override
    public void onMovieStateChanged(final String url, final int state, final int error) {
        if (mListener == null)
        {
            // The movie state and error are forwarded without reading them, just like the local
            // and remote state callbacks above.
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onMovieStateChanged(url, state, error);
            }
        });
    }

    @Override
    public void onMovieProgress(final String url, final long position, final long duration)
    {
        // Progress updates are not throttled; position and duration are passed as received, each
        // in its own Runnable.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onMovieProgress(url, position, duration);
            }
        });
    }

    @Override
    public void onLocalVideoStats(final Structs.LocalVideoStats stats)
    {
        // Like onLeaveChannel, the stats object crosses threads by reference; the proxy neither
        // copies nor reads it.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onLocalVideoStats(stats);
            }
        });
    }

    @Override
    public void onRemoteVideoStats(final Structs.RemoteVideoStats stats)
    {
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onRemoteVideoStats(stats);
            }
        });
    }

    @Override
    public void onLocalAudioStats(final Structs.LocalAudioStats stats)
    {
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onLocalAudioStats(stats);
            }
        });
    }

    @Override
    public void onRemoteAudioStats(final Structs.RemoteAudioStats stats)
    {
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onRemoteAudioStats(stats);
            }
        });
    }

    @Override
    public void onRtcStats(final Structs.RtcStats stats)
    {
        // Periodic stats share the RtcStats type with onLeaveChannel, but only onLeaveChannel
        // clears mInChannel.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onRtcStats(stats);
            }
        });
    }

    @Override
    public void onNetworkQuality(final String uid, final int txQuality, final int rxQuality)
    {
        // The uid and both quality values are forwarded without interpretation.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        });
    }

    @Override
    public void onSetProperty(final String uid, final String fromId, final String properties)
    {
        // uid, fromId and properties keep their positions in the forwarded call, with no parsing
        // of properties.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onSetProperty(uid, fromId, properties);
            }
        });
    }

    @Override
    public void onChatMessageArrival(final String fromId, final String textMsg, final String extraData)
    {
        // Chat messages use the same queue as every other event, so a message is never delivered
        // ahead of an event posted before it.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onChatMessageArrival(fromId, textMsg, extraData);
            }
        });
    }

    @Override
    public void onPubMsg(final String msgId, final String msgName, final String fromId,
                         final String toId, final String data, final String associatedUserId,
                         final String associatedMsgId, final long timestamp, final String extraData,
                         final boolean isHistory)
    {
        // All ten parameters are final so the anonymous Runnable can capture them, and they reach
        // the listener in the same order.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onPubMsg(msgId, msgName, fromId, toId, data, associatedUserId, associatedMsgId, timestamp, extraData, isHistory);
            }
        });
    }

    @Override
    public void onDelMsg(final String msgId, final String msgName, final String fromId,
                         final String toId, final String associatedUserId, final String associatedMsgId,
                         final long timestamp, final String extraData)
    {
        // Carries eight of onPubMsg's fields in the same relative order, without data or
        // isHistory, and forwards them unchanged.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onDelMsg(msgId, msgName, fromId, toId, associatedUserId, associatedMsgId, timestamp, extraData);
            }
        });
    }

    @Override
    public void onLocalUserEvicted(final int reason)
    {
        // Eviction is forwarded like any other event and does not write mInChannel; only
        // onLeaveChannel clears it.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onLocalUserEvicted(reason);
            }
        });
    }

    @Override
    public void onError(final int error, final String message)
    {
        // Errors get no special path. With no listener set they are dropped, and otherwise they
        // queue behind any events already posted.
        if (mListener == null)
        {
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEnginePlusListener listener;
                synchronized (mLock)
                {
                    if (mListener == null)
                    {
                        return;
                    }
                    listener = mListener;
                }

                listener.onError(error, message);
            }
        });
    }
}
