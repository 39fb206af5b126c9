/*
 * Base screen for a live room: it measures the display, works out whiteboard and video region
 * sizes, and stores them in the RoomInfo and WhiteboardInfo singletons before subclasses build
 * their views through setLayoutResourceID and initUI. Room events arrive through
 * didReceivedNotification, move to the UI thread, and go by numeric id to overridable hooks, most
 * of which are empty here. onStart registers observers and takes a wake lock, and onStop releases
 * both and records the permission state. onStart then leaves the room if those permissions changed
 * in between. Notch detection can later rerun the size calculation, and onDestroy unregisters
 * receivers and resets the shared singletons so the next room starts empty.
 */
package com.daldatia.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;

import com.daldatia.common.RoomVariable;
import com.daldatia.manage.BigRoomManager;
import com.daldatia.manage.NoticeName;
import com.daldatia.manage.RoomCheck;
import com.daldatia.manage.RoomDeviceSet;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.manage.SetRoomInfo;
import com.daldatia.popupwindow.AnswerPopupWindow;
import com.daldatia.popupwindow.FilePopupWindow;
import com.daldatia.popupwindow.HandPopupWindow;
import com.daldatia.popupwindow.ResponderPopupWindow;
import com.daldatia.popupwindow.RosterPopupWindow;
import com.daldatia.popupwindow.TimerRoomPopupWindow;
import com.daldatia.popupwindow.VideoPollPopupWindow;
import com.daldatia.receiver.BroadcastReceiverLanguage;
import com.daldatia.receiver.BroadcastReceiverMgr;
import com.daldatia.utils.PermissionUtil;
import com.daldatia.utils.ResourcesUtils;
import com.daldatia.utils.Translate;
import com.daldatia.view.yswidget.YSToolsPopupWindow;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.belbezo.bean.ShowPageBean;
import com.belbezo.bean.TL_PadAction;
import com.belbezo.interfaces.OnYsShowPageListener;
import com.belbezo.manage.MultiWhiteboardManager;
import com.belbezo.manage.NoticeManager;
import com.belbezo.manage.SharePadMgr;
import com.belbezo.manage.WBSession;
import com.belbezo.manage.WhiteboardInfo;
import com.belbezo.utils.ScreenUtils;
import com.belbezo.utils.SoftKeyBoardListener;
import com.ysresources.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 抽象逻辑类  基本实现 除了视频区域的逻辑
 */
public abstract class BaseActivity_YS extends BaseActivity implements NoticeManager.NotificationCenterDelegate, OnYsShowPageListener{

    /**
     * Created once in onCreate, acquired on every onStart and released in onStop only while held,
     * so it keeps the screen on only while the activity is started.
     */
    private PowerManager.WakeLock mWakeLock ;


    /** 是否刘海屏 */
    public Boolean isNotchScreen = false;

    /** 刘海屏高度 如果不是刘海屏  直接为0 */
    public int mNotchSize ;

    /** 屏幕宽度 */
    public int mScreenValueWidth;

    /** 系统音量 */
    public AudioManager audioManager;

    /** 屏幕宽度 */
    public int wid;
    /** 屏幕高度 */
    public int hid;

    /** 摄像头权限 */
    private Boolean isCameraPermission ;
    /** 录音权限 */
    private Boolean isAudioPermission ;
    /** 切换语言广播接受者 */
    public BroadcastReceiverLanguage broadcastReceiverLanguage;
    /**
     * Registered in the same filter as the locale change action, so both receivers get phone state
     * and language broadcasts.
     */
    public static final  String B_PHONE_STATE="android.intent.action.PHONE_STATE";
    public BroadcastReceiverMgr mBroadcastReceiver;

    /**
     * The 4:3 defaults are overwritten in onCreate from RoomInfo before initRoom uses them for
     * video heights.
     */
    public int wid_ratio = 4 ;//视频宽高比的宽
    public int hid_ratio = 3 ; //视频宽高比的高

    public int mSelectImageType = -1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restore after the process or activity was recreated, the room is left and the
        // activity finishes; finish() does not return from onCreate, so the setup below still runs
        // once.
        if (savedInstanceState != null) {
            YSRoomInterface.getInstance().leaveRoom();
            finish();
        }

        // The activity is given to ScreenUtils before the screen size is read from it.
        ScreenUtils.getInstance().setmACtivity(this);
        setContentView(setLayoutResourceID());
        int[] arr = ScreenUtils.getInstance().getScreenSize();
        wid = arr[0]; //获取屏幕宽度
        this.hid = arr[1]; //获取屏幕高度
        this.mScreenValueWidth = wid;
        // The ratios must be read before initRoom, because every video height there is videoWidth
        // * hid_ratio / wid_ratio.
        wid_ratio = RoomInfo.getInstance().getWid_ratio();
        hid_ratio = RoomInfo.getInstance().getHid_ratio();
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        //初始化窗口 这时白板 视频 区域的大小 已确定
        initRoom(wid, hid, 0);
        initUI();
        initDisplayInNotch();
        initSoftKeyBoard();
        RoomSession.getInstance().init(this);


        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; onStart acquires it, so it is not held until the activity becomes
        // visible.
        mWakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");

        //这里还能获取系统音量
        audioManager  = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Flag 0 sets the call stream volume without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 20, 0);
        registerBroadcast();
        // Registers this activity for whiteboard page events; the OnYsShowPageListener methods
        // below do nothing unless a subclass overrides them.
        SharePadMgr.getInstance().addOnYsShowPageListener(this);

    }

    /**
     * Computes every layout size from the screen size and writes the same values to RoomInfo and
     * WhiteboardInfo; notchwid only affects the notch width and screen width without notch, so a
     * rerun with a notch leaves content, whiteboard and video sizes unchanged.
     */
    private void initRoom(int wid, int hid, int notchwid) {
        int actionbarHeight = (int) getResources().getDimension(R.dimen.dp_15);
        int videoLeftOffset = (int) getResources().getDimension(R.dimen.dp_3);
        int contentWidth = wid;
        int contentHeight = hid;
        double contentwid = contentWidth;
        double contenthid = contentHeight;
        // 内容区域限制为 16:9
        if(contentwid / contenthid > 16.0/9.0){
            contentwid = contenthid * (16.0 / 9.0);
            contentWidth = (int) contentwid;
        }else{
            contenthid = contentwid / (16.0 / 9.0);
            contentHeight = (int) contenthid;
        }
        int offset = 0;
        int whiteboardWidth = 0;
        int whiteboardHeight = 0;
        int videoWidth = 0;
        int videoHeight = 0;
        double bmValue = 1.0;
        double mvValue = 1.0;
        // One-to-one layout, example with content 1920x1080, actionbar 40 and offset 8: whiteboard
        // width 1912*2/3 = 1274, height 955, video width 637, height 477 at 4:3. Neither clamp
        // below fires.
        if(RoomInfo.getInstance().isOneToOne()){
            //一对一 大屏占2/3 视频占1/3

            whiteboardWidth = (contentWidth - videoLeftOffset) * 2 / 3;
            whiteboardHeight = whiteboardWidth  * 3 / 4;
            videoWidth = (contentWidth - videoLeftOffset) / 3;
            videoHeight = videoWidth * hid_ratio / wid_ratio;
            // If the whiteboard is taller than the space under the actionbar, it is fitted to that
            // height at 4:3 and the video becomes half the whiteboard width.
            if(whiteboardHeight > contentHeight - actionbarHeight){
                whiteboardHeight = contentHeight - actionbarHeight;
                whiteboardWidth = whiteboardHeight * 4 / 3 ;
                videoWidth = whiteboardWidth / 2 ;
                videoHeight = videoWidth * hid_ratio / wid_ratio;
            }

            // If two videos stacked would be taller than the content, each video takes half the
            // content height and the whiteboard is rebuilt as twice the video width at 4:3.
            if(videoHeight * 2 > contentHeight){
                videoHeight = contentHeight / 2;
                videoWidth = videoHeight * wid_ratio / hid_ratio ;
                whiteboardWidth = videoWidth*2 ;
                whiteboardHeight = whiteboardWidth * 3 / 4;
            }
            // mvValue is the content aspect ratio and bmValue the target whiteboard aspect ratio;
            // they choose how the full-size whiteboard is fitted below.
            mvValue = contentWidth * 1.0 / contentHeight;
            bmValue = (4.0 / 3.0);
        }else{
            //大小班课
            whiteboardHeight = contentHeight - actionbarHeight - 16 - (contentWidth - 64) / 7 * hid_ratio / wid_ratio;
            whiteboardWidth = 2 * whiteboardHeight;
            videoWidth = (contentWidth - 64) / 7; //视频区域宽度
            videoHeight = videoWidth * hid_ratio / wid_ratio;
            offset = (contentWidth - whiteboardWidth) / 2;
            bmValue = 2.0;
            mvValue = contentWidth * 1.0 / contentHeight;
        }
        int bigwhiteboardWidth = 0;
        int bigwhiteboardHeight = 0;
        // Fits the full-size whiteboard inside the content box at aspect bmValue. With 2.0 > 1.78
        // the width fills (1920x960); with 4:3 < 1.78 the height fills (1440x1080).
        if(bmValue > mvValue){
            bigwhiteboardWidth = contentWidth ;
            bigwhiteboardHeight = (int) (contentWidth * 1.0 / bmValue) ;
        }else{
            bigwhiteboardHeight = contentHeight;
            bigwhiteboardWidth = (int)(contentHeight * 1.0 * bmValue);
        }
        RoomInfo.getInstance().setScreenWidth(wid);
        RoomInfo.getInstance().setScreenHeight(hid);
        RoomInfo.getInstance().setActionbarHeight(actionbarHeight);//顶部responder兼actionbar高度
        RoomInfo.getInstance().setVideoLeftOffset(videoLeftOffset);//视频left offset
        RoomInfo.getInstance().setContentWidth(contentWidth);
        RoomInfo.getInstance().setContentHeight(contentHeight);
        RoomInfo.getInstance().setWhiteboardWidth(whiteboardWidth);
        RoomInfo.getInstance().setWhiteboardHeight(whiteboardHeight);
        // The cache sizes start equal to the current whiteboard size.
        RoomInfo.getInstance().setCacheWhiteboardWidth(whiteboardWidth);
        RoomInfo.getInstance().setCacheWhiteboardHeight(whiteboardHeight);
        RoomInfo.getInstance().setVideoWidth(videoWidth);
        RoomInfo.getInstance().setVideoHeight(videoHeight);
        // Example: a 2400 wide screen with an 80 notch stores 2320.
        RoomInfo.getInstance().setScreenWidthWithoutNotch(wid - notchwid);
        RoomInfo.getInstance().setNotchWidth(notchwid);
        RoomInfo.getInstance().setOffset(offset);
        RoomInfo.getInstance().setBigwhiteboardWidth(bigwhiteboardWidth);
        RoomInfo.getInstance().setBigwhiteboardHeight(bigwhiteboardHeight);

        WhiteboardInfo.getInstance().setScreenWidth(wid);
        WhiteboardInfo.getInstance().setScreenHeight(hid);
        WhiteboardInfo.getInstance().setActionbarHeight(actionbarHeight);//顶部responder兼actionbar高度
        WhiteboardInfo.getInstance().setVideoLeftOffset(videoLeftOffset);//视频left offset
        WhiteboardInfo.getInstance().setContentWidth(contentWidth);
        WhiteboardInfo.getInstance().setContentHeight(contentHeight);
        WhiteboardInfo.getInstance().setWhiteboardWidth(whiteboardWidth);
        WhiteboardInfo.getInstance().setWhiteboardHeight(whiteboardHeight);
        WhiteboardInfo.getInstance().setCacheWhiteboardWidth(whiteboardWidth);
        WhiteboardInfo.getInstance().setCacheWhiteboardHeight(whiteboardHeight);
        WhiteboardInfo.getInstance().setVideoWidth(videoWidth);
        WhiteboardInfo.getInstance().setVideoHeight(videoHeight);
        WhiteboardInfo.getInstance().setScreenWidthWithoutNotch(wid - notchwid);
        WhiteboardInfo.getInstance().setNotchWidth(notchwid);
        WhiteboardInfo.getInstance().setOffset(offset);
        WhiteboardInfo.getInstance().setBigwhiteboardWidth(bigwhiteboardWidth);
        WhiteboardInfo.getInstance().setBigwhiteboardHeight(bigwhiteboardHeight);
    }

    /** 输入法监听 */
    private void initSoftKeyBoard() {
        // Hiding is always reported as height 0, whatever height the listener passes.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                onKeyBoardHeight(height);
            }

            @Override
            public void keyBoardHide(int height) {
                onKeyBoardHeight(0);
            }
        });
    }

    /** 输入法键盘高度 不显示就是0 */
    public void onKeyBoardHeight(int height){
    }

    /**
     * 自定义的方法，刘海屏规则
     */
    protected void initDisplayInNotch() {
        // The result comes back through a callback, so the relayout below can happen after initUI
        // has already built views with the first sizes.
        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    // Each rectangle overwrites mNotchSize, so with several notches the last
                    // rectangle's right edge wins.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        mNotchSize = rect.right;
                    }
                }
                //直接修改窗口大小
                if(mNotchSize != 0){
                    isNotchScreen = true;
                    //设置刘海屏高度
                    com.belbezo.utils.ScreenUtils.getInstance().setHeightOfLiuHaiping(mNotchSize);
                    // Recomputes with the notch width and then lets subclasses refresh their
                    // views; with no notch neither step runs.
                    initRoom(wid, hid, mNotchSize); //重新初始化
                    //刷新界面上的布局等逻辑 和设置模式逻辑
                    updateViewBecauseNotch();
                }
            }
        });
    }

    /** 刘海屏间刷新界面 */
    public void  updateViewBecauseNotch(){
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Compares against the snapshot taken in onStop. The Boolean fields unbox, so this is a
        // value comparison; granting or revoking camera or microphone access while stopped makes
        // the user leave the room.
        boolean isCamera = PermissionUtil.checkCameraPermission(this);
        boolean isAudio = PermissionUtil.checkRecordAudioPermission(this);
        if(isCameraPermission != null && isAudioPermission != null && (isCameraPermission != isCamera || isAudioPermission != isAudio)){
            YSRoomInterface.getInstance().leaveRoom();
        }
        // Observers are added on every start and removed in onStop, so room notifications only
        // reach the activity while it is started.
        NoticeManager.getInstance().addObserver(this, NoticeName.noticeNames);
        NoticeManager.getInstance().addObserver(this, NoticeName.onRemind);
        /** 禁用扬声器 使用听筒 */
        RoomDeviceSet.closeSpeaker(getApplicationContext());
        // Session start follows observer registration, so notifications it triggers have a
        // listener.
        RoomSession.getInstance().onStart();
        mWakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Snapshot read back by the next onStart to detect permission changes made outside the
        // app.
        isCameraPermission = PermissionUtil.checkCameraPermission(this);
        isAudioPermission = PermissionUtil.checkRecordAudioPermission(this);
        // isHeld() guards release, because releasing a lock that is not held throws.
        if(mWakeLock != null && mWakeLock.isHeld()){
            mWakeLock.release();
        }
        RoomSession.getInstance().onStop();
        // Removing the observer here stops events from reaching the UI while the activity is in
        // the background.
        NoticeManager.getInstance().removeObserver(this);
    }

    private void registerBroadcast(){
        //第一步：创建Broadcast
        broadcastReceiverLanguage= new BroadcastReceiverLanguage();
        mBroadcastReceiver =new BroadcastReceiverMgr();
        //第二步：动态注册，创建IntentFilter ,添加action到该intentFilter中，注册的时候要用到
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(B_PHONE_STATE);
        localIntentFilter.addCategory("android.intent.category.DEFAULT");
        localIntentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        localIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(broadcastReceiverLanguage,localIntentFilter);
        registerReceiver(mBroadcastReceiver,localIntentFilter);
    }

    private void unregisterBroadcast(){
        // The null checks cover a destroy that happens before registerBroadcast has run.
        if(mBroadcastReceiver!=null){
            unregisterReceiver(this.mBroadcastReceiver);
        }
        if(broadcastReceiverLanguage!=null){
            unregisterReceiver(broadcastReceiverLanguage);
        }
    }

    /**  获取string  */
    public String getStrings(int stringId) {
        return ResourcesUtils.getStrings(this, stringId);
    }

    /** 是否是本地视频的peerId */
    public boolean isLocalVideo(String peerIdIn){
        // Returns false when there is no local user yet.
        RoomUser myself = YSRoomInterface.getInstance().getMySelf();
        if(myself != null && myself.peerId.equals(peerIdIn)){
            return true;
        }else{
            return false;
        }
    }

    /** 监听房间事件 重点为  房间内人员进入 */
    @Override
    public void didReceivedNotification(final int id, final Object... args) {
        // Calls with null args are dropped before being posted, and ids without a case, such as 8
        // or 13, are ignored. Each case casts args by fixed position, so a missing element or one
        // of another type throws on the UI thread.
        if (args == null) {
            return;
        }
        // 所有消息，切换到主线程里处理
        runOnUiThread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                switch (id) {
                    case 1:
                        // Room settings are applied before the subclass hook, so onRoomJoin can
                        // read them.
                        SetRoomInfo.getInstance().setRoomInformation(BaseActivity_YS.this);
                        //子类通过调用这段代码处理接下来的流程
                        BaseActivity_YS.this.onRoomJoin();
                        break;
                    case 2:
                        //离开房间
                        onRoomLeave();
                        break;
                    case 3:
                        //收到错误信息
                        int errCode = (int) args[0];
                        String msg = (String) args[1];
                        onError(errCode,msg);
                        break;
                    case 4:
                        //隐藏重新连接
                        ShowOrHideReconnect(false);
                        onRoomJoin();
                        break;
                    case 5:
                        //其他用户进入房间
                        RoomUser joinedUser = (RoomUser) args[0];
                        boolean isInList = (boolean) args[1];
                        onUserJoined(joinedUser,isInList);
                        break;
                    case 6:
                        //其他用户主动离开房间
                        RoomUser leftUser = (RoomUser) args[0];
                        onUserLeft(leftUser);
                        break;
                    case 7:
                        //用户属性更改
                        RoomUser user = (RoomUser) args[0];
                        Map<String, Object> tm = (Map<String, Object>) args[1];
                        String fromID = (String) args[2];
                        onUserPropertyChanged(user,tm,fromID);
                        break;
                    case 9:
                        int reason = (int) args[0];
                        onKickedout(reason);
                        break;
                    case 10:
                        //接收到聊天消息
                        RoomUser mUser = (RoomUser) args[0];
                        String msgChat = (String) args[1];
                        String peerId = (String) args[2];
                        onMessageReceived(mUser,msgChat,peerId);
                        break;
                    case 11:
                        //接收到公共消息
                        String room_message_id = (String) args[0];
                        String from_user_id = (String) args[1];
                        String msg1 = (String) args[2];
                        // Only positions 0, 1, 2, 4, 7, 8 and 9 are read; the other elements of
                        // the public message are ignored here.
                        String from_user_nickname = (String) args[4];
                        long msgid = (long) args[7];
                        String msgtime = (String) args[8];
                        boolean ispublic = (boolean) args[9];
                        onPubMsg(room_message_id,from_user_id,msgid,from_user_nickname,ispublic,msg1,msgtime);
                        break;
                    case 12:
                     //   删除消息
                        String room_message_id2 = (String) args[0];
                        String ts = (String) args[1];
                        // The message id is read from position 6, skipping positions 2 to 5.
                        long msgid2 = (long) args[6];
                        onDelMsg(room_message_id2,ts,msgid2);

                        break;
                    case 14:
                        String peerId2 = (String) args[0];
                        int state = (int) args[1];
                        String stateType = (String) args[2];
                        String reason2 = (String) args[3];
                        int elapsed = (int) args[4];
                        int uid = (int) args[5];
                        onRemoteVideoStateChanged(peerId2,state,stateType,reason2,elapsed,uid);
                        break;
                    case 15:
                        int state2 = (int) args[0];
                        int reason3 = (int) args[1];
                        onLocalVideoStateChanged(state2,reason3);
                        break;
                    case 16:
                        String peerId3 = (String) args[0];
                        int state3 = (int) args[1];
                        int reason4 = (int) args[2];
                        onRemoteAudioStateChanged(peerId3,state3,reason4);
                        break;
                    case 17:
                        int state4 = (int) args[0];
                        int reason5 = (int) args[1];
                        onLocalAudioStateChanged(state4,reason5);
                        break;
                    case 18:
                        String peerId6 = (String) args[0];
                        int stream = (int) args[1];
                        String url = (String) args[2];
                        String stateType6 = (String) args[3];
                        int reason6 = (int) args[4];
                        String message= (String) args[5];
                        onInjectStreamStatus(peerId6,stream,url,stateType6,reason6,message);
                        break;
                    case 19:
                        String peerId7 = (String) args[0];
                        int streamId = (int) args[1];
                        String inUrl = (String) args[2];
                        String type7 = (String) args[3];
                        long position = (long) args[4];
                        //播放进度回调
                        onInjectStreamPosition(peerId7, streamId, inUrl, type7, position);
                        break;
                    case 21:
                        String peerId9 = (String) args[0];
                        int value = (int) args[1];
                        //房间 音量回调
                        onAudioVolume(peerId9,value);
                        break;
                    case 22:
                        String local1 = (String) args[0];
                        int width = (int) args[1];
                        int height = (int) args[2];
                        //加载 YSVideoView	surfaceView 已经完成
                        onFirstLocalVideoFrame(local1,width,height);
                        break;
                    case 23:
                        String str1 = (String) args[0];
                        int n1 = (int) args[1];
                        String str2 = (String) args[2];
                        String str3 = (String) args[3];
                        int m1 = (int) args[4];
                        int m2 = (int) args[5];
                        //远程用户 YSVideoView	surfaceView 已经完成
                        onFirstRemoteVideoFrame(str1,n1,str2,str3,m1,m2);
                        break;
                    case 24:
                        //连接丢失
                        onConnectionLost();
                        break;
                    case 33:
                        //socket连接状态
                        int state33 = (int) args[0];
                        onConnectionStateChanged(state33);
                        break;
                    case 35:
                        //用户列表
                        int fromType = (int) args[0];
                        ArrayList<RoomUser> memberlist = (ArrayList<RoomUser>) args[1];
                        onRoomUser(fromType, memberlist);
                        break;
                    case 99:
                        showEyeRemind();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /** 连接状态改变 */
    public void onConnectionStateChanged(int state){
        //房间 视频区域所需的一些监听在子类实现
    }

    /** 远程视频状态变化 */
    public void onRemoteVideoStateChanged(String peerId, int state, String stateType, String reason, int elapsed, int uid){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 本地视频状态变化 */
    public void onLocalVideoStateChanged(int state, int reason){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 远程音频状态变化 */
    public void onRemoteAudioStateChanged(String remote, int state, int reason){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 本地音频状态变化 */
    public void onLocalAudioStateChanged(int state, int error){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 推流状态 */
    public void onInjectStreamStatus(String url, int uid, String status, String errMsg, int width, String message){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 推流进度 */
    public void onInjectStreamPosition(String url, int uid, String status, String errMsg, long position){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 房间 音量回调 */
    public void onAudioVolume(String userId, int volum){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 本地视频第一帧回调 */
    public void onFirstLocalVideoFrame(String userId, int width, int height){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 远程视频第一帧回调 */
    public void onFirstRemoteVideoFrame(String userId, int uid, String videoponit, String videowidth, int m1, int m2){
        //房间 视频区域所需的一些监听在子类实现
    }
    /** 连接丢失 */
    public void onConnectionLost(){
        //房间 视频区域所需的一些监听在子类实现
    }
    /**
     * 错误回调
     */
    public void onError(int code,String msg){
        //房间 视频区域所需的一些监听在子类实现
    }
    /**
     * 其他用户进入房间
     */
    public void onUserJoined(RoomUser roomUser,boolean isInList){
        //房间 视频区域所需的一些监听在子类实现
    }
    /**
     * 其他用户离开房间
     */
    public void onUserLeft(RoomUser roomUser){
        //房间 视频区域所需的一些监听在子类实现
    }
    /**
     * 用户属性更改
     */
    public void onUserPropertyChanged(RoomUser roomUser,Map<String, Object> tm,String fromID){
        //房间 视频区域所需的一些监听在子类实现
    }
    /**
     * 被踢出房间
     */
    public void onKickedout(int reason){
        //房间 视频区域所需的一些监听在子类实现
    }
    /**
     * 公聊
     */
    public void onMessageReceived(RoomUser roomUser,String msg,String peerId){

    }
    /**
     * 收到公聊相关信息
     */
    public void onPubMsg(String room_message_id,String from_user_id,
                          long msgid, String from_user_nickname,boolean ispublic,String msg1,String msgtime){

    }
    /**
     * 删除消息相关
     */
    public void  onDelMsg(String room_message_id,String ts,long msgid){

    }
    /**
     * 房间用户列表 type 为 0 时刷新大房间列表
     */
    public void onRoomUser(int type, ArrayList<RoomUser> userarray){
        // Only type 0 refreshes the large-room roster; other types are ignored unless a subclass
        // overrides this.
        if(type ==0){
            RosterPopupWindow.getInstance().refreshBigRoomList(userarray);
        }
    }

    /**
     * 退出房间的处理
     * 并不是所有页面退出都有相同的逻辑  需要在子类类实现  视频区域和非视频区域
     */
    public void onRoomLeave(){
        //房间 视频区域所需的一些监听在子类实现
    }
    /**
     * 房间加入
     * 操作: 初始化各类功能
     */
    public void onRoomJoin(){
        //房间 视频区域所需的一些监听在子类实现
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered, then every shared singleton and popup is reset. Otherwise
        // state from this room, including whiteboard sizes and observer lists, would carry over
        // into the next activity that uses them.
        super.onDestroy();
        unregisterBroadcast();
        com.belbezo.utils.ScreenUtils.getInstance().resetInstance();
        RoomVariable.getInstance().resetRoomVariable();
        MultiWhiteboardManager.getInstance().resetInstance();
        SharePadMgr.getInstance().resetInstance();
        // SharePadMgr gets both its instance reset and its own reset call, and RoomVariable gets
        // resetRoomVariable and resetInstance.
        SharePadMgr.getInstance().resetSharePadMgr();
        RoomCheck.getInstance().resetInstance();
        RoomInfo.getInstance().resetInstance();
        SetRoomInfo.getInstance().resetInstance();
        RoomOperation.getInstance().resetInstance();
        RoomVariable.getInstance().resetInstance();
        Translate.getInstance().resetInstance();
        NoticeManager.getInstance().resetInstance();
        RoomSession.getInstance().resetInstance();
        WBSession.getInstance().resetInstance();

        YSToolsPopupWindow.getInstance().resetInstance();
        FilePopupWindow.getInstance().resetInstance();
        RosterPopupWindow.getInstance().resetInstance();
        AnswerPopupWindow.getInstance().resetInstance();
        VideoPollPopupWindow.getInstance().resetInstance();
        HandPopupWindow.getInstance().resetInstance();
        TimerRoomPopupWindow.getInstance().resetInstance();
        ResponderPopupWindow.getInstance().resetInstance();
        BigRoomManager.getInstance().destroy();
    }

    /**
     * Empty listener bodies, so page and paint events registered in onCreate do nothing unless a
     * subclass overrides them.
     */
    @Override
    public void updatePaintData(String paintInfo, String page, HashMap<String, ArrayList<TL_PadAction>> paint) {

    }

    @Override
    public void switchFile(ShowPageBean showPageBean, HashMap<String, ArrayList<TL_PadAction>> paint, boolean isSync) {

    }

    @Override
    public void refreshImage(ShowPageBean actualPage, Bitmap mBitmap) {

    }

    @Override
    public void setPdfPathForSize(File mCloudDocLocalPath, String mSwfAddress, ShowPageBean mShowPageInfo) {

    }

    @Override
    public void recycleBlackboard() {

    }
    /**
     * Like recycleBlackboard, this does nothing here.
     */
    @Override
    public void closeBlackboard() {

    }
    /** 子类必须去实现 界面布局*/
    public abstract int setLayoutResourceID();
    /** 子类实现，初始化控件*/
    public abstract void initUI();
}
