/*
 * Single-action widget whose icon and label come from a per-type table. Each click runs one room
 * action for its type: a gift to one user, a gift to every role-2 user in the video list, or a
 * position reset for one video; the other types only reach the click listener. The peer and source
 * ids are copied in buildFinish during build(), and the actions read those copies. Its switch text
 * is null, so clicks never change the label.
 */
package com.daldatia.view.yswidget;

import android.content.Context;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;

import java.util.HashMap;

/**
 * 移动端组件（单击类）
 */
public class YSWidgetSingleIcon extends YSWidget {
    /**
     * Set only by buildFinish, so ids set after build() reach the actions only if build() runs
     * again.
     */
    private String mPeerID;
    private String mSourceId;
    public YSWidgetSingleIcon(Context context) {
        super(context);
    }

    @Override
    public void switchWidget(boolean isOpen, String peerId, String sourceId) {
        switch (getType()) {
            case TYPE_WIDGET_SINGLE_ANSWER:
                break;
            case TYPE_WIDGET_SINGLE_UPLOAD_CAMERA:
                break;
            case TYPE_WIDGET_SINGLE_UPLOAD_ALBUM:
                break;
            case TYPE_WIDGET_SINGLE_GIFT:
                sendGift(1);
                break;
            case TYPE_WIDGET_SINGLE_GIFT_ALL:
                sendGift(2);
                break;
            case TYPE_WIDGET_SINGLE_BACKOUT:
                videoRecoveryLocation();
                break;
            case TYPE_WIDGET_SINGLE_BACKOUT_ALL:
                allVideoRecoveryLocation();
                break;
            case TYPE_WIDGET_SINGLE_TIMER:
                break;
        }
    }

    @Override
    public void buildFinish(String peerId, String sourceId) {
        mPeerID = peerId;
        mSourceId = sourceId;
    }

    @Override
    public String setSwitchText() {
        return null;
    }

    /**
     * sendGift
     * @param type 某1人1,全体学生2
     */
    private void sendGift(int type){
        // Users are keyed by peer id, so each user is gifted at most once per call.
        HashMap<String, RoomUser> users = new HashMap<>();
        // Type 1 adds the target user only when the room still knows that peer; type 2 adds every
        // user in the video list whose role is 2; any other type leaves the map empty.
        if(type == 1){
            RoomUser user = YSRoomInterface.getInstance().getUser(mPeerID);
            if(user!=null){
                users.put(mPeerID, user);
            }
        }else if(type == 2){
            for (RoomUser user:RoomSession.videoList.values()) {
                if(user.role == 2){
                    users.put(user.peerId, user);
                }
            }
        }
        // Nothing is sent when no user qualified, e.g. an unknown peer or a video list without
        // role-2 users.
        if(users.size() > 0){
            RoomOperation.getInstance().sendGift(users);
        }
    }

    /**
     * 视频位置复原
     */
    private void videoRecoveryLocation() {
        // The key joins peer and source, e.g. peer p1 with source cam0 gives p1:video:cam0.
        SendingSignalling.getInstance().sendStudentNoMove(mPeerID + ":video:" +mSourceId);
    }

    private void allVideoRecoveryLocation() {

    }

    @Override
    public int setIconRes() {
        int res;
        switch (getType()) {
            case TYPE_WIDGET_SINGLE_ANSWER:// 答题
                res = R.mipmap.ys_icon_q_a;
                break;
            case TYPE_WIDGET_SINGLE_UPLOAD_CAMERA:// 拍照上传
                res = R.mipmap.ys_icon_upload_camera;
                break;
            case TYPE_WIDGET_SINGLE_UPLOAD_ALBUM:// 从相册选取
                res = R.mipmap.ys_icon_upload_album;
                break;
            case TYPE_WIDGET_SINGLE_GIFT:// 奖杯(单人)
                res = R.mipmap.ys_icon_gift_trophy;
                break;
            case TYPE_WIDGET_SINGLE_GIFT_ALL:// 奖杯(全体)
                // Single and class-wide gifts share the trophy icon; the label tells them apart.
                res = R.mipmap.ys_icon_gift_trophy;
                break;
            case TYPE_WIDGET_SINGLE_BACKOUT:// 位置复原(单人)
                res = R.mipmap.ys_icon_backout;
                break;
            case TYPE_WIDGET_SINGLE_BACKOUT_ALL:// 位置复原(全体)
                res = R.mipmap.ys_icon_all_backout;
                break;
            case TYPE_WIDGET_SINGLE_TIMER:// 计时器
                res = R.mipmap.ys_icon_timer;
                break;
            case TYPE_WIDGET_SINGLE_CONTEST:// 抢答器
                res = R.mipmap.ys_icon_contest;
                break;
            default:
                // Unknown types fall back to the answer icon.
                res = R.mipmap.ys_icon_q_a;
                break;
        }
        return res;
    }

    @Override
    public String setText() {
        String text;
        switch (getType()) {
            case TYPE_WIDGET_SINGLE_ANSWER:// 答题
                text = getResources().getString(R.string.ys_clicker);
                break;
            case TYPE_WIDGET_SINGLE_UPLOAD_CAMERA:// 拍照上传
                text = getResources().getString(R.string.photo_upload);
                break;
            case TYPE_WIDGET_SINGLE_UPLOAD_ALBUM:// 从相册选取
                text = getResources().getString(R.string.select_photo);
                break;
            case TYPE_WIDGET_SINGLE_GIFT:// 奖杯(单人)
                text = getResources().getString(R.string.ys_award);
                break;
            case TYPE_WIDGET_SINGLE_GIFT_ALL:// 奖杯(全体)
                text = getResources().getString(R.string.ys_all_award);
                break;
            case TYPE_WIDGET_SINGLE_BACKOUT:// 位置复原(单人)
                text = getResources().getString(R.string.ys_restore);
                break;
            case TYPE_WIDGET_SINGLE_BACKOUT_ALL:// 位置复原(全体)
                text = getResources().getString(R.string.ys_all_restore);
                break;
            case TYPE_WIDGET_SINGLE_TIMER:// 计时器
                text = getResources().getString(R.string.ys_timer);
                break;
            case TYPE_WIDGET_SINGLE_CONTEST:// 抢答器
                text = getResources().getString(R.string.ys_pop_responder);
                break;
            default:
                // Unknown types get an empty label.
                text = "";
                break;
        }
        return text;
    }
}
