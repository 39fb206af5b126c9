/*
 * Relays engine events to a single, replaceable RtcEngineListener and runs each callback on the
 * Android main thread, whichever thread raised it. Each override first returns early when no
 * listener is set. Otherwise it posts a Runnable to a Handler bound to the main looper. That
 * Runnable re-reads the listener under mLock and calls it outside the lock with the captured
 * arguments. setListener can swap or clear the target from any thread, and the swap also applies
 * to events already queued but not yet run. Join, rejoin and leave events also update a volatile
 * in-channel flag as soon as the engine reports them, so isInChannel never waits for the main
 * thread.
 */
package gardavex.rtc;

import android.os.Handler;
import android.os.Looper;

/**
 * Every callback goes through the main looper's queue, so events posted from one thread reach the
 * listener in the order they were posted. Events from different engine threads are ordered by when
 * each post happened.
 */
public class RtcEngineListenerProxy implements RtcEngineListener {

    /**
     * Bound to the main looper at construction, so the proxy can be built on any thread and still
     * runs every forwarded callback on the main thread. Posts with no delay run in the order they
     * were enqueued.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards the write in setListener and the read inside each posted Runnable. It is held only
     * for that read, never while a listener method runs.
     */
    private final Object mLock = new Object();
    /**
     * Target of all forwarded events. When it is null, events are dropped rather than queued. It
     * is written only under mLock, but is also read without the lock as a quick check before
     * posting.
     */
    private RtcEngineListener  mListener;
    /**
     * Volatile so that a value written on the engine's callback thread is visible to isInChannel
     * on any other thread. Only the join, rejoin and leave callbacks change it; connection loss,
     * eviction and errors leave it as it was.
     */
    private volatile boolean   mInChannel = false;

    /**
     * A null listener is accepted. Events raised before setListener supplies one are discarded,
     * not buffered for later delivery.
     */
    public RtcEngineListenerProxy(RtcEngineListener listener) {
        mListener = listener;
    }

    /**
     * Also affects Runnables that are queued but have not yet run. Example: an event is posted
     * while A is the listener, then setListener(B) runs before the main thread reaches it, so B
     * receives that event; had setListener(null) run instead, the event would be silently dropped.
     */
    public void setListener(RtcEngineListener listener) {
        synchronized(mLock) {
            mListener = listener;
        }
    }
    /**
     * Reports the engine-side state, which can be ahead of what the listener has heard. After a
     * join quickly followed by a leave, this returns false while onJoinChannelSuccess is still
     * waiting in the main-thread queue.
     */
    public boolean isInChannel(){
        return mInChannel;
    }

    /**
     * @brief 监听网络状态
     * @param state - 连接状态
     */
    @Override
    public void onConnectionStateChanged(int state) {
        // Returning early avoids allocating and queueing a Runnable when nobody is listening. The
        // field is read here without the lock, so the Runnable checks it again.
        if (mListener == null)
            return;

        // The anonymous Runnable captures state, so the value forwarded is the one the engine
        // passed when this event was raised.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                // The reference is copied under the lock and called after mLock is released, so a
                // slow listener never makes setListener on another thread wait.
                synchronized(mLock) {
                    // The listener may have been cleared between posting and running, in which
                    // case the event is dropped here.
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onConnectionStateChanged(state);
            }
        });
    }

    /**
     * @brief 网络异常时的回调
     */
    @Override
    public void onConnectionLost() {
        // Only forwarded: mInChannel stays true after a connection loss, so isInChannel keeps
        // reporting the channel until onLeaveChannel arrives.
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onConnectionLost();
            }
        });
    }

    /**
     * @brief 初次加入频道成功
     * @param channel - 频道id
     * @param uid     - 用户id
     */
    @Override
    public void onJoinChannelSuccess(String channel, String uid) {
        // Set on the engine thread before posting, so isInChannel already reports true by the time
        // the listener hears about the join, and follows the join with no listener attached too.
        mInChannel = true;
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // channel and uid are forwarded exactly as received; the proxy stores neither of
                // them.
                listener.onJoinChannelSuccess(channel, uid);
            }
        });
    }

    /**
     * @brief 掉线后重新加入频道成功
     * @param channel - 频道id
     * @param uid     - 用户id
     */
    @Override
    public void onRejoinChannelSuccess(String channel, String uid) {
        // Sets the same flag as a first join, before the null check, so a rejoin makes isInChannel
        // true even with no listener attached. A connection loss in between does not clear it.
        mInChannel = true;
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // Delivered as a separate callback from onJoinChannelSuccess, so a listener that
                // handles only the first join does not see rejoins.
                listener.onRejoinChannelSuccess(channel, uid);
            }
        });
    }

    /**
     * @brief 离开频道的回调
     * @param status - 本次通话统计信息
     */
    @Override
    public void onLeaveChannel(Structs.RtcStats status) {
        // Cleared before the listener is told about the leave, so isInChannel reads false while
        // this event is still queued, and after a leave with no listener attached.
        mInChannel = false;
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // The listener receives the same status object the engine passed; the proxy keeps
                // no call statistics of its own.
                listener.onLeaveChannel(status);
            }
        });
    }

    /**
     * @brief 服务器时间
     * @param timestamp - 服务器端时间戳
     */
    @Override
    public void onServerTime(long timestamp) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // timestamp is forwarded unchanged but read on the main thread some time after the
                // engine produced it, so any wait in the queue adds to its age.
                listener.onServerTime(timestamp);
            }
        });
    }

    /**
     * @brief Token 即将过期
     */
    @Override
    public void onTokenWillExpire() {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // Delivered like every other event; the proxy neither tracks nor renews tokens
                // itself.
                listener.onTokenWillExpire();
            }
        });
    }

    /**
     * @brief 请求新的 Token
     */
    @Override
    public void onRequestToken() {
        // If the listener is null when this arrives, the request is lost, because nothing is kept
        // for a listener set later.
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onRequestToken();
            }
        });
    }

    /**
     * @brief 角色切换
     * @param oldRole - 切换前的角色
     * @param newRole - 切换后的角色
     */
    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // oldRole and newRole are forwarded in that order. The proxy keeps no record of
                // the current role, and a role change does not affect isInChannel.
                listener.onClientRoleChanged(oldRole, newRole);
            }
        });
    }

    /**
     * @brief 通知有新用户加入频道
     * @param uid        - 用户id
     * @param properties - 可选参数(附带数据)
     * @param isHistory  - 是否是在方法调用前已经存在于该频道内
     */
    @Override
    public void onUserJoined(String uid, String properties, boolean isHistory) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // isHistory is passed through unchanged. The proxy keeps no per-user state, so
                // matching joins and leaves is left to the listener.
                listener.onUserJoined(uid, properties, isHistory);
            }
        });
    }

    /**
     * @brief 通知有用户离开了频道
     * @param uid      - 用户id
     */
    @Override
    public void onUserLeft(String uid) {
        // A remote user leaving does not touch mInChannel; only onLeaveChannel clears it.
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onUserLeft(uid);
            }
        });
    }

    /**
     * @brief 通知本地视频状态改变
     * @param state  - 本地视频状态
     * @param reason - 产生当前状态的错误原因。
     */
    @Override
    public void onLocalVideoStateChanged(int state, int reason) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // state and reason are captured as two independent ints; their meaning is set by
                // the engine and is not checked here.
                listener.onLocalVideoStateChanged(state, reason);
            }
        });
    }

    /**
     * @brief 提示已发送第一帧本地视频
     * @param width   - 视频宽度（像素）
     * @param height  - 视频高度（像素）
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // width and height are forwarded as given, with no range check, so a zero size
                // reaches the listener unchanged.
                listener.onFirstLocalVideoFrame(width, height);
            }
        });
    }

    /**
     * @brief 本地视频流分辨率发生变化
     * @param width   - 视频宽度（像素）
     * @param height  - 视频高度（像素）
     */
    @Override
    public void onLocalVideoSizeChange(int width, int height) {
        if (mListener == null)
            return;

        // Each size change posts its own Runnable. Rapid changes are not merged, so the listener
        // sees every intermediate size in order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onLocalVideoSizeChange(width, height);
            }
        });
    }

    /**
     * @brief 通知远程视频状态改变
     * @param uid       - 用户id
     * @param mediaType - 媒体传输类型
     * @param state     - 远端视频状态
     * @param reason    - 产生当前状态的错误原因
     */
    @Override
    public void onRemoteVideoStateChanged(String uid, int mediaType, int state, int reason) {
        if (mListener == null)
            return;

        // Events for different uids share the one main queue, so they are delivered in posting
        // order across users too.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onRemoteVideoStateChanged(uid, mediaType, state, reason);
            }
        });
    }

    /**
     * @brief 提示已显示第一帧远端视频
     * @param uid       - 用户id
     * @param mediaType - 媒体传输类型
     * @param width     - 视频宽度（像素）
     * @param height    - 视频高度（像素）
     */
    @Override
    public void onFirstRemoteVideoFrame(String uid, int mediaType, int width, int height) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // uid and mediaType are passed through together; the proxy does not filter
                // repeated events for the same pair.
                listener.onFirstRemoteVideoFrame(uid, mediaType, width, height);
            }
        });
    }

    /**
     * @brief 提示远程视频流分辨率发生变化
     * @param uid       - 用户id
     * @param mediaType - 媒体传输类型
     * @param width     - 视频宽度（像素）
     * @param height    - 视频高度（像素）
     */
    @Override
    public void onRemoteVideoSizeChange(String uid, int mediaType, int width, int height) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // Unlike the local variant, this carries uid and mediaType, and all four values
                // keep their order in the forwarded call.
                listener.onRemoteVideoSizeChange(uid, mediaType, width, height);
            }
        });
    }

    /**
     * @brief 通知本地音频状态改变
     * @param state  - 本地音频状态
     * @param reason - 产生当前状态的错误原因。
     */
    @Override
    public void onLocalAudioStateChanged(int state, int reason) {
        // Not tied to mInChannel: local audio changes are forwarded whether or not a join has been
        // reported.
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onLocalAudioStateChanged(state, reason);
            }
        });
    }

    /**
     * @brief 提示已发送第一帧本地音频
     */
    @Override
    public void onFirstLocalAudioFrame() {
        // There are no arguments to capture, so what happens depends only on mListener at the
        // moment the Runnable runs.
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onFirstLocalAudioFrame();
            }
        });
    }

    /**
     * @brief 通知远程音频状态改变
     * @param uid     - 用户id
     * @param state   - 音频状态
     * @param reason  - 产生当前状态的错误原因
     */
    @Override
    public void onRemoteAudioStateChanged(String uid, int state, int reason) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // state and reason are forwarded after uid in the same order they arrived, without
                // inspection.
                listener.onRemoteAudioStateChanged(uid, state, reason);
            }
        });
    }

    /**
     * @brief 提示已接收到第一帧远端音频
     * @param uid  - 用户id
     */
    @Override
    public void onFirstRemoteAudioFrame(String uid) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onFirstRemoteAudioFrame(uid);
            }
        });
    }

    /**
     * @brief 用户音量提示
     * @param speaker     - 用户id
     * @param totalVolume - 音量
     * @param vad         - 是否检测到人声
     */
    @Override
    public void onAudioVolumeIndication(String speaker, int  totalVolume, boolean vad) {
        // Each call allocates and posts its own Runnable with no throttling, so the listener is
        // called as often as the engine calls this method.
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onAudioVolumeIndication(speaker, totalVolume, vad);
            }
        });
    }

    /**
     * @brief 用户已发布流
     * @param uid      - 用户id
     * @param mediaType 媒体传输类型
     */
    @Override
    public void onUserPublished(String uid, int mediaType) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // Published and unpublished events for the same uid keep their relative order
                // because both go through the same Handler.
                listener.onUserPublished(uid,mediaType);
            }
        });
    }

    /**
     * @brief 用户已取消发布流
     * @param uid      - 用户id
     * @param mediaType 媒体传输类型
     */
    @Override
    public void onUserUnpublished(String uid, int mediaType) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onUserUnpublished(uid,mediaType);
            }
        });
    }

    /**
     * @brief 回调文件状态改变
     * @param mediaFile – 播放文件路径
     * @param state     – 播放状态
     * @param error     – 错误码
     */
    @Override
    public void onMovieStateChanged(String mediaFile, int state, int error) {
        // error is forwarded alongside state without being inspected, so a nonzero error does not
        // stop later progress events from being forwarded.
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onMovieStateChanged(mediaFile, state, error);
            }
        });
    }

    /**
     * @brief 回调文件进度
     * @param mediaFile    – 播放文件路径
     * @param posMS        – 播放位置
     * @param durationMS   – 播放时长
     */
    @Override
    public void onMovieProgress(String mediaFile, long posMS, long durationMS) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // posMS and durationMS are forwarded raw and never compared, so a position past
                // the duration still reaches the listener.
                listener.onMovieProgress(mediaFile, posMS, durationMS);
            }
        });
    }

    /**
     * @brief 本地视频状态回调
     * @param stats  - 统计信息
     */
    @Override
    public void onLocalVideoStats(Structs.LocalVideoStats stats) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // The stats object is handed over by reference as the engine passed it; the proxy
                // reads no fields from it.
                listener.onLocalVideoStats(stats);
            }
        });
    }

    /**
     * @brief 通话中每个远端用户的视频流统计信息回调
     * @param stats - 统计信息
     */
    @Override
    public void onRemoteVideoStats(Structs.RemoteVideoStats stats) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onRemoteVideoStats(stats);
            }
        });
    }

    /**
     * @brief 本地音频状态回调
     * @param stats  - 统计信息
     */
    @Override
    public void onLocalAudioStats(Structs.LocalAudioStats stats) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onLocalAudioStats(stats);
            }
        });
    }

    /**
     * @brief 远端音频状态回调
     * @param stats  - 统计信息
     */
    @Override
    public void onRemoteAudioStats(Structs.RemoteAudioStats stats) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onRemoteAudioStats(stats);
            }
        });
    }

    /**
     * @brief 通话统计信息回调
     * @param stats  - 统计信息
     */
    @Override
    public void onRtcStats(Structs.RtcStats stats) {
        // onRtcStats and onLeaveChannel share the RtcStats type but arrive as separate callbacks,
        // and only the leave callback changes mInChannel.
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                listener.onRtcStats(stats);
            }
        });
    }

    /**
     * @brief 通话中用户网络质量
     * @param uid         - 用户id
     * @param txQuality   - 发送上行网络质量
     * @param rxQuality   - 接收下行网络质量
     */
    @Override
    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // txQuality and rxQuality must keep this order. Both are ints, so swapping them
                // would compile and silently report the wrong direction.
                listener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        });
    }

    /**
     * @brief sdk 流属性设置回调
     * @param uid         - 用户id
     * @param fromId      - 来自id
     * @param properties  - 属性
     */
    @Override
    public void onSetProperty(String uid,String fromId,String properties) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // The three strings are forwarded in their declared order: uid, fromId,
                // properties.
                listener.onSetProperty(uid, fromId, properties);
            }
        });
    }

    /**
     * @brief 文本消息
     * @param uid          - 用户id
     * @param textMessage  - 文本信息
     * @param extraInfo    - 扩展信息（可选）
     */
    @Override
    public void onChatMessageArrival(String uid, String textMessage, String extraInfo) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // None of the three strings is checked for null or emptiness; they reach the
                // listener as the engine supplied them.
                listener.onChatMessageArrival(uid, textMessage, extraInfo);
            }
        });
    }

    /**
     * @brief 远端发布消息
     * @param msgId            - 消息id
     * @param msgName          - 消息名
     * @param fromId           - 用户id
     * @param toId             - 指向用户id
     * @param data             - 数据
     * @param associatedUserId - 用户id关联
     * @param associatedMsgId  - 消息id关联
     * @param ts               - 时间戳
     * @param extraData        - 附加数据
     * @param isHistory        - 是否为历史
     */
    @Override
    public void onPubMsg(String msgId,String msgName,String fromId,String toId,String data,
                         String associatedUserId,String associatedMsgId,long ts,String extraData,boolean isHistory) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // All ten arguments are captured by the Runnable and forwarded in their declared
                // order. Several adjacent parameters are Strings, so a mix-up in this order would
                // still compile.
                listener.onPubMsg(msgId, msgName, fromId, toId, data,associatedUserId,associatedMsgId,ts,extraData,isHistory);
            }
        });
    }

    /**
     * @brief 远端删除消息
     * @param msgId            - 消息id
     * @param msgName          - 消息名
     * @param fromId           - 用户id
     * @param toId             - 指向用户id
     * @param associatedUserId - 用户id关联
     * @param associatedMsgId  - 消息id关联
     * @param ts               - 时间戳
     * @param extraData        - 额外数据
     */
    @Override
    public void onDelMsg(String msgId,String msgName,String fromId,String toId,String associatedUserId,
                         String associatedMsgId,long ts, String extraData) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // Carries no data or isHistory, unlike onPubMsg. The eight remaining arguments
                // keep the same relative order as in the publish event.
                listener.onDelMsg(msgId, msgName, fromId, toId, associatedUserId, associatedMsgId, ts, extraData);
            }
        });
    }

    /**
     * @brief 本地用户远踢事件
     * @param reason  原因
     */
    @Override
    public void onLocalUserEvicted(int reason) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // Eviction is only forwarded. mInChannel is not cleared here, so isInChannel stays
                // true unless onLeaveChannel also arrives.
                listener.onLocalUserEvicted(reason);
            }
        });
    }

    /**
     * @brief 触发错误回调
     * @param err  错误码
     * @param msg  信息
     */
    @Override
    public void onError(int err, String msg) {
        if (mListener == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RtcEngineListener listener;
                synchronized(mLock) {
                    if (mListener == null)
                        return;
                    listener = mListener;
                }
                // Errors are queued like any other event, so they reach the listener after events
                // posted earlier, never ahead of them.
                listener.onError(err, msg);
            }
        });
    }
}
