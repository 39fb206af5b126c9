/*
 * Builds and parses the identifiers of small blackboard documents, creates the ShowPageBean that
 * shows one, and copies drawing actions between boards. Each board is keyed by the prefix plus
 * either a peer id or the fixed teacher key. getBlackboardId turns underscores into colons, but
 * getBlackboardSourceInstanceId does not, so the two ids of one board can differ.
 * copyTeacherDataToMySelf clones an action with clonePadAction and points it at the caller's own
 * board. getUserDrawData reads stored strokes from SharePadMgr under the same fileId form.
 */
package com.belbezo.tools;

import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.manage.SharePadMgr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 小黑板工具
 */
public class BlackboardUtil {
    /**
     * Shared start of board fileIds, source instance ids and page keys, and the test used by
     * isSmallBlackBoard.
     */
    public final static String BLACKBOARD_PREFIX = "smallBlackBoard-";
    public final static String BLACKBOARD_TEACHER_ID = "teacherId";

    /**
     * 判断当前文档是否是小黑板
     */
    public static boolean isSmallBlackBoard(ShowPageBean showPageBean) {
        if (showPageBean == null) {
            return false;
        }
        return isSmallBlackBoard(showPageBean.getSourceInstanceId());
    }

    /**
     * 判断当前文档是否是小黑板
     */
    public static boolean isSmallBlackBoard(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return false;
        }
        return sourceId.startsWith(BLACKBOARD_PREFIX);
    }

    /**
     * 获取当前小黑板的fileId
     */
    public static String getBlackboardId(String peerId) {
        // Underscores are replaced because action ids are split on "_". For example, peerId "p_1"
        // gives fileId "smallBlackBoard-p:1", while getBlackboardSourceInstanceId gives
        // "smallBlackBoard-p_1".
        if (peerId.contains("_")) {
            peerId = peerId.replaceAll("_", ":");
        }
        return BLACKBOARD_PREFIX + peerId;
    }

    /**
     * 获取小黑板的sourceId
     */
    public static String getBlackboardSourceInstanceId(String peerId) {
        return BLACKBOARD_PREFIX + peerId;
    }

    /**
     * 获取老师小黑板ShowPageBean
     */
    public static ShowPageBean createSmallBlackBoardShowPageBean(boolean isTeacher) {
        // 如果自己是老师，需要找到讲台的数值
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf == null) {
            return null;
        }

        // The teacher's board always uses the fixed key "teacherId", so every teacher shares one
        // board id. A student's board uses their own peerId.
        String teacherBlackBoardsId = isTeacher ? BLACKBOARD_TEACHER_ID : mySelf.peerId;
        String blackboardSourceInstanceId = BlackboardUtil.getBlackboardSourceInstanceId(teacherBlackBoardsId);
        String blackboardId = BlackboardUtil.getBlackboardId(isTeacher ? BLACKBOARD_TEACHER_ID : mySelf.peerId);

        // The file id is the blackboard fileId, not "0", so DocumentUtil.isWhiteboard does not
        // treat this bean as a whiteboard.
        ShowPageBean.FiledataBean filedataBean =
                new ShowPageBean.FiledataBean(1, 1, 0, 0, blackboardId, 1, "smallBlackBoard", "smallBlackBoard", "", "");
        ShowPageBean blackShowPageBean =
                new ShowPageBean(blackboardSourceInstanceId, true, false, false, false, "show", "", filedataBean);
        return blackShowPageBean;
    }

    /**
     * 拷贝老师端的数据，到自己的某一块白板上，画线id从 sourceId_id_fileId_userId 转化为
     * sourceId_id_自己的小黑板fileId_userId
     */
    public static TL_PadAction copyTeacherDataToMySelf(RoomUser mySelf, String id, TL_PadAction action) {
        TL_PadAction clonePadAction = clonePadAction(action);
        String peerId = mySelf.peerId;
        // Only ids with exactly four underscore-separated parts have their third part replaced.
        // For example, "s_3_smallBlackBoard-teacherId_u1" with peerId "p_1" becomes
        // "s_3_smallBlackBoard-p:1_u1". Other ids keep the cloned value, but whiteboardID is
        // replaced in every case.
        String[] idArray = id.split("_");
        if (idArray.length == 4) {
            String newBlockBoardId = getBlackboardId(peerId);
            String newId = idArray[0] + "_" + idArray[1] + "_" + newBlockBoardId + "_" + idArray[3];
            clonePadAction.id = newId;
        }
        // 修改每个画线单独的 sourceId
        String blackboardSourceInstanceId = getBlackboardSourceInstanceId(peerId);
        clonePadAction.whiteboardID = blackboardSourceInstanceId;
        return clonePadAction;
    }

    /**
     * 获取某一个人的画线数据
     */
    public static HashMap<String, ArrayList<TL_PadAction>> getUserDrawData(String peerId) {
        String blackboardId = getBlackboardId(peerId);
        // The paint data is looked up by the colon form of the fileId, and the result is cast
        // unchecked to a map of action lists.
        return (HashMap) SharePadMgr.getInstance().getAllPaintDrawData().get(blackboardId);
    }

    /**
     * 画线克隆数据
     */
    public static TL_PadAction clonePadAction(TL_PadAction old) {
        // Every field is copied by reference except the two point lists. Those get new ArrayLists,
        // so adding or removing points on the clone leaves the original's lists unchanged,
        // although the point objects themselves are shared.
        TL_PadAction action = new TL_PadAction();
        action.sID = old.sID;
        action.isDraw = old.isDraw;
        action.baseboard = old.baseboard;
        action.boardType = old.boardType;
        action.mClear = old.mClear;
        action.whiteboardID = old.whiteboardID;
        action.forcedWidth = old.forcedWidth;
        action.id = old.id;
        action.fromID = old.fromID;
        action.clearActionId = old.clearActionId;
        action.nDocID = old.nDocID;
        action.nPage = old.nPage;
        action.nActionMode = old.nActionMode;
        action.nPenWidth = old.nPenWidth;
        action.nPenColor = old.nPenColor;
        action.nickname = old.nickname;
        action.inList = old.inList;
        action.sText = old.sText;
        action.bIsFill = old.bIsFill;
        action.bIsRelative = old.bIsRelative;
        action.ptSizingEnd = old.ptSizingEnd;
        action.ptSizingEndPointf = old.ptSizingEndPointf;
        action.bSelect = old.bSelect;
        action.LinePath = old.LinePath;
        action.isNew = old.isNew;
        action.alActionPoint = new ArrayList(old.alActionPoint);
        action.points = new ArrayList(old.points);
        return action;
    }

    /**
     * 从pageKey里面获取userId
     */
    public static String getUserIdFromPageKey(String pageKey) {
        // Returns the text between the first and the last dash. For example,
        // "smallBlackBoard-p1-3" has its first dash at index 15 and its last at index 18, giving
        // substring(16, 18) = "p1".
        if (!TextUtils.isEmpty(pageKey) && pageKey.startsWith(BLACKBOARD_PREFIX) && pageKey.contains("-")) {
            int startIndex = pageKey.indexOf("-") + 1;
            int endIndex = pageKey.lastIndexOf("-");
            String substring = pageKey.substring(startIndex, endIndex);
            return substring;
        }
        return "";
    }

    /**
     * 从fileId里面获取userId
     */
    public static String getUserIdFromFileId(String pageKey) {
        // Returns everything after the first dash. For example, "smallBlackBoard-p:1" gives "p:1",
        // which is the colon form, not the underscore form of the peerId.
        if (!TextUtils.isEmpty(pageKey) && pageKey.contains("-")) {
            int startIndex = pageKey.indexOf("-") + 1;
            int endIndex = pageKey.length();
            String substring = pageKey.substring(startIndex, endIndex);
            return substring;
        }
        return "";
    }

    public static boolean isTeacher(String peerId) {
        if (TextUtils.isEmpty(peerId)) {
            return false;
        }
        // Compares against the same literal as BLACKBOARD_TEACHER_ID.
        return peerId.equals("teacherId");
    }
}
