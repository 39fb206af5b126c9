/*
 * Runs the live classroom screen: a teacher video area on top, up to four co-streaming student
 * tiles drawn over it, and a four-page pager with file, room, chat and inquiry tabs below. Room
 * SDK callbacks arrive here. They are routed to the fragments, to the shared RoomSession and
 * LiveRoomManage lists, and to the popup singletons. The video controller reports fullscreen and
 * close clicks back here. initUI must run first, because it creates the fragments and sizes the
 * video area from the room's aspect ratio. Broadcasts that open overlays are buffered while the
 * video is fullscreen and replayed once a portrait configuration arrives, and releaseResources
 * tears down video state on leave, lost connection or destroy.
 */
package com.daldatia.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.google.android.material.tabs.TabLayout;
import com.daldatia.R;
import com.daldatia.adapter.LiveMessagesAdapter;
import com.daldatia.adapter.MyFragmentPagerAdapter;
import com.daldatia.base.BaseActivity_YS;
import com.daldatia.bean.ListRoomItemBean;
import com.daldatia.bean.MessageBean;
import com.daldatia.common.RoomVariable;
import com.daldatia.dialog.DialogTool;
import com.daldatia.fragment.DocPageFragment;
import com.daldatia.fragment.LivePageFragemnt;
import com.daldatia.fragment.MessagePageFragment;
import com.daldatia.fragment.QuestionPageFragment;
import com.daldatia.fragment.VideoFragment;
import com.daldatia.manage.LiveRoomManage;
import com.daldatia.manage.RoomDeviceSet;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SendingSignalling;
import com.daldatia.popupwindow.LuckDrawPopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.TimerPopupWindow;
import com.daldatia.utils.AnimationUtil;
import com.daldatia.utils.StatusBarUtils;
import com.daldatia.view.FullScreenImageView;
import com.daldatia.view.VideoControllerView;
import com.daldatia.view.yswidget.YSLoading;
import com.daldatia.view.yswidget.YSToolsPopupWindow;
import com.daldatia.view.yswidget.YSVideoView;
import com.daldatia.view.yswidget.YSViewPager;
import com.belbezo.bean.RoomCacheMessage;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.listener.GestureViewBinder;
import com.belbezo.manage.RoomControler;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.utils.ScreenUtils;
import com.ysresources.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the interfaces it implements: bindListener registers it with
 * mViewPager and mVideoController, and setupWithViewPager passes it to mDocPage for zoom and page
 * callbacks.
 */
public class LiveActivity extends BaseActivity_YS implements LiveMessagesAdapter.OnChatListImageClickListener, ViewPager.OnPageChangeListener, VideoControllerView.OnVideoControllerListener, VideoFragment.OnVideoListener, DocPageFragment.onReturnScale {

    /**
     * Id of the last RaiseHandStart message. A Server_Sort_Result is acted on only when its id is
     * "Server_" followed by this value, and releaseResources resets it to an empty string.
     */
    private String Hand_msg_id;
    /**
     * Tab titles in pager order: index 0 file, 1 room, 2 chat, 3 inquiry. The fixed red-point
     * indexes used below (1, 2, 3) depend on this order matching the fragment order in
     * setupWithViewPager.
     */
    private List<String> tabs = new ArrayList<String>();

    private DocPageFragment mDocPage;
    private QuestionPageFragment mQuestionPage;
    private LivePageFragemnt mClassRoomPage;
    private MessagePageFragment mMessagePage;

    private FrameLayout mVideoArea;

    private TabLayout mTabLayout;
    private YSViewPager mViewPager;
    private RelativeLayout mDocArea;
    private LinearLayout mLlMicStu;
    private VideoControllerView mVideoController;
    private FrameLayout mLive;
    private String mCurPeerId;
    private YSVideoView mVideoView;
    private YSLoading mLoadingView;
    private FullScreenImageView mFullScreenImageView;

    /**
     * Latest count from Notice_BigRoom_Usernum, passed to the sort result handler; reset to zero
     * by releaseResources.
     */
    private int studentNums;

    //缓存消息数据
    private List<RoomCacheMessage> mHomeMessageBuffer = Collections.synchronizedList(new ArrayList<RoomCacheMessage>());

    /**
     * Gap in pixels between student tiles, from 2 dp. It is static, so all instances share it, and
     * each initUI recomputes it.
     */
    private static int MIC_MARGIN;
    /**
     * Student tiles keyed by peer id, never more than four. Each entry is also a child of
     * mLlMicStu, and addYSVideoView, removeYSVideoView and releaseResources keep the map and the
     * row in step.
     */
    private Map<String, YSVideoView> mMicStuMap = new HashMap<>();

    /**
     * Parts of the room aspect ratio from RoomInfo; height over width is hid_ratio / wid_ratio,
     * applied with integer division to the video area and tile sizes.
     */
    private int hid_ratio;
    private int wid_ratio;
    /**
     * Gesture helper bound to the video area and the main view; bind may return null, hence the
     * null checks before each reset.
     */
    private GestureViewBinder binder;
    @Override
    public int setLayoutResourceID() {
        return R.layout.activity_live_ys;
    }

    @Override
    public void initUI() {
        StatusBarUtils.setColor(this,getResources().getColor(R.color.wangxiao_bg));

        // The titles must exist before setupWithViewPager hands them to the adapter and before
        // addTabToTabLayout loops over tabs.size().
        tabs.add(getString(R.string.file));
        tabs.add(getString(R.string.room));
        tabs.add(getString(R.string.chat));
        tabs.add(getString(R.string.inquiry));

        // Computed before layoutMicStu and addYSVideoView, which both use it for tile sizes.
        MIC_MARGIN = ScreenUtils.getInstance().dp2px(2.0f);

        mVideoArea = findViewById(R.id.fl_video_area);
        mDocArea = findViewById(R.id.ll_Doc_area);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        mVideoController = findViewById(R.id.controller);
        mLive = findViewById(R.id.live);
        mLlMicStu = findViewById(R.id.ll_mic_stu);
        mLoadingView = findViewById(R.id.loading);
        mVideoView = findViewById(R.id.ys_video);

        // The main view starts in the no-teacher state; onUserJoined switches it when a role 0
        // user arrives.
        mVideoView.showLiveNoAdmin();//视频默认提示未开启
        mVideoView.setVideoMode(true);
        mVideoView.hideLoadData();

        // setupWithViewPager creates the four fragments, so mMessagePage and the other page fields
        // can be used only after this call.
        setupWithViewPager();
        // Custom tab views are attached after the pager link, because TabLayout.setupWithViewPager
        // builds the tabs from the adapter and getTabAt would return null before that.
        addTabToTabLayout();
        bindListener();

        mMessagePage.setRootView(mLive);
        hid_ratio = RoomInfo.getInstance().getHid_ratio();
        wid_ratio = RoomInfo.getInstance().getWid_ratio();
        LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        // Video area height follows the room ratio: with wid 1080, hid_ratio 9 and wid_ratio 16 it
        // is 1080 * 9 / 16 = 9720 / 16 = 607 after integer division.
        flp.height = wid * hid_ratio / wid_ratio;
        mVideoArea.setLayoutParams(flp);
        layoutMicStu();


        // The fullscreen-group flag is set only when bind returned a binder.
        binder = GestureViewBinder.bind(this, mVideoArea, mVideoView);
        if (binder != null) {
            binder.setFullGroup(true);
        }
    }

    /**
     * Registers this activity with the pager and the video controller, and initialises the shared
     * tools popup with this activity before any tile click or dismiss uses it.
     */
    private void bindListener() {
        mViewPager.addOnPageChangeListener(this);
        mVideoController.setOnVideoControllerListener(this);
        YSToolsPopupWindow.getInstance().init(LiveActivity.this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The loading view is shown on every start while RoomSession.isInRoom is false and stays
        // up until onRoomJoin hides it.
        if (!RoomSession.isInRoom) {
            mLoadingView.show();//未进入房间就显示loding框
        }
    }
    @Override
    public void onConnectionLost(){
        super.onConnectionLost();
        releaseResources();
        // releaseResources sets mVideoView to null, so the layout view is looked up again and
        // later callbacks keep working against the same widget.
        mVideoView = findViewById(R.id.ys_video);
        mLoadingView.show();
    }
    /**
     * Set only by fullScreen. While it is true, doLayoutVideoVideo keeps the main video at full
     * size whatever the tile count.
     */
    private boolean isFullScreen = false;

    private void addYSVideoView(RoomUser user) {
        String peerId = user.peerId;
        // A tile is added only if fewer than four exist, the peer has none yet and the user is not
        // role 0, so repeated calls for the same peer do nothing.
        if (mMicStuMap.size() < 4 && !mMicStuMap.containsKey(peerId) && user.role != 0) {
            // The relayout is posted, so it runs after this method has put the new tile in
            // mMicStuMap and sees the new count.
            doLayoutVideoVideo();
            final YSVideoView videoView = new YSVideoView(this);
            // Tiles are placed above the main video's surface; doLayoutVideoVideo lowers the main
            // view's z-order to match.
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
            videoView.hideGift();
            if(mVideoView != null) mVideoView.hideLoadData();
            videoView.setName(user.nickName);
            videoView.setPenVisibility(View.GONE);
            videoView.setPeerId(peerId);
            // Index 0 puts the newest tile at the start of the row.
            mLlMicStu.addView(videoView, 0);
            mMicStuMap.put(peerId, videoView);
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {// 是本人才显示切换摄像头的popupwindow
                        YSToolsPopupWindow.getInstance().showStuTransformView(videoView, false);
                    }
                }
            });
            // Sizes the inner video: height fills the row and width is a quarter of the row after
            // three gaps, e.g. (1072 - 3 * 4) / 4 = 265 px. This reads mLlMicStu's measured size,
            // which is zero before the first layout pass.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) videoView.mVideoView.getLayoutParams();
            llp.height = mLlMicStu.getHeight();
            llp.width = (mLlMicStu.getWidth() - MIC_MARGIN * 3) / 4;
            // The count already includes the new tile, so each tile except the first one added
            // gets a right margin toward the tile on its right; four tiles give exactly the three
            // gaps reserved in the width.
            if (mMicStuMap.size() > 1) {
                llp.rightMargin = MIC_MARGIN;
            }
            videoView.mVideoView.setLayoutParams(llp);
        }
    }

    private void removeYSVideoView(RoomUser user) {
        String peerId = user.peerId;
        // Mirrors addYSVideoView: it stops playback as local or remote, as isLocalVideo decides,
        // detaches the tile, drops the map entry and relayouts the main video. Role 0 users are
        // ignored.
        if (mMicStuMap.containsKey(peerId) && user.role != 0) {
            YSVideoView ysVideoView = mMicStuMap.get(peerId);
            if(ysVideoView == null) return ;
            ysVideoView.unPlayVideo(isLocalVideo(user.peerId));
            mLlMicStu.removeView(ysVideoView);
            mMicStuMap.remove(peerId);
            doLayoutVideoVideo();
        }
    }

    /**
     * Returns the tile for peerId, or null when none exists; every caller null-checks the result.
     */
    private YSVideoView getMicStu(String peerId) {
        if (!mMicStuMap.containsKey(peerId)) {
            return null;
        } else {
            return mMicStuMap.get(peerId);
        }
    }

    /**
     * Resizes the main video for the current tile count. With up to two tiles, or in fullscreen,
     * width and height stay -1, which LayoutParams reads as MATCH_PARENT, and tiles sit at the end
     * of the row. With three or four, the view shrinks to the space above the tile row and keeps
     * the room ratio: a 607 px area, a 150 px row and no bottom margin give height 457 and width
     * 16 * 457 / 9 = 812, with the row centred.
     */
    private void doLayoutVideoVideo() {
        if (mVideoArea == null || mLlMicStu == null || mVideoView == null){
            return;
        }
        // 关闭popupwindow弹框
        YSToolsPopupWindow.getInstance().dismiss();
        // Posting defers the measurement until after pending layout, so getHeight returns measured
        // sizes and map changes made by the caller are already applied.
        mVideoArea.post(new Runnable() {
            public void run() {
                int width = -1;
                int height = -1;
                int size = mMicStuMap.size();
                if (size <= 2 || isFullScreen) {// 显示两个学生视频板-hide
                    mLlMicStu.setGravity(Gravity.END);
                } else {// 显示两个以上学生视频板-show
                    FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) mLlMicStu.getLayoutParams();
                    height = mVideoArea.getHeight() - llp.height - llp.bottomMargin * 2;
                    width = (wid_ratio * height) / hid_ratio;
                    mLlMicStu.setGravity(Gravity.CENTER);
                }
                // The main view is pushed below the tile surfaces on every layout, matching the
                // on-top z-order that addYSVideoView gives the tiles.
                mVideoView.setZOrderOnTop(false);
                mVideoView.setZOrderMediaOverlay(false);
                FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                llp.height = height;
                llp.width = width;
                mVideoView.setLayoutParams(llp);
            }
        });



    }

    private void layoutMicStu() {
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) mLlMicStu.getLayoutParams();
        // The row spans the width less two gaps and is one tile high at the room ratio: with wid
        // 1080 and a 4 px gap, width is 1072 and height is ((1080 - 12) / 4) * 9 / 16 = 267 * 9 /
        // 16 = 150.
        llp.width = wid - 2 * MIC_MARGIN;
        llp.height = ((wid - 3 * MIC_MARGIN) / 4) * hid_ratio / wid_ratio;
        mLlMicStu.setLayoutParams(llp);
    }

    private void selectTab(int currentItem) {
        // Marks only the title at currentItem as selected, so the selector state follows the
        // pager; tabs without a custom view are skipped.
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                View customView = tabAt.getCustomView();
                if (customView != null) {
                    TextView tab = customView.findViewById(R.id.ys_tab_title);
                    boolean select = i == currentItem;
                    tab.setSelected(select);
                }
            }
        }
    }

    private void addTabToTabLayout() {
        // Gives each existing tab an inflated custom view holding its title; selectTab and
        // setRemindRedpointState later look up ys_tab_title and ys_tab_redpoint inside it.
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                View view = View.inflate(this, R.layout.ys_home_tab_customview, null);
                TextView tab = (TextView) view.findViewById(R.id.ys_tab_title);
                tab.setText(tabs.get(i));
                tabAt.setCustomView(view);
            }
        }
    }

    /**
     * 设置Tab红点显示状态
     * @param index
     * @param visibility
     */
    private void setRemindRedpointState(int index, int visibility) {
        if(mTabLayout == null) return;
        // Out-of-range indexes are ignored, so callers can pass fixed indexes without checking the
        // tab count.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        TabLayout.Tab tabAt = mTabLayout.getTabAt(index);
        if (tabAt == null) {
            return;
        }
        View customView = tabAt.getCustomView();
        if(customView == null) return;
        View redPointView = customView.findViewById(R.id.ys_tab_redpoint);
        //处理隐藏显示条件
        boolean showOp = visibility == View.VISIBLE && mViewPager.getCurrentItem() != index;
        boolean hideOp = visibility == View.GONE && mViewPager.getCurrentItem() == index;
        if (showOp || hideOp) {
            redPointView.setVisibility(visibility);
        }
    }

    private void setupWithViewPager() {
        List<Fragment> list = new ArrayList<>();
        // Fragment order fixes the tab indexes: 0 document, 1 classroom, 2 messages, 3 questions.
        // The assignments inside add keep the fields and the list in step.
        list.add(mDocPage = new DocPageFragment());
        list.add(mClassRoomPage = new LivePageFragemnt());
        list.add(mMessagePage = new MessagePageFragment());
        list.add(mQuestionPage = new QuestionPageFragment());
        // The document page reports zoom through setScale and page events back to this activity.
        mDocPage.setListener(this, this);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addTitlesAndFragments(tabs, list);
        mViewPager.setAdapter(adapter);
        // A limit of 4 keeps every page attached, so room callbacks can update any fragment
        // whichever tab is shown.
        mViewPager.setOffscreenPageLimit(4);
        mTabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    public void onUserJoined(RoomUser user, boolean isInRoom) {
        // 通知红点提示
        if (user.role != 4 && !isInRoom) {
            // Users of role 4 never raise the chat dot, and neither do users reported with
            // isInRoom true.
            setRemindRedpointState(2, View.VISIBLE);
        }

        // A role 0 user becomes the teacher whose peer id the main view plays and switchFullscreen
        // and screen sharing refer to through mCurPeerId.
        if (user.role == 0 && mVideoView != null) {
            mCurPeerId = user.peerId;
            mVideoView.setPeerId(user.peerId);
            mVideoView.showLiveTeacherJoinRoomState();
        }
        if (mMessagePage != null) {
            mMessagePage.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserLeft(RoomUser user) {
        // 通知红点提示
        if (user.role != 4) {
            setRemindRedpointState(2, View.VISIBLE);
        }

        // When the teacher leaves, the main view returns to the no-teacher placeholder and stops
        // its video; a student loses a tile only if one exists.
        if (user.role == 0) {
            mVideoView.showLiveNoAdmin();
            mVideoView.hideTeacherJoinRoomState();
            mVideoView.unPlayVideo(isLocalVideo(user.peerId));
        } else if (mMicStuMap.containsKey(user.peerId)) {
            removeYSVideoView(user);
        }
        if (mMessagePage != null) {
            mMessagePage.notifyDataSetChanged();
        }
    }

    /***
     * 用户属性改变回调，只处理第一个改变的属性
     *
     * @param user            用户信息
     * @param map             改变的属性key-value集合
     * @param namespace       属性所在的命名空间
     */
    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> map, String namespace) {
        // Only the first entry the iterator yields is dispatched, so when several keys change at
        // once the rest are ignored; which entry comes first depends on the map's iteration order.
        super.onUserPropertyChanged(user, map, namespace);
        if (map == null || map.size() <= 0 || user == null) {
            return;
        }
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            if ("publishstate".equals(key)) {// 音视频发布状态
                changerPublihState(user);
            } else if ("medialinebad".equals(key)) {// 网络状态
                changeUserNetWork(user, entry.getValue());
            } else if ("disablechat".equals(key)) {// 当前用户禁言属性
                // The chat ban reaches the chat page only when it concerns the local user; it
                // passes mode 2 here, while the room-wide ban in onPubMsg uses mode 1.
                if (user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId)) {
                    mMessagePage.setChatState((Boolean) entry.getValue(), 2);
                }
            } else if ("mic".equals(key)) {// 音频自动关闭
                changerVideoMic(user);
            } else if ("cameras".equals(key)) {//视频自动关闭
                changeUserVideo(user);
            }

        }

    }

    private void changerVideoMic(RoomUser user) {
        // Applies only to role 2 users with a tile. A non-zero afail shows the audio failure
        // state; otherwise the mic icon follows mute, where 0 means open.
        if (user.role == 2) {// 学生
            YSVideoView microStudent = getMicStu(user.peerId);
            if (microStudent != null) {
                if (user.mic.afail != 0) {
                    microStudent.setAFailStatus(user.mic.afail);
                } else {
                    microStudent.openMic(user.mic.mute == 0);//0开启 1关闭
                }
            }
        }
    }

    private void changeUserVideo(RoomUser user) {
        // Only the first camera id is read, and users without cameras are ignored. For the teacher
        // the update is skipped during screen sharing, so the shared screen is not covered by
        // placeholders.
        if (user.cameraIds == null || user.cameraIds.size() <= 0) {
            return;
        }
        //视频自动关闭
        int vfail = user.getCameraInfo(user.cameraIds.get(0)).vfail;
        int mute = user.getCameraInfo(user.cameraIds.get(0)).mute;
        if (user.role == RoomUser.ROLE_TYPE_TEACHER) {//老师
            if (RoomSession.isShareScreen)
                return;
            // In both branches a non-zero vfail takes precedence over the mute flag.
            if (vfail != 0) {//视频故障
                mVideoView.showLiveNoVideo();
            } else {
                if (mute == 0) {//开启
                    mVideoView.hideLoadData();
                    mVideoView.hidePlaceHolder();
                } else {//关闭
                    mVideoView.showLiveNoVideo();
                }
            }
        } else if (user.role == RoomUser.ROLE_TYPE_STUDENT) {// 学生
            YSVideoView microStudent = getMicStu(user.peerId);
            if (microStudent != null) {
                if (vfail != 0) {//视频故障
                    microStudent.setVFailStatus(vfail);
                } else {
                    if (mute == 0) {//开启
                        microStudent.hideLoadData();
                        microStudent.hidePlaceHolder();
                    } else {//关闭
                        microStudent.showLiveNoVideo();
                    }
                }
            }
        }
    }

    private void changeUserNetWork(RoomUser u, Object medialinebad) {
        // Toggles the bad-network badge on the user's tile, with Tools.isTrue converting the raw
        // property value. Users without a tile, or a null local user, leave the view untouched.
        if (mMicStuMap != null && mMicStuMap.size() > 0) {
            boolean isNetBad = Tools.isTrue(medialinebad);
            if (mMicStuMap.containsKey(u.peerId)) {
                RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
                YSVideoView microStudent = mMicStuMap.get(u.peerId);
                if (microStudent != null && mySelf != null) {
                    microStudent.setNetBadVisibility(isNetBad ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * 音量回调
     * @param peerId
     * @param volume
     */
    @Override
    public void onAudioVolume(String peerId, int volume) {
        super.onAudioVolume(peerId, volume);
        RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
        // Unknown and role 0 users have no tile, so they are filtered out before the lookup.
        if (user == null || TextUtils.isEmpty(peerId) || user.role == 0) {
            return;
        }
        YSVideoView microStudent = getMicStu(peerId);
        if (microStudent == null) return;
        // Maps volume to a three-step meter: 0 to 20 gives 1, 21 to 30 gives 2, 31 to 60 gives 3,
        // and above 60 the level is left as it was, e.g. 45 sets 3 and 75 sets nothing.
        if(volume <= 20){
            microStudent.setMicVolume(1);
        }else if(volume <= 30){
            microStudent.setMicVolume(2);
        }else if(volume <= 60){
            microStudent.setMicVolume(3);
        }
    }

    @Override
    public void onInjectStreamStatus(String peerId, int type, String nickname, String url, int status, String playerId) {
        // Any fullscreen video is returned to portrait before a media stream state change is
        // shown.
        boolean isFull = mVideoController.isFullScreen();
        if (isFull) {
            setScreenPortrait();
        }
        HashMap<String, Object> playerIdProp = Tools.stringToHashMap(playerId);
        // 开始推流
        if (status == 0) {
            if (RoomSession.isPublishMp4) {
                mDocPage.playVideo(url, playerIdProp);
            } else {
                mVideoController.showMp3(true);
            }
        } else if (status == 4) {// 停止推流
            mDocPage.stopVideo();
            mVideoController.showMp3(false);
        } else if (status == 9) {// 暂停状态的拉流
            if (RoomSession.isPublishMp4) {
                mDocPage.pauseMedia(true);
            } else {
                mVideoController.pauseMp3(true);
            }
        } else if (status == 10) {//继续推流状态
            if (RoomSession.isPublishMp4) {
                mDocPage.pauseMedia(false);
            } else {
                mVideoController.pauseMp3(false);
            }
        }
    }

    @Override
    public void onRemoteVideoStateChanged(String peerId, int type, String account, String streamId, int state, int reason) {
        // 处理屏幕共享
        if (type == 6) {
            // When the share stops, the teacher camera (mCurPeerId) resumes only if the teacher is
            // publishing, and changeUserVideo then reapplies any mute or failure placeholder.
            if (state == 0) {
                unPlayScreen(streamId);
                RoomUser user = YSRoomInterface.getInstance().getUser(mCurPeerId);
                if(user == null) {
                    return;
                }
                if (user.publishstate == 1) {// 音视频发布状态是推流状态
                    mVideoView.setSurfaceViewVisibility(View.VISIBLE);
                    mVideoView.playVideo(false);
                    changeUserVideo(user);
                } else {
                    mVideoView.showLiveNoVideo();
                }
            } else if (state == 1) {
                // Starting a share stops the teacher camera first, because playScreen reuses the
                // same mVideoView.
                mVideoView.unPlayVideo(false);
                playScreen(streamId);
            }

        } else if (type == 3) {
            RoomUser user = YSRoomInterface.getInstance().getUser(peerId);
            if(user == null) return ;
            if (state == 1) {// 开视频了
                if(user.role == RoomUser.ROLE_TYPE_TEACHER && !RoomSession.isShareScreen) {
                    mVideoView.setSurfaceViewVisibility(View.VISIBLE);
                    mVideoView.setStreamId(streamId);
                    mVideoView.playVideo(false);
                    // setIntercept(true) and binder.reset() are the same pair unPlayScreen applies
                    // when a share ends.
                    mVideoController.setIntercept(true);
                    if(binder != null){
                        binder.reset();
                    }
                }else if(user.role == RoomUser.ROLE_TYPE_STUDENT) {//学生
                    addYSVideoView(user);
                    YSVideoView stu = getMicStu(user.peerId);
                    // addYSVideoView adds nothing when four tiles exist, so getMicStu can return
                    // null here.
                    if(stu == null) return ;
                    stu.setPeerId(peerId);
                    stu.setStreamId(streamId);
                    stu.playVideo(false);
                }
            } else if (state == 0) {// 关了视频,只关老师视频
                // Student tiles are not stopped on state 0; they are removed when their
                // publishstate returns to 0.
                if(user.role == RoomUser.ROLE_TYPE_TEACHER)
                    mVideoView.unPlayVideo(false);
            }

        }
    }

    @Override
    public void onFirstRemoteVideoFrame(String uid, int type, String account, String streamId, int width, int height) {
        //远端视频第一帧回调
        if(type == 3){
            String playingStreamId = mVideoView.getStreamId();
            // Placeholders are cleared by stream id on the main view and on every tile playing the
            // same stream; streamId must be non-null, since equals is called on it.
            if (streamId.equals(playingStreamId)) {
                mVideoView.hideLoadData();
                mVideoView.hidePlaceHolder();// 收到第一帧后，隐藏视频占位图
            }

            for(YSVideoView v : mMicStuMap.values()){
                String playingStreamId2 = v.getStreamId();
                if(streamId.equals(playingStreamId2)){
                    v.hideLoadData();
                    v.hidePlaceHolder();
                }
            }
        }else if(type == 4){
            if(mDocPage != null) mDocPage.hideMp4Loading();//去除远端mp4等待图
        }

    }

    @Override
    public void onFirstLocalVideoFrame(String uid, int width, int height) {
        // 自己的视频第一帧回调
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf == null) return;
        // The local tile is matched by peer id, not stream id, because changerPublihState starts
        // it with playVideo(true) and a camera source id rather than a stream id.
        for(YSVideoView v : mMicStuMap.values()){
            String playingId = v.getPeerId();
            if(mySelf.peerId.equals(playingId)){
                v.hideLoadData();
                v.hidePlaceHolder();
            }
        }
    }

    // 播放共享屏幕
    private void playScreen(String streamId) {
        // Plays the share stream on the main view and turns controller interception off;
        // unPlayScreen reverses each step.
        mVideoView.setSurfaceViewVisibility(View.VISIBLE);
        mVideoView.playRemoteVideo(streamId, 2);
        mVideoView.hidePlaceHolder();
        mVideoController.setIntercept(false);
    }

    // 取消播放
    private void unPlayScreen(String streamId) {
        mVideoView.unPlayRemoteVideo(streamId);
        mVideoView.setSurfaceViewVisibility(View.GONE);
        mVideoController.setIntercept(true);
        if(binder != null){
            binder.reset();
        }
    }

    // 屏幕旋转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            //取出缓存消息
            if(mHomeMessageBuffer != null && mHomeMessageBuffer.size() > 0){
                synchronized (RoomSession.class) {
                    for (RoomCacheMessage item : mHomeMessageBuffer) {
                        Object[] objects = item.getObjects();
                        // Element 6 is either the original fromId string or the JSONObject a vote
                        // handler stored, so it goes through Tools.objectToString rather than a
                        // cast.
                        onPubMsg((String) objects[0], (String) objects[1], (long) objects[2], (String) objects[3], (boolean) objects[4],(String) objects[5], Tools.objectToString(objects[6]));
                    }
                    mHomeMessageBuffer.clear();
                }
            }
        }
        // The relayout runs on every configuration change, so the main video resizes to the new
        // orientation and tile count.
        doLayoutVideoVideo();
    }

    private void changeVideoItemState(RoomUser user, YSVideoView stu) {
        // Restores a tile's badges from the user's current properties: low-version hint, network
        // state, mic or audio failure, and camera failure. A null tile returns at once, which the
        // leave-mic path relies on.
        if(stu == null) return ;
        // Below API 23 the low-version state is shown only for remote users who are not role 0.
        if (Build.VERSION.SDK_INT < 23 && !user.peerId.equals(YSRoomInterface.getInstance().getMySelf().peerId) && user.role != 0) {
            stu.showLowVersionState();
        }
        if(user.properties != null){
            if(user.properties.containsKey("medialinebad")){
                boolean isNetBad = Tools.isTrue(user.properties.get("medialinebad"));
                if (stu != null) {
                    stu.setNetBadVisibility(isNetBad ? View.VISIBLE : View.GONE);
                }
            }
        }
        if(user.mic != null){
            int afail = user.mic.afail;
            if(afail != 0){
                stu.hideLoadData();
                stu.setAFailStatus(afail);
            }else{
                stu.onChangeMic(user);
            }
        }else{
            // With no mic info the mic icon is shown closed.
            stu.openMic(false);
        }
        if(user.cameraIds != null && user.cameraIds.size() > 0){
            int vfail = user.getCameraInfo(user.cameraIds.get(0)).vfail;
            if(vfail != 0){
                stu.hideLoadData();
                stu.setVFailStatus(vfail);
            }
        }

    }

    @Override
    public void switchFullscreen(boolean isFull) {
        // Does nothing until a teacher has joined. It hides or shows the main video, but only
        // while the teacher publishes, then every tile surface, the tile row, the video area and
        // the tabs. It also toggles the window fullscreen flag and pager swiping, and rotates to
        // landscape when full and to portrait otherwise.
        if (TextUtils.isEmpty(mCurPeerId)) {
            return;
        }
        mViewPager.setScroll(!isFull);
        RoomUser teacher = YSRoomInterface.getInstance().getUser(mCurPeerId);
        if(teacher != null && teacher.publishstate == 1){
            mVideoView.setSurfaceViewVisibility(isFull ? View.GONE : View.VISIBLE);
            mVideoView.setVisibility(isFull ? View.GONE : View.VISIBLE);
        }

        for (int i = 0; i < mLlMicStu.getChildCount(); i++) {
            // Every child of mLlMicStu is a YSVideoView added by addYSVideoView, so the cast
            // holds.
            YSVideoView stu = (YSVideoView) mLlMicStu.getChildAt(i);
            stu.setSurfaceViewVisibility(isFull ? View.GONE : View.VISIBLE);
        }
        mLlMicStu.setVisibility(isFull ? View.GONE : View.VISIBLE);
        mVideoArea.setVisibility(isFull ? View.GONE : View.VISIBLE);
        mTabLayout.setVisibility(isFull ? View.GONE : View.VISIBLE);
        if (isFull) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        // Zero collapses the video area; otherwise it returns to the ratio height, e.g. 607 px.
        flp.height = isFull ? 0 : wid * hid_ratio / wid_ratio;
        mVideoArea.setLayoutParams(flp);
        LinearLayout.LayoutParams fp = (LinearLayout.LayoutParams) mDocArea.getLayoutParams();
        // -1 is MATCH_PARENT, so the document area spans the width in both states.
        fp.width = -1;
        mDocArea.setLayoutParams(fp);
        setRequestedOrientation(isFull ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //设置视频的竖屏状态
    private void setScreenPortrait() {
        // Clearing the controller's fullscreen state is what lets buffered messages be handled
        // directly when onConfigurationChanged replays them.
        mVideoController.setFullScreen(false);
        mDocArea.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        // Restores the ratio height, the inverse of the -1 set in setScreenLandscape, before
        // requesting portrait and calling movePosition on the two areas.
        flp.height =  wid * hid_ratio / wid_ratio;
        mVideoArea.setLayoutParams(flp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AnimationUtil.getInstance(this).movePosition(mVideoArea,mDocArea);
    }

    // 设置视频的横屏状态
    private void setScreenLandscape() {
        // Inverse of setScreenPortrait: marks the controller fullscreen, hides the document area,
        // lets the video area fill the height, requests landscape and calls recoveryPosition.
        mVideoController.setFullScreen(true);
        mDocArea.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LinearLayout.LayoutParams flp = (LinearLayout.LayoutParams) mVideoArea.getLayoutParams();
        flp.height = -1;
        mVideoArea.setLayoutParams(flp);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        AnimationUtil.getInstance(this).recoveryPosition(mVideoArea,mDocArea);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost layer first: the vote view, then the chat view, then fullscreen.
        // Only when none of these is open does it show the sign-out dialog, and the key is always
        // consumed, so it never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mVoteView != null && mVoteView.isShow()) {// 投票view
                mLive.removeView(mVoteView);
                mVoteView = null;
                return true;
            } else if (mMessagePage.isChatShow()) {// 群聊框显示的状态
                mMessagePage.removeChatView();
                return true;
            } else if (mVideoController.isFullScreen()) {// 全屏状态
                setScreenPortrait();
                return true;
            }
            DialogTool.signOutDialog(LiveActivity.this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 离开房间
     */
    @Override
    public void onRoomLeave() {
        // Views are released before the SDK is destroyed and the observer cleared, so no further
        // room callbacks reach this activity; the speaker is closed and the activity finished
        // last.
        releaseResources();
        //释放sdk功能
        YSRoomInterface.getInstance().destroy();
        YSRoomInterface.getInstance().registerRoomObserver(null);
        RoomDeviceSet.closeSpeaker(LiveActivity.this);
        finish();
    }

    @Override
    public void onMessageReceived(RoomUser user, String message, String ctx) {
        // 刷新数据
        if (message == null) {
            return;
        }
        JSONObject jsonObject = Tools.objectToJsonObject(ctx);
        String time = jsonObject.optString("time");
        String msgType = jsonObject.optString("msgtype");
        JSONObject senderObj = jsonObject.optJSONObject("sender");
        String nickname = senderObj != null ? senderObj.optString("nickname") : "";
        // A missing sender object yields an empty id and role 0, so such a message is treated as
        // coming from someone else and counted among role 0 messages.
        int role = senderObj != null ? senderObj.optInt("role") : 0;
        String senderId = senderObj != null ? senderObj.optString("id") : "";
        String toUserNickname = jsonObject.optString("toUserNickname");
        String toUserID = jsonObject.optString("toUserID");
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if(mySelf == null) return ;
        String imgUrl = null;
        // An image-only body is a file name. The preview name inserts -1 before the extension, so
        // abc.png becomes abc-1.png, prefixed by the protocol and whiteboard host. A name with no
        // dot or more than one dot is not added.
        if(msgType.equals("onlyimg")){// 只有图片的消息
            String[] split = message.split("\\.");
            if(split.length == 2) {
                String imgName = split[0] + "-1" + "." + split[1];
                imgUrl = RoomVariable.protocol + WhiteboardInfo.getInstance().getHost() + imgName;
                RoomSession.messages.add(new MessageBean.MessageItemForImages(senderId, nickname, time , msgType, false, imgUrl));
            }
        }else {
            boolean isMessageToTeacher = false;
            // An empty toUserID marks a group message, which also becomes the controller's current
            // message and drops the recipient name; otherwise the message is flagged as directed
            // and keeps it.
            if (TextUtils.isEmpty(toUserID)) {//群发
                mVideoController.setmCurrentMessage(message);
                toUserNickname = null;
            } else {//定向发送
                isMessageToTeacher = true;
            }
            //消息列表封装
            MessageBean bean;
            // The sender id decides ownership: the local user's messages also go to
            // myselfMessages, and others' messages with role 0 also go to adminMessages. Every
            // text message ends up in RoomSession.messages.
            if (mySelf.peerId.equals(senderId)) {//自己发的消息
                bean = new MessageBean.MessageItemForSelf(mySelf.peerId, mySelf.nickName, time, msgType, message, isMessageToTeacher, toUserNickname);
                RoomSession.myselfMessages.add(bean);
            } else {//别人发的消息
                bean = new MessageBean.MessageItemForOthers(senderId, nickname, time, msgType, message, isMessageToTeacher);
                if (role == 0) {
                    RoomSession.adminMessages.add(bean);
                }
            }
            RoomSession.messages.add(bean);
        }
        if (mMessagePage != null) {
            mMessagePage.notifyDataSetChanged();
            // A danmu is added whenever no image URL was built, which includes an image message
            // whose name could not be split.
            if(TextUtils.isEmpty(imgUrl)){
                mVideoController.addDanmu();
            }
            setRemindRedpointState(2, View.VISIBLE);
        }

    }


    @Override
    public void onConnectionStateChanged(int status) {
        // 连接状态的回调
        if (status == 4) {
            ShowOrHideReconnect(true);
            releaseResources();
            mVideoView = findViewById(R.id.ys_video);
        } else if (status == 5) {
            finish();
        }
    }

    private void addHomeMessageToBuffer(Object... mlobjects) {
        // Wraps the seven onPubMsg arguments in a RoomCacheMessage, in the order
        // onConfigurationChanged unpacks them. The RoomSession lock keeps additions from
        // interleaving with that replay loop.
        synchronized (RoomSession.class) {
            if(mHomeMessageBuffer != null) {
                RoomCacheMessage roomDataCache = new RoomCacheMessage();
                roomDataCache.setObjects(mlobjects);
                mHomeMessageBuffer.add(roomDataCache);
            }
        }

    }

    // 全局消息
    @Override
    public void onPubMsg(String id, String name, long ts, String data, boolean isInList, String inId, String fromId) {
        // fromId is parsed up front because the vote and sort handlers take it as JSON.
        JSONObject inDate = Tools.objectToJsonObject(fromId);
        switch (name) {
            case "ClassBegin"://上课
                acceptSignalingClassBegin();
                break;
            case "LiveNoticeBoard":// 白板公告消息
            case "LiveNoticeInform":// 中奖公告
                // Notices and questions are stored by LiveRoomManage first; the page refresh and
                // red dot happen only once the page exists.
                LiveRoomManage.getInstance().onRemotePub(name, ts, data);
                if (mClassRoomPage != null) {
                    mClassRoomPage.notifyDataSetChanged();
                    setRemindRedpointState(1, View.VISIBLE);
                }
                break;
            case "LiveQuestions":// 问答
                LiveRoomManage.getInstance().onRemotePub(name, ts, data);
                if (mQuestionPage != null) {
                    mQuestionPage.notifyDataSetChanged();
                    setRemindRedpointState(3, View.VISIBLE);
                }
                break;
            case "LiveGivigGifts":// 礼物
                JSONObject info = Tools.objectToJsonObject(data);
                if (mMessagePage != null) {
                    String time = Tools.getCurrentTimeHHmm(ts);
                    String nameI = info.optString("nickname");
                    // num must be an integer string; anything else makes parseInt throw
                    // NumberFormatException, which nothing here catches.
                    int numI = Integer.parseInt(info.optString("num"));
                    RoomSession.messages.add(new MessageBean.MessageItemForGifts(time, numI, nameI));
                    mMessagePage.notifyDataSetChanged();
                }
                break;
            case "LiveLuckDraw":// 抽奖推送
                // Luck draw, its result and roll call each dismiss the tools popup; in fullscreen
                // they switch to portrait and are buffered for replay instead of opening over the
                // landscape video.
                YSToolsPopupWindow.getInstance().dismiss();
                if(mVideoController.isFullScreen()){
                    setScreenPortrait();
                    addHomeMessageToBuffer(id, name, ts, data, isInList, inId, fromId);
                    return;
                }
                doLiveLuckDraw(data);
                break;
            case "LiveLuckDrawResult":// 中奖结果
                YSToolsPopupWindow.getInstance().dismiss();
                if(mVideoController.isFullScreen()){
                    setScreenPortrait();
                    addHomeMessageToBuffer(id, name, ts, data, isInList, inId, fromId);
                    return;
                }
                doLiveLuckDrawResult(data, ts);
                break;
            case "LiveCallRoll":// 点名推送
                YSToolsPopupWindow.getInstance().dismiss();
                if(mVideoController.isFullScreen()){
                    setScreenPortrait();
                    addHomeMessageToBuffer(id, name, ts, data, isInList, inId, fromId);
                    return;
                }
                doLiveCallRoll(ts, data, isInList);
                break;
            case "VoteStart"://投票
                YSToolsPopupWindow.getInstance().dismiss();
                acceptSignalingVoteStart(id, name, ts, data, isInList, inId, inDate);
                break;
            case "PublicVoteResult"://投票结果
                YSToolsPopupWindow.getInstance().dismiss();
                acceptSignalingVoteResult(id, name, ts, data, isInList, inId, inDate);
                break;
            case "LiveAllNoChatSpeaking"://全员禁言
                // The room-wide ban uses mode 1, and onDelMsg lifts it with the same mode.
                mMessagePage.setChatState(true, 1);
                break;
            case "Notice_ChangeMediaLine":// 切换线路通知
                YSToolsPopupWindow.getInstance().dismiss();
                showNetWork();
                break;
            case "Server_Sort_Result":// 排序结果
                // A sort result counts only for the last raise-hand round: with Hand_msg_id abc
                // the id must be Server_abc.
                if (Hand_msg_id != null && id.equals("Server_" + Hand_msg_id) && mVideoController != null)
                    mVideoController.acceptSortResult(inDate,studentNums);
                break;
            case "RaiseHandStart":// 举手通知
                acceptRaiseHandStart(id);
                break;
            case "Notice_BigRoom_Usernum"://大班课人数信息通知
                acceptSignalingBigRoomNum(data);
                break;
        }

    }

    /**
     * 大班课接收人数信息
     * @param data
     */
    private void acceptSignalingBigRoomNum(String data){
        // Reads role counts from rolenums: the value under key 2 becomes studentNums and goes to
        // both popups, while the value under key 1 goes only to the roster. optInt yields 0 for a
        // missing key, and a missing rolenums object changes nothing.
        JSONObject jsonData = Tools.objectToJsonObject(data);
        JSONObject handInfoList = jsonData.optJSONObject("rolenums");
        if (handInfoList != null) {
            studentNums = handInfoList.optInt("2");
            int teachrNums = handInfoList.optInt("1");
            RosterPopupWindow.getInstance().refreshRosterNum(studentNums,teachrNums);
            ResponderPopupWindow.getInstance().updateBigRoomNum(studentNums);
        }
    }

    /**
     *  接收举手信息
     * @param id 消息ID
     */
    private void acceptRaiseHandStart(String id){
        // The id is saved both here and in SendingSignalling, and a raise-hand result of true is
        // sent at once, before the hand view is shown.
        Hand_msg_id = id;//用此id
        SendingSignalling.getInstance().saveMessageId(id);
        SendingSignalling.getInstance().sendRaiseHandResult(true);
        if (mVideoController != null) {
            mVideoController.setHandView();
        }
    }

    /**
     * 全局消息删除信息回调
     *
     * @param id 该消息id属性
     * @param name 该消息name属性
     * @param ts 服务器时间戳
     */
    @Override
    public void onDelMsg(String id, String name, long ts) {
        super.onDelMsg(id, name, ts);
        // The first switch maps the message name to an action index and the second performs it;
        // unknown names leave -1 and do nothing. Deleting ClassBegin makes the client leave the
        // room.
        int i = -1;
        switch (name){
            case "LiveLuckDraw"://信息id为抽奖信息id
                i = 0;
                break;
            case "LiveCallRoll"://信息id为点名消息id
                i = 1;
                break;
            case "LiveAllNoChatSpeaking"://信息id为全员禁言消息id
                i = 2;
                break;
            case "VoteStart"://信息id为投票消息id
                i = 3;
                break;
            case "ClassBegin"://信息id为上课消息id
                i = 4;
                break;
            default:
                break;
        }
        switch (i){
            case 0:
                LuckDrawPopupWindow.getInstance().dismiss();//抽奖结束
                break;
            case 1:
                TimerPopupWindow.getInstance().closePupWindow();//点名结束
                break;
            case 2://全员禁言结束
                mMessagePage.setChatState(false, 1);
                break;
            case 3:
                removeVote();
                break;
            case 4:
                YSRoomInterface.getInstance().leaveRoom();
                break;
        }
    }

    private void acceptSignalingClassBegin() {
        // Class start removes the teacher-join hint and lets the question and chat pages refresh
        // their state.
        mVideoView.hideTeacherJoinRoomState();
        if (mQuestionPage != null) {
            mQuestionPage.updateViewState();
        }
        if (mMessagePage != null) {
            mMessagePage.updateViewState(false);
        }
    }

    private void changerPublihState(RoomUser user) {
        // For the teacher, publishstate 0 shows the no-video placeholder and 1 hides it. For a
        // student, 1 adds a tile: the local user's tile plays local video from the first camera,
        // while a remote tile shows no-video until onRemoteVideoStateChanged plays its stream. 0
        // removes the tile, and the controller update runs for every user.
        int publishstate = user.publishstate;
        if (user.role == 0) {// 老师
            if (mVideoView != null) {
                if (publishstate == 0) {// 未发布音视频
                    mVideoView.showLiveNoVideo();
                } else if (publishstate == 1) {// 发布音视频
                    mVideoView.hidePlaceHolder();
                }
            }
        } else {// 学生
            if (publishstate == 1) {// 连麦成功
                addYSVideoView(user);
                YSVideoView microStudent = getMicStu(user.peerId);
                RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
                if (microStudent != null && mySelf != null) {
                    if (user.peerId.equals(mySelf.peerId)) {// 自己的视图
                        microStudent.setPeerId(user.peerId);
                        if(user.cameraIds != null && user.cameraIds.size() > 0){
                            microStudent.setSourceId(user.cameraIds.get(0));
                        }
                        microStudent.hidePlaceHolder();
                        microStudent.hideLoadData();
                        microStudent.playVideo(true);
                    } else {
                        microStudent.showLiveNoVideo();
                    }
                }
                changeVideoItemState(user, microStudent);
            } else if (publishstate == 0) {// 下麦
                removeYSVideoView(user);
                // The tile is already gone, so null is passed and changeVideoItemState returns at
                // once.
                changeVideoItemState(user, null);
            }
        }
        if (mVideoController != null) {
            mVideoController.upDate(user);
        }
    }

    /**
     * 投票开始
     */
    private void acceptSignalingVoteStart(String id, String name, long ts, Object data, boolean isInList, String inId, JSONObject inDate) {
        // An isSetVoteInfo status only clears the current vote. If data is not valid JSON, the
        // error is printed and the message proceeds as a vote start.
        try {
            JSONObject jsonObject = new JSONObject((String) data);
            String status = jsonObject.optString("status");
            if ("isSetVoteInfo".equals(status)) {
                // 设置投票信息
                removeVote();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(mVideoController.isFullScreen()){
            setScreenPortrait();
            // In fullscreen the vote is buffered with inDate rather than the raw fromId, and the
            // replay converts it back to a string.
            addHomeMessageToBuffer( id, name, ts, data, isInList, inId, inDate);
            return;
        }
        if(mMessagePage != null){
            mMessagePage.dismissPopup();
        }
        if(mQuestionPage != null){
            mQuestionPage.dismissPopup();
        }
        // isAgain false opens a new vote; the result path passes true to the same view.
        doVoteStart((String) data, false);
    }

    /**
     * 投票结果
     */
    private void acceptSignalingVoteResult(String id, String name, long ts, Object data, boolean isInList, String inId, JSONObject inDate) {
        if(mVideoController.isFullScreen()){
            setScreenPortrait();
            addHomeMessageToBuffer( id, name, ts, data, isInList, inId, inDate);
            return;
        }
        if(mMessagePage != null){
            mMessagePage.dismissPopup();
        }
        if(mQuestionPage != null){
            mQuestionPage.dismissPopup();
        }
        doVoteStart((String) data, true);
    }

    // 开始点名
    private void doLiveCallRoll(long ts, String data, boolean isInList) {
        // Roll call closes any open vote, then opens the timer popup sized to the pager.
        removeVote();
        TimerPopupWindow.getInstance().initPopupWindow(LiveActivity.this,mViewPager.getWidth(),mViewPager.getHeight(),ts,data, isInList);
    }

    // 抽奖结果
    private void doLiveLuckDrawResult(String data, long ts) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            List<String> list = new ArrayList<>();
            JSONObject jsonObject1 = jsonObject.optJSONObject("winners");
            if (jsonObject1 == null) return;
            String endtime = jsonObject1.optString("endtime");
            JSONArray jsonArray = jsonObject1.optJSONArray("winners");
            // "winners" is nested twice. A missing object shows nothing; a missing array is
            // treated as empty.
            if (jsonArray == null) jsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each winner adds its buddyname to the popup list; a winner whose id matches the
                // local peer also posts a win notice to the room page and raises its red dot.
                JSONObject jArray = (JSONObject) jsonArray.get(i);
                String nickname = jArray.optString("buddyname");
                String peerId = jArray.optString("buddyid");
                list.add(nickname);
                if (YSRoomInterface.getInstance().getMySelf().peerId.equals(peerId)) {// 是自己中奖了
                    String win_inform = getResources().getString(R.string.ys_luck_inform);
                    ListRoomItemBean.NoticeItemBean itemBean = new ListRoomItemBean.NoticeItemBean("LiveNoticeInform", win_inform, Tools.getCurrentTimeHHmm(ts));
                    LiveRoomManage.mRoomNotice.add(itemBean);
                    if (mClassRoomPage != null) {
                        mClassRoomPage.notifyDataSetChanged();
                        setRemindRedpointState(1, View.VISIBLE);
                    }
                }
            }
            // Any vote is closed before the winners popup, sized to mLive, is shown with the end
            // time.
            removeVote();
            LuckDrawPopupWindow.getInstance().showLuckDrawDatas(LiveActivity.this, mLive.getWidth(), mLive.getHeight(), list, endtime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 开始抽奖
    private void doLiveLuckDraw(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String luckyState = jsonObject.optString("luckyState");
            // Only the pub state opens the drawing popup; other states are ignored.
            if ("pub".equals(luckyState)) {
                removeVote();
                LuckDrawPopupWindow.getInstance().showLucking(LiveActivity.this, mViewPager.getWidth(), mViewPager.getHeight());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Single vote overlay, created lazily and set to null when removed, so the next vote builds a
     * fresh view.
     */
    private VoteView mVoteView;

    private void doVoteStart(String data, boolean isAgain) {
        if (mVoteView == null) {
            mVoteView = new VoteView(LiveActivity.this);
        }
        mVoteView.setDatas(mLive, data, isAgain);
        // Removing before adding stops a reused view from being added twice; ViewGroup.addView
        // throws IllegalStateException for a child that already has a parent.
        mLive.removeView(mVoteView);
        mLive.addView(mVoteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void removeVote() {
        // Only a showing vote is removed; one that is not showing stays referenced and is reused
        // by doVoteStart.
        if (mVoteView != null && mVoteView.isShow()) {
            mLive.removeView(mVoteView);
            mVoteView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onRoomLeave has already released; the mVideoView null check and the
        // now-empty tile map make the second pass stop no video.
        releaseResources();
    }

    private void releaseResources(){
        //重置大班课人数
        studentNums = 0 ;
        mCurPeerId = "";
        Hand_msg_id = "";
        mVideoController.release();
        if( mVideoView != null) {
            mVideoView.unPlayVideo(false);
            mVideoView = null;
        }
        if(mMicStuMap != null) {
            for (Map.Entry<String, YSVideoView> entry : mMicStuMap.entrySet()) {
                YSVideoView ysVideoView = entry.getValue();
                if (!TextUtils.isEmpty(ysVideoView.getPeerId())) {
                    ysVideoView.unPlayVideo(isLocalVideo(ysVideoView.getPeerId()));
                }
                mLlMicStu.removeView(ysVideoView);
            }
            mMicStuMap.clear();
        }
        TimerPopupWindow.getInstance().closePupWindow();
        TimerPopupWindow.getInstance().resetInstance();
        LuckDrawPopupWindow.getInstance().resetInstance();
        LiveRoomManage.getInstance().reset();
    }

    @Override
    public void onChatListImageClick(String url) {
        // The full-screen image viewer is created once over mLive and reused for later clicks.
        if (mFullScreenImageView == null) {
            mFullScreenImageView = new FullScreenImageView(this, mLive);
        }
        mFullScreenImageView.show(url);
    }

    /**
     * 滑动viewPager回调
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Selecting a tab clears its dot, since the GONE rule in setRemindRedpointState requires
        // the tab to be the current item.
        setRemindRedpointState(position, View.GONE);
        selectTab(position);
    }

    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        mLoadingView.hide();//进入房间，去除loding动画
        // When pre-class interaction is allowed, the chat page is refreshed on join, as
        // acceptSignalingClassBegin does at class start.
        if (mMessagePage != null && RoomControler.isPreClassInteraction()) {//预加载互动
            mMessagePage.updateViewState(false);
        }
    }

    @Override
    public void exitFullScreen(boolean isFullScreen, String reason) {
    }


    // 退出视频的点击事件
    @Override
    public void close() {
        // In fullscreen the close button only returns to portrait; otherwise it asks to sign out,
        // as the back key does.
        if (mVideoController.isFullScreen()) {//全屏情况下
            setScreenPortrait();
        } else {//竖屏情况下
            DialogTool.signOutDialog(LiveActivity.this, 1);
        }
    }

    // 全屏点击事件
    @Override
    public void fullScreen(boolean fullScreen) {
        // The flag is stored before rotating, so doLayoutVideoVideo, run from
        // onConfigurationChanged, sees the new state.
        isFullScreen=fullScreen;
        if (fullScreen) {//全屏横屏
            setScreenLandscape();
        } else {//竖屏
            setScreenPortrait();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置mViewPager是否支持滑动
     * @param scale
     */
    @Override
    public void setScale(float scale) {//处理文档大小与viewPager滑动的冲突
        if(mViewPager != null) {
            // Swiping is disabled while the document is zoomed past 1.0, so drags move the page
            // instead; at 1.0 or below, e.g. 0.8, swiping returns.
            if (scale > 1.0f) {
                mViewPager.setScroll(false);
            } else {
                mViewPager.setScroll(true);
            }
        }
    }

    @Override
    public void switchFile(ShowPageBean showPageBean, HashMap<String, ArrayList<TL_PadAction>> keepPaintData, boolean isSave) {
        super.switchFile(showPageBean, keepPaintData, isSave);
        // Page and drawing updates reach the document page only while its view exists; before it
        // is created, or after it is destroyed, they are dropped here, as in the three methods
        // below.
        if (mDocPage != null && mDocPage.getView() != null) {
            mDocPage.setShowPageBean(showPageBean, keepPaintData);
        }
    }

    @Override
    public void refreshImage(ShowPageBean showPageBean, Bitmap bmp) {
        if (mDocPage != null && mDocPage.getView() != null) {
            mDocPage.refreshImage(showPageBean, bmp);
        }
    }

    @Override
    public void setPdfPathForSize(File fileRoot, String fileID, ShowPageBean pathArr) {
        if (mDocPage != null && mDocPage.getView() != null) {
            mDocPage.setPdfPathForSize(fileRoot, fileID, pathArr);
        }
    }

    @Override
    public void updatePaintData(String fileId, String pageID, HashMap<String, ArrayList<TL_PadAction>> paintPacket) {
        if (mDocPage != null && mDocPage.getView() != null) {
            mDocPage.updatePaintData(fileId, pageID, paintPacket);
        }
    }



}
