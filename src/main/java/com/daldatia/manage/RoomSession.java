/*
 * Receives the room SDK's observer callbacks through one process-wide instance. It updates shared
 * static room state (class-start, sharing and publishing flags, the publishing-user map and the
 * chat lists) and then forwards each event to NoticeManager under an integer key. Forwarding
 * depends on whether onStart was called more recently than onStop: if so, buffered events are
 * delivered first and the new one right after; otherwise the event and its arguments are stored as
 * a RoomCacheMessage until the next onStart. init must supply the context before callbacks that
 * show dialogs or write preferences, and release or resetInstance clear the shared state when a
 * room ends.
 */
package com.daldatia.manage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.room.YSRoomObserver;

import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.utils.FixedLengthArrayList;
import com.belbezo.bean.MsgType;
import com.belbezo.bean.RoomCacheMessage;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.NoticeManager;
import com.belbezo.utils.MediaUtil;
import com.belbezo.utils.SPUtils;
import com.ysresources.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomSession implements YSRoomObserver {
    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls build
     * only one. Once resetInstance has nulled mInstance, the next call builds a fresh instance
     * with its own handler and empty buffer.
     */
    public static RoomSession getInstance() {
        synchronized (RoomSession.class) {
            if (mInstance == null) {
                mInstance = new RoomSession();
            }
            return mInstance;
        }
    }

    /**
     * Set by init. It is cast to Activity for the notice dialogs and passed to SPUtils on a
     * kick-out, so it must be an Activity context. resetInstance nulls it.
     */
    private Context mContext;
    /**
     * True between onStart and onStop; it decides whether a callback is posted now or buffered.
     */
    private boolean isActivityStart = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * the drain runnable that onStart posts runs on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRoomSessionRunnable;
    /**
     * Pending events in arrival order. Adding and draining also hold the RoomSession.class lock,
     * so a drain never interleaves with a new add.
     */
    private List<RoomCacheMessage> messageBuffer = Collections.synchronizedList(new ArrayList<RoomCacheMessage>());
    public static RoomSession mInstance;
    /**
     * The general chat list is built with a length of 300; the admin and self lists use the
     * default constructor. release clears all three.
     */
    public static FixedLengthArrayList<MessageBean> messages = new FixedLengthArrayList<>(300);
    public static FixedLengthArrayList<MessageBean> adminMessages = new FixedLengthArrayList<>();
    public static FixedLengthArrayList<MessageBean> myselfMessages = new FixedLengthArrayList<>();
    /**
     * Peer id to RoomUser for users whose publishstate is above zero. The property-change and
     * remote-video callbacks add or remove entries, and onUserLeft removes them.
     */
    public static Map<String, RoomUser> videoList = Collections.synchronizedMap(new HashMap<String, RoomUser>());

    public static boolean isClassBegin, isgroupRoomBegin, isShareFile, isPublishMp4, isPublishMp3, isShareScreen, _bigroom;
    public volatile static String mSelectedID = "";
    public volatile static String touserName = "";
    public volatile static String Pid = null;
    /**
     * Holds the most recent role 0 user who joined; it is cleared when a role 0 user leaves.
     */
    public static RoomUser mTeacherUser = null;
    public static boolean isInRoom = false;
    public static boolean isPause = false;//暂停推流
    public static boolean isAllNoAudio = false;//全体禁音
    public static boolean isOnliyAudioRoom = false;//是否是只有音频的课堂，听课模式
    public static boolean fullScreen = false;//是否全屏
    /**
     * 是否允许发言（老师可设置全体禁言）
     */
    public static boolean _possibleSpeak = true;


    public void init(Context context) {
        mContext = context;
    }


    /**
     * Besides clearing shared state, this cancels the pending drain runnable and drops the
     * handler, context and singleton. Static fields outlive the instance, which is why release
     * runs first.
     */
    public void resetInstance() {
        release();
        if (mHandler != null) {
            //移除待执行的消息分发任务
            mHandler.removeCallbacks(mRoomSessionRunnable);
            mHandler = null;
        }
        if (mContext != null) {
            mContext = null;
        }
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Resets the per-room flags, selection fields and collections. isAllNoAudio, fullScreen,
     * _possibleSpeak and mTeacherUser are not touched here; _possibleSpeak is restored by onStop.
     */
    public void release() {
        mSelectedID = "";
        touserName = "";
        Pid = null;
        isPause = false;
        isOnliyAudioRoom = false;

        isClassBegin = false;
        isgroupRoomBegin = false;
        isPublishMp3 = false;
        isPublishMp4 = false;
        isShareFile = false;
        isShareScreen = false;
        isInRoom = false;
        _bigroom = false;
        if (videoList != null) {
            videoList.clear();
        }
        if (messages != null) {
            messages.clear();
        }
        if (adminMessages != null) {
            adminMessages.clear();
        }
        if (myselfMessages != null) {
            myselfMessages.clear();
        }
    }

    @Override
    public void onCheckRoom(int error, Object data) {
        //先保存房间信息，再回调joinRoomcallBack()
        if (error == 0) {
            // Room information is stored only when the check succeeds, but joinRoomcallBack
            // receives the error code either way.
            RoomInfo.getInstance().setRoomInformation(Tools.objectToJsonObject(data));
        }
        RoomClient.getInstance().joinRoomcallBack(error);
    }

    @Override
    public void onServerTime(long servertime) {
        // Offset in seconds between the local clock and the server value. For example, a local
        // time of 1,000,000 ms gives 1000 s; with servertime 990, diffTime becomes 10.
        RoomOperation.diffTime = System.currentTimeMillis() / 1000 - servertime;
    }

    @Override
    public void onRequestToken() {

    }


    @Override
    public void onConnectionStateChanged(int connectionState) {
        // State 4 wipes shared room state before listeners are told about the change.
        if (connectionState == 4) {
            release();
        }
        // This dispatch pattern repeats in every callback. onStart() marks the activity started,
        // older buffered messages are then delivered in place, and the current event is posted
        // directly after them.
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(33, connectionState);
        } else {
            addMessageToBuffer(33, connectionState);
        }

    }

    @Override
    public void onRoomJoined() {
        isInRoom = true;
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(1);
        } else {
            addMessageToBuffer(1);
        }
    }

    @Override
    public void onRoomLeaved() {
        // Whiteboards, shared state, room info and room variables are all reset before notifying,
        // so listeners of key 2 already see a cleared room.
        MultiWhiteboardManager.getInstance().clear();
        release();
        RoomInfo.getInstance().cancellRoomInformation();
        RoomVariable.getInstance().resetRoomVariable();
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(2);
        } else {
            addMessageToBuffer(2);
        }
    }

    @Override
    public void onConnectionLost() {
        // A lost connection resets shared state the same way a left room does, but room info and
        // room variables are kept.
        release();
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(24);
        } else {
            addMessageToBuffer(24);
        }

    }

    @Override
    public void onTokenWillExpire() {
    }

    @Override
    public void onError(int error, String message) {
        // Only a nonzero error is forwarded to the join callback; every error, including zero, is
        // still dispatched under key 3.
        if (error != 0) {
            RoomClient.getInstance().joinRoomcallBack(error);
        }
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(3, error, message);
        } else {
            addMessageToBuffer(3, error, message);
        }
    }

    @Override
    public void onUserJoined(RoomUser user, boolean isInList) {
        if (user == null) return;
        // The teacher reference is updated whether or not the user was already in the list.
        if (user.role == 0)
            mTeacherUser = user;
        if (isInList) {
            // The condition holds only for role 0, so the evict branch runs when a role 0 user
            // arrives while the local user is also role 0.
            if (user.role != 4 && user.role == 0) {
                if (RoomInfo.getInstance().getMySelfRole() == 0) {
                    YSRoomInterface.getInstance().evictUser(user.peerId, 0);
                }
            }
        }
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(5, user, isInList);
        } else {
            addMessageToBuffer(5, user, isInList);
        }
    }

    @Override
    public void onUserLeft(RoomUser roomUser) {
        if (roomUser != null) {
            if (roomUser.role == 0) {
                mTeacherUser = null;
            }
        }
        // Removal is keyed by peerId, and users who never published are simply absent from the
        // map.
        if (videoList != null && roomUser != null && videoList.size() > 0) {
            videoList.remove(roomUser.peerId);
        }
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(6, roomUser);
        } else {
            addMessageToBuffer(6, roomUser);
        }
    }

    @Override
    public void onUserPropertyChanged(RoomUser roomUser, Map<String, Object> roomUserAttribute, String tellWhom) {
        if (videoList != null && roomUser != null) {
            // An existing entry is not replaced, so the map keeps the first RoomUser object stored
            // for a peer until it stops publishing.
            if (roomUser.publishstate > 0) {
                if (!videoList.containsKey(roomUser.peerId)) videoList.put(roomUser.peerId, roomUser);
            } else {
                videoList.remove(roomUser.peerId);
            }
        }
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(7, roomUser, roomUserAttribute, tellWhom);
        } else {
            addMessageToBuffer(7, roomUser, roomUserAttribute, tellWhom);
        }
    }

    @Override
    public void onRemoteVideoStateChanged(String connectionId, int state, String ext, String roomSerial, int eventType, int errorReason) {
        // The user is looked up from the connection id. When the lookup yields null, the map is
        // left alone but the event is still dispatched.
        RoomUser roomUser = YSRoomInterface.getInstance().getUser(connectionId);
        if (videoList != null && roomUser != null) {
            if (roomUser.publishstate > 0) {
                if (!videoList.containsKey(roomUser.peerId)) videoList.put(roomUser.peerId, roomUser);
            } else {
                videoList.remove(roomUser.peerId);
            }
        }
        // Only eventType 0 or 1 changes the screen-sharing flag; any other value keeps its
        // previous state.
        if (state == 6) {//屏幕共享推流
            if (eventType == 0) {
                isShareScreen = false;
            } else if (eventType == 1) {
                isShareScreen = true;
            }
        }
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(14, connectionId, state, ext, roomSerial, eventType, errorReason);
        } else {
            addMessageToBuffer(14, connectionId, state, ext, roomSerial, eventType, errorReason);
        }
    }

    @Override
    public void onRemoteAudioStateChanged(String connectionId, int state, int errorReason) {
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(16, connectionId, state, errorReason);
        } else {
            addMessageToBuffer(16, connectionId, state, errorReason);
        }
    }

    @Override
    public void onLocalVideoStateChanged(int state, int errorReason) {
    }

    @Override
    public void onLocalAudioStateChanged(int state, int errorReason) {
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(17, state, errorReason);
        } else {
            addMessageToBuffer(17, state, errorReason);
        }
    }

    @Override
    public void onMessageReceived(RoomUser roomUser, String ext, String message) {
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(10, roomUser, ext, message);
        } else {
            addMessageToBuffer(10, roomUser, ext, message);
        }
    }

    @Override
    public void onPubMsg(String id, String name, String fromid, String fromname, String Data, String data, String toid, long ts, String inDoc, boolean save) {
        // Switching on a String throws NullPointerException for a null name, so name must be
        // non-null. Each recognised name sets a flag before the generic key 11 dispatch that
        // follows the switch.
        switch (name) {
            case "ClassBegin": {
                isClassBegin = true;
                // The message timestamp becomes the class start, and an UpdateTime message for the
                // local user is published at once; its echo lands in the UpdateTime case below.
                RoomOperation.classStartTime = ts;
                RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
                if (roomUser != null) {
                    YSRoomInterface.getInstance().pubMsg("UpdateTime", "UpdateTime", roomUser.peerId, "", false, null, null);
                }
                JSONObject jsonObject = Tools.objectToJsonObject(Data);
                // In group rooms onClassBegin fires only when Data contains groupOver set to
                // false; if the key is missing, nothing is called.
                if (RoomInfo.getInstance().isGroup()) {
                    if (jsonObject.has("groupOver")) {
                        if (!jsonObject.optBoolean("groupOver")) {
                            RoomClient.getInstance().onClassBegin(RoomInfo.getInstance().getRoomType());
                        }
                    }
                } else {
                    RoomClient.getInstance().onClassBegin(RoomInfo.getInstance().getRoomType());
                }
            }
            break;
            case "UpdateTime": {
                if (isClassBegin) {
                    RoomOperation.serviceTime = ts;
                    // Elapsed class time is the server timestamp minus the start timestamp. For
                    // example, a start of 2000 and a ts of 5000 give localTime 3000. This runs
                    // only after ClassBegin has set isClassBegin.
                    RoomOperation.localTime = RoomOperation.serviceTime - RoomOperation.classStartTime;
                }
            }
            break;
            case "GroupRoomBegin": {
                isgroupRoomBegin = true;
            }
            break;
            case "LiveAllNoAudio": {
                isAllNoAudio = true;
            }
            break;
            case "OnlyAudioRoom": {
                isOnliyAudioRoom = true;
            }
            break;
            case "LiveAllNoChatSpeaking": {
                _possibleSpeak = false;
                // The flag is set before the helper runs, because the helper reads it to decide
                // the disablechat value.
                _possibleSpeak();
            }
            break;
            case "FullScreen": {
                fullScreen = true;
            }
            break;
            case "BigRoom": {
                _bigroom = true;
            }
            break;
            case "Notice_EvictAllRoomUser":// 预备课被踢
                // Dialogs are shown on the UI thread because this callback may arrive on another
                // thread. Without a context, nothing is shown.
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogTool.showRoomEndDialog(mContext, name, Data);
                        }
                    });
                }
                break;
            case "Notice_PrepareRoomEnd": {
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogTool.showRoomEndTipsDialog(mContext, id, Data);
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(11, id, name, fromid, fromname, Data, data, toid, ts, inDoc, save);
        } else {
            addMessageToBuffer(11, id, name, fromid, fromname, Data, data, toid, ts, inDoc, save);
        }
    }

    @Override
    public void onDelMsg(String id, String name, String fromid, String fromname, String Data, String data, long ts, String inDoc) {
        // Mirrors onPubMsg: removing a named message reverses the flag it set. Here ClassBegin
        // also zeroes localTime and notifies RoomClient of dismissal.
        switch (name) {
            case "ClassBegin":
                isClassBegin = false;
                RoomOperation.localTime = 0;
                RoomClient.getInstance().onClassDismiss(RoomInfo.getInstance().getRoomType());
                break;
            case "GroupRoomBegin":
                isgroupRoomBegin = false;
                break;
            case "LiveAllNoAudio":
                isAllNoAudio = false;
                break;
            case "OnlyAudioRoom":
                isOnliyAudioRoom = false;
                break;
            case "LiveAllNoChatSpeaking":
                _possibleSpeak = true;
                _possibleSpeak();
                break;
            case "FullScreen": {
                fullScreen = false;
            }
            break;
            default:
                break;
        }
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(12, id, name, fromid, fromname, Data, data, ts, inDoc);
        } else {
            addMessageToBuffer(12, id, name, fromid, fromname, Data, data, ts, inDoc);
        }
    }

    @Override
    public void onInjectStreamStatus(String url, int InjectStreamStatus, String serial, String id, int reason, String msg) {

        // reason 0 marks a successful publish; isVideo picks the MP4 flag, and a missing isVideo
        // counts as false, so the MP3 flag is set. Malformed JSON is printed and leaves both flags
        // unchanged.
        if (reason == 0) {//成功
            if (!TextUtils.isEmpty(msg)) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    boolean isVideo = jsonObject.optBoolean("isVideo");
                    if (isVideo) {
                        isPublishMp4 = true;
                    } else {
                        isPublishMp3 = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (reason == 4) {//被停止推流
            // The stopped stream's URL is read from msg and removed through MediaUtil. Both
            // publish flags are cleared even when msg is empty or cannot be parsed.
            if (!TextUtils.isEmpty(msg)) {
                try {
                    //删除缓存的文件
                    JSONObject jsonObject = new JSONObject(msg);
                    String _url = jsonObject.optString("url");
                    MediaUtil.removeMediaUrl(_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isPublishMp4 = false;
            isPublishMp3 = false;
        } else if (reason == 9) {//被暂停推流
            // reason 9 sets the pause flag and reason 10 clears it; other reasons change no flag
            // but are still dispatched.
            isPause = true;
        } else if (reason == 10) {
            isPause = false;
        }
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(18, url, InjectStreamStatus, serial, id, reason, msg);
        } else {
            addMessageToBuffer(18, url, InjectStreamStatus, serial, id, reason, msg);
        }

    }

    @Override
    public void onInjectStreamPosition(String url, int InjectStreamStatus, String serial, String id, long t) {
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(19, url, InjectStreamStatus, serial, id, t);
        } else {
            addMessageToBuffer(19, url, InjectStreamStatus, serial, id, t);
        }
    }

    @Override
    public void onAudioVolume(String peerId, int volume) {
        // Volume updates skip the buffer and are posted whether or not onStart is active, so they
        // are never replayed later.
        NoticeManager.getInstance().postNotificationName(21, peerId, volume);
    }

    @Override
    public void onFirstLocalVideoFrame(String connectId, int width, int height) {
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(22, connectId, width, height);
        } else {
            addMessageToBuffer(22, connectId, width, height);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(String connectId, int sourceType, String extensionMessage, String from, int width, int height) {
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(23, connectId, sourceType, extensionMessage, from, width, height);
        } else {
            addMessageToBuffer(23, connectId, sourceType, extensionMessage, from, width, height);
        }
    }

    @Override
    public void onKickedout(int kickedoutReason) {
        if (kickedoutReason == 1) {// 记录被踢出的房间号和时间
            // Only reason 1 records the room serial and the current time in the KickOutPersonInfo
            // preferences; the write uses mContext, so init must have run.
            SPUtils.put(mContext, "KickOutPersonInfo", "RoomNumber", RoomInfo.getInstance().getSerial());
            SPUtils.put(mContext, "KickOutPersonInfo", "Time", System.currentTimeMillis());
        }
        // Reason 1 maps to Kickout_Repeat; every other reason maps to Kickout_ChairmanKickout.
        RoomClient.getInstance().kickout(kickedoutReason == 1 ? RoomVariable.Kickout_Repeat : RoomVariable.Kickout_ChairmanKickout);
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(9, kickedoutReason);
        } else {
            addMessageToBuffer(9, kickedoutReason);
        }
    }

    @Override
    public void onRoomRejoined() {
        isInRoom = true;
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(4);
        } else {
            addMessageToBuffer(4);
        }
    }

    /**
     * Uses the same buffer-or-dispatch rule as the observer callbacks, under key 35.
     */
    public void onGetRoomUsersBack(int error, ArrayList<RoomUser> listusers) {
        if (isActivityStart) {
            onStart();
            mRoomSessionRunnable.run();
            NoticeManager.getInstance().postNotificationName(35, error, listusers);
        } else {
            addMessageToBuffer(35, error, listusers);
        }
    }

    private void _possibleSpeak() {
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        // Only a role 2 local user gets the change. disablechat is the inverse of _possibleSpeak,
        // so it becomes true when speaking is turned off.
        if (roomUser != null && roomUser.role == 2) {
            YSRoomInterface.getInstance().changeUserProperty(roomUser.peerId, MsgType.__all.name(), "disablechat", !_possibleSpeak);
        }
    }

    //Activity可见时，分发缓存的房间消息
    public void onStart() {
        // Setting the flag first means a callback racing with this call dispatches directly
        // instead of buffering.
        isActivityStart = true;
        // The runnable is created on first use, which is why every dispatch calls onStart before
        // running it.
        if (mRoomSessionRunnable == null) {
            mRoomSessionRunnable = new RoomSessionRunnable();
        }
        // The posted copy runs later on the handler's thread and delivers anything buffered in
        // between. Once resetInstance has nulled the handler, only the direct run in each callback
        // drains the buffer.
        if (mHandler != null) {
            mHandler.post(mRoomSessionRunnable);
        }
    }

    public void onStop() {
        isActivityStart = false;
        // Events buffered before the stop are discarded, while events buffered afterwards wait for
        // the next onStart. Resetting _possibleSpeak means speaking is treated as allowed until a
        // new LiveAllNoChatSpeaking arrives.
        messageBuffer.clear();
        _possibleSpeak = true;
    }


    //Activity不可见时，先缓存房间消息
    private void addMessageToBuffer(int key, Object... objects) {
        // Holds the same lock the drain uses, so an event cannot be added while a drain is half
        // done.
        synchronized (RoomSession.class) {
            if (messageBuffer != null) {
                RoomCacheMessage roomCacheMessage = new RoomCacheMessage();
                roomCacheMessage.setKey(key);
                roomCacheMessage.setObjects(objects);
                messageBuffer.add(roomCacheMessage);
            }
        }
    }

    private class RoomSessionRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (RoomSession.class) {
                // Each message is removed before it is posted, so a posting that throws leaves the
                // later messages buffered and never re-sends the earlier ones.
                for (Iterator<RoomCacheMessage> iterator = messageBuffer.iterator(); iterator.hasNext(); ) {
                    RoomCacheMessage message = iterator.next();
                    iterator.remove();
                    NoticeManager.getInstance().postNotificationName(message.getKey(), message.getObjects());
                }
            }
        }
    }
}
