/*
 * Receives room and whiteboard callbacks from the room SDK and routes each signal to the
 * multi-window whiteboard, share pad and room settings helpers. Calls to onFileList,
 * onUserPropertyChanged, onPubMsg and onDelMsg that arrive before onRoomJoined are stored by
 * channel and replayed once the room is joined. Published and deleted messages are handled on the
 * UI thread of the Activity passed to init, then forwarded through NoticeManager. Layout signals
 * for a window whose view is not registered yet are queued by file id until dispatchMsgCache runs
 * for that file. The static flags are shared by all instances and cleared by release.
 */
package com.belbezo.manage;

import android.app.Activity;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.room.YSWhiteBoardObserver;

import com.belbezo.bean.ShareDoc;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.WhiteboardMsgCache;
import com.belbezo.tools.Packager;
import com.belbezo.utils.MediaUtil;
import com.ysresources.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WBSession implements YSWhiteBoardObserver {

    /**
     * Shared instance handed out by getInstance; resetInstance sets it back to null so the next
     * getInstance builds a new object.
     */
    private static WBSession mInstance;
    /** 房间是否加入 */
    private boolean isRoomJoin;
    /** 上课是否开始 */
    public static boolean isClassBegin;
    /** 是否大班 */
    public static boolean isBigRoom;
    /** 观察回调缓存，在房间没加入时收到回调时缓存，房间加入后分发 */
    private Map<Integer, Object[]> mObserverCacheMap;
    /** 用于在UI线程处理信令，resetInstance时置为null */
    private Activity mActivity;
    /**
     * 多窗口信令消息缓存，在绑定多窗口时，有可能信令消息过来时，webview还没有初始化好，
     * 因此需要缓存，等webview初始化完成后，再分发信令消息
     */
    private Map<String, List<WhiteboardMsgCache>> mMsgCacheMap;
    /**
     * 观察者通道常量定义
     */
    public static final int onFileList = 102;
    /**
     * These channel numbers serve as keys in mObserverCacheMap and as NoticeManager notification
     * names: onRemoteMsg and onRemoteDelMsg are used both ways, onConnectionLost is only posted,
     * and onFileList and onUserPropertyChanged are only used as cache keys here.
     */
    public static final int onRemoteMsg = 103;
    public static final int onUserPropertyChanged = 104;
    public static final int onConnectionLost = 109;
    public static final int onRemoteDelMsg = 118;

    /**
     * Set true by a published ClientNotice_ParentRoomLecture message, set false when that message
     * is deleted, and set false again on release.
     */
    public static boolean isParentRoomLecture;

    /**
     * Creates the instance lazily while holding the WBSession class lock, the same lock that
     * addObserverCache and dispatchObserverCache take.
     */
    public static WBSession getInstance() {
        synchronized (WBSession.class) {
            if (mInstance == null) {
                mInstance = new WBSession();
            }
            return mInstance;
        }
    }

    public WBSession() {
        // Starting as not joined makes every cacheable callback park its arguments until
        // onRoomJoined runs.
        isRoomJoin = false;
        mObserverCacheMap = new HashMap<>();
        mMsgCacheMap = new HashMap<>();
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        // The Activity must be set before the first published or deleted message arrives after
        // joining, because onPubMsg and onDelMsg post their work through its runOnUiThread.
        mActivity = activity;
    }

    public void resetInstance() {
        // release runs first, so the flags and caches are cleared and this object stops observing
        // NoticeManager before the references are dropped; the next getInstance then returns a new
        // object.
        release();
        if (mActivity != null) {
            mActivity = null;
        }
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        isRoomJoin = false;
        // These flags are static, so clearing them here affects every WBSession object, not only
        // this one.
        isClassBegin = false;
        isBigRoom = false;
        isParentRoomLecture = false;
        mObserverCacheMap.clear();
        mMsgCacheMap.clear();
        NoticeManager.getInstance().removeObserver(this);
    }

    /**
     * 添加观察缓存，在房间没加入时收到onFileList、onRemoteMsg、onUserPropertyChanged、onRemoteDelMsg通知时缓存观察，房间加入后分发
     */
    private void addObserverCache(int key, Object... obj) {
        synchronized (WBSession.class) {
            // The map is keyed by channel, so a later call on the same channel replaces the stored
            // arguments: if two onRemoteMsg calls arrive before joining, only the second is
            // replayed. Arguments are stored in the handler's parameter order, with the long
            // timestamp boxed to Long.
            mObserverCacheMap.put(key, obj);
        }
    }

    /**
     * 在房间加入后分发缓存观察
     */
    private void dispatchObserverCache() {
        synchronized (WBSession.class) {
            // Entries are replayed in the HashMap's iteration order, which need not match arrival
            // order, and each entry is removed right after its handler runs, so nothing is
            // replayed twice.
            Iterator<Map.Entry<Integer, Object[]>> iterator = mObserverCacheMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Object[]> entry = iterator.next();
                Object[] obj = entry.getValue();
                switch (entry.getKey().intValue()) {
                    case onFileList:
                        onFileList(obj[0]);
                        break;
                    case onUserPropertyChanged:
                        // The casts rely on addObserverCache having stored the arguments in
                        // exactly each handler's parameter order; changing a handler's signature
                        // means changing both places.
                        onUserPropertyChanged((RoomUser) obj[0], (Map<String, Object>) obj[1], (String) obj[2]);
                        break;
                    case onRemoteMsg:
                        // Because isRoomJoin is already true, onPubMsg now posts to the UI thread
                        // instead of caching again; the boxed timestamp at index 7 is unboxed back
                        // to long.
                        onPubMsg((String) obj[0], (String) obj[1], (String) obj[2], (String) obj[3], (String) obj[4], (String) obj[5], (String) obj[6], (Long) obj[7], (String) obj[8], (Boolean) obj[9]);
                        break;
                    case onRemoteDelMsg:
                        onDelMsg((String) obj[0], (String) obj[1], (String) obj[2], (String) obj[3], (String) obj[4], (String) obj[5], (Long) obj[6], (String) obj[7]);
                        break;
                    default:break;
                }
                iterator.remove();
            }
        }
    }

    /**
     * 由于收到信令时webview还没有完成初始化，因此需要先缓存信令，等webview初始化完成后，再分发信令
     *
     * @param fileid 白板id
     * @param key    消息关键字
     * @param obj    关键字对应的消息体
     */
    public void addMsgCache(String fileid, String key, Object... obj) {
        // Guarded by the MultiWhiteboardManager class lock rather than the WBSession lock, so
        // addMsgCache and dispatchMsgCache exclude each other but not the observer-cache methods.
        synchronized (MultiWhiteboardManager.class) {
            if (mMsgCacheMap == null) {
                return;
            }
            // Messages for one file id accumulate in arrival order; the list is created on the
            // first message for that id and then stored back into the map.
            List<WhiteboardMsgCache> list = mMsgCacheMap.get(fileid);
            if (list == null)
                list = new ArrayList<>();
            WhiteboardMsgCache whiteboardMsgCache = new WhiteboardMsgCache();
            whiteboardMsgCache.setKey(key);
            whiteboardMsgCache.setMsg(obj);
            list.add(whiteboardMsgCache);
            mMsgCacheMap.put(fileid, list);
        }
    }

    /**
     * webview初始化完成后，分发缓存的信令
     */
    public void dispatchMsgCache(String fileId) {
        synchronized (MultiWhiteboardManager.class) {
            // Call only after the view for fileId is registered in getWhiteBoardViewItems, because
            // acceptMoreWhiteboardState caches the message again when the view is still missing.
            // If there is no list for fileId, nothing happens.
            List<WhiteboardMsgCache> list = mMsgCacheMap.get(fileId);
            if (list != null) {
                for (WhiteboardMsgCache whiteboardMsgCache : list) {
                    String key = whiteboardMsgCache.getKey();
                    switch (key) {
                        // Only MoreWhiteboardState entries are replayed; entries cached under any
                        // other key are dropped when the file's entry is removed below. The stored
                        // payload is converted again with Tools.objectToJsonObject before replay.
                        case "MoreWhiteboardState":
                            acceptMoreWhiteboardState((Boolean) whiteboardMsgCache.getMsg()[0], Tools.objectToJsonObject(whiteboardMsgCache.getMsg()[1]));
                            break;
                        default:break;
                    }
                }
                // Removes the fileId entry after replay, so a later dispatchMsgCache for the same
                // id does nothing until new messages are cached.
                Iterator<String> keys = mMsgCacheMap.keySet().iterator();
                while (keys.hasNext()) {
                    if (fileId.equals(keys.next())) {
                        keys.remove();
                    }
                }
            }
        }
    }

    /**
     * 白板服务器地址信息回调
     * @param obj 白板服务器地址信息对象
     */
    @Override
    public void onCheckRoom(int i, Object obj) {
        // Unlike the cacheable callbacks, this one does not check isRoomJoin; it converts the
        // payload to JSON and stores it in WhiteboardInfo right away.
        JSONObject wbRoomObj = Tools.objectToJsonObject(obj);
        WhiteboardInfo.getInstance().setWhiteRoomInfo(wbRoomObj);
    }

    /**
     * 课件列表回调
     * @param obj 课件列表信息对象
     */
    @Override
    public void onFileList(Object obj) {
        if (!isRoomJoin) {
            addObserverCache(onFileList, obj);
            return;
        }
        // The courseware is registered first. Before class begins, the default document, if there
        // is one, is then added to the open list and its page is shown, as a single-window page
        // when RoomControler reports multi-whiteboard off. A failure while building the page JSON
        // is only printed.
        Packager.AddCourseware(obj);
        if (!isClassBegin && MultiWhiteboardManager.getInstance().getDefaultFileDoc() != null) {
            ShareDoc shareDoc = MultiWhiteboardManager.getInstance().getDefaultFileDoc();
            MultiWhiteboardManager.getInstance().addOpenDocList(shareDoc);
            if (shareDoc != null) {
                ShowPageBean showPageBean = Packager.getShowPageBean(shareDoc);
                try {
                    SharePadMgr.getInstance().acceptShowPage(new JSONObject(showPageBean.toString()), !RoomControler.isMultiWhiteboard());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRoomJoined() {
        // The flag must be set before replaying, because the replayed handlers test isRoomJoin and
        // would otherwise put their arguments straight back into the map being iterated.
        isRoomJoin = true;
        dispatchObserverCache();
    }

    @Override
    public void onRoomRejoined() {

    }

    /**
     * 用户属性更改回调
     * @param user 发生属性更改的用户信息
     * @param map 属性内容
     */
    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> map, String s) {
        if (!isRoomJoin) {
            addObserverCache(onUserPropertyChanged, user, map, s);
            return;
        }
        // Only the candraw property is acted on, and only when it belongs to the local user;
        // Tools.isTrue turns its value into the drawing permission passed to
        // MultiWhiteboardManager.
        if (map != null && map.size() > 0 && user != null) {
            for (Map.Entry<String, Object> entry:map.entrySet()) {
                String key = entry.getKey();
                if ("candraw".equals(key)) {
                    boolean candraw = Tools.isTrue(entry.getValue());
                    if (user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                        MultiWhiteboardManager.getInstance().updatePermission(candraw);
                    }
                }
            }
        }

    }

    /**
     * 房间连接状态改变回调
     * @param state 连接状态
     */
    @Override
    public void onConnectionStateChanged(int state) {
        // Only a lost connection (reconnecting) is posted as onConnectionLost; the rejoin replays the strokes.
        if (state == gardavex.rtc.RtcEnginePlus.CONNECTION_STATE_RECONNECTING) {
            NoticeManager.getInstance().postNotificationName(onConnectionLost);
        }
    }

    /**
     * 广播消息回调
     * @param id  消息id
     * @param name 消息name
     * @param fromId 消息发送方id
     * @param toId 消息接收方id
     * @param data 消息内容
     * @param associatedUserId 关联用户id
     * @param associatedMsgId 关联消息id
     * @param ts 时间戳
     * @param extensionData 扩展数据
     * @param isEarlier 是否是历史信令
     */
    @Override
    public void onPubMsg(final String id, final String name, final String fromId, final String toId, final String data, final String associatedUserId, final String associatedMsgId, final long ts, final String extensionData, final boolean isEarlier) {
        if (!isRoomJoin) {
            addObserverCache(onRemoteMsg, id, name, fromId, toId, data, associatedUserId, associatedMsgId, ts, extensionData, isEarlier);
            return;
        }
        // Everything after the caching step runs on the UI thread of the Activity given to init.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String dataStr = Tools.objectToString(data);
                JSONObject signalObj = Tools.objectToJsonObject(data);
                switch (name) {
                    case "ClientNotice_ParentRoomLecture":
                        isParentRoomLecture = true;
                        break;
                    case "ClassBegin":
                    case "GroupRoomBegin":
                        // The flag is set before acceptSignalingClassBegin and before the
                        // notification below, so both see class as started; GroupRoomBegin is
                        // treated the same as ClassBegin.
                        isClassBegin = true;
                        acceptSignalingClassBegin(isEarlier);
                        break;
                    case "DocumentChange":
                        acceptDocumentChange(signalObj);
                        break;
                    case "MoreWhiteboardState":
                        acceptMoreWhiteboardState(isEarlier, signalObj);
                        break;
                    case "MoreWhiteboardGlobalState":
                        acceptMoreWhiteboardGlobalState(isEarlier, signalObj);
                        break;
                    case "NewPptTriggerActionClick":
                    case "H5DocumentAction":
                    case "ExtendNewPptTriggerActionClick":
                    case "ExtendH5DocumentAction":

                        // These document action messages are handed to MultiWhiteboardManager as
                        // the raw data string together with the message name.
                        MultiWhiteboardManager.getInstance().dispatchMessageBuffer(dataStr, name);
                        break;
                    case "BigRoom":
                        isBigRoom = true;
                        break;
                    case "RemoteControlCourseware":
                        MultiWhiteboardManager.getInstance().changeSelfReloadStatus();
                        break;
                    case "VideoWhiteboard":
                        if (RoomControler.isMultiWhiteboard()) {
                            MultiWhiteboardManager.getInstance().pubVideoWhiteboard();
                        }
                    default:break;
                }
                // Every message, handled above or not, is forwarded to NoticeManager. The array
                // order differs from the parameter order (ts third, fromId sixth), so observers of
                // onRemoteMsg must read it by this layout.
                Object[] objects = new Object[]{id, name, ts, data, isEarlier, fromId, associatedMsgId, associatedUserId};
                NoticeManager.getInstance().postNotificationName(onRemoteMsg, objects);
            }
        });
    }

    @Override
    public void onDelMsg(final String id, final String name, final String fromId, final String toid, final String associatedUserId, final String associatedMsgId, final long ts, final String extensionData) {
        if (!isRoomJoin) {
            addObserverCache(onRemoteDelMsg, id, name, fromId, toid, associatedUserId, associatedMsgId, ts, extensionData);
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The extension data, converted to a string, is what acceptDelClassBegin receives
                // for the JS side.
                String extensionDataStr = Tools.objectToString(extensionData);
                switch (name) {
                    case "ClientNotice_ParentRoomLecture":
                        isParentRoomLecture = false;
                        break;
                    // Only a deleted ClassBegin clears the class flag here; deleting
                    // GroupRoomBegin leaves it set, even though publishing GroupRoomBegin sets it.
                    case "ClassBegin":
                        isClassBegin = false;
                        acceptDelClassBegin(name, extensionDataStr);
                        break;
                    case "BigRoom":
                        isBigRoom = false;
                        break;
                    case "VideoWhiteboard":
                        if (RoomControler.isMultiWhiteboard()) {
                            MultiWhiteboardManager.getInstance().delVideoWhiteboard();
                        }
                    default:break;
                }
                // Unlike onRemoteMsg, this array keeps the parameter order, with ts boxed at index
                // 6.
                Object[] objects = new Object[]{id, name, fromId, toid, associatedUserId, associatedMsgId, ts, extensionData};
                NoticeManager.getInstance().postNotificationName(onRemoteDelMsg, objects);
            }
        });
    }

    /**
     * 退出房间后的回调
     */
    @Override
    public void onRoomLeaved() {
        // Leaving clears the flags, both caches and the NoticeManager registration, but keeps the
        // Activity and the static instance; resetInstance drops those as well.
        release();
    }

    /**
     * 上课开始时，处理上课信令
     * @param isEarlier 是否是历史信令
     */
    private void acceptSignalingClassBegin(boolean isEarlier) {
        // The webview is told first for every role, even when the local user cannot be found.
        MultiWhiteboardManager.getInstance().sendClassBeginToWebview();
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self == null) return;
        // Students lose every window except the whiteboard. For a teacher, a historical ClassBegin
        // (isEarlier) closes the default document's window, keyed by its file id as a string,
        // while a live one calls classBegin. Other roles get nothing beyond the webview notice.
        if (self.role == RoomUser.ROLE_TYPE_STUDENT) {
            MultiWhiteboardManager.getInstance().closeAllWindowExcludeWhiteboard();
        } else if (self.role == RoomUser.ROLE_TYPE_TEACHER) {
            if (isEarlier) {
                if (MultiWhiteboardManager.getInstance().getDefaultFileDoc() != null) {
                    ShareDoc shareDoc = MultiWhiteboardManager.getInstance().getDefaultFileDoc();
                    MultiWhiteboardManager.getInstance().closeWindow(String.valueOf(shareDoc.getFileid()));
                }
            } else {
                MultiWhiteboardManager.getInstance().classBegin();
            }
        }
    }

    /**
     * 上课结束时，处理下课信令
     */
    private void acceptDelClassBegin(String name, String extensionData) {
        // Unless the room is set to keep users after class, the file list is restored and the
        // default document reopened; in both cases the deletion is then passed on to the JS side
        // with the extension data.
        if (!RoomControler.isNotLeaveAfterClass()) {
            MultiWhiteboardManager.getInstance().resumeFileList();
            MultiWhiteboardManager.getInstance().addOpenDocList(MultiWhiteboardManager.getInstance().getDefaultFileDoc());
        }
        MultiWhiteboardManager.getInstance().delMsgOfJS(extensionData, name);
    }

    /**
     * 课上添加文档、切换文档或删除文档时，改变文档
     */
    private void acceptDocumentChange(JSONObject signalObject) {
        // isDel is read loosely through Tools.isTrue. Media URLs are cleared only before class
        // begins and only when the changed document is the current media document; the change
        // itself is always handed to onRoomFileChange.
        boolean isDel = Tools.isTrue(signalObject.opt("isDel"));
        ShareDoc changeDoc = Packager.pageDoc(signalObject);
        if (MultiWhiteboardManager.getInstance().getCurrentMediaDoc() != null && !isClassBegin && changeDoc.getFileid() == MultiWhiteboardManager.getInstance().getCurrentMediaDoc().getFileid()) {
            MediaUtil.clearMediaUrls();
        }
        MultiWhiteboardManager.getInstance().onRoomFileChange(changeDoc, isDel);

    }

    /**
     * 多窗口管理类信令
     * @param isEarlier 是否为历史信令
     * @param pageInfo 信令内容json
     */
    private void acceptMoreWhiteboardGlobalState(boolean isEarlier, JSONObject pageInfo) {
        // A missing payload is ignored. A historical signal replays the whole state, applying both
        // hideAll and the sort order, where sort may be null; a live one applies only what its
        // type names, visibleToggle or sort. Full screen is exited for the instance's file in
        // either case.
        if (pageInfo == null) {
            return;
        }
        String type = pageInfo.optString("type");
        String fileId = Tools.getFileIdFromInstanceId(pageInfo.optString("instanceId"));
        JSONArray sort = pageInfo.optJSONArray("sort");
        boolean hideAll = pageInfo.optBoolean("hideAll");
        if (isEarlier) {
            SharePadMgr.getInstance().exitFullScreen(false, fileId);
            MultiWhiteboardManager.getInstance().minAllWindow(hideAll);
            MultiWhiteboardManager.getInstance().focusWindows(sort);
        } else {
            SharePadMgr.getInstance().exitFullScreen(false, fileId);
            if ("visibleToggle".equals(type)) {
                MultiWhiteboardManager.getInstance().minAllWindow(hideAll);
            } else if ("sort".equals(type) && sort != null) {
                MultiWhiteboardManager.getInstance().focusWindows(sort);
            }
        }
    }

    /**
     * 处理多窗口状态及方向
     * @param isEarlier 是否是历史信令
     * @param pageInfo 多窗口数据
     */
    private void acceptMoreWhiteboardState(boolean isEarlier, JSONObject pageInfo) {
        // Missing x, y, width or height come back from optDouble as NaN, and a missing small or
        // full comes back as false.
        if (pageInfo == null) {
            return;
        }
        String type = pageInfo.optString("type");
        String fileId = Tools.getFileIdFromInstanceId(pageInfo.optString("instanceId"));
        boolean small = pageInfo.optBoolean("small");
        boolean full = pageInfo.optBoolean("full");
        double offsetX = pageInfo.optDouble("x");
        double offsetY = pageInfo.optDouble("y");
        double whiteboardWidth = pageInfo.optDouble("width");
        double whiteboardHeight = pageInfo.optDouble("height");
        // If this file's window view is not registered yet, the whole payload is queued and
        // replayed by dispatchMsgCache once the webview is ready.
        if (!MultiWhiteboardManager.getInstance().getWhiteBoardViewItems().containsKey(fileId)) {
            addMsgCache(fileId, "MoreWhiteboardState", isEarlier, pageInfo);
            return;
        }
        // A historical or init signal restores the full state: minimised wins over maximised when
        // both are true, and size and position are applied with isMinOrMax. Example: small true,
        // full false, width 0.5, height 0.4 gives minWindow, then setViewSizeOfScale with [0.5,
        // 0.4] and true.
        if (isEarlier || "init".equals(type)) {
            if (small) {
                MultiWhiteboardManager.getInstance().minWindow(fileId, small);
            } else if (full) {
                MultiWhiteboardManager.getInstance().maxWindow(fileId, full);
            }
            boolean isMinOrMax = small || full;
            MultiWhiteboardManager.getInstance().setViewSizeOfScale(fileId, new double[]{whiteboardWidth, whiteboardHeight}, isMinOrMax);
            MultiWhiteboardManager.getInstance().moveWindowOfScale(fileId, new double[]{offsetX, offsetY}, isMinOrMax);
        } else {
            // A live signal applies only its type: resize needs a nonzero width and height, drag
            // moves with false, and small or full set size and position with true before
            // minimising or maximising. Example: type drag, x 0.2, y 0.3 calls
            // moveWindowOfScale(fileId, [0.2, 0.3], false).
            if ("resize".equals(type) && whiteboardWidth != 0 && whiteboardHeight != 0) {
                MultiWhiteboardManager.getInstance().setViewSizeOfScale(fileId, new double[]{whiteboardWidth, whiteboardHeight}, false);
            } else if ("drag".equals(type)) {
                MultiWhiteboardManager.getInstance().moveWindowOfScale(fileId, new double[]{offsetX, offsetY}, false);
            } else if ("small".equals(type)) {
                MultiWhiteboardManager.getInstance().setViewSizeOfScale(fileId, new double[]{whiteboardWidth, whiteboardHeight}, true);
                MultiWhiteboardManager.getInstance().moveWindowOfScale(fileId, new double[]{offsetX, offsetY}, true);
                MultiWhiteboardManager.getInstance().minWindow(fileId, small);
            } else if ("full".equals(type)) {
                MultiWhiteboardManager.getInstance().setViewSizeOfScale(fileId, new double[]{whiteboardWidth, whiteboardHeight}, true);
                MultiWhiteboardManager.getInstance().moveWindowOfScale(fileId, new double[]{offsetX, offsetY}, true);
                MultiWhiteboardManager.getInstance().maxWindow(fileId, full);
            }
        }
    }
}
