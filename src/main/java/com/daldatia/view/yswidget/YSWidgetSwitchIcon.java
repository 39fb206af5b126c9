/*
 * On/off widget that reads and changes one room setting of a target user or of the whole class,
 * chosen by the widget type: audio, video, drawing, stage, focus layout, local mirroring,
 * class-wide mute or chat ban. During build(), buildFinish reads the user's current state from the
 * room and calls setSwitch so the icon and label match it. A click then flips the state, and
 * switchWidget sends the matching user property or room message. The on state is labelled with the
 * switch text and the off state with the normal text.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.text.TextUtils;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.belbezo.bean.MsgType;
import com.belbezo.manage.RoomControler;
import com.belbezo.utils.SPUtils;
import com.ysresources.utils.Tools;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动端组件（开关）
 */
public class YSWidgetSwitchIcon extends YSWidget {
    public YSWidgetSwitchIcon(Context context) {
        super(context);
    }

    @Override
    public void buildFinish(String peerId, String sourceId) {
        // With no peer, or a peer the room no longer knows, the widget keeps its initial off
        // state.
        if(TextUtils.isEmpty(peerId)) {
            return;
        }
        final RoomUser ysUser = YSRoomInterface.getInstance().getUser(peerId);
        if(ysUser == null) {
            return;
        }
        int publishstate = ysUser.publishstate;
        ConcurrentHashMap<String, Object> pros = ysUser.properties;
        switch (getType()) {
            case TYPE_WIDGET_SWITCH_AUDIO:
                // The mic is read only when the user's publish state equals PUBLISH_STATE and a
                // mic object exists; otherwise the state stays off.
                if(publishstate == RoomUser.PUBLISH_STATE && ysUser.mic != null) {
                    // A mute value of 0 maps to off and any other value to on.
                    if(ysUser.mic.mute == 0) {
                        setSwitch(false);
                    }else{
                        setSwitch(true);
                        // When the local user is a student and the whole class is muted, the on
                        // widget is also disabled and shows the muted message.
                        if(RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_STUDENT && RoomSession.isAllNoAudio) {
                            setWidgetEnabled(false, mContext.getResources().getString(R.string.ys_muting));
                        }
                    }
                }
                break;
            case TYPE_WIDGET_SWITCH_AUDIO_ALL:
                // Mirrors the class-wide mute flag, which the click handler also reads to choose
                // between delete and publish.
                if(RoomSession.isAllNoAudio) {
                    setSwitch(true);
                } else {
                    setSwitch(false);
                }
                break;
            case TYPE_WIDGET_SWITCH_CHAT:
                break;
            case TYPE_WIDGET_SWITCH_CHAT_ALL:
                // On means chatting is banned, so the state is the inverse of the session's
                // may-speak flag.
                if(RoomSession._possibleSpeak) {
                    setSwitch(false);
                }else{
                    setSwitch(true);
                }
                break;
            case TYPE_WIDGET_SWITCH_VIDEO:
                // Only a known camera of this user is read; as for audio, a mute value of 0 is off
                // and anything else is on.
                if(TextUtils.isEmpty(sourceId) || !ysUser.cameraIds.contains(sourceId)) {
                    return;
                }
                RoomUser.CameraInfo cameraInfo = ysUser.getCameraInfo(sourceId);
                if(cameraInfo.mute == 0) {
                    setSwitch(false);
                }else{
                    setSwitch(true);
                }
                break;
            case TYPE_WIDGET_SWITCH_DRAW:
                // A missing candraw key leaves the state off; otherwise the state is on when
                // Tools.isTrue rejects the stored value.
                if(pros.containsKey("candraw")) {
                    setSwitch(!Tools.isTrue(pros.get("candraw")));
                }
                break;
            case TYPE_WIDGET_SWITCH_STAGE:
                // Any positive publish state means the user is on stage, shown as off; 0 or less
                // shows on.
                setSwitch(publishstate > 0 ? false : true);
                break;
            case TYPE_WIDGET_SWITCH_FOCUS:
                // Focus is on when the peer and source joined by a colon equal the session's
                // focused id, e.g. p1 and cam0 match p1:cam0.
                if((peerId + ":" + sourceId).equals(RoomSession.Pid)) {
                    setSwitch(true);
                }else{
                    setSwitch(false);
                }
                break;
            case TYPE_WIDGET_SWITCH_TRANSFORM:
                if (mContext == null) {
                    return;
                }
                // The stored mirror preference defaults to false, and a null or false value shows
                // off.
                Object isVideoMirror = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
                if (isVideoMirror == null || !(Boolean) isVideoMirror) {
                    setSwitch(false);
                } else {
                    setSwitch(true);
                }
                break;
        }
    }

    @Override
    public void switchWidget(boolean isOpen, String peerId, String sourceId) {
        // Nothing is sent when the peer is empty or when either the target or the local user is
        // unknown.
        if(TextUtils.isEmpty(peerId)) {
            return;
        }

        final RoomUser ysUser = YSRoomInterface.getInstance().getUser(peerId);
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if(ysUser == null || me == null) {
            return;
        }
        int publishstate = ysUser.publishstate;
        switch (getType()) {
            case TYPE_WIDGET_SWITCH_AUDIO:
                if(publishstate == RoomUser.PUBLISH_STATE && ysUser.mic != null) {
                    // 全体静音时只有角色0可以切换
                    if(RoomSession.isAllNoAudio && me.role != 0) {
                        return;
                    }
                    // mute follows the new state: 1 for on, 0 for off.
                    JSONObject props = new JSONObject();
                    try {
                        if(isOpen) {
                            props.put("mute", 1);
                        }else{
                            props.put("mute", 0);
                        }
                        props.put("afail", ysUser.mic.afail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The property is applied to getPeerId(), the base field, not the local user,
                    // and afail comes from the target user's mic.
                    YSRoomInterface.getInstance().changeUserProperty(getPeerId(), MsgType.__all.name(), "mic", props);
                }
                break;
            case TYPE_WIDGET_SWITCH_AUDIO_ALL:
                // Acts on the session flag rather than isOpen, so the message sent depends on the
                // room state.
                banAllOrcancelall();
                break;
            case TYPE_WIDGET_SWITCH_CHAT_ALL:
                allNoOrSendMessage();
                break;
            case TYPE_WIDGET_SWITCH_VIDEO:
                try {
                    JSONObject newcameras = new JSONObject();
                    if(!TextUtils.isEmpty(sourceId) && ysUser.cameraIds.contains(sourceId)) {
                        // The whole cameras property is rebuilt. Every camera of the user keeps
                        // its mute and vfail, except the clicked source, whose mute follows the
                        // new state. If the source is empty or unknown, the loop is skipped and an
                        // empty object is sent.
                        for (int i = 0; i < ysUser.cameraIds.size(); i++) {
                            String cameraid = ysUser.cameraIds.get(i);
                            RoomUser.CameraInfo cameraInfo = ysUser.cameraInfos.get(cameraid);
                            JSONObject props = new JSONObject();
                            if(sourceId.equals(cameraid)) {
                                if(isOpen) {
                                    props.put("mute", 1);
                                }else{
                                    props.put("mute", 0);
                                }
                                props.put("vfail", cameraInfo.vfail);
                            } else{
                                props.put("mute", cameraInfo.mute);
                                props.put("vfail", cameraInfo.vfail);
                            }
                            newcameras.put(cameraid, props);
                        }
                    }
                    YSRoomInterface.getInstance().changeUserProperty(getPeerId(), MsgType.__all.name(), "cameras", newcameras);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_WIDGET_SWITCH_DRAW:
                // candraw is the inverse of the on state, matching how buildFinish reads it.
                YSRoomInterface.getInstance().changeUserProperty(ysUser.peerId, MsgType.__all.name(), "candraw", !isOpen);
                break;
            case TYPE_WIDGET_SWITCH_STAGE:
                // Taking a user off stage sets PUBLISH_STATE_NONE and also revokes drawing;
                // putting one back sets PUBLISH_STATE and leaves candraw as it is.
                YSRoomInterface.getInstance().changeUserProperty(ysUser.peerId, MsgType.__all.name(), "publishstate", isOpen ? RoomUser.PUBLISH_STATE_NONE : RoomUser.PUBLISH_STATE);
                if(isOpen) {
                    YSRoomInterface.getInstance().changeUserProperty(ysUser.peerId, MsgType.__all.name(), "candraw", false);
                }
                break;
            case TYPE_WIDGET_SWITCH_FOCUS:
                JSONObject props = new JSONObject();
                try {
                    // On publishes SetRoomLayout with focusLayout plus the widget's peer id and
                    // stream id, so setStreamId must be called before a focus widget is clicked;
                    // off publishes videoLayout with no focus target.
                    if(isOpen) {
                        props.put("roomLayout", "focusLayout");
                        props.put("focusVideoId", getPeerId());
                        props.put("streamId", getStreamId());
                        YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), props.toString(), true, null, null);
                    }else{
                        props.put("roomLayout", "videoLayout");
                        YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), props.toString(), true, null, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TYPE_WIDGET_SWITCH_TRANSFORM:
                if (mContext == null) {
                    return;
                }
                // getMirrorMode also flips the stored preference, so each click alternates the
                // mode, which is applied locally to every camera of the target user.
                int mirrorMode = getMirrorMode();
                if(ysUser.cameraIds != null && ysUser.cameraIds.size() > 0) {
                    for (int i = 0; i < ysUser.cameraIds.size(); i++) {
                        String cameraid = ysUser.cameraIds.get(i);
                        //mirror for video
                        YSRoomInterface.getInstance().setLocalVideoMirrorMode(cameraid, mirrorMode);
                    }
                }
                break;
        }
    }

    private int getMirrorMode() {
        // Reads the stored flag and saves its negation; when RoomControler.forceMirrorOrNot() is
        // true, it also sends the new value as the local user's isVideoMirror property to everyone
        // except the sender.
        Object isVideoMirror = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
        // isMirror keeps the value read before the flip, so stored false is saved as true and
        // returns 1, and stored true is saved as false and returns 2.
        boolean isMirror = false;
        if (isVideoMirror != null || isVideoMirror instanceof Boolean) {
            isMirror = (boolean) isVideoMirror;
            SPUtils.put(mContext, "classroom", "isVideoMirror", !isMirror);

            if (RoomControler.forceMirrorOrNot()) {
                YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId,
                        MsgType.__allExceptSender.name(), "isVideoMirror", !isMirror);
            }
        }
        // 2: 本地镜像, 1: 默认
        if(isMirror) {
            return 2;
        }
        return 1;
    }

    @Override
    public int setIconRes() {
        int res;
        // Paired single-user and class-wide types share one drawable, whose selected state
        // updateView and setWidgetEnabled switch.
        switch (getType()) {
            case TYPE_WIDGET_SWITCH_AUDIO:// 音频
            case TYPE_WIDGET_SWITCH_AUDIO_ALL:
                res = R.drawable.ys_selector_switch_audio;
                break;
            case TYPE_WIDGET_SWITCH_CHAT: // 禁言
            case TYPE_WIDGET_SWITCH_CHAT_ALL:
                res = R.drawable.ys_selector_switch_chat;
                break;
            case TYPE_WIDGET_SWITCH_VIDEO:// 视频
                res = R.drawable.ys_selector_switch_video;
                break;
            case TYPE_WIDGET_SWITCH_DRAW:// 画笔
                res = R.drawable.ys_selector_switch_draw;
                break;
            case TYPE_WIDGET_SWITCH_STAGE:// 上台
                res = R.drawable.ys_selector_switch_stage;
                break;
            case TYPE_WIDGET_SWITCH_FOCUS:
                res = R.drawable.ys_selector_switch_focus;
                break;
            case TYPE_WIDGET_SWITCH_TRANSFORM:
                res = R.drawable.ys_selector_switch_transform;
                break;
            default:
                // Unknown types reuse the answer icon.
                res = R.mipmap.ys_icon_q_a;
                break;
        }
        return res;
    }

    @Override
    public String setText() {
        String text;
        // Label for the off state; setSwitchText gives the on-state label, and updateView uses
        // either only when both are non-empty.
        switch (getType()) {
            case TYPE_WIDGET_SWITCH_AUDIO:// 音频
                text = getResources().getString(R.string.ys_audio_off);
                break;
            case TYPE_WIDGET_SWITCH_AUDIO_ALL:
                text = getResources().getString(R.string.ys_all_mute);
                break;
            case TYPE_WIDGET_SWITCH_CHAT: // 禁言
                // The chat type uses literal strings here and in setSwitchText instead of string
                // resources.
                text = "禁言";
                break;
            case TYPE_WIDGET_SWITCH_CHAT_ALL:
                text = getResources().getString(R.string.ys_all_no_cha);
                break;
            case TYPE_WIDGET_SWITCH_VIDEO:// 视频
                text = getResources().getString(R.string.ys_video_off);
                break;
            case TYPE_WIDGET_SWITCH_DRAW:// 画笔
                text = getResources().getString(R.string.ys_no_operation);
                break;
            case TYPE_WIDGET_SWITCH_STAGE:// 上台
                text = getResources().getString(R.string.ys_stop_interact);
                break;
            case TYPE_WIDGET_SWITCH_FOCUS:
                text = getResources().getString(R.string.ys_focus_on);
                break;
            case TYPE_WIDGET_SWITCH_TRANSFORM:
                text = getResources().getString(R.string.ys_transform);
                break;
            default:
                // Unknown types return an empty string, which stops updateView from relabelling.
                text = "";
                break;
        }
        return text;
    }

    @Override
    public String setSwitchText() {
        String text;
        switch (getType()) {
            case TYPE_WIDGET_SWITCH_AUDIO:// 音频
                text = getResources().getString(R.string.ys_audio_on);
                break;
            case TYPE_WIDGET_SWITCH_AUDIO_ALL:
                text = getResources().getString(R.string.ys_all_numute);
                break;
            case TYPE_WIDGET_SWITCH_CHAT: // 禁言
                text = "取消禁言";
                break;
            case TYPE_WIDGET_SWITCH_CHAT_ALL:
                text = getResources().getString(R.string.ys_all_cha);
                break;
            case TYPE_WIDGET_SWITCH_VIDEO:// 视频
                text = getResources().getString(R.string.ys_video_on);
                break;
            case TYPE_WIDGET_SWITCH_DRAW:// 画笔
                text = getResources().getString(R.string.ys_operation);
                break;
            case TYPE_WIDGET_SWITCH_STAGE:// 上台
                text = getResources().getString(R.string.ys_start_interact);
                break;
            case TYPE_WIDGET_SWITCH_FOCUS:
                text = getResources().getString(R.string.ys_focus_off);
                break;
            case TYPE_WIDGET_SWITCH_TRANSFORM:
                text = getResources().getString(R.string.ys_no_transform);
                break;
            default:
                text = "";
                break;
        }
        return text;
    }

    private void banAllOrcancelall(){
        // Deletes the class-wide mute message when it is active and publishes it otherwise, both
        // to all users, so each click toggles it from the current session state.
        if(RoomSession.isAllNoAudio){
            YSRoomInterface.getInstance().delMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "");
        }else{
            YSRoomInterface.getInstance().pubMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "", true, null, null);
        }
    }

    private void allNoOrSendMessage() {
        try {
            JSONObject value = new JSONObject();
            // isAllBanSpeak carries the may-speak flag as read before the call; when speaking is
            // allowed the ban message is published, otherwise it is deleted.
            value.put("isAllBanSpeak", RoomSession._possibleSpeak);
            if(RoomSession._possibleSpeak){
                YSRoomInterface.getInstance().pubMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", MsgType.__all.name(), value.toString(), true, null, null);
            }else {
                YSRoomInterface.getInstance().delMsg("LiveAllNoChatSpeaking", "LiveAllNoChatSpeaking", MsgType.__all.name(), value.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
