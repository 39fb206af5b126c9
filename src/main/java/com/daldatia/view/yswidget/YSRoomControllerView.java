/*
 * Inflates its buttons from a layout and routes every tap through one onClick. Roster, file and
 * toolbox open shared singleton popups and mark their button selected; the popups report closing
 * through onPopWindowDiss with a code that clears it. updateActionbarState picks the visible
 * buttons from the caller's flags and the user's role, and stores the tools and multi-camera flags
 * that updateUnloadPhotoState and updateCameraState read later. The remaining methods forward user
 * and polling changes to the shared polling popup and mirror polling in the poll button.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.R;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.FilePopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.popupwindow.YSToolboxPopupWindow;
import com.belbezo.bean.MsgType;
import com.ysresources.utils.Tools;

/**
 * 小班课底部控制栏: roster, document library, toolbox, video restore, mute all, video polling,
 * camera switch and chat. A button stays selected while the popup it opened is showing.
 */
public class YSRoomControllerView extends LinearLayout implements View.OnClickListener, OnPopWindowListener {
    private Context mContext;
    private ImageView mRoster, mFile, mTools, mLayout, mAllMute, mPoll, mCamera, mMsg;
    private OnRoomControllerListener mListener;
    /**
     * Set only by updateActionbarState and read again when a student's drawing permission changes.
     */
    private boolean isShowTools;
    /**
     * Set only by updateActionbarState; read by updateCameraState.
     */
    private boolean isMulticameras;
    /**
     * Drives the poll button's selected state through upDatePollImageResource.
     */
    private boolean isPolling;

    public YSRoomControllerView(Context context) {
        this(context, null);
    }

    public YSRoomControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSRoomControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.ys_room_controller_view, this, true);
        setOrientation(HORIZONTAL);
        mRoster = findViewById(R.id.iv_roster);
        mFile = findViewById(R.id.iv_file);
        mTools = findViewById(R.id.iv_tools);
        mLayout = findViewById(R.id.iv_layout);
        mAllMute = findViewById(R.id.iv_all_mute);
        mPoll = findViewById(R.id.iv_poll);
        mCamera = findViewById(R.id.iv_camera);
        mMsg = findViewById(R.id.iv_msg);
        // All eight buttons share this view as their listener, so each id tested in onClick must
        // exist in the inflated layout.
        ImageView[] buttons = {mRoster, mFile, mTools, mLayout, mAllMute, mPoll, mCamera, mMsg};
        for (ImageView button : buttons) {
            button.setOnClickListener(this);
        }
    }

    public void setOnRoomControllerListener(OnRoomControllerListener listener) {
        mListener = listener;
        // The toolbox popup is given the same listener so its actions reach the room through it.
        YSToolboxPopupWindow.getInstance().setRoomControllerListener(listener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_roster) {
            mRoster.setSelected(true);
            // The listener is set again on every open because the popup is a shared singleton, and
            // this view must hear when it closes.
            RosterPopupWindow.getInstance().setOnRosterListener(this);
            RosterPopupWindow.getInstance().showRosterPop(mContext);
        } else if (id == R.id.iv_file) {
            mFile.setSelected(true);
            FilePopupWindow.getInstance().setFileWindowListener(this);
            FilePopupWindow.getInstance().showFilePop(mContext);
        } else if (id == R.id.iv_tools) {
            mTools.setSelected(true);
            YSToolboxPopupWindow.getInstance().setToolboxWindowListener(this);
            YSToolboxPopupWindow.getInstance().show(mTools);
        } else if (id == R.id.iv_layout) {
            if (mListener != null) {
                // Asks for layout type 0, the routine layout.
                mListener.onSwitchLayout(0);
            }
        } else if (id == R.id.iv_all_mute) {
            // Publishing LiveAllNoAudio mutes everyone; deleting it lifts the mute.
            if (RoomSession.isAllNoAudio) {
                // The tap does not change isAllNoAudio or the button itself; the selected look
                // changes only through updateSilenceView.
                YSRoomInterface.getInstance().delMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "");
            } else {
                YSRoomInterface.getInstance().pubMsg("LiveAllNoAudio", "LiveAllNoAudio", MsgType.__all.name(), "{}", true, "ClassBegin", null);
            }
        } else if (id == R.id.iv_poll) {
            // The poll popup is anchored to the poll button; the button's selected state follows
            // isPolling, not this tap.
            VideoPollPopupWindow.getInstance().show(mContext, mPoll);
        } else if (id == R.id.iv_camera) {
            YSRoomInterface.getInstance().switchCamera();
        } else if (id == R.id.iv_msg) {
            if (mListener != null) {
                mListener.onMsg();
            }
        }
    }

    @Override
    public void onPopWindowDiss(int which) {
        // Codes 1, 2 and 3 clear the file, roster and toolbox buttons; any other code is ignored.
        if (which == 1) {
            mFile.setSelected(false);
        } else if (which == 2) {
            mRoster.setSelected(false);
        } else if (which == 3) {
            mTools.setSelected(false);
        }
    }

    /**
     * @param isShow        the bar itself
     * @param isShowTools   toolbox and video restore (in class)
     * @param isShowPoll    video polling (in class)
     * @param isShowSilence mute all (in class)
     * @param multicameras  the room publishes every camera, so there is no camera to switch
     */
    public void updateActionbarState(boolean isShow, boolean isShowTools, boolean isShowPoll, boolean isShowSilence, boolean multicameras) {
        // The button states below are updated even while the bar is hidden.
        setVisibility(isShow ? VISIBLE : GONE);
        this.isShowTools = isShowTools;
        this.isMulticameras = multicameras;
        int role = RoomInfo.getInstance().getMySelfRole();
        boolean isTeacher = role == RoomUser.ROLE_TYPE_TEACHER;
        // Roster and file are offered to the teacher and to the hidden role.
        mRoster.setVisibility(isTeacher || role == RoomUser.ROLE_TYPE_HIDDEN ? VISIBLE : GONE);
        mFile.setVisibility(isTeacher || role == RoomUser.ROLE_TYPE_HIDDEN ? VISIBLE : GONE);
        mLayout.setVisibility(isTeacher && isShowTools ? VISIBLE : GONE);
        mAllMute.setVisibility(isTeacher && isShowSilence ? VISIBLE : GONE);
        // Polling is also hidden in a big room.
        mPoll.setVisibility(isTeacher && isShowPoll && !RoomSession._bigroom ? VISIBLE : GONE);
        mMsg.setVisibility(VISIBLE);
        // A teacher's toolbox follows isShowTools alone; a student's also needs candraw. For any
        // other role mTools keeps its earlier visibility, since updateUnloadPhotoState returns
        // early.
        if (isTeacher) {
            mTools.setVisibility(isShowTools ? VISIBLE : GONE);
        } else {
            updateUnloadPhotoState();
        }
        // The mute button's selected state is taken from the session flag each time.
        updateSilenceView(RoomSession.isAllNoAudio);
        updateCameraState();
    }

    /**
     * A student's toolbox holds the photo uploads, offered in class while they may draw.
     */
    public void updateUnloadPhotoState() {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // When the user is unknown or not a student, the toolbox visibility is left as it was.
        if (me == null || me.role != RoomUser.ROLE_TYPE_STUDENT) {
            return;
        }
        boolean canDraw = Tools.isTrue(me.properties.get("candraw"));
        mTools.setVisibility(isShowTools && canDraw ? VISIBLE : GONE);
    }

    /**
     * The camera can be switched while the user is on stage with a single camera.
     */
    public void updateCameraState() {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // On stage means publishing in some state and not hidden; an unknown user counts as off
        // stage.
        boolean onStage = me != null && me.publishstate != RoomUser.PUBLISH_STATE_NONE && me.role != RoomUser.ROLE_TYPE_HIDDEN;
        mCamera.setVisibility(onStage && !isMulticameras ? VISIBLE : GONE);
    }

    /**
     * The document library is offered only while the whiteboard shows (routine layout).
     */
    public void updateFileState(boolean isEnable) {
        mFile.setEnabled(isEnable);
        // A disabled button is dimmed to 40% opacity.
        mFile.setAlpha(isEnable ? 1f : 0.4f);
        if (!isEnable) {
            // An open library closes as soon as it is disabled.
            FilePopupWindow.getInstance().dismiss();
        }
    }

    public void updateSilenceView(boolean isSilence) {
        mAllMute.setSelected(isSilence);
    }

    public void setMsgImageresource(int resId) {
        mMsg.setImageResource(resId);
    }

    public void refreshList() {
        FilePopupWindow.getInstance().refreshList();
        RosterPopupWindow.getInstance().refreshList();
    }

    public void setToolsGone() {
        YSToolboxPopupWindow.getInstance().dismiss();
    }

    /**
     * A big room's users are paged from the server, so they cannot be polled here.
     */
    public void setBigRoom() {
        mPoll.setVisibility(GONE);
        // Leaving polling also clears the selected state and stops the popup's polling.
        acceptSignalingPollingStatuClose();
    }

    public void AddRoomuser(RoomUser user) {
        VideoPollPopupWindow.getInstance().addUser(user);
    }

    /**
     * A user whose stage state changed; the teacher keeps every student in the polling list.
     */
    public void TeacherAddRoomuser(RoomUser user) {
        if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
            // Only a teacher adds here; AddRoomuser adds for any role.
            VideoPollPopupWindow.getInstance().addUser(user);
        }
    }

    public void removeRoomuser(RoomUser user) {
        VideoPollPopupWindow.getInstance().removeUser(user);
    }

    public void setDragPidAdd(String peerId) {
        VideoPollPopupWindow.getInstance().setAddDragPid(peerId);
    }

    public void setDragRoomuserRemove(String peerId) {
        VideoPollPopupWindow.getInstance().removeDragPid(peerId);
    }

    /**
     * Polling began; the client of the teacher who started it moves the students.
     */
    public void acceptSignalingPollingStatu(String fromId, boolean inList) {
        isPolling = true;
        upDatePollImageResource();
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // Only the client whose own peerId equals fromId starts the rotation; every other client
        // just shows the button selected.
        if (me != null && me.peerId.equals(fromId)) {
            VideoPollPopupWindow.getInstance().startPolling();
        }
    }

    public void acceptSignalingPollingStatuClose() {
        isPolling = false;
        upDatePollImageResource();
        // Stopping is forwarded whether or not this client started the polling.
        VideoPollPopupWindow.getInstance().stopPolling();
    }

    public void upDatePollImageResource() {
        mPoll.setSelected(isPolling);
    }

    /**
     * Callbacks for bar and toolbox actions; onSwitchLayout receives 0 from the layout button.
     */
    public interface OnRoomControllerListener {
        void answer();

        void uploadPhoto();

        void uploadCamera();

        void onSwitchLayout(int type);

        void onMsg();
    }
}
