/*
 * Runs the one-to-many classroom screen: a top strip of video tiles above a whiteboard area,
 * driven by room callbacks such as join, leave, user property changes, published or deleted
 * signalling messages and stream state changes. Tiles are YSVideoView objects kept in videoItems
 * under "peerId:sourceId" keys; they are created, updated, moved and removed there. Every add,
 * remove, drag or layout switch ends in do1vsnStudentVideoLayout, which sorts the tiles by
 * roomLayoutState and passes them to a layout helper. Whiteboard zoom, screen sharing and injected
 * media move the teacher tile into a picture-in-picture view and back. Disconnect, leave and
 * destroy all clear the screen through releaseResources.
 */
package com.daldatia.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.daldatia.R;
import com.daldatia.adapter.MessagesAdapter;
import com.daldatia.base.BaseActivity_YS;
import com.daldatia.bean.MessageBean;
import com.daldatia.bean.MoveVideoInfo;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.fragment.ScreenFragment;
import com.daldatia.fragment.VideoFragment;
import com.daldatia.listener.OnYSWidgetClickListener;
import com.daldatia.manage.RoomDeviceSet;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.manage.SetRoomInfo;
import com.daldatia.popupwindow.AnswerPopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.popupwindow.YSToolboxPopupWindow;
import com.daldatia.utils.AnimationUtil;
import com.daldatia.utils.LayoutZoomOrIn;
import com.daldatia.utils.OneToManyFreeLayoutUtil;
import com.daldatia.utils.OnetoManyFocusUtil;
import com.daldatia.utils.OnetoManyLayoutUtil;
import com.daldatia.utils.PhotoUtils;
import com.daldatia.utils.SoundPlayUtils;
import com.daldatia.utils.VideoTtemLayoutUtils;
import com.daldatia.utils.VideoTtemTouchEvent;
import com.daldatia.view.FullScreenImageView;
import com.daldatia.view.YSHandView;
import com.daldatia.view.yswidget.YSActionbar;
import com.daldatia.view.yswidget.YSChatView;
import com.daldatia.view.yswidget.YSClassBeginView;
import com.daldatia.view.yswidget.YSDrawView;
import com.daldatia.view.yswidget.YSLoading;
import com.daldatia.view.yswidget.YSMp3Controller;
import com.daldatia.view.yswidget.YSPictureVideo;
import com.daldatia.view.yswidget.YSRoomControllerView;
import com.daldatia.view.yswidget.YSToolsPopupWindow;
import com.daldatia.view.yswidget.YSVideoView;
import com.belbezo.bean.BlackboardState;
import com.belbezo.bean.MsgType;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.interfaces.IWBStateCallBack;
import com.belbezo.listener.UploadPhotoListener;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.RoomControler;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.manage.WBSession;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.tools.BlackboardUtil;
import com.belbezo.tools.DocumentUtil;
import com.belbezo.utils.ScreenUtils;
import com.belbezo.utils.SignalingUtils;
import com.belbezo.viewUi.YSBlackboardUploadPop;
import com.ysresources.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on the whiteboard callback, the chat and room controller views and the popup windows.
 * All of them act on the shared tile map and the layout state held below.
 */
public class OneToManyActivity extends BaseActivity_YS implements IWBStateCallBack, MessagesAdapter.OnChatListImageClickListener, UploadPhotoListener, YSChatView.OnChatListener, AnswerPopupWindow.PopShowInterface, OnYSWidgetClickListener, YSRoomControllerView.OnRoomControllerListener {

   
    /**
     * Strip that reserves the height of the video row. Its height, video height plus 16, is also
     * used as the whiteboard's top margin when the board is not zoomed.
     */
    private View v_students;
    /**
     * Parent that receives every tile view; tiles are added and removed here and positioned by the
     * layout helpers.
     */
    private RelativeLayout rel_students;
    /**
     * Hosts the VideoFragment for injected MP4 playback when multi-whiteboard mode is off.
     */
    private FrameLayout video_container;
    /**
     * Hosts the ScreenFragment while a remote screen share (video source type 6) is active.
     */
    private FrameLayout screen_container;
    /**
     * Whiteboard container; setWhiteBoardSize recomputes its size and margins for the zoomed and
     * normal states.
     */
    private FrameLayout mWbContainer;

    private YSActionbar mActionbar;

  
    private RelativeLayout mTopRootView;
    /**
     * Content root sized from RoomInfo content width and height in initUI; initData reads its
     * measured height.
     */
    private RelativeLayout mRootView;
    private YSChatView mChatView;
    
    private YSHandView mHandview;

    private YSDrawView mDrawView;

    private YSLoading mLoadingView;
    private YSRoomControllerView mRoomControllerView;
    /**
     * Its class state is switched on at class begin and off at class over or join.
     */
    private YSClassBeginView mClassBegin;//底部开始下课按钮

    /**
     * Shows an animated GIF to non-teacher users while an MP3 is playing; onInjectStreamStatus
     * pauses and resumes it through its GifDrawable.
     */
    private ImageView mMp3;//gif动画
    private YSMp3Controller mMp3Controller;

    /**
     * Created on demand from VideoFragment.getInstance and set back to null when removed.
     */
    private VideoFragment videofragment;
    /**
     * Non-null only while a screen share is shown; removeScreenFragment sets it back to null.
     */
    private ScreenFragment screenFragment;

    /**
     * Picture-in-picture view that plays the teacher tile while the whiteboard is zoomed.
     */
    private YSPictureVideo mPicVideo;
     
    //学生视频item视图
    private volatile Map<String, YSVideoView> videoItems = new HashMap<>();
    /**
     * Tiles that the layout helper positions itself. It is rebuilt from videoItems on each
     * do1vsnStudentVideoLayout call.
     */
    private ArrayList<YSVideoView> notMoveVideoItems = new ArrayList<YSVideoView>();
    /**
     * Tiles that are dragged or split-screen in the regular layout; they keep their own position,
     * or setmoveVideoItems arranges them.
     */
    private ArrayList<YSVideoView> movedVideoItems = new ArrayList<YSVideoView>();
    /**
     * Drag positions received from replayed (inList) VideoAttribute messages, keyed like
     * videoItems. do1vsnPlayVideo applies an entry when a tile with that key is created, then
     * removes it.
     */
    private Map<String, MoveVideoInfo> mMoveInfoMap = new HashMap<>();
    /**
     * "peerId:sourceId" key of the double-clicked tile from a replayed message, so a tile created
     * later for that stream starts split-screen.
     */
    private String doubleClickVideo = null;

    /**
     * True while the whiteboard is enlarged. It decides whether teacher video and property updates
     * go to the picture-in-picture view or to the tiles.
     */
    private boolean isZoom = false;
    /**
     * File id that this activity last zoomed for; exitFullScreen ignores a request for that same
     * file.
     */
    private String mCurrentFileId;//操作文档的fileid
    /**
     * Set when the app goes to the background or opens the camera or album. When it is set,
     * onStart reports isInBackGround false.
     */
    private boolean isBackApp = false;

    private int roomLayoutState = 0;//0常规布局 1焦点布局 3视频布局

    /**
     * Student count from the Notice_BigRoom_Usernum "rolenums" entry "2", passed to the hand view
     * when the sort result arrives.
     */
    private int studentNums;//举手、抢答发送结果使用

    /**
     * Holds the msgID of the last Answer message; it is compared with the own peer id to tell
     * whether this user started the answer.
     */
    private String mAnswerFromID = "";//答题发起者id

   
    /**
     * Message id from RaiseHandStart. A Server_Sort_Result whose id is "Server_" plus this value
     * goes to the hand view; releaseResources resets it to "".
     */
    private String Hand_msg_id;
  

  

    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_many_ys;
    }


    /**
     * Binds the views, sizes the content root from RoomInfo and attaches listeners. setViewSize
     * needs the views bound first.
     */
    @Override
    public void initUI() {
        mRoomControllerView = (YSRoomControllerView) findViewById(R.id.ys_room_controller);
        mTopRootView = (RelativeLayout)findViewById(R.id.top_room);
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mDrawView = (YSDrawView) findViewById(R.id.ys_draw_view);
        mChatView = (YSChatView) findViewById(R.id.chat_layout);
        mActionbar = (YSActionbar) findViewById(R.id.action_bar);
        rel_students = (RelativeLayout) findViewById(R.id.rel_students);
        v_students = findViewById(R.id.v_student);
        mWbContainer = (FrameLayout) findViewById(R.id.rel_wb_container);

        video_container = (FrameLayout) findViewById(R.id.video_container);
        screen_container = findViewById(R.id.screen_container);
        mLoadingView =  findViewById(R.id.loading);
        mHandview = findViewById(R.id.ys_hand_view);

        mMp3 = findViewById(R.id.ys_iv_home_mp3);
        mMp3Controller = findViewById(R.id.ys_mp3_controller);
        mPicVideo = findViewById(R.id.ys_pic_video);
        mClassBegin = findViewById(R.id.v_class_begin);

        mChatView.setOnChatListener(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
        layoutParams.height = RoomInfo.getInstance().getContentHeight();
        layoutParams.width = RoomInfo.getInstance().getContentWidth();
        mRootView.setLayoutParams(layoutParams);

        bindListener();
        setViewSize();
    }

    @Override
    public void updateViewBecauseNotch() {
        if (mMp3 == null || mMp3Controller == null || mClassBegin == null){
            return;
        }
        setViewSize();
        int dp_10 = (int) getResources().getDimension(R.dimen.dp_10);
        RelativeLayout.LayoutParams beginParams = (RelativeLayout.LayoutParams) mClassBegin.getLayoutParams();
        beginParams.leftMargin = dp_10 + mNotchSize;
        mClassBegin.setLayoutParams(beginParams);

        RelativeLayout.LayoutParams mp3Params = (RelativeLayout.LayoutParams) mMp3.getLayoutParams();
        mp3Params.leftMargin = dp_10 + mNotchSize;
        mMp3.setLayoutParams(mp3Params);
        RelativeLayout.LayoutParams mp3ControlParams = (RelativeLayout.LayoutParams) mMp3Controller.getLayoutParams();
        mp3ControlParams.rightMargin = dp_10 + mNotchSize;
        mMp3Controller.setLayoutParams(mp3ControlParams);
    }

    private void setViewSize() {
       // Skipped when views are not yet bound, as updateViewBecauseNotch can run before initUI.
       if (v_students == null) return;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
        lp.width = RoomInfo.getInstance().getContentWidth();
        // The extra 16 pixels match the whiteboard top margin in setWhiteBoardSize, so the board
        // starts right below the strip.
        lp.height = RoomInfo.getInstance().getVideoHeight() + 16;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        v_students.setLayoutParams(lp);

        RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) mPicVideo.getLayoutParams();
        picParams.width = RoomInfo.getInstance().getVideoWidth();
        picParams.height = RoomInfo.getInstance().getVideoHeight();
        mPicVideo.setLayoutParams(picParams);

    }

    private void initData() { 
        // Posted so that mRootView has been measured and getHeight returns the real content height
        // instead of 0.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.getInstance().setContentViewHeight(mRootView.getHeight());
                // In multi-whiteboard mode a default whiteboard page with file id "0" is opened,
                // using the saved paint data for id "0". switchFile moves that work onto the UI
                // thread.
                if (RoomControler.isMultiWhiteboard()) {
                    ShowPageBean.FiledataBean filedataBean = new ShowPageBean.FiledataBean(1,1,0,0,"0",1, "whiteboard","whiteboard","","");
                    ShowPageBean showPageBean = new ShowPageBean("default",true,false,false,false,"show", "", filedataBean);
                    switchFile(showPageBean, SharePadMgr.getInstance().toIdPaintData("0"),false);
                }
            }
        });
    }

    /**
     * Set through isShow from AnswerPopupWindow; while true, every touch on the activity is
     * dropped.
     */
    private boolean PopState;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps the event from reaching any view while the
        // popup reports itself shown.
        if (PopState) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void bindListener() {
        // Each popup singleton is initialized with this activity before use; YSToolsPopupWindow
        // also reports widget clicks back through onWidgetClick.
        YSToolboxPopupWindow.getInstance().init(this);
        MultiWhiteboardManager.getInstance().init(this);
        AnswerPopupWindow.getInstance().init(this, this);
        ResponderPopupWindow.getInstance().init(this);
        YSToolsPopupWindow.getInstance().init(this);
        YSToolsPopupWindow.getInstance().setListener(this);

        YSBlackboardUploadPop.getInstance().setListener(this);

        mRoomControllerView.setOnRoomControllerListener(this);
    }

    @Override
    protected void onStart() {
        // When returning from the background while in the room, users whose role is not 4 clear
        // their isInBackGround property. The flag is then reset so that the next stop can set it
        // again.
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self != null && self.role != 4 && RoomSession.isInRoom && isBackApp) {
            YSRoomInterface.getInstance().changeUserProperty(self.peerId,MsgType.__all.name(), "isInBackGround", false);
        }
        isBackApp = false;
        // Shows loading until onRoomJoin hides it, for example after reconnecting.
        if (!RoomSession.isInRoom){
            mLoadingView.show();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Runs only when the activity is stopping without finishing. Only users whose role is not
        // 4 and who are on stage (publishstate 1) announce that they are in the background.
        if (!isFinishing()) {
            if (!isBackApp) {
                isBackApp = true;
            }
            RoomUser self = YSRoomInterface.getInstance().getMySelf();
            if (self != null && self.role != 4) {
                if (self.publishstate==1) {
                    YSRoomInterface.getInstance().changeUserProperty(self.peerId,MsgType.__all.name(), "isInBackGround", true);
                }

            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases views and streams, resets singletons, detaches the room observer, closes the
        // speaker and finally destroys the room interface. The order is the same as in
        // onRoomLeave.
        super.onDestroy();
        releaseResources();
        YSBlackboardUploadPop.getInstance().resetInstance();
        MultiWhiteboardManager.getInstance().clear();
        SoundPlayUtils.getInstance().resetInstance();
        YSRoomInterface.getInstance().registerRoomObserver(null);
        RoomDeviceSet.closeSpeaker(this);
        YSRoomInterface.getInstance().destroy();
    }

    /**
     * When a tile already exists for the key it is only refreshed from the user's camera info;
     * otherwise a new tile is built and laid out.
     */
    private void doPlayVideo(RoomUser user, String videoId) {
        if (user == null){
            return;
        }
        if (videoItems != null && videoItems.size() > 0) {
            if (videoItems.containsKey(videoId)) {
                changeVideoItemState(videoItems.get(videoId), user.cameraInfos.get(extractSourceId(videoId)));
            } else {
                do1vsnPlayVideo(user,videoId);
            }
        } else {
            do1vsnPlayVideo(user,videoId);
        }

    }

    /**
     * Returns the part after the first colon. For example "p1:s1" gives "s1", while a key without
     * a colon gives null.
     */
    public String extractSourceId(String videoId) {
        String[] splitKey = videoId.split(":");
        if (splitKey != null && splitKey.length >= 2) {
            return splitKey[1];
        }
        return null;
    }

    /**
     * Runs only in single-whiteboard mode, for the teacher or role 5, after class begins. The play
     * state is sent to the picture-in-picture view while zoomed, or to the screen-share fragment
     * when sharing without multiple cameras.
     */
    private void updataPictureVideo(RoomUser user) {
        // 老师，助教上台
        if (!RoomControler.isMultiWhiteboard() && (user.role == RoomUser.ROLE_TYPE_TEACHER || user.role == 5) && RoomSession.isClassBegin) {
            if (isZoom) {
                if (mPicVideo != null) {
                    mPicVideo.updatePlayState(user.peerId);
                }
            } else if (RoomSession.isShareScreen && !RoomControler.isMulticameras()) {
                if (screenFragment != null) {
                    screenFragment.updatePictureVideoPlayState(user.peerId);
                }
            }
        }
    }

    /**
     * For a drag, the tile is marked moved, its enlarged scale is cleared, and it is placed at the
     * given left and top fractions relative to the strip height. For an undrag, a moved tile
     * returns to scale 1. The relayout runs in both cases and also when no tile matches.
     */
    private void moveStudent(float percentTop, float percentLeft, double scale, boolean isDrag, String videoId) {
        if (videoItems != null && videoItems.size() > 0 && videoItems.containsKey(videoId)) {
            YSVideoView studentView = videoItems.get(videoId);
            if (studentView != null) {
                if (isDrag) {
                    studentView.setMoved(isDrag);
                    studentView.setVideoScaleToLarge(false);
                    LayoutZoomOrIn.layoutMouldVideo(studentView, percentLeft, percentTop, v_students.getHeight(), scale);
                }else {
                    if (studentView.isMoved()) {
                        studentView.setMoved(false);
                        studentView.setScaleY(1f);
                        studentView.setScaleX(1f);
                    }
                }
            }
        }
        //收到拖动消息后重新布局(隐藏拖动的Item)
        do1vsnStudentVideoLayout();
    }

   

   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == -1) {
                    PhotoUtils.uploadCaremaImage(null,OneToManyActivity.this,requestCode, data,mSelectImageType);
                }

                break;
            case 2:
                if (resultCode == -1) {
                    PhotoUtils.uploadAlbumImage(OneToManyActivity.this, data,mSelectImageType);
                }

                break;
        }
    }
 
    /**
     * Before class, users whose role is not 4 either request to go on stage or show their own
     * tiles locally.
     */
    private void playSelfBeforeClassBegin() {
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self != null && self.role != 4) {
            // Auto-publish applies only when release-before-class is on and the user is not yet on
            // stage. When a teacher tile is already listed, one more slot must stay free: with a
            // maximum of 6 and 5 listed users including the teacher, 5 < 5 fails and nothing is
            // published; without a teacher, 5 < 6 publishes.
            if (RoomControler.isReleasedBeforeClass() && self.publishstate == 0) {
                if (RoomSession.videoList.size() < RoomInfo.getInstance().getMaxVideo()) {
                    // 视频列表中是否已有老师
                    boolean isplay = false;
                    for (RoomUser temp : RoomSession.videoList.values()) {
                        if (temp.role == RoomUser.ROLE_TYPE_TEACHER) {
                            isplay = true;
                            break;
                        }
                    }
                    if (isplay) {
                        if (RoomSession.videoList.size() < RoomInfo.getInstance().getMaxVideo() -1) {
                            YSRoomInterface.getInstance().changeUserProperty(self.peerId, MsgType.__all.name(), "publishstate", Integer.valueOf(1));
                        }
                    } else {
                        YSRoomInterface.getInstance().changeUserProperty(self.peerId, MsgType.__all.name(), "publishstate", Integer.valueOf(1));
                    }
                }
            } else {
                // In the other case, one local tile per camera is built and played directly.
                // do1vsnPlayVideo must run first because it puts the tile in videoItems.
                for (String videoId : self.cameraInfos.keySet()) {
                    String streamkey = self.peerId + ":" + videoId;
                    do1vsnPlayVideo(self,streamkey);
                    YSVideoView videoView = videoItems.get(streamkey);
                    videoView.hideLoadData();
                    videoView.hidePlaceHolder();
                    PlayVideoLocalOrRemote(self.cameraInfos.get(videoId), videoView, true);
                }
            }
        }
    }

    /**
     * 1vsN播放视频(布局和事件的处理)
     */
    private void do1vsnPlayVideo(RoomUser user, String videoId) {
        // Builds a tile for the stream key and registers it in videoItems before anything else,
        // because moveStudent and the layout helpers look tiles up there.
        final YSVideoView itemView = new YSVideoView(OneToManyActivity.this);
        itemView.setPeerId(user.peerId);
        itemView.setSourceId(extractSourceId(videoId));
        itemView.setRole(user.role);
        itemView.setName(user.nickName);
        changeVideoItemState(itemView, user.cameraInfos.get(extractSourceId(videoId)));
        videoItems.put(videoId,itemView);

        // Tapping a tile opens role-specific controls: a teacher gets self or student controls for
        // the current layout, and a student gets transform controls on their own tile only.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomUser self = YSRoomInterface.getInstance().getMySelf();
                if (self == null) {
                    return;
                }
                if (self.role == RoomUser.ROLE_TYPE_TEACHER) {
                    if (user.role == RoomUser.ROLE_TYPE_TEACHER) {
                        YSToolsPopupWindow.getInstance().showTeacherControlSelfView(itemView, false,roomLayoutState);
                    } else if (user.role== RoomUser.ROLE_TYPE_STUDENT) {// 老师点击学生item
                        YSToolsPopupWindow.getInstance().showTeacherControlStuView(itemView, false,roomLayoutState);
                    }
                } else if (self.role == RoomUser.ROLE_TYPE_STUDENT) {
                    if (user.peerId.equals(self.peerId)) {
                        YSToolsPopupWindow.getInstance().showStuTransformView(itemView, false);
                    }
                }
            }
        });
        // A long press unlocks dragging for VideoTtemTouchEvent. Returning false lets the normal
        // click handling continue.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemView.setCanMove(true);
                return false;
            }
        });
        VideoTtemTouchEvent.eventProcess(itemView, rel_students,v_students,mWbContainer, RoomInfo.getInstance().getVideoWidth(), RoomInfo.getInstance().getVideoHeight(),this);
        rel_students.addView(itemView);
        //是否是双击指定视频
        if (!TextUtils.isEmpty(doubleClickVideo)&&doubleClickVideo.equals(itemView.getPeerId() + ":" + itemView.getSourceId())) {
            itemView.setSplitScreen(true);
        }
        //是否拖动指定视频
        if (mMoveInfoMap.containsKey(videoId)) {
            MoveVideoInfo moveVideoInfo = mMoveInfoMap.get(videoId);
            if (notMoveVideoItems.contains(itemView)) {
                notMoveVideoItems.remove(itemView);
            }
            itemView.setMoved(true);
            moveStudent(moveVideoInfo.top, moveVideoInfo.left, moveVideoInfo.scale, moveVideoInfo.isDrag, moveVideoInfo.videoId);
            mMoveInfoMap.remove(videoId);
        }
        //班级教室  老师是否处于讨论状态
        if (RoomInfo.getInstance().isGroup() && RoomSession.isgroupRoomBegin  && user.role == RoomUser.ROLE_TYPE_TEACHER) {
            itemView.setVideoGroupDiscuss();
        }
        //重新规划学生视频item布局
        do1vsnStudentVideoLayout();
    }

    /**
     * 上课后结束自身视频的播放
     */
    private void unPlaySelfAfterClassBegin() {
        // Runs only when the user is not on stage (publishstate other than 1) and the role is
        // neither -1 nor 4. The first camera without a tile ends the whole loop, not just that
        // camera.
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self != null && self.role != -1 && self.role != 4 && self.publishstate != 1) {
            if (videoItems != null && videoItems.size() > 0) {
                for (String videoId:self.cameraInfos.keySet()) {
                    String streamkey = self.peerId + ":" + videoId;
                    final YSVideoView studentView = videoItems.get(streamkey);
                    if (studentView == null) {
                        return;
                    }
                    studentView.stopStream(isLocalVideo(studentView.getPeerId()));
                    studentView.unPlayVideo(true);
                    rel_students.removeView(studentView);
                    videoItems.remove(streamkey);
                    do1vsnStudentVideoLayout();
                }

            }
        }
    }

    @Override
    public void onRoomDocChange() {
        mRoomControllerView.refreshList();
    }

    /**
     * 白板放大回调
     *
     * @param _isZoom
     */
    @Override
    public void onWhiteBoradZoom(final boolean _isZoom) {
        // The field is set before posting, so code that runs in the meantime already sees the new
        // zoom state; the view changes are posted to the UI thread.
        isZoom = _isZoom;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_isZoom) {
                    //白板放大
                    setWhiteBoradEnlarge(_isZoom);
                    //老师的画面在画中画播放
                    setWhiteBoardEnlargeVideo();
                } else {
                    //白板缩小
                    setWhiteBoradNarrow(_isZoom);
                    //播放老师的视频到对应的屏幕
                    setWhiteBoradNarrowVideo();
                }
            }
        });
    }

    @Override
    public void onWhiteBoardFullScreen(String documentid, boolean isFullScreen) {
        // Stores the file id so that exitFullScreen can tell this file from others, then applies
        // the layout. The new zoom state goes to the multi-whiteboard manager.
        mCurrentFileId = documentid;
        //设置白板布局
        onWhiteBoradZoom(isFullScreen);
        MultiWhiteboardManager.getInstance().setFullScreen(documentid, isZoom);
    }

    @Override
    public void onWindowlarge() {
        if (mRoomControllerView != null) {
            mRoomControllerView.setToolsGone();
        }
    }

    /**
     * 移除屏幕共享布局
     */
    private void removeScreenFragment() {
        // Stops the shared video before removing the fragment. commitAllowingStateLoss lets the
        // removal go through even after the activity state is saved, such as during a disconnect.
        if (screenFragment != null) {
            screenFragment.unPlayVideo();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (screenFragment.isAdded()) {
                transaction.remove(screenFragment);
                transaction.commitAllowingStateLoss();
            }
            screenFragment = null;
        }
    }

    /**
     * The zoomed board takes the whole content area: tile surfaces are hidden, and the strip, tile
     * parent and action bar are removed from layout before the board is resized.
     */
    private void setWhiteBoradEnlarge(boolean _isZoom) {
        isZoom = _isZoom;
        hideVideo();
        v_students.setVisibility(View.GONE);
        rel_students.setVisibility(View.GONE);
        mActionbar.setVisibility(View.GONE);
        setWhiteBoardSize();
    }

    /**
     * With a single camera and class begun, the teacher tile stops its own playback and the
     * picture-in-picture view plays the teacher instead.
     */
    private void setWhiteBoardEnlargeVideo() {
        // 上课时老师视频进画中画
        if (mPicVideo != null && !RoomControler.isMulticameras()) {
            YSVideoView teacher = getVideoTeacher();
            if (teacher != null && RoomSession.isClassBegin) {
                mPicVideo.setVisibility(View.VISIBLE);
                mPicVideo.setYSPicVideoParam(teacher);//初始化画中画视频
                teacher.unPlayVideo(isLocalVideo(teacher.getPeerId()));
                mPicVideo.updatePlayState(teacher.getPeerId());
            }
        }
    }

    /**
     * Reverses the zoom layout. Tile surfaces are made visible again before the board is resized
     * back under the strip.
     */
    private void setWhiteBoradNarrow(boolean _isZoom) {
        isZoom = _isZoom;
        v_students.setVisibility(View.VISIBLE);
        rel_students.setVisibility(View.VISIBLE);
        mActionbar.setVisibility(View.VISIBLE);
        changeVideoState();
        setWhiteBoardSize();
    }

    /**
     * Stops picture-in-picture playback, then plays the teacher tile again. Only the teacher's
     * first camera entry is played because the loop returns after it.
     */
    private void setWhiteBoradNarrowVideo() {
        // 老师视频从画中画回到视频列表
        if (mPicVideo != null && !RoomControler.isMulticameras()) {
            YSVideoView teacher = getVideoTeacher();
            if (teacher != null && RoomSession.isClassBegin) {
                mPicVideo.unPlayVideo(isLocalVideo(teacher.getPeerId()));
                mPicVideo.resetYSPictureVideoView();
                mPicVideo.setVisibility(View.GONE);
                RoomUser roomUser = YSRoomInterface.getInstance().getUser(teacher.getPeerId());
                if (teacher != null && roomUser != null) {
                    for (String videoId : roomUser.cameraInfos.keySet()) {
                        PlayVideoLocalOrRemote(roomUser.cameraInfos.get(videoId), teacher, isLocalVideo(teacher.getPeerId()));
                        teacher.hideLoadData();
                        return;
                    }
                }


            }
        }
    }

    /**
     * 视频缓冲
     *
     * @param stream
     * @param property
     */
    public void readyForPlayVideo(String stream, Map<String, Object> property) {
        // In multi-whiteboard mode the stream is tied to its file id and shown in a whiteboard
        // media window. Otherwise it goes into the shared VideoFragment, which is added to the
        // container only if it is not attached yet.
        if (RoomControler.isMultiWhiteboard()) {
            MultiWhiteboardManager.getInstance().addStreamIdMap(stream, String.valueOf(property.get("fileid")));
            ShowPageBean showPageBeanFromMap = DocumentUtil.getShowPageBeanFromMap(property);
            MultiWhiteboardManager.getInstance().createAndShowWhiteBoard(mWbContainer, this, showPageBeanFromMap, null);
            if (showPageBeanFromMap.getFiledata() != null) {
                MultiWhiteboardManager.getInstance().setStream(showPageBeanFromMap.getFiledata().getFileid(), stream, property);
            }
        } else {
            if (videofragment == null) {
                videofragment = VideoFragment.getInstance();
            }
            videofragment.setStream(stream, property);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (!videofragment.isAdded()) {
                video_container.setVisibility(View.VISIBLE);
                transaction.replace(R.id.video_container, videofragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 移除视频布局
     *
     * @param documentid
     */
    public void removeVideoFragment(String documentid) {
        // Multi-whiteboard mode closes the media window for the document id. Otherwise the
        // container is hidden and the fragment stopped, removed and dropped. releaseResources
        // passes "" since the id is unused there.
        if (RoomControler.isMultiWhiteboard()) {
            MultiWhiteboardManager.getInstance().closeMediaWindow(documentid);
        } else {
            if (video_container != null) { video_container.setVisibility(View.GONE); }
            if (videofragment != null) {
                videofragment.stopVideo();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(videofragment);
                transaction.commitAllowingStateLoss();
                videofragment = null;
            }
        }

    }

    private void changeVideoState() {
        // Surfaces are restored only when the board is not zoomed, because the zoomed layout keeps
        // them hidden.
        if (!isZoom && videoItems != null && videoItems.size() > 0) {
            for (YSVideoView videoView : videoItems.values()) {
                videoView.setSurfaceViewVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes a tile from the user's properties and the given camera info: mic and camera
     * failure, bad network, background, pen color, trophies and mirroring. Tiles with no peer id,
     * no known user or no camera info stay unchanged.
     */
    private void changeVideoItemState(final YSVideoView itemView, RoomUser.CameraInfo cameraInfo) {
        if (itemView == null || itemView.getPeerId() == null || itemView.getPeerId().isEmpty()) {
            return;
        }
        RoomUser user = YSRoomInterface.getInstance().getUser(itemView.getPeerId());
        if (user == null) return;
        if (cameraInfo == null) return;
        // Below API 23, remote tiles of users who are not the teacher show the low-version state.
        if (Build.VERSION.SDK_INT < 23) {
            if (!user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                if (user.role != RoomUser.ROLE_TYPE_TEACHER) {
                    itemView.showLowVersionState();
                }
            }
        }
        // An afail of -1 or an absent afail counts like 0, so the mic indicator follows the user's
        // mic. Any other value shows the failure and hides the loading image.
        if (user.properties.containsKey("afail") && Tools.objectToInt(user.properties.get("afail")) != -1) {
            int afail = Tools.objectToInt(user.properties.get("afail"));
            if (afail != 0) {
                itemView.setAFailStatus(afail);
                itemView.hideLoadData();
            } else {
                itemView.onChangeMic(user);
            }
        } else { // 如果自己把自己mute，afail也为0
            itemView.onChangeMic(user);
        }
        if (user.properties.containsKey("medialinebad")) {
            boolean medialinebad = Tools.isTrue(user.properties.get("medialinebad"));
            itemView.setNetBadVisibility(medialinebad? View.VISIBLE: View.GONE);
        }
        if (cameraInfo.vfail != 0) {
            itemView.setVFailStatus(cameraInfo.vfail);
            itemView.hideLoadData();
        }
        if (user.properties.containsKey("isInBackGround")) {
            changerInBackGround(user);
        }
        // The pen color is shown only when the user may draw and a color is set.
        String color = (String) user.properties.get("primaryColor");
        if (!TextUtils.isEmpty(color) && Tools.isTrue(user.properties.get("candraw"))) {
            itemView.setPenColor(color);
        }
        // 老师、助教等不显示奖杯
        if (user.role == RoomUser.ROLE_TYPE_TEACHER
                || user.role == 1
                || user.role == 5) {
            itemView.hideGift();
        } else {
            if (user.properties.containsKey("giftnumber")) {
                itemView.setGift("" + Tools.objectToInt(user.properties.get("giftnumber")));
            } else {
                itemView.setGift("" + 0);
            }
        }
        // 双师课不显示奖杯
        if (RoomInfo.getInstance().getRoomType() == 6) {
            itemView.hideGift();
        }

        if (user.properties.containsKey("isVideoMirror")) {
            if (Tools.isTrue(user.properties.get("isVideoMirror"))) { itemView.mSurfaceView.setMirror(true); }
            else { itemView.mSurfaceView.setMirror(false); }
        }
        // Any open tools popup is closed because it may belong to a tile whose state just changed.
        YSToolsPopupWindow.getInstance().dismiss();
    }

    /**
     * Switches both RoomInfo and WhiteboardInfo between the big and cached board sizes and
     * positions the container. Zoomed, the board is centered with topMargin (contentHeight -
     * bigHeight) / 2, for example (720 - 600) / 2 = 60. Normal, it sits under the strip with
     * topMargin videoHeight + 16 and is centered horizontally.
     */
    public void setWhiteBoardSize() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWbContainer.getLayoutParams();
        if (isZoom) {
            // 放大状态
            RoomInfo.getInstance().setWhiteboardWidth(RoomInfo.getInstance().getBigwhiteboardWidth());
            RoomInfo.getInstance().setWhiteboardHeight(RoomInfo.getInstance().getBigwhiteboardHeight());
            WhiteboardInfo.getInstance().setWhiteboardWidth(WhiteboardInfo.getInstance().getBigwhiteboardWidth());
            WhiteboardInfo.getInstance().setWhiteboardHeight(WhiteboardInfo.getInstance().getBigwhiteboardHeight());

            int i = RoomInfo.getInstance().getContentHeight() - RoomInfo.getInstance().getBigwhiteboardHeight();
            lp.topMargin = i / 2;
            lp.width = RoomInfo.getInstance().getWhiteboardWidth();
            lp.height = RoomInfo.getInstance().getWhiteboardHeight();
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            // 缩小状态
            RoomInfo.getInstance().setWhiteboardWidth(RoomInfo.getInstance().getCacheWhiteboardWidth());
            RoomInfo.getInstance().setWhiteboardHeight(RoomInfo.getInstance().getCacheWhiteboardHeight());
            WhiteboardInfo.getInstance().setWhiteboardWidth(WhiteboardInfo.getInstance().getCacheWhiteboardWidth());
            WhiteboardInfo.getInstance().setWhiteboardHeight(WhiteboardInfo.getInstance().getCacheWhiteboardHeight());
            v_students.setVisibility(View.VISIBLE);

            lp.topMargin = RoomInfo.getInstance().getVideoHeight() + (int) 16;
            lp.width = RoomInfo.getInstance().getWhiteboardWidth();
            lp.height = RoomInfo.getInstance().getWhiteboardHeight();
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        mWbContainer.setLayoutParams(lp);
        if (mWbContainer.getVisibility() != View.VISIBLE) {
            mWbContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据移动过的item的屏占用数量进行布局
     */
    public void setmoveVideoItems() {
        // Only split-screen tiles among the moved tiles are placed by this method, and only when
        // one or two tiles are moved. With three or more moved tiles, or none split, nothing is
        // repositioned here.
        ArrayList<YSVideoView> splitVideoItems = new ArrayList<>();
        splitVideoItems.clear();
        boolean hasSplit = false;
        for (int i = 0; i < movedVideoItems.size(); i++) {
            if (movedVideoItems.get(i).isSplitScreen()) {
                splitVideoItems.add(movedVideoItems.get(i));
                hasSplit = true;
            }
        }
        if (hasSplit) {
            int movedVideoItemsSize = movedVideoItems.size();
            if (movedVideoItemsSize > 0 && (movedVideoItemsSize <= 2)) {
                VideoTtemLayoutUtils.screenLessThree(splitVideoItems, mWbContainer);
            }
        }

    }

    /**
     * Central relayout. The popup is closed and both lists are rebuilt from videoItems; in the
     * regular layout (0) moved or split tiles are kept apart, and in other layouts every tile
     * counts as unmoved.
     */
    public void do1vsnStudentVideoLayout() {
        YSToolsPopupWindow.getInstance().dismiss();
        notMoveVideoItems.clear();
        movedVideoItems.clear();
        if (videoItems.size() == 0) {
            return;
        }
        for (YSVideoView video : videoItems.values()) {
            if (roomLayoutState == 0) {
                if (video.isSplitScreen() || video.isMoved()) {
                    movedVideoItems.add(video);
                } else {
                    notMoveVideoItems.add(video);
                }
            } else {
                notMoveVideoItems.add(video);
            }
        }
        // Layout 3 fills the area below the action bar with all tiles. Layout 1 also passes
        // RoomSession.Pid to the focus helper, with 4 more pixels taken off the height. Any other
        // value uses the regular strip layout, after the board and moved tiles are placed.
        if (roomLayoutState == 3) {
            OneToManyFreeLayoutUtil.getInstance().freeVideoDoLayout(notMoveVideoItems, RoomInfo.getInstance().getContentWidth(), RoomInfo.getInstance().getContentHeight() -
                    mActionbar.getLayoutParams().height, mNotchSize, wid_ratio, hid_ratio,this);
        } else if (roomLayoutState == 1) {
            OnetoManyFocusUtil.getInstance().speakVideoDoLayout(notMoveVideoItems, RoomInfo.getInstance().getContentWidth(),
                    RoomInfo.getInstance().getContentHeight() - mActionbar.getLayoutParams().height -4, wid_ratio, hid_ratio,RoomSession.Pid);
        } else {
            //白板和视频的布局
            setWhiteBoardSize();
            setmoveVideoItems();
            OnetoManyLayoutUtil.getInstance().routineDoLayout(notMoveVideoItems, RoomInfo.getInstance().getContentWidth(), wid_ratio, hid_ratio);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and opens the sign-out dialog instead of closing the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DialogTool.signOutDialog(this);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes one tile. Drag or split signals are sent before the tile is dropped so that other
     * clients restore it too; then the stream is stopped, the layout rebuilt and the roster
     * refreshed.
     */
    private void UnPlayVideo(RoomUser user, String videoId) {
        if (user == null){
            return;
        }
        if (videoItems != null && videoItems.size() > 0) {
            if (videoItems.containsKey(videoId)) {
                final YSVideoView studentView = videoItems.get(videoId);
                if (studentView == null) {
                    return;
                }
                //如果视频item被移动了需要去掉操作标识
                resetVideoitemMoved(studentView);

                rel_students.removeView(studentView);
                videoItems.remove(videoId);
                studentView.unPlayVideo(isLocalVideo(studentView.getPeerId()));
                studentView.stopStream(isLocalVideo(studentView.getPeerId()));
                do1vsnStudentVideoLayout();
                mRoomControllerView.refreshList();
            }
        }
    }

    /**
     * Only the surfaces turn invisible; the tiles and their streams stay in place.
     */
    private void hideVideo() {
        if (videoItems != null && videoItems.size() > 0) {
            for (Map.Entry<String, YSVideoView> value : videoItems.entrySet()) {
                YSVideoView item = value.getValue();
                item.setSurfaceViewVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Makes each surface visible and restarts playback, as local or remote by owner.
     */
    private void showVideo() {
        if (videoItems != null && videoItems.size() > 0) {
            for (Map.Entry<String, YSVideoView> value : videoItems.entrySet()) {
                YSVideoView item = value.getValue();
                item.setSurfaceViewVisibility(View.VISIBLE);
                item.playVideo(isLocalVideo(item.getPeerId()));
            }
        }
    }

    /**
     * Undo signals are published before the flags are cleared. The move undo uses the three-part
     * "peer:video:source" stream id, while the split undo sends only the peer id.
     */
    private void resetVideoitemMoved(YSVideoView studentView) {
        if (studentView.isMoved()) {
            // 发送取消拖动的信令
            SendingSignalling.getInstance().sendStudentNoMove(studentView.getPeerId()+ ":" + "video" + ":" + studentView.getSourceId());
            studentView.setMoved(false);
        }
        if (studentView.isSplitScreen()) {
            // 发送取消双击放大的信令
            SendingSignalling.getInstance().sendDoubleClickVideoRecovery(studentView.getPeerId());
            studentView.setSplitScreen(false);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(String peerId,int videoSourceType,String sourceId, String streamid, int width, int height) {
        // Source type 3 is handled as a camera tile keyed "peer:source", whose loading and
        // placeholder images are hidden. Source type 4 hides the loading state of the media player
        // in the active mode.
        if (videoSourceType == 3) {
            String videoId = peerId + ":" +sourceId;
            //拿到视频String对应的item
            if (videoItems.size() > 0 && videoItems.containsKey(videoId)) {
                YSVideoView videoView = videoItems.get(videoId);
                if (videoView != null) {
                    videoView.hideLoadData(); //视频开播，隐藏loading图和占位图
                    videoView.hidePlaceHolder();
                }
            }
        }else if (videoSourceType == 4){
            if (RoomControler.isMultiWhiteboard()) {
                MultiWhiteboardManager.getInstance().hideLoading();
            } else {
                if (videofragment != null) { videofragment.hideLaoding(); }
            }
        }
    }

    /**
     * 本地视频第一帧渲染时回调
     */
    @Override
    public void onFirstLocalVideoFrame(String sourceId, int width, int height) {
        // The loading image is hidden only if the tile is already set to play, so a tile that was
        // stopped meanwhile keeps its placeholder.
        RoomUser roomUser = YSRoomInterface.getInstance().getMySelf();
        if (roomUser != null) {
            String videoId = roomUser.peerId + ":" + sourceId;
            if (videoItems.containsKey(videoId)) {
                YSVideoView item = videoItems.get(videoId);
                if(item != null && item.isVideoPlaying()){
                    item.hideLoadData(); //视频开播，隐藏loading图和占位图
                    item.hidePlaceHolder();
                }
            }
        }
    }

    @Override
    public void onConnectionLost() {
        // Shows loading and clears all room views; a later onRoomJoin rebuilds them.
        mLoadingView.show();
        releaseResources();
    }
    /**
     * Room View 内容销毁
     */
    private void releaseResources() {
        removeVideoFragment("");
        removeScreenFragment();
        isZoom = false;
        isBackApp = false;
        roomLayoutState = 0;
        doubleClickVideo = null;
        studentNums = 0;

        notMoveVideoItems.clear();
        movedVideoItems.clear();
        mMoveInfoMap.clear();
        rel_students.removeAllViews();
        Hand_msg_id = "";//重置举手msgid

        if (videoItems != null && videoItems.size() > 0) {
            for (Map.Entry<String, YSVideoView> entry : videoItems.entrySet()) {
                YSVideoView item = entry.getValue();
                if (item.getPeerId() != null && !item.getPeerId().equals("")) {
                    // 关闭子流
                    item.unPlayVideo(isLocalVideo(item.getPeerId()));
                    item.stopStream(isLocalVideo(item.getPeerId()));
                }
            }
        }
        videoItems.clear();

        video_container.setVisibility(View.GONE);

        if (mActionbar != null) {
            mActionbar.release();
        }
        AnswerPopupWindow.getInstance().dismiss();
        ResponderPopupWindow.getInstance().dismiss();
    }

    @Override
    public void onAudioVolume(String peerId, int vol) {
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        if (user == null) {
            return;
        }
        if (user.mic == null) {
            return;
        }
        if (user.mic.mute != 0) {
            return;
        }
        if (user.mic.afail != 0) {
            return;
        }

        //设置学生音量级别
        if (videoItems != null && videoItems.size() > 0) {
            for (String videoId: user.cameraInfos.keySet() ) {
                String streamkey = peerId  + ":" + videoId;
                if (videoItems.containsKey(streamkey)) {
                    YSVideoView videoView = videoItems.get(streamkey);
                    if (videoView == null) return;
                    // Maps the volume to a bar level: up to 20 gives 1, 21 to 30 gives 2, 31 to 60
                    // gives 3. Above 60 nothing is set, so 75 keeps the last level.
                    if (vol <= 20) {
                        videoView.setMicVolume(1);
                    } else if (vol <= 30) {
                        videoView.setMicVolume(2);
                    } else if (vol <= 60) {
                        videoView.setMicVolume(3);
                    }
                }
            }
            // 画中画音量
            if (user.role == RoomUser.ROLE_TYPE_TEACHER || user.role == 5) {
                if (isZoom && mPicVideo != null) {
                    mPicVideo.updateVolume(user.peerId, vol);
                } else if (RoomSession.isShareScreen && screenFragment != null && !RoomControler.isMulticameras()) {
                    screenFragment.updateVolume(user.peerId, vol);
                }
            }
        }
    }
    @Override
    public void onConnectionStateChanged(int newState) {
        if (newState == 4) {
            ShowOrHideReconnect(true);
            releaseResources();
        } else if (newState == 5) {
            finish();
        }
    }

    @Override
    public void onRoomJoin() {
        initData();
        mRoomControllerView.setVisibility(View.VISIBLE);

        //加载语音声音
        SoundPlayUtils.getInstance().initTroPhySound(this);

        // 添加小工具
        YSToolboxPopupWindow.getInstance().addwidget();

        if (mHandview != null) {
            mHandview.bindClick(v_students);//一定要先bindClick，再setHandView
        }
        setViewState();
        // Room type 6 goes straight to the video layout, and a teacher starts the class
        // automatically when it has not begun.
        if (RoomInfo.getInstance().getRoomType() == 6) {
            toSwitch(3);
            if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER && !WBSession.isClassBegin) {
                SendingSignalling.getInstance().startClass();
            }
        }
        if (mHandview != null) { mHandview.setHandView(); }
        //room 消息功能设置
        if (RoomControler.isMessages() && !RoomSession.isClassBegin) {
            RoomUser self = YSRoomInterface.getInstance().getMySelf();
            if (self != null && self.role != RoomUser.ROLE_TYPE_TEACHER) {
                mChatView.disableChat(true);
            }

        }

        // 上课前自己上视频只有在未开始上课时
        if (!RoomSession.isClassBegin) {
            playSelfBeforeClassBegin();
        }
    }
    // 1. 进入，初始化用户界面
    private void setViewState() {
        // Hides loading and shows the controller and class button in their not-started state.
        mLoadingView.hide();
        mRoomControllerView.updateActionbarState(true, false, false,
                false, RoomControler.isMulticameras());
        mClassBegin.updateBtClassState(false);
    }

    @Override
    public void onRoomLeave() {
        releaseResources();
        YSRoomInterface.getInstance().registerRoomObserver(null);
        RoomDeviceSet.closeSpeaker(this);
        YSRoomInterface.getInstance().destroy();
        finish();
    }

    @Override
    public void onUserJoined(RoomUser roomUser, boolean isReconnect) {
        //聊天区显示用户进入信息
        mChatView.infoOfInandOut(roomUser, isReconnect, false);
        // The unread icon is set only for live joins, not for users replayed on reconnect.
        if (mChatView.getVisibility() != View.VISIBLE&&!isReconnect) {
            mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
        }
        mRoomControllerView.AddRoomuser(roomUser);
        refreshList();
    }


    @Override
    public void onUserLeft(RoomUser user) {
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self == null || user ==null) return;
        // 私聊中的用户离开房间
        if (mPrivateVoiceUsers.contains(user.peerId)) {
            if (user.role == RoomUser.ROLE_TYPE_TEACHER) {   // 主讲人离开房间
                acceptDelRoomPrivate();
                mPrivateVoiceUsers.clear();
            } else if (user.role == RoomUser.ROLE_TYPE_STUDENT && self.role == RoomUser.ROLE_TYPE_TEACHER) {
                SignalingUtils.delRoomPrivateVoice();
            }
        }

        mRoomControllerView.removeRoomuser(user);
        mMoveInfoMap.remove(user.peerId);
        //用户退出消息处理
        mChatView.infoOfInandOut(user, false, true);

        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
        }
        refreshList();
        //  如果自己在台上并且是分屏状态，判断分屏的key是否等于离开的人id，如果是，发切分屏信令
        if (self.publishstate == 1 && roomLayoutState == 1) {
            if (RoomSession.Pid != null && user.peerId.equals(splitKey(RoomSession.Pid)[0])) {

                JSONObject object = new JSONObject();
                try {
                    object.put("roomLayout", "videoLayout");
                    YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), object.toString(), true, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // 老师/助教离开房间时隐藏画中画
        if (user.role == caseRole() && user.publishstate == 1) {
            if (isZoom && mPicVideo != null) {
                mPicVideo.setVisibility(View.GONE);
            } else if (RoomSession.isShareScreen && screenFragment != null && !RoomControler.isMulticameras()) {
                screenFragment.hidePicVideo();
            }
        }
        // 班级讨论--老师离开，隐藏讨论状态
        if (RoomInfo.getInstance().isGroup() && user.role == RoomUser.ROLE_TYPE_TEACHER) {
            YSVideoView videoView = getGroupTeacherAdmin();
            if (videoView !=null) {
                videoView.hideVideoGroup();
            }
        }
        // Tiles are removed first and laid out once afterward, since downVideoItem does no
        // relayout itself.
        downVideoItem(user);
        do1vsnStudentVideoLayout();
    }

    /**
     * Teacher in normal rooms and in group rooms during the big-room lecture, and role 5 in group
     * rooms otherwise.
     */
    public int caseRole(){
        if (RoomInfo.getInstance().isGroup()){  // 班级大班
            if (RoomSession.isgroupRoomBegin) {  // 大班上课
                return RoomUser.ROLE_TYPE_TEACHER;
            }else {
                return 5;
            }
        }
        return  RoomUser.ROLE_TYPE_TEACHER;
    }


    /**
     * 下掉学生视频流
     */
    public void downVideoItem(RoomUser roomUser) {
        // Stops and removes every tile of the user, sending drag or split undo signals for each.
        // The caller must lay out the tiles afterward.
        if (videoItems != null && videoItems.size() > 0) {
            for (String videoId: roomUser.cameraInfos.keySet()) {
                String streamkey = roomUser.peerId + ":" + videoId;
                if (videoItems.containsKey(streamkey)) {
                    YSVideoView item = videoItems.get(streamkey);
                    if (item != null) {
                        item.stopStream(isLocalVideo(item.getPeerId()));
                        resetVideoitemMoved(item);
                        rel_students.removeView(item);
                    }
                    videoItems.remove(streamkey);
                }
            }
        }
    }


    private void refreshList() {
        // Only a teacher refreshes the controller list here.
        if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
            mRoomControllerView.refreshList();
        }
    }

    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> user_property, String operatorId) {
        if (user_property == null || user_property.size() <= 0) return;
        if (user == null) return;
        String key = "";
        Object value = null;
        for (Map.Entry<String, Object> property : user_property.entrySet()) {
            key = property.getKey();
            value = property.getValue();

            switch (key) {
                case "candraw":
                    changerDrawpermissions(user, value);
                    break;
                  
                case "primaryColor":  // 画笔颜色
                    if ((RoomSession.isShareScreen || isZoom) && !RoomControler.isMulticameras()){
                        updataPictureVideoProperty("primaryColor", value, user);
                    } else {
                        setPaintColor(user);
                    }
                    break;
                case "giftnumber":  //奖杯数量
                    changerUserGitNumber(user, operatorId);
                    break;
                case "disablechat":
                    changerUserChatState(user, value, operatorId);
                    break;
                case "volume":
                    changerUserVolume(user, value);
                    break;
               
                case "raisehand"://举手
                    changerHandState(user, value);
                    break;
                case "publishstate":
                    changerPublihState(user);
                    break;
                case "cameras":  // 摄像头状态
                    if ((RoomSession.isShareScreen || isZoom) && !RoomControler.isMulticameras()) {
                        updataPictureVideoProperty("cameras", value, user);
                    } else {
                        changeUserVideo(user, value);
                    }
                    break;
                case "mic":  // 麦克风状态
                    if ((RoomSession.isShareScreen || isZoom) && !RoomControler.isMulticameras()) {
                        updataPictureVideoProperty("mic", value, user);
                    } else {
                        changeUserAudio(user, value);
                    }
                    break;
                case "medialinebad":
                    if ((RoomSession.isShareScreen || isZoom) && !RoomControler.isMulticameras()) {
                        updataPictureVideoProperty("medialinebad", value, user);
                    } else {
                        changeUserNetWork(user, value);
                    }
                    break;
                case "isInBackGround":
                    changerInBackGround(user);
                    break;
                case "isVideoMirror":
                    if ((RoomSession.isShareScreen || isZoom)) {  //共享屏幕下
                        updataPictureVideoProperty("isVideoMirror", value,user);
                    }else {
                        changerVideoMirror(user,value);
                    }
                    break;

            }
        }

    }

    /**
     * Forwards only for the teacher or role 5 after class begins: to the picture-in-picture view
     * when zoomed, or to the screen-share fragment when sharing with a single camera.
     */
    private void updataPictureVideoProperty(String key, Object value, RoomUser user) {
        // 老师，助教上台
        if ((user.role == RoomUser.ROLE_TYPE_TEACHER || user.role == 5) && RoomSession.isClassBegin) {
            if (isZoom) {
                if (mPicVideo != null) {
                    mPicVideo.updataUserProperty(key, value, user);
                }
            } else if (RoomSession.isShareScreen) {
                if (screenFragment == null || RoomControler.isMulticameras()) {
                    return;
                } else {
                    screenFragment.updataUserProperty(key, value, user);
                }
            }
        }
    }


    private void changerVideoMirror(RoomUser user, Object value) {
        boolean isVideoMirror = Tools.isTrue(value);
        // Mirroring is applied only to other users' tiles. Own tiles keep the mirror set in
        // changeVideoItemState.
        if (user != null && videoItems != null && videoItems.size() > 0 && !user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                for (String videoId: user.cameraInfos.keySet()) {
                    String steamKey = user.peerId + ":" +videoId;
                    if (videoItems.containsKey(steamKey)) {
                        YSVideoView videoView = videoItems.get(steamKey);
                        if (isVideoMirror) {
                            videoView.mSurfaceView.setMirror(true);
                        }else {
                            videoView.mSurfaceView.setMirror(false);
                        }
                    }
                }
        }
    }


    /**
     * Reads mute and afail from the user's current mic object rather than the passed value. Every
     * tile of the user opens or closes its mic, and a nonzero afail also shows the failure.
     */
    private void changeUserAudio( RoomUser user,Object value) {

        if ( user != null ) {
            int afail = user.mic.afail;
            int mute = user.mic.mute;

            if ( videoItems != null && videoItems.size()>0) {
                for (String videoId:user.cameraInfos.keySet()) {
                    String streamkey = user.peerId + ":" + videoId;
                    if (videoItems.containsKey(streamkey)) {
                        YSVideoView videoView = videoItems.get(streamkey);
                        if (videoView != null) {
                            if ( mute == 0) {
                                videoView.openMic(true);
                            } else {
                                videoView.openMic(false);
                            }

                            if (afail != 0) {// 如果麦克风状态出错，根据相应状态给出提示
                                videoView.setAFailStatus(afail);
                            }
                        }
                    }
                }

            }
        }
    }

    private void changeUserVideo(RoomUser user,Object value) {
        // For an on-stage user, each camera entry either updates its tile (mute shows the
        // closed-camera view, vfail shows the failure) or creates a tile when none exists.
        if ( value instanceof Map) {
            HashMap<String,Object> cameradInfo = (HashMap<String, Object>) value;
            if (cameradInfo != null && cameradInfo.size()>0) {
                if (user.publishstate == 1) {
                    for (String videoId:cameradInfo.keySet()) {
                        JSONObject s = Tools.objectToJsonObject(cameradInfo.get(videoId));
                        int vfail = s.optInt("vfail");
                        int mute = s.optInt("mute");

                        String streamkey = user.peerId + ":" + videoId;
                        if (user != null && videoItems != null && videoItems.size()>0) {
                            if (videoItems.containsKey(streamkey)) {
                                YSVideoView videoView = videoItems.get(streamkey);
                                if ( mute == 0) {
                                    videoView.hidePlaceHolder();
                                } else {
                                    videoView.showClassCameraClose();
                                }

                                if (vfail == 0) {
                                    videoView.hideVideoStatus();
                                } else {
                                    videoView.setVFailStatus(vfail);
                                }
                            } else {
                                if (user.publishstate == 1) {
                                    doPlayVideo(user,streamkey);
                                }
                            }

                        }

                    }
                }

            }

        }

        // Then removes tiles of this user whose source is no longer in cameraIds. For example,
        // with tiles p1:a and p1:b and cameraIds [a], tile p1:b is unplayed. Keys are collected
        // first, because UnPlayVideo changes videoItems during removal.
        ArrayList<String> remvoteArr = new ArrayList<>();
        if (videoItems != null && videoItems.size()>0 && user.cameraIds != null && user.cameraIds.size() >0) {
            for (String streamkey : videoItems.keySet()) {
                String[] arrTemp = streamkey.split(":");
                String peerId = arrTemp[0];
                String videoId = arrTemp[1];
                if (peerId != null && peerId.equals(user.peerId) && !user.cameraIds.contains(videoId)) {
                    remvoteArr.add(streamkey);
                }
            }
        }

        if (remvoteArr.size()>0) {
            for (int i = 0; i < remvoteArr.size(); i++) {
                String videoId = remvoteArr.get(i);
                UnPlayVideo(user,videoId);
            }
        }
        remvoteArr.clear();
    }

    private void changeUserNetWork(RoomUser user,Object value) {
        if (videoItems != null && videoItems.size()>0) {
            boolean medialinebad = Tools.isTrue(value);
            for (String videoId: user.cameraInfos.keySet() ) {
                String streamkey = user.peerId + ":" + videoId;
                if (videoItems.containsKey(streamkey)) {
                    YSVideoView videoView = videoItems.get(streamkey);
                    if (videoView != null) {
                        videoView.setNetBadVisibility(medialinebad? View.VISIBLE: View.GONE);
                    }
                }
            }
        }

    }

    private void changerHandState(RoomUser user,Object value) {
        // Shows or hides the raised-hand marker on every tile of the user.
        boolean  isRaisehand = Tools.isTrue(value);
        if (videoItems != null && videoItems.size()>0) {
            for (String videoId: user.cameraInfos.keySet()) {
                String streamkey = user.peerId + ":" + videoId;
                if (videoItems.containsKey(streamkey)) {
                    YSVideoView videoView = videoItems.get(streamkey);
                    if (videoView != null) {
                        //根据用户是否举手显示举手状态Ui
                        videoView.setHandVisibility(isRaisehand ? View.VISIBLE : View.GONE);
                    }
                }

            }


        }

    }

    private void changerUserChatState(RoomUser user,Object value, String id) {
        // The chat tip and input state change only when the change concerns this user and the
        // operator is the teacher or role 1. The roster refreshes in every case.
        boolean disablechat  = Tools.isTrue(user.properties.get("disablechat"));// 是否禁止聊天
        RoomUser roomuser = YSRoomInterface.getInstance().getUser(id);
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (roomuser != null && self.peerId.equals(user.peerId)) {
            if (roomuser.role == RoomUser.ROLE_TYPE_TEACHER || roomuser.role == 1) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String mdata =  dateFormat.format(new Date(System.currentTimeMillis()));
                if ( disablechat ) {
                    RoomSession.messages.add(new MessageBean.MessageItemForTips(mdata,true,getStrings(R.string.ys_disable_chat_hint)));
                }else {
                    RoomSession.messages.add(new MessageBean.MessageItemForTips(mdata,true,getStrings(R.string.ys_able_chat_hint)));
                }
                if (mChatView.getVisibility() != View.VISIBLE) {
                    mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
                }
                mChatView.NotifyMessages();
                mChatView.disableChat(disablechat);
            }
        }
        mRoomControllerView.refreshList();
        
    }

    private void setPaintColor(RoomUser user) {
        // The color applies only to users who may draw. The loop stops at the first camera without
        // a tile, and this user's toolbar pen color is synced as well.
        if (!Tools.isTrue(user.properties.get("candraw"))) {
            return;
        }
        Iterator<String> iterator = user.cameraInfos.keySet().iterator();
        String color = (String) user.properties.get("primaryColor");
        if (videoItems != null && videoItems.size()>0) {
            if (TextUtils.isEmpty(color)) return;
            while (iterator.hasNext()) {
                String videoId = iterator.next();
                String streamkey = user.peerId + ":" + videoId;
                if (!videoItems.containsKey(streamkey)) {
                    return;
                }
                YSVideoView item = videoItems.get(streamkey);
                if (item == null) {
                    return;
                } else { item.setPenColor(color); }

                if (user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                    mDrawView.setToolPenColor();
                }
            }
        }
    }

    private void changerInBackGround(RoomUser user) {
        // The background notice is shown only on student tiles but is hidden on anyone's tile when
        // the flag clears.
        boolean isInBackGround = Tools.isTrue(user.properties.get("isInBackGround"));

        if (videoItems != null && videoItems.size()>0) {
            for (String videoId: user.cameraInfos.keySet() ) {
                String streamkey = user.peerId + ":" + videoId;
                if (videoItems.containsKey(streamkey)) {
                    YSVideoView videoView = videoItems.get(streamkey);
                    if (videoView != null) {
                        if (isInBackGround) {
                            if (user.role==RoomUser.ROLE_TYPE_STUDENT) {
                                videoView.setHome(getStrings(R.string.ys_click_home));
                            }
                        } else {
                            videoView.hideHome();
                        }
                    }
                }
            }


        }


    }

    private void changerUserVolume(RoomUser user,Object value) {
        // A value that is not a Number gives 0. Only this user's own voice-call stream volume is
        // set.
        int volume = 0;
        if (value instanceof Number) {
            volume = ((Number) value).intValue();
        }
        if (user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
        }
        
    }

    private void changerDrawpermissions(RoomUser user,Object value) {
        // In the regular layout, own drawing tools follow the permission and the upload photo
        // state is refreshed. Pen markers on the tiles follow it for every user. An open
        // blackboard keeps the tools shown even without permission.
        boolean candraw = Tools.isTrue(value);
        String self = YSRoomInterface.getInstance().getMySelf().peerId;

        if (user.peerId.equals(self) && roomLayoutState == 0) {
            if (candraw) { //设置画笔颜色
                SetRoomInfo.getInstance().setUserPenColor(user);
                //显示画笔工具
                mDrawView.showTools();
            } else { // 隐藏画笔工具
                mDrawView.removeTools();
            }
            mRoomControllerView.updateUnloadPhotoState();
        }

        // 更新视频item上的画笔标识
        if (videoItems != null && videoItems.size()>0) {
            for (String videoId: user.cameraInfos.keySet()) {
                String streamkey = user.peerId + ":" + videoId;
                if (videoItems.containsKey(streamkey)) {
                    YSVideoView item = videoItems.get(streamkey);
                    if (item == null) { return; }
                    if (candraw) { // 设置视频item画笔显示隐藏
                        item.setPenVisibility(View.VISIBLE);
                    } else {
                        item.setPenVisibility(View.GONE);
                    }
                }
            }

        }
        if (SharePadMgr.getInstance().getBlackboardState() != BlackboardState.NONE) {
            mDrawView.showTools();
        }
        
    }

    /**
     * Updates the trophy count on each tile of the user. When the operator is not a student, a
     * sound plays and the trophy animation starts from that tile.
     */
    private void changerUserGitNumber(RoomUser user,String id) {
        if (videoItems == null || videoItems.size()<=0) return;
        for (String videoId: user.cameraInfos.keySet() ) {
            String streamkey = user.peerId + ":" + videoId;
            if (videoItems.containsKey(streamkey)) {
                YSVideoView videoView = videoItems.get(streamkey);
                if (videoView == null) return;
                videoView.setGift("" + Tools.objectToInt(user.properties.get("giftnumber")));
                RoomUser roomuser = YSRoomInterface.getInstance().getUser(id);
                if (roomuser != null && roomuser.role != RoomUser.ROLE_TYPE_STUDENT) {  // 铃声
                    SoundPlayUtils.getInstance().playTrophyAudio(this);
                    AnimationUtil.getInstance(this).sendGiftAnim(mRootView,videoView.getTvGift(),RoomInfo.getInstance().getVideoWidth(),RoomInfo.getInstance().getVideoHeight());
                }
            }
        }
    }

    /**
     * Refreshes controller and hand views. An update is sent to the picture-in-picture view during
     * MP4, sharing or zoom. Then tiles are removed when the user goes off stage (0), or added and,
     * for the own user, played locally when on stage (1).
     */
    private void changerPublihState(RoomUser user) {
        mRoomControllerView.updateCameraState();
        mRoomControllerView.refreshList();
        mRoomControllerView.TeacherAddRoomuser(user);
        if (mHandview != null) {
            mHandview.upDate(user);
        }
        // 课件播放mp4或共享屏幕或白板放大时更新画中画
        if (RoomSession.isPublishMp4 || RoomSession.isShareScreen  || isZoom) {
            updataPictureVideo(user);
        }
        if (user.publishstate == 0) {
            if ( user.cameraInfos.size() > 0 ) {
                for (String videoId: user.cameraInfos.keySet()) {
                    String streamkey = user.peerId + ":" + videoId;
                    UnPlayVideo(user,streamkey);
                }
            }
            if (SharePadMgr.getInstance().getBlackboardState() != BlackboardState.NONE) {
                mDrawView.showTools();
            }
        } else if (user.publishstate == 1) {
            if (user.cameraInfos.size() > 0 ) {
                for (String videoId: user.cameraInfos.keySet()) {
                    String streamkey = user.peerId + ":" + videoId;
                    doPlayVideo(user,streamkey);
                    if (isLocalVideo(user.peerId)) {
                        YSVideoView videoView = videoItems.get(streamkey);
                        if (videoView != null) {
                            PlayVideoLocalOrRemote(user.cameraInfos.get(videoId), videoView, true);
                        }
                    }
                }
            }

        }


    }

    /**
     * Plays only a camera that has not failed and is not muted. When zoomed, or in
     * single-whiteboard mode, MP4 or screen sharing also stops playback because those take over
     * the video area.
     */
    public void PlayVideoLocalOrRemote(RoomUser.CameraInfo cameraInfo, YSVideoView itemView, boolean islocal) {
        if (cameraInfo.vfail != 0) {
            return;
        }

        if (cameraInfo.mute != 0) {
            return;
        }
        if (isZoom || !RoomControler.isMultiWhiteboard()) {
            if (RoomSession.isPublishMp4) {
                return;
            }
            if (RoomSession.isShareScreen) {
                return;
            }
        }

        // 班级教室老师隐藏讨论状态
        if (RoomInfo.getInstance().isGroup() && itemView.getRole() == RoomUser.ROLE_TYPE_TEACHER) { itemView.hideVideoGroup(); }
        // 开始播放视频
        itemView.playVideo(islocal);

    }


    @Override
    public void onMessageReceived(RoomUser user, String msg, String ts ) {
        mChatView.setChatData(user,msg,ts);
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
        }
    }

    @Override
    public void onDelMsg(String id, String name, long ts){
        switch (name) {
            case "ClassBegin":
                acceptSignalingClassOver();
                break;
            case "LiveAllNoChatSpeaking":
                acceptSignalingCancelEveryoneBanChat(ts);
                break;
            case "FullScreen":
                acceptSignalingCancelFullScreen();
                break;
            case "VideoAttribute":
                delSignalingVideoDraghandle(id);
                break;
            case "SetRoomLayout":
                delSwitchToVideoLayout();
                break;
            case "doubleClickVideo":
                delSignalingDoubleClickVideo();
                break;
            case "Answer":
            case "AnswerPublicResult":
                disableAnswerClick = false;
                AnswerPopupWindow.getInstance().dismiss();
                break;
            case "timer":
                TimerRoomPopupWindow.getInstance().dismiss();
                break;
            case "LiveAllNoAudio":
                 isAllNoAudio(false);
                break;
            case "ShowContest_v1":
                ResponderPopupWindow.getInstance().dismiss();
                break;
            case "VideoPolling":
                if (mRoomControllerView != null) {
                    mRoomControllerView.acceptSignalingPollingStatuClose();
                }
                break;
            case "__AllAll":
                cleanAll();
                break;

            case "ClientNotice_ParentRoomLecture":  // 大班授课结束，显示讨论状态
                showvideoStatus(true);
                break;
            
            case "RoomPrivate":

                acceptDelRoomPrivate();
                break;
            case "OnlyAudioRoom":


                break;

        }



    }

    /**
     * 讨论状态显示
     */
    private void showvideoStatus(boolean flage) {
        // Shows or hides the discussion marker on teacher tiles only.
        if ( videoItems.size() > 0) {
            for (Map.Entry<String,YSVideoView> value: videoItems.entrySet()) {
                YSVideoView videoView = value.getValue();
                if (videoView.getRole() == RoomUser.ROLE_TYPE_TEACHER) {
                    if (flage) {
                        videoView.setVideoGroupDiscuss();
                    }else {
                        videoView.hideVideoGroup();
                    }
                }
            }
        }

    }

    private void cleanAll() {
        SharePadMgr.getInstance().resetSharePadMgr();
        MultiWhiteboardManager.getInstance().clearAllStatus();
    }

    @Override
    public void onPubMsg(String id, String name, long ts, String data,boolean inList,String msgID, String associatedMsgID) {
        JSONObject message = Tools.objectToJsonObject(data);
        switch (name){
            case "ClassBegin":  // 上课或小班讨论
            case "GroupRoomBegin":
                acceptSignalingClassBegin();
                break;
            case "BigRoom":  // 切换大班小班
                acceptSignalingBigRoom();
                break;
            case "Notice_BigRoom_Usernum":  // 更新大班人数
                acceptSignalingBigRoomNum(data);
                break;
            case "UpdateTime":  // 更新上课时间
                acceptSignalingUpdateTime();
                break;
            case "VideoAttribute":  // 学生视频框的拖拽
                acceptSignalingVideoDragAndSize(data,inList);
                break;
             case "LiveAllNoChatSpeaking":
                 acceptSignalingEveryoneBanChat(ts, inList);
                break;
            case "FullScreen":
                acceptSignalingFullScreen(ts, data, inList);
                break;
            case "doubleClickVideo":
                acceptSignalingDoubleClickVideo(data,inList);
                break;
            case "SetRoomLayout":
                acceptSwitchToVideoLayout(data,inList);
                break;
            case "Answer":
                acceptAnswer(id,data,ts, msgID);
                break;
            case "AnswerGetResult":
                YSToolsPopupWindow.getInstance().dismiss();
                JSONObject extension = Tools.objectToJsonObject(associatedMsgID);
                int mAnswerCount = extension.optInt("answerCount");
                JSONObject resultMap = extension.optJSONObject("values");
                AnswerPopupWindow.getInstance().updateStatis(mAnswerCount, resultMap);
                break;
            case "AnswerPublicResult":
                YSToolsPopupWindow.getInstance().dismiss();
                if (!inList) {
                    AnswerPopupWindow.getInstance().acceptAnswerResult(data);
                }
                break;
            case "ShowContest_v1":
                // The contest ranking uses the current tile keys as the list of candidates.
                ArrayList<String> studentlist = new ArrayList<String>(videoItems.keySet());
                ResponderPopupWindow.getInstance().pubContestSubsort(msgID,studentlist);
                break;
            case "Contest_v1":  // 抢答开始
                ResponderPopupWindow.getInstance().showStudentView();
                break;
            case "ContestResult_v1":  // 抢答结束
                ResponderPopupWindow.getInstance().updateStuResult(msgID, data);
                break;
            
            case "LiveAllNoAudio":
                isAllNoAudio(true);
                break;
            case "timer": //倒计时pop
                TimerRoomPopupWindow.getInstance().showPop(this,data, ts,inList,mRootView);
                break;
            case "RaiseHandStart":
                acceptRaiseHandStart(id);
                break;
            case "Server_Sort_Result":
                JSONObject arrevent = Tools.objectToJsonObject(associatedMsgID);
                // A sort result is routed by its id: "Server_Contest" goes to the responder, and
                // "Server_" plus the stored raise-hand id goes to the hand view.
                if (id.equals("Server_Contest")) { //抢答结果
                    ResponderPopupWindow.getInstance().updateContest(arrevent);
                }else if (Hand_msg_id != null && id.equals("Server_" + Hand_msg_id)) {  //主动举手结果
                    if (mHandview != null) {
                        mHandview.acceptSortResult(arrevent,studentNums);
                    }
                }
                break;
            case "Notice_ChangeMediaLine":
                showNetWork();
                break;

            case "VideoPolling":  //轮巡通知
                if (mRoomControllerView != null) {
                    mRoomControllerView.acceptSignalingPollingStatu(msgID, inList);
                }
                break;
            case "ClientNotice_ParentRoomLecture":  // 大班授课，隐藏讨论状态
                showvideoStatus(false);
                break;
            case "ParentRoomChating": //双师课私语
                showVideoChatStatus(message);
                break;
            case "RoomPrivate":     //房间私聊
                acceptPubRoomPrivate(message);

                break;
            case "OnlyAudioRoom":

                break;
        }
    }

  
    private void showVideoChatStatus(JSONObject jsonObject) {
        // While a private chat is on, the group teacher tile is marked, and the role 5 tile too
        // when it is the named child user. Otherwise both markers are cleared.
        if ( jsonObject != null) {
            boolean isChating = jsonObject.optBoolean("isChating");
            String childUserId = jsonObject.optString("childUserId");
            YSVideoView groupTeacher = getGroupTeacher();
            YSVideoView groupTeacherAdmin = getGroupTeacherAdmin();
           if ( isChating && !TextUtils.isEmpty(childUserId) ) {
               if (groupTeacher != null) {
                   groupTeacher.setVideoGroupPrivateChat();
               }
               if (groupTeacherAdmin !=null && childUserId.equals(groupTeacherAdmin.getPeerId())) {
                   groupTeacherAdmin.setVideoGroupPrivateChat();
               }
           }else {
               if (groupTeacher != null) {
                   groupTeacher.hideVideoGroup();
               }
               if (groupTeacherAdmin != null) {
                   groupTeacherAdmin.hideVideoGroup();
               }

           }

        }

    }

    /**
     * Returns the first teacher tile found or null. HashMap iteration order decides which one when
     * several exist.
     */
    public YSVideoView getGroupTeacher() {
        if (videoItems.size() > 0) {
            for (Map.Entry<String, YSVideoView> value : videoItems.entrySet()) {
                YSVideoView videoView = value.getValue();
                if (videoView.getRole()==RoomUser.ROLE_TYPE_TEACHER) {
                    return videoView;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Same search as getGroupTeacher but for role 5.
     */
    public YSVideoView getGroupTeacherAdmin() {
        if (videoItems.size() > 0) {
            for (Map.Entry<String, YSVideoView> value : videoItems.entrySet()) {
                YSVideoView videoView = value.getValue();
                if (videoView.getRole()==5) {
                    return videoView;
                }
            }
            return null;
        }
        return null;
    }


    /**
     * Peer ids of the current private voice pair; acceptDelRoomPrivate clears it.
     */
    private ArrayList<String> mPrivateVoiceUsers = new ArrayList<>();
    private void acceptPubRoomPrivate(JSONObject message) {
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self == null) return;
        JSONArray users = message.optJSONArray("roomPrivateId");
        // Only a pair of exactly two ids is accepted.
        if (users == null || users.length() != 2) return;

        for (int i = 0; i < users.length(); i++) {
            String teacherId = users.optString(i);
            mPrivateVoiceUsers.add(teacherId);
        }
        Collection<YSVideoView> videoValues = videoItems.values();
        // A user outside the pair marks the pair's tiles and mutes every remote tile, pair members
        // included.
        if (!mPrivateVoiceUsers.contains(self.peerId)) {  // 自己不在私聊中
            for (YSVideoView value : videoValues) {
                if (value == null) continue;
                String peerId = value.getPeerId();
                if (mPrivateVoiceUsers.contains(peerId)) {
                    value.showPrivateVoiceVisibility(View.VISIBLE);
                }

                if (peerId.equals(self.peerId)) continue;
                YSRoomInterface.getInstance().muteRemoteAudioStream(peerId,true);
            }
        }else {
            // A user inside the pair publishes their own stream to the other member only and mutes
            // remote tiles outside the pair. The whiteboard manager is also told that private
            // voice is on.
            for (YSVideoView value : videoValues) {
                if (value == null) continue;
                String peerId = value.getPeerId();
                if (peerId.equals(self.peerId)) {
                    String sourceId = value.getSourceId();
                    // 只向私聊对象发布流
                    for (String yes : mPrivateVoiceUsers) {
                        if (yes.equals(peerId)) continue;
                        YSRoomInterface.getInstance().setPublishedStreamTo(sourceId, yes);
                    }
                }
                if (mPrivateVoiceUsers.contains(peerId)) continue;
                YSRoomInterface.getInstance().muteRemoteAudioStream(peerId,true);
            }
            MultiWhiteboardManager.getInstance().setPrivateVoiceState(true);
        }
    }


    /**
     * Reverses acceptPubRoomPrivate: markers are hidden and remote audio unmuted, the own stream
     * is published to everyone again, and the pair list is cleared.
     */
    private void acceptDelRoomPrivate() {
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self == null || mPrivateVoiceUsers == null) return;
        Collection<YSVideoView> videoValues = videoItems.values();
        if (!mPrivateVoiceUsers.contains(self.peerId)) { //如果本人没有在参加私聊
            for (YSVideoView value : videoValues) {
                if (value == null) continue;
                String peerId = value.getPeerId();
                if (mPrivateVoiceUsers.contains(peerId)) {
                    value.showPrivateVoiceVisibility(View.GONE);
                }
                if (peerId.equals(self.peerId)) continue;
                YSRoomInterface.getInstance().muteRemoteAudioStream(value.getPeerId(), false);
            }
        }else {
            for (YSVideoView value : videoValues) {
                if (value == null) continue;
                // Pair members other than this user are skipped, so the user's own stream is
                // re-published to everyone.
                if (mPrivateVoiceUsers.contains(value.getPeerId()) && !value.getPeerId().equals(self.peerId)) continue;
                String peerId = value.getPeerId();
                if (peerId.equals(self.peerId)) {
                    String sourceId = value.getSourceId();
                    YSRoomInterface.getInstance().setPublishedStreamTo(sourceId, MsgType.__all.name());
                }
                if (mPrivateVoiceUsers.contains(peerId)) continue;
                YSRoomInterface.getInstance().muteRemoteAudioStream(value.getPeerId(), false);
            }
            MultiWhiteboardManager.getInstance().setPrivateVoiceState(false);
        }
        mPrivateVoiceUsers.clear();
    }

  

    //收到开始排序发送响应信令(init录入msgID,发送信令)
    private void acceptRaiseHandStart (String id) {
        // The id is stored both here and in SendingSignalling so that the later sort result can be
        // matched before the start response is sent.
        Hand_msg_id = id;
        SendingSignalling.getInstance().saveMessageId(Hand_msg_id);
        SendingSignalling.getInstance().sendRaiseHandResult(true);
        if ( mHandview != null) {
            mHandview.setHandView();
        }

    }

    private void isAllNoAudio( boolean flage) {
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self == null) return;
        // A teacher only updates the silence button. A student on stage writes the mic property:
        // mute 1 while RoomSession.isAllNoAudio is set, mute 0 otherwise, with the current afail
        // kept in both cases.
        if (self.role == RoomUser.ROLE_TYPE_TEACHER){
            mRoomControllerView.updateSilenceView(flage);
        }else if (self.role==RoomUser.ROLE_TYPE_STUDENT && self.publishstate==1){
            if (RoomSession.isAllNoAudio) {
                JSONObject micStatus = new JSONObject();
                try {
                    micStatus.put("mute", 1);
                    micStatus.put("afail", self.mic.afail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "mic", micStatus);
                return;
            }else {//在开启的，要把自己的开启，否则那种自己mute，老师全体mute的情况会出错
                JSONObject micStatus = new JSONObject();
                try {
                    micStatus.put("mute", 0);
                    micStatus.put("afail", self.mic.afail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                YSRoomInterface.getInstance().changeUserProperty(YSRoomInterface.getInstance().getMySelf().peerId, MsgType.__all.name(), "mic", micStatus);
            }
        }

    }

   
    /**
     * True when this user did not start the current answer. answer and onWidgetClick then open the
     * answer popup only if no user matches the stored id.
     */
    private boolean disableAnswerClick;// 是否禁止点击答题
    /**
     * 答题器功能增加代码
     */
    private void acceptAnswer(String id,String message, long ts, String msgID) {
        try {
            mAnswerFromID = msgID;
            JSONObject jsonInfo = new JSONObject(message);
            RoomUser self = YSRoomInterface.getInstance().getMySelf();
            // With a "status" key present, only the user whose peer id equals the stored id opens
            // the selection view. Without it, the options are shown to everyone and clicking is
            // disabled for everyone else.
            disableAnswerClick = !mAnswerFromID.equals(self.peerId);
            if (jsonInfo.has("status")) {  // 答案发起者
                if (mAnswerFromID.equals(self.peerId)) {
                    AnswerPopupWindow.getInstance().showSelectView(disableAnswerClick);
                }
            } else {
                YSToolsPopupWindow.getInstance().dismiss();
                JSONArray options = jsonInfo.optJSONArray("options");
                AnswerPopupWindow.getInstance().acceptAnswer(id,ts, options, disableAnswerClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears zoom, focus target, double-click and all split or moved flags, then applies the
     * requested layout. focusLayout needs a three-part stream id and stores "peer:source" in
     * RoomSession.Pid before switching.
     */
    private void acceptSwitchToVideoLayout(Object message,boolean islocal) {
        doubleClickVideo = null;
        if (isZoom) {
            onWhiteBoradZoom(false);
        }
        // 接受老师端切换不同分屏模式
        JSONObject msgInfo = Tools.objectToJsonObject(message);
        String showRoomLayout = msgInfo.optString("roomLayout");
        RoomSession.Pid = null;
        if (videoItems != null && videoItems.size() > 0) {
            for (YSVideoView studentTtem: videoItems.values()) {
                if (studentTtem.isSplitScreen()) {
                    studentTtem.setSplitScreen(false);
                }
                if (studentTtem.isMoved()) {
                    studentTtem.setMoved(false);
                }
            }

        }
        // 视频布局
        if ("videoLayout".equals(showRoomLayout)) {
            toSwitch(3);
            mRoomControllerView.updateFileState(false);
        } else if ("focusLayout".equals(showRoomLayout)) {
            // streamId = this.peerId + ":" + "video" + ":" + this.sourceId
            String streamId = msgInfo.optString("streamId");
            String[] split = splitStreamId(streamId);
            if (split == null) return;
            RoomSession.Pid =  split[0] + ":" + split[2];
            toSwitch(1); // Focus分屏模式
            mRoomControllerView.updateFileState(false);
        } else if ("aroundLayout".equals(showRoomLayout)) {
            // 常规布局
            toSwitch(0);
            mRoomControllerView.updateFileState(true);
        }
    }

    /**
     * When the layout message is deleted, the room's default applies again: video layout for room
     * type 6 and regular layout for any other room.
     */
    private void delSwitchToVideoLayout() {
        if (RoomInfo.getInstance().getRoomType() == 6) { // 视频布局
            toSwitch(3);
            mRoomControllerView.updateFileState(false);
        } else {
            toSwitch(0);
            mRoomControllerView.updateFileState(true);
        }
    }

    public void toSwitch(int roomViewType) {
        // The same layout is skipped, except focus (1), which is always reapplied so that a new
        // focus target set just before gets laid out.
        if (roomViewType != 1)
            if (this.roomLayoutState == roomViewType) {
                return;
            }
        this.roomLayoutState = roomViewType;
        // The touch handler reads the layout from a static field, so it is kept in sync here.
        VideoTtemTouchEvent.mLayoutState = this.roomLayoutState;
        if (this.roomLayoutState == 0) {
            v_students.setVisibility(View.VISIBLE);
            mWbContainer.setVisibility(View.VISIBLE);
            mActionbar.setVisibility(View.VISIBLE);
            BlackboardState blackboardState = SharePadMgr.getInstance().getBlackboardState();

            RoomUser self = YSRoomInterface.getInstance().getMySelf();
            // Drawing tools come back when the user may draw or a blackboard is open. In the video
            // and focus layouts the board and tools are hidden instead.
            if (self != null && self.properties.containsKey("candraw") && Tools.isTrue(self.properties.get("candraw"))
                    || blackboardState != BlackboardState.NONE) {
                mDrawView.showTools();
            }
            do1vsnStudentVideoLayout();
        }
        if (this.roomLayoutState == 3 || this.roomLayoutState == 1) {
            v_students.setVisibility(View.GONE);
            mWbContainer.setVisibility(View.GONE);
            mDrawView.hideTools();
            do1vsnStudentVideoLayout();
        }
    }

    /**
     * 双击视频放大显示指定学生视频
     */
    private void acceptSignalingDoubleClickVideo(Object message,boolean inlist) {
        // Pending drag positions are dropped and zoom is undone before the tile keyed
        // "peer:source" from the three-part stream id is set to split-screen. A replayed message
        // also stores the key for tiles created later.
        mMoveInfoMap.clear();
        if (isZoom) {
            onWhiteBoradZoom(false);
        }
        JSONObject msgInfo = Tools.objectToJsonObject(message);
        String doubleId = msgInfo.optString("doubleId");
        String[] split = splitStreamId(msgInfo.optString("streamId"));
        if (split == null) return;
        String key = split[0] + ":" + split[2];
        if (videoItems != null && videoItems.size() > 0) {
            if (videoItems.containsKey(key)) {
                YSVideoView studentView = videoItems.get(key);
                if (studentView != null) {
                    studentView.setSplitScreen(true);
                    do1vsnStudentVideoLayout();
                }
            }
            if (inlist) {
                doubleClickVideo = key;
            }

        }
        if (inlist) {
            doubleClickVideo = key;
        }
    }

    /**
     * 学生视频流处理
     */
    private String[] splitStreamId(String streamId) {
        // Returns the parts only when there are exactly three. "p1:video:s1" gives [p1, video,
        // s1]; "p1:s1" gives null.
        if (streamId != null) {
            String[] arrTemp = streamId.split(":");
            if (arrTemp!= null && arrTemp.length == 3) {
                return arrTemp;
            }
        }

        return null;
    }

    /**
     *视频模式建key
     * @param videoId
     * @return
     */
    private String[] splitKey(String videoId) {
        // Accepts exactly two parts: "p1:s1" gives [p1, s1], and anything else gives null.
        if (videoId != null) {
            String[] arrTemp = videoId.split(":");
            if (arrTemp!= null && arrTemp.length == 2) {
                return arrTemp;
            }
        }

        return null;
    }



    /**
     * 文档全屏操作
     */
    private void acceptSignalingFullScreen(long ts, Object value, boolean inlist) {
        // Only courseware full screen, after class begins and with full screen allowed by the
        // room, enlarges the board.
        if (Tools.objectToJsonObject(value).optString("fullScreenType").equals("courseware_file") && RoomSession.isClassBegin
                &&RoomControler.isFullScreen()) {
            setWhiteBoradEnlarge(true);
        }
    }

    /**
     * 全员禁言设置和消息展示
     * @param ts
     * @param inlist
     */
    private void acceptSignalingEveryoneBanChat(long ts, boolean inlist) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String data;
        // The tip time comes from the message timestamp when RoomVariable.path is set, and from
        // the current clock otherwise.
        if (TextUtils.isEmpty(RoomVariable.path)) {
            data = dateFormat.format(new Date(System.currentTimeMillis()));
        } else {
            data = dateFormat.format(new Date(ts));
        }
        RoomSession.messages.add(new MessageBean.MessageItemForTips(data,true,getStrings(R.string.chat_prompt_yes)));
        if (mChatView.getVisibility() != View.VISIBLE&&!inlist) {
            mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
        }
        mChatView.NotifyMessages();
        mChatView.disableChat(true);
    }

    /**
     * 视频item的拖动和缩放事件接收处理
     *  @param value
     */
    private void acceptSignalingVideoDragAndSize(String value,boolean inList) {
        //如果有popWindow直接关掉
        YSToolsPopupWindow.getInstance().dismiss();
        // Drag messages are ignored in full screen and outside the regular layout.
        if (RoomSession.fullScreen || roomLayoutState != 0) {
            return;
        }
        JSONObject msgInfo = Tools.objectToJsonObject(value); // 从String转为JSONObject
        String userId = msgInfo.optString("userId");// 学生id
        mRoomControllerView.setDragPidAdd(userId);

        float percentTop = (float) msgInfo.optDouble("percentTop");// 顶部偏移量(按照比例计算)
        float percentLeft = (float) msgInfo.optDouble("percentLeft");// 左边偏移量(按照比例计算)
        double scale = msgInfo.optDouble("scale");// 缩放比例
        boolean isDrag = Tools.isTrue(msgInfo.opt("isDrag")); // 是否拖动
        //获取streamId
        String streamId = msgInfo.optString("streamId");
        String[] split = splitStreamId(streamId);
        if (split == null) return;
        String sourceId = split[2];
        String videoId = userId + ":" + sourceId;
        moveStudent(percentTop, percentLeft, scale, isDrag, videoId);
        // Replayed drags are saved so that do1vsnPlayVideo can apply them when the tile is created
        // later.
        if (inList) { // 保存拖动的视频移动信息
            MoveVideoInfo moveVideoInfo = new MoveVideoInfo();
            moveVideoInfo.top = percentTop;
            moveVideoInfo.left = percentLeft;
            moveVideoInfo.userId = userId;
            moveVideoInfo.scale = scale;
            moveVideoInfo.isDrag = isDrag;
            moveVideoInfo.sourceId = sourceId;
            moveVideoInfo.videoId = videoId;
            moveVideoInfo.streamId = streamId;
            mMoveInfoMap.put(videoId, moveVideoInfo);
        }
    }

    /**
     * 收到删除拖动信令
     * @param id
     */
    private void delSignalingVideoDraghandle(String id) {
        // The id carries the stream id after its first underscore. For example "x_p1:video:s1"
        // gives "p1:video:s1" and then the tile key "p1:s1". moveStudent with isDrag false ignores
        // the position and scale and resets the tile.
        if (TextUtils.isEmpty(id)) return;
        String[] arrMsgId = id.split("_",2);
        if (arrMsgId.length < 2) return;
        String streamId = arrMsgId[1];
        String[] split = splitStreamId(streamId);
        if (split == null) return;
        String userId = split[0];
        String videoId = userId + ":" + split[2];
        mRoomControllerView.setDragRoomuserRemove(userId);
        moveStudent(0, 0, 2, false, videoId);
    }

  
    /**
     * 更新上课时间
     */
    private void acceptSignalingUpdateTime() {
        if (RoomSession.isClassBegin) {
            mActionbar.starTimer();
        }
    }

    /**
     * 接收切换大班指令
     */
    private void acceptSignalingBigRoom() {
        // The server is asked for counts only while the roster is open.
        if (RosterPopupWindow.getInstance().isShow()) {// 花名册显示时向服务器请求人数
            RoomOperation.getInstance().getBigRoomUnmberAndUsers(this);
        }
        mRoomControllerView.setBigRoom();
    }

    private void acceptSignalingBigRoomNum(String value) {
        JSONObject jsonInfo = Tools.objectToJsonObject(value);
        JSONObject rolenums = jsonInfo.optJSONObject("rolenums");
        if (rolenums != null) {
            // Counts are read from rolenums keys "2" and "1" and passed to the roster, and the key
            // "2" count also to the responder.
            studentNums = rolenums.optInt("2");// 通知抢答排序结果所需数据
            int teachernums = rolenums.optInt("1");
            RosterPopupWindow.getInstance().refreshRosterNum(studentNums,teachernums);
            // 通知抢答排序结果所需大班人数
            ResponderPopupWindow.getInstance().updateBigRoomNum(studentNums);
        }
    }


  

    /**
     * On class begin: zoom undone, own pre-class tiles removed unless released before class,
     * controls updated, publishing after class started. Then drawing is granted to the teacher or
     * in room type 6, chat is enabled and raise-hand sorting starts.
     */
    private void acceptSignalingClassBegin() {
        //白板放大状态下上课，通知缩小白板
        onWhiteBoradZoom(false);
        // 通知释放上课前视频的播放
        if (!RoomControler.isReleasedBeforeClass()) {
            // 把自己之前播放的视频结束播放
            unPlaySelfAfterClassBegin();
        }
        // 更新用户界面
        mRoomControllerView.updateActionbarState(true, true,
                true, true, RoomControler.isMulticameras());
        mClassBegin.updateBtClassState(true);
        mRoomControllerView.upDatePollImageResource();
        // 如果是视频1vs多，上课时上台
        SetRoomInfo.getInstance().publishVideoAfterClass();
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self.role == RoomUser.ROLE_TYPE_TEACHER || RoomInfo.getInstance().getRoomType() == 6) {//老师默认显示画笔的功能,双室课
            YSRoomInterface.getInstance().changeUserProperty(self.peerId, MsgType.__all.name(), "candraw", true);
            if (roomLayoutState == 0) {
                mDrawView.setVisibility(View.VISIBLE);
            }
        }
        //上课默认开启聊天则取消禁言
        if (RoomControler.isMessages()) {
            RoomUser self1 = YSRoomInterface.getInstance().getMySelf();
            if (self1 != null && self1.role != RoomUser.ROLE_TYPE_TEACHER) {
                mChatView.disableChat(false);
            }
        }
        SendingSignalling.getInstance().sendRaiseHandStart();
    }



    /**
     * Clears both split and moved flags on every tile before relayout.
     */
    private void delSignalingDoubleClickVideo() {
        doubleClickVideo = null;
        if (videoItems != null && videoItems.size() > 0) {
            for (YSVideoView studentview: videoItems.values()) {
                studentview.setSplitScreen(false);
                studentview.setMoved(false);

            }
            do1vsnStudentVideoLayout();
        }
    }

   

    private void acceptSignalingCancelFullScreen() {
        // isZoom is cleared before the narrow layout is applied; the picture-in-picture video is
        // not touched here.
        isZoom = false;
        setWhiteBoradNarrow(false);
    }

    /**
     * 取消全员禁言
     * @param ts
     */
    private void acceptSignalingCancelEveryoneBanChat( long ts) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

        String data;
        if (TextUtils.isEmpty(RoomVariable.path)) {
            data = dateFormat.format(new Date(System.currentTimeMillis()));
        }else {
            data = dateFormat.format(new Date(ts));
        }
        RoomSession.messages.add(new MessageBean.MessageItemForTips(data, true, getStrings(R.string.chat_prompt_no)));
        mChatView.NotifyMessages();
        mChatView.disableChat(false);
        if (mChatView.getVisibility() != View.VISIBLE) {
            mRoomControllerView.setMsgImageresource(R.mipmap.ys_icon_chat_msg);
        }

    }

    
    /**
     * Stops the timer, resets controls and moved tiles, removes drawing tools, leaves the room
     * unless the room says to stay, and ends raise-hand sorting.
     */
    private void acceptSignalingClassOver() {
        //停止计时
        mActionbar.stopTimer();
        mRoomControllerView.updateActionbarState(true, false,
                false, false, RoomControler.isMulticameras());
        mClassBegin.updateBtClassState(false);
        recoveryAllVideoTtems();
        mDrawView.removeTools();
        //下课离开房间
        if (!RoomControler.isNotLeaveAfterClass()) {
            YSRoomInterface.getInstance().leaveRoom();
        }
        SendingSignalling.getInstance().sendRaiseHandResult(false);
    }

    @Override
    public void onRemoteVideoStateChanged(String peerId, int videoSourceType, String sourceId, String streamid, int vol, int reason) {
        // Source type 6 is the screen share. vol 0 removes the share and brings the tiles and
        // teacher video back, while vol 1 hides the tiles, moves the teacher into the share
        // fragment's picture-in-picture and adds the fragment if needed.
        if (videoSourceType == 6) {
            if (vol == 0) {
                removeScreenFragment();
                YSRoomInterface.getInstance().stopPlayRemoteVideo(streamid);
                showVideo();
                screen_container.setVisibility(View.GONE);
                if (getVideoTeacher() != null) {
                    YSVideoView teacher = getVideoTeacher();
                    teacher.playVideo(isLocalVideo(teacher.getPeerId()));
                }

            } else if (vol == 1){
                hideVideo();
                if (screenFragment == null) { screenFragment = ScreenFragment.getInstance(); }
                screenFragment.setScreenProperty(peerId, videoSourceType, streamid);
                // 非多摄像头时老师视频进画中画
                if (!RoomControler.isMulticameras()) {
                    if (getVideoTeacher() != null) {
                        YSVideoView teacher = getVideoTeacher();
                        teacher.unPlayVideo(isLocalVideo(teacher.getPeerId()));

                        screenFragment.setPictureVideoParam(RoomInfo.getInstance().getVideoWidth(), RoomInfo.getInstance().getVideoHeight(), teacher);
                        screenFragment.updatePictureVideoPlayState(teacher.getPeerId());
                    }
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                MultiWhiteboardManager.getInstance().closeNewPptVideo(); // 关闭新建PPT
                if (!screenFragment.isAdded()) {
                    screen_container.setVisibility(View.VISIBLE);
                    transaction.replace(R.id.screen_container, screenFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }else if (videoSourceType == 3){
            // For source type 3, the picture-in-picture owner is handled there during MP4, sharing
            // or zoom. Otherwise vol 1 plays the matching tile remotely, and vol 0 removes a tile
            // whose source is gone from the user's camera list.
            RoomUser roomUser = YSRoomInterface.getInstance().getUser(peerId);
            if (roomUser == null) return;

            // 课件播放mp4或者共享屏幕或白板放大时老师上台播放视频
            if ((RoomSession.isPublishMp4 || RoomSession.isShareScreen || isZoom) && roomUser.role == caseRole()) {
                updataPictureVideo(roomUser);
                return;
            }

            String videoId = peerId + ":" + sourceId;
            if (vol == 1) {
                if (videoItems.containsKey(videoId)) {
                    YSVideoView item = videoItems.get(videoId);
                    if (item != null) {
                        item.setStreamId(streamid);
                        item.setSourceId(sourceId);
                        RoomUser.CameraInfo user = roomUser.cameraInfos.get(sourceId);
                        if (user != null) {
                            PlayVideoLocalOrRemote(user, item, false);
                        }
                    }
                }


            } else if( vol == 0){
                //远端用户开启的视频关闭
                if (roomUser.cameraInfos.size() > 0 && !roomUser.cameraInfos.containsKey(sourceId)) {
                    if (videoItems.containsKey(videoId)) {
                        UnPlayVideo(roomUser,videoId);
                    }
                }
            }
        }
    }


    @Override
    public void onInjectStreamStatus(String peerId, int videoSourceType, String sourceId, String streamid, final int status, final String failedreason) {
        // The failure reason string holds the media properties, read as a map. Status 4 ends
        // playback, 0 starts it, 9 pauses and 10 resumes. Each branch goes to the whiteboard
        // manager in multi-whiteboard mode and to the fragment or MP3 views otherwise.
        HashMap<String, Object> mp = Tools.stringToHashMap(failedreason);
        if (status == 4) { // 停止音/视频文件播放结束后的回调
            if (mp == null) return;
            if (Tools.isTrue(mp.get("isVideo"))) {  // Mp4停止播放
                if(RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().removeStreamIdMap(streamid);
                    removeVideoFragment(String.valueOf(mp.get("fileid")));
                }else {
                    showVideo();
                    removeVideoFragment("");
                    if (getVideoTeacher() != null) {
                        YSVideoView teacher = getVideoTeacher();
                        if (YSRoomInterface.getInstance().getUser(teacher.getPeerId()).publishstate == 1) {
                            teacher.playVideo(teacher.getPeerId());
                        }
                    }
                }
            } else {  // Mp3停止播放
                if (RoomControler.isMultiWhiteboard()){
                    MultiWhiteboardManager.getInstance().removeStreamIdMap(streamid);
                    MultiWhiteboardManager.getInstance().closeMediaWindow(String.valueOf(mp.get("fileid")));
                }else {
                    RoomUser self = YSRoomInterface.getInstance().getMySelf();
                    if (self != null && (self.role == RoomUser.ROLE_TYPE_TEACHER || self.role == 5)) {
                        mMp3Controller.setVisibility(View.GONE);
                    } else {
                        mMp3.setVisibility(View.GONE);
                    }
                }
            }
        } else if (status == 0){
            // When MP4 starts, zoom is undone and tiles are hidden in single-whiteboard mode. The
            // class button and hand view are brought to the front so they stay above the video.
            if(RoomSession.isPublishMp4){  // 播放MP4
                mDrawView.dismissPop();
                if (isZoom) {
                    onWhiteBoradZoom(false);
                }
                if (!RoomControler.isMultiWhiteboard()) {
                    hideVideo(); //隐藏老师上台视频和学生视频
                    mClassBegin.bringToFront();//开始下课按钮浮于教室之上
                    mHandview.bringToFront();//hand View浮于视频之上
                }
                MultiWhiteboardManager.getInstance().closeNewPptVideo(); // 关闭新建PPT
                readyForPlayVideo(streamid,mp);
            }else if(RoomSession.isPublishMp3){  // 播放MP3
                if (RoomControler.isMultiWhiteboard()) {
                    MultiWhiteboardManager.getInstance().addStreamIdMap(streamid,String.valueOf(mp.get("fileid")));
                    ShowPageBean showPageBeanFromMap = DocumentUtil.getShowPageBeanFromMap(mp);
                    MultiWhiteboardManager.getInstance().createAndShowWhiteBoard(mWbContainer, OneToManyActivity.this, showPageBeanFromMap, null);
                    MultiWhiteboardManager.getInstance().setStream(String.valueOf(mp.get("fileid")), streamid, mp);
                } else {
                    // Teachers and role 5 get the MP3 controller, while other users see the
                    // animated GIF only.
                    if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER || RoomInfo.getInstance().getMySelfRole() == 5) {
                        mMp3Controller.setVisibility(View.VISIBLE);
                        mMp3Controller.setStream(streamid, mp);
                        mMp3Controller.setMp3Namelength();
                    } else {
                        mMp3.setVisibility(View.VISIBLE);
                        Glide.with(this).asGif().load(R.drawable.ys_mp3).into(mMp3);
                    }
                }

            }


        } else if (status == 9) {

            if (RoomSession.isPublishMp4) {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> mediaStreamIdMap = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMedia(mediaStreamIdMap.get(streamid),true);
                }else {
                    if (videofragment == null){
                        videofragment = VideoFragment.getInstance();
                    }
                    videofragment.pauseMedia(true);
                }
            }else {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> mediaStreamIdMap = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMp3(mediaStreamIdMap.get(streamid),true);
                }else {
                    if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
                        mMp3Controller.pauseMp3(true);
                    } else {
                        GifDrawable gifDrawable = (GifDrawable) mMp3.getDrawable();
                        if (gifDrawable != null) {
                            gifDrawable.stop();
                        }
                    }
                }

            }

        } else if (status == 10) {

            if (RoomSession.isPublishMp4) {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> mediaStreamIdMap = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMedia(mediaStreamIdMap.get(streamid),false);
                }else {
                    if (videofragment == null){
                        videofragment = VideoFragment.getInstance();
                    }
                    videofragment.pauseMedia(false);
                }
            }else {
                if (RoomControler.isMultiWhiteboard()) {
                    ConcurrentHashMap<String, String> mediaStreamIdMap = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                    MultiWhiteboardManager.getInstance().pauseMp3(mediaStreamIdMap.get(streamid),false);
                }else{
                    if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
                        mMp3Controller.pauseMp3(false);
                    } else {
                        GifDrawable gifDrawable = (GifDrawable) mMp3.getDrawable();
                        if (gifDrawable != null) {
                            gifDrawable.start();
                        }
                    }
                }

            }


        }

    }

    @Override
    public void onInjectStreamPosition(String peerId, int videoSourceType, String sourceId, String streamid, long position) {
        // Position updates drive the teacher's MP4 seek bar or the MP3 view state; in
        // single-whiteboard mode only the teacher's view is updated.
        if (RoomSession.isPublishMp4){
            if (RoomControler.isMultiWhiteboard()) {
                ConcurrentHashMap<String, String> mediaStreamIdMap = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER && mediaStreamIdMap != null) {
                    MultiWhiteboardManager.getInstance().controlMedia(mediaStreamIdMap.get(streamid), position);
                }
            }else {
                if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER){
                    videofragment.controlMedia(position);
                }

            }

        }else if (RoomSession.isPublishMp3) {
            if (RoomControler.isMultiWhiteboard()) {
                ConcurrentHashMap<String, String> mediaStreamIdMap = MultiWhiteboardManager.getInstance().getMediaStreamIdMap();
                if (mediaStreamIdMap!=null) {
                    MultiWhiteboardManager.getInstance().updateViewState(mediaStreamIdMap.get(streamid), position);
                }
            }else {
                if (RoomInfo.getInstance().getMySelfRole() == RoomUser.ROLE_TYPE_TEACHER) {
                    mMp3Controller.updateViewState(position);
                }

            }
        }

    }

    /**
     * 图片模块操作
     */
    @Override
    public void cameraClickListener(int mSelectImageType) {
        // Setting isBackApp before leaving for the camera makes onStart report the return when the
        // user comes back.
        this.mSelectImageType = mSelectImageType;
        isBackApp = true;
        PhotoUtils.openCamera(this);
    }

    @Override
    public void photoClickListener(int mSelectImageType) {
        this.mSelectImageType = mSelectImageType;
        isBackApp = true;
        PhotoUtils.openAlbum(this);
    }

    private FullScreenImageView mFullScreenImageView;

    @Override
    public void onChatListImageClick(String url) {
        if (mFullScreenImageView == null) {
            // Created lazily on the top root and reused for later images.
            mFullScreenImageView = new FullScreenImageView(this, mTopRootView);
        }
        mFullScreenImageView.show(url);
    }


    @Override
    public void isShow(boolean isShow) {
        this.PopState = isShow;
    }

    @Override
    public void onKeyBoardHeight(int height) {
        super.onKeyBoardHeight(height);
        mChatView.setKeyBoardHeight(height);
    }

    /**
     * Picks the presenting tile: in group rooms the teacher during the lecture and the headmaster
     * role otherwise, in other rooms the teacher. The first match is returned.
     */
    private YSVideoView getVideoTeacher() {
        if (videoItems != null && videoItems.size() > 0) {
            for (YSVideoView videoView : videoItems.values()) {
                if (RoomInfo.getInstance().isGroup()) {
                    if (RoomSession.isgroupRoomBegin) {
                        // 主讲
                        if (videoView.getRole() != RoomUser.ROLE_TYPE_TEACHER) {
                            continue;
                        }
                    }else {
                        // 班主任
                        if (videoView.getRole() != RoomUser.ROLE_TYPE_HEADMASTER) {
                            continue;
                        }
                    }

                }else {
                    if (videoView.getRole() != RoomUser.ROLE_TYPE_TEACHER) {
                        continue;
                    }
                }

                return videoView;
            }
        }

        return null;
    }

    /**
     * Toggled by onMsg; it decides whether the next toggle shows or hides the chat panel.
     */
    private boolean isFlage = false;  // true为展开聊天

    @Override
    public void onWidgetClick(int type) {
        switch (type) {
            case 1001:  // 答题器
                RoomUser user = YSRoomInterface.getInstance().getUser(mAnswerFromID);
                if (!disableAnswerClick || user == null) {
                    AnswerPopupWindow.getInstance().show();
                }
                YSToolsPopupWindow.getInstance().dismiss();
                break;
            case 1009:  // 抢答器
                ResponderPopupWindow.getInstance().sendResponder();

                break;
            case 1003:  // 上传本地图片
                photoClickListener(102);
                break;
            case 1002: // 拍照上传
                cameraClickListener(102);
                break;
            case 1007:  // 视频恢复初始化
                recoveryAllVideoTtems();
                break;
            case 1008:  // 倒计时
                TimerRoomPopupWindow.getInstance().sendTimer();
                break;

            case 2009:
                switchTransform();
                break;
            case 1: // 切换布局
                recoveryAllVideoTtems();
                break;

        }
        // Each widget click ends by closing the tools popup.
        YSToolsPopupWindow.getInstance().onDissOfPopupWindow();
    }

    /**
     * Restarts playback on each of the user's own tiles, as local or remote by owner.
     */
    public void switchTransform() {
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self == null) return;
        // Tiles are looked up by stream keys of the form "peer:source".
        for (String sourceId : self.cameraInfos.keySet()) {
            String streamkey = self.peerId + ":" + sourceId;
            if (videoItems.containsKey(streamkey)) {
                YSVideoView videoView = videoItems.get(streamkey);
                if (videoView != null) {
                    videoView.playVideo(isLocalVideo(self.peerId));
                }
            }
        }

    }

    /**
     * 恢复移动的视频到原有的位置并发布信令
     */
    private void recoveryAllVideoTtems() {
        // Drops pending drag positions. During class, moved tiles publish the move undo; then
        // every tile loses its moved and split flags before the relayout.
        mMoveInfoMap.clear();
        if (videoItems != null && videoItems.size() > 0) {
            for (YSVideoView item: videoItems.values() ) {
                if (item.isMoved() && RoomSession.isClassBegin) {
                    // 拖动过的视频框都发布恢复信令
                    SendingSignalling.getInstance().sendStudentNoMove(item.getPeerId()+ ":" + "video" + ":" + item.getSourceId());
                }
                item.setMoved(false);
                item.setSplitScreen(false);
            }

        }
        do1vsnStudentVideoLayout();
    }

    @Override
    public void switchFile(final ShowPageBean showPageBean, final HashMap<String, ArrayList<TL_PadAction>> action,final boolean state) {
        // Called from the whiteboard side, so creation runs on the UI thread. state true builds a
        // single new-PPT board, a small blackboard also shows drawing tools, and any other page is
        // created and shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state){  //  新建PPT调用
                    MultiWhiteboardManager.getInstance().createSingleWhiteBoard(mWbContainer, OneToManyActivity.this, showPageBean, false, action);
                }else {
                    if (BlackboardUtil.isSmallBlackBoard(showPageBean)) { // 小黑板
                        MultiWhiteboardManager.getInstance().createBlackboard(mWbContainer, OneToManyActivity.this, showPageBean, action);
                        mDrawView.showTools();
                    }else {
                        MultiWhiteboardManager.getInstance().createAndShowWhiteBoard(mWbContainer, OneToManyActivity.this, showPageBean, action);
                    }
                }
            }
        });


    }



    @Override
    public void exitFullScreen(boolean inlist, String fileId) {
        // Only a live request for a file other than the one zoomed here undoes the zoom, and only
        // when the board is zoomed.
        if (!inlist && !fileId.equals(mCurrentFileId)) {
            // 通知UI回退
            if (isZoom) {
                onWhiteBoradZoom(false);
                MultiWhiteboardManager.getInstance().exitFullScreen();
            }

        }
    }
    @Override
    public void closeBlackboard() {
        // After the blackboard closes, drawing tools follow the user's own candraw property.
        super.closeBlackboard();
        RoomUser self = YSRoomInterface.getInstance().getMySelf();
        if (self != null && self.properties != null) {
            if (Tools.isTrue(self.properties.get("candraw"))) {
                mDrawView.showTools();
            } else {
                mDrawView.removeTools();
            }
        }

    }

    @Override
    public void recycleBlackboard() {
        super.recycleBlackboard();
        mDrawView.hideTools();
    }

    @Override
    public void answer() {
        // Same rule as widget 1001: the answer popup opens unless clicking is disabled and the
        // stored id matches a room user.
        RoomUser user = YSRoomInterface.getInstance().getUser(mAnswerFromID);
        if (!disableAnswerClick || user == null) {
            AnswerPopupWindow.getInstance().show();
        }
        YSToolsPopupWindow.getInstance().dismiss();
    }

    @Override
    public void uploadPhoto() {
        photoClickListener(102);
    }
    @Override
    public void uploadCamera() {
        cameraClickListener(102);
    }

    @Override
    public void onSwitchLayout(int type) {
        onWidgetClick(1);
    }

    @Override
    public void onMsg() {
        // Shows the chat with an animation and the normal icon, or hides it with AnimationUtil.
        isFlage = !isFlage;
        if (isFlage){
            mChatView.setVisibility(View.VISIBLE);
            mRoomControllerView.setMsgImageresource(R.drawable.ys_selector_msg);
            mChatView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ys_chat_button_show_anim));
        }else {
            AnimationUtil.getInstance(this).hideViewAniamtion(mChatView,this);
        }
    }

    private void closeAllPopup() {
        // Clears the answer click lock and closes the answer, timer and responder popups.
        disableAnswerClick = false;
        AnswerPopupWindow.getInstance().dismiss();
        TimerRoomPopupWindow.getInstance().dismiss();
        ResponderPopupWindow.getInstance().dismiss();
    }
}
