/*
 * Shows one participant's video inside a tile, with overlay widgets drawn over the renderer
 * surface. These overlays are a placeholder image, loading image, name, gift count, pen, hand,
 * network, microphone volume, home notice, low-version notice, status and group icons, plus a
 * retract button. Playback and layout changes go through the YSRoomInterface singleton. Local
 * video is keyed by mSourceId and remote video by mStreamId, while mPeerId picks the mirror mode
 * and the focus target, so callers set these ids before calling the play methods. onLayout
 * rescales the overlays whenever the measured size changes, and resetVideoView returns the tile to
 * its initial state so it can be reused for another user.
 */
package com.daldatia.view.yswidget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.daldatia.R;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomSession;
import com.daldatia.utils.ResourcesUtils;
import com.daldatia.view.VolumeView;
import com.belbezo.bean.MsgType;
import com.belbezo.manage.RoomControler;
import com.belbezo.utils.SPUtils;
import com.belbezo.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YSVideoView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout mLlHome;
    private LinearLayout mLowVersion;
    private TextView mTvHome;
    private TextView mTVLowVersion;
    private ImageView mIvHome;
    private ImageView mIvNetBad;
    private ImageView mhand;
    private ImageView mIvPen;
    private ImageView mIvRetract;
    private ImageView mIvPlaceHolder;
    private ImageView mIvLoad;
    private ImageView mIvVideoStatus;
    private ImageView mIvVideoGroup;
    private ImageView mIvPrivateVoiceState;
    private TextView mTvState;
    private VolumeView mMicView;
    private TextView mTvName;
    private TextView mTvGift;
    /**
     * When true, setVideoMode hides the pen, gift, name and microphone overlays, and onLayout
     * stops resizing the overlays.
     */
    private boolean isVideoMode = false;
    private Context mContext;
    /**
     * Renderer handed to the engine's start-play calls. Several methods null-check it, but
     * switchfocusLayout and the two z-order setters use it directly.
     */
    public RtcSurfaceViewRenderer mSurfaceView;
    /**
     * The three ids are volatile and default to the empty string, which means unset.
     * unPlayLocalVideo, unPlayRemoteVideo and playVideo(String) skip the engine when the id they
     * need is empty.
     */
    private volatile String mPeerId = "";
    private volatile String mStreamId = "";
    private volatile String mSourceId = "";
    /**
     * Starts at -1 and is set back to -1 by resetVideoView. setGift treats 0 as the role that
     * never shows a gift count.
     */
    private int role = -1;
    private boolean canMove = false;
    private boolean isMoved = false;
    /**
     * Last measured size cached by onLayout. doRetractAnim uses the width to work out how far to
     * slide.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Holds the last colour string given to setPenColor(String), or null. The int overload does
     * not update it.
     */
    private String penColor = null;
    private boolean isSplitScreen = false;//是否分屏模式
    private boolean isFreeVideo = false;//是否独占模式
    private boolean isVideoRetract = false;//视频框是否被收缩起来
    private boolean isVideoScaleToLarge = false;//视频画面是否跳转铺满整个视频框
    /**
     * When true, setHome and hideHome do nothing.
     */
    private boolean isCameraDisable = false;
    //低版本设置
    private boolean isLowVersion = false;
    public View mVideoView;
    /**
     * Set true by the play methods and false by the unPlay methods. stopStream leaves it
     * unchanged.
     */
    private boolean isVideoPlaying = false;//视频是否处于播放状态

    public String getSourceId() {
        return mSourceId;
    }

    public void setSourceId(String mSourceId) {
        this.mSourceId = mSourceId;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(String mStreamId) {
        this.mStreamId = mStreamId;
    }

    public void setRetractVisibility(int visibility) {
        mIvRetract.setVisibility(visibility);
    }

    /**
     * Passing false only clears the flag. Overlays hidden earlier stay hidden, but onLayout
     * resumes resizing them.
     */
    public void setVideoMode(boolean videoMode) {
        isVideoMode = videoMode;
        if (isVideoMode) {
            mIvPen.setVisibility(GONE);
            mTvGift.setVisibility(GONE);
            mTvName.setVisibility(GONE);
            mMicView.setVisibility(GONE);
        }
    }

    public YSVideoView(Context context) {
        this(context, null);
    }

    public YSVideoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public YSVideoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;
        initView();

    }

    /**
     * Because attachToRoot is true, inflate returns this layout itself, so mVideoView refers to
     * the tile and not to the inflated child.
     */
    private void initView() {
        mVideoView = LayoutInflater.from(mContext).inflate(R.layout.ys_item_video, this, true);
        mTvState = findViewById(R.id.tv_state);
        mIvRetract = findViewById(R.id.iv_retract);
        mSurfaceView = findViewById(R.id.sf_video);
        mIvPlaceHolder = findViewById(R.id.iv_placeholder);
        mTvGift = findViewById(R.id.tv_gift);
        mMicView = findViewById(R.id.view_volume);
        mTvName = findViewById(R.id.tv_name);
        mIvPen = findViewById(R.id.iv_pen);
        mhand = findViewById(R.id.iv_hand);
        mLlHome = findViewById(R.id.ll_home);
        mTvHome = findViewById(R.id.tv_home);
        mIvHome = findViewById(R.id.iv_home);
        mLowVersion = findViewById(R.id.ll_low_version);
        mTVLowVersion = findViewById(R.id.tv_low_version);
        mIvNetBad = findViewById(R.id.iv_net_bad);
        mIvVideoStatus = findViewById(R.id.iv_video_status);
        mIvPrivateVoiceState = findViewById(R.id.iv_private_voice_state);
        mIvVideoGroup = findViewById(R.id.iv_video_group_status);
        mIvLoad = findViewById(R.id.iv_load);
        // The retract button is the only child that gets this view as its click listener.
        mIvRetract.setOnClickListener(this);
        // Fills the parent by default. A parent that adds the view with its own params replaces
        // these.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_retract) {//收缩按钮是否被点击
            // The flag is toggled before the animation so that doRetractAnim reads the new state
            // for both the slide target and the arrow icon.
            isVideoRetract = !isVideoRetract;
            doRetractAnim(300);
        }
    }

    //设置视频内部surfaceView合适的宽高
    public void setSurfaceViewSize(int width, int height) {
        if (mSurfaceView == null) {
            return;
        }
        // Assumes the renderer sits directly in a RelativeLayout, because the cast would fail
        // otherwise. The surface is centred so that any spare space is split evenly around it.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mSurfaceView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        layoutParams.addRule(CENTER_IN_PARENT);
        mSurfaceView.setLayoutParams(layoutParams);
    }

    private void doRetractAnim(int duration) {
        // When retracted, the tile slides right by its width minus the button width, so only the
        // button stays on screen. For example, width 300 and button 100 give translationX 200.
        // Expanding animates back to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", isVideoRetract ? mVideoWidth - mIvRetract.getWidth() : 0);
        animator.setDuration(duration);
        animator.start();
        //收缩状态显示左箭头，展开状态显示右箭头
        mIvRetract.setImageResource(isVideoRetract ? R.mipmap.ys_arrow_left : R.mipmap.ys_arrow_right);
    }

    //重置收缩动画
    public void resetRetractAnim() {
        // Does nothing unless the tile is retracted. Otherwise it snaps back with duration 0
        // instead of animating.
        if (!isVideoRetract){
            return;
        }
        isVideoRetract = false;
        doRetractAnim(0);
    }

    /**
     * 停止播放视频
     */
    public void stopStream(boolean isLocal) {
        // Unlike unPlayVideo, this does not disable local capture, does not check for an empty id
        // and does not clear isVideoPlaying.
        if (isLocal) {
            YSRoomInterface.getInstance().stopPlayLocalVideo(mSourceId);
        } else {
            YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
    }

    /**
     * 重置VideoView 还原初始状态 当前视频关闭的时候会使用到
     */
    public void resetVideoView() {
        //重置收缩状态
        resetRetractAnim();
        //重置peerId
        setPeerId("");
        //设置角色
        setRole(-1);
        //设置名字
        setName("");
        //设置sourceId
        setSourceId("");
        //设置streamId
        setStreamId("");
        //SurfaceView
        if (mSurfaceView != null){
            // Undoes the GONE or INVISIBLE that showLowVersionState or setPlaceHolder may have
            // set.
            mSurfaceView.setVisibility(VISIBLE);
        }
        //占位图
        mIvPlaceHolder.setVisibility(GONE);
        mTvState.setVisibility(GONE);
        mTvState.setText("");
        mLlHome.setVisibility(GONE);
        mIvHome.setVisibility(GONE);
        // The gift label goes back to a count of one and is left visible whatever the role is.
        mTvGift.setText(String.format("x%s", "1"));
        mTvGift.setVisibility(VISIBLE);
        mhand.setVisibility(GONE);
        mIvPen.setVisibility(GONE);
        mIvPen.setImageResource(R.mipmap.ys_icon_pen);
        mIvVideoStatus.setVisibility(GONE);
        // Also makes the microphone view visible again, in case hideVolume or setVideoMode had
        // hidden it.
        openMic(true);

        //重置低版本的标志位
        isLowVersion = false;
        //重置是否关闭摄像头的标志位
        isCameraDisable = false;
        //还原成未移动的状态
        isMoved = false;
        //设置状态为不可移动的状态
        canMove = false;
        //设置非分屏模式
        isSplitScreen = false;
        //是否是独占模式
        isFreeVideo = false;
        //视频是否收缩
        isVideoRetract = false;

        //视频铺满模式
        isVideoScaleToLarge = false;
        penColor = null;
        // The low-version layout is hidden here together with clearing isLowVersion, so that
        // hideLoadData and the home and network setters work again.
        if (mLowVersion != null && mLowVersion.getVisibility() == VISIBLE) {
            //隐藏低版本状态布局
            mLowVersion.setVisibility(GONE);
        }

        //在关闭视频的时候 显示加载动画
        if (mIvLoad != null && mIvLoad.getVisibility() == GONE) {
            // The loading image comes back so the next user's tile shows it until hideLoadData
            // runs.
            mIvLoad.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //是否是分屏模式
        if (isSplitScreen || isVideoMode) {
            return;
        }
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        //判断宽度是否和当前视频的宽高一致
        if (mVideoWidth == width && mVideoHeight == height) {
            return;
        }
        //设置视频的高
        mVideoHeight = height;
        //设置视频的宽
        mVideoWidth = width;
        //填充组件的时候是根据视频高度设置组件大小
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mIvRetract.getLayoutParams();
        // The retract button is as tall as the tile and a third as wide. A height of 240 gives a
        // button 80 wide.
        layoutParams.height = (int) (mVideoHeight);
        layoutParams.width = (int) (mVideoHeight / 3);

        mIvRetract.setLayoutParams(layoutParams);
        //按视频宽度计算缩放比例，限制在1.5到3.8之间
        double factor = width / 92d;
        factor = factor >= 3.8 ? 3.8 : factor;
        factor = factor <= 1.5 ? 1.5 : factor;
        //home图按比例缩放
        LinearLayout.LayoutParams homeParam = (LinearLayout.LayoutParams) mIvHome.getLayoutParams();
        // With factor 2.0 the home icon becomes 24 by 24 px and its label text becomes 24 px.
        homeParam.height = (int) (12 * factor);
        homeParam.width = homeParam.height;
        mIvHome.setLayoutParams(homeParam);
        mTvHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (12 * factor));

        ViewUtils.setDrawable(mContext, mTvGift, 0, R.mipmap.ys_icon_trophy, (int) (18 * factor));
        mTvGift.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * factor));

        RelativeLayout.LayoutParams penParam = (LayoutParams) mIvPen.getLayoutParams();
        // The pen is square at 16 × factor. Its height is reused below for the network, hand and
        // microphone views, so all four share one row height.
        penParam.height = (int) (16 * factor);
        penParam.width = penParam.height;
        mIvPen.setLayoutParams(penParam);

        RelativeLayout.LayoutParams netParam = (LayoutParams) mIvNetBad.getLayoutParams();
        netParam.height = penParam.height;
        netParam.width = (int) (14 * factor);
        mIvNetBad.setLayoutParams(netParam);

        RelativeLayout.LayoutParams handParam = (LayoutParams) mhand.getLayoutParams();
        handParam.height = penParam.height;
        // The hand takes the network icon's size, 14 × factor wide.
        handParam.width = netParam.width;
        mhand.setLayoutParams(handParam);

        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * factor));
        mTvState.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (10 * factor));

        mTVLowVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (12 * factor));

        RelativeLayout.LayoutParams micViewParams = (LayoutParams) mMicView.getLayoutParams();
        micViewParams.height = penParam.height;
        // The microphone keeps a 45:29 width-to-height ratio. With factor 2.0 the height is 32 and
        // the width is 32 × 45 / 29 = 49.6, truncated to 49.
        micViewParams.width = (int) (16 * factor * 45d / 29);
        mMicView.setLayoutParams(micViewParams);

    }


    /**
     * With left true, the pen, hand and network icons are stacked vertically: hand below pen,
     * network below hand. With left false they form a row: hand after network, pen after hand.
     * Each branch first removes the opposite rule before adding its own.
     */
    public void changeToolsDirection(boolean left) {
        RelativeLayout.LayoutParams penParam = (LayoutParams) mIvPen.getLayoutParams();
        RelativeLayout.LayoutParams handParam = (LayoutParams) mhand.getLayoutParams();
        RelativeLayout.LayoutParams netParam = (LayoutParams) mIvNetBad.getLayoutParams();

        if (left) {
            penParam.removeRule(END_OF);
            handParam.removeRule(END_OF);
            handParam.addRule(BELOW, mIvPen.getId());

            netParam.addRule(BELOW, mhand.getId());
        } else {
            netParam.removeRule(BELOW);
            handParam.removeRule(BELOW);
            handParam.addRule(END_OF, mIvNetBad.getId());
            penParam.addRule(END_OF, mhand.getId());
        }
        // Editing the params in place does not move the views. They take effect only when
        // reassigned, which also requests a new layout.
        mIvPen.setLayoutParams(penParam);
        mhand.setLayoutParams(handParam);
        mIvNetBad.setLayoutParams(netParam);
    }

    public String getPeerId() {
        return mPeerId;
    }

    public void setPeerId(String peerId) {
        mPeerId = peerId;
    }

    /**
     * 直播教室没有视频的时候显示占位图
     */
    public void showLiveNoVideo() {
        // Uses the same icon as showClassCameraClose.
        setPlaceHolder(R.mipmap.ys_icon_video_status_close);
    }


    /**
     * 直播房间没有老师的时候显示占位图
     */
    public void showLiveNoAdmin() {
        setPlaceHolder(R.mipmap.ys_teacher);
    }

    /**
     * 展示小班课老师或者学生关闭摄像头
     */
    public void showClassCameraClose() {
        setPlaceHolder(R.mipmap.ys_icon_video_status_close);

    }

    /**
     * 显示没有开启摄像头占位图(小班课学生视频）
     */
    public void showClassStuPlaceHolder() {
        setPlaceHolder(R.mipmap.ys_placeholder_student);
    }

    /**
     * 显示没有开启摄像头占位图(小班课老师视频）
     */
    public void showClassTeacherPlaceHolder() {
        setPlaceHolder(R.mipmap.ys_placeholder_teacher);
    }

    /**
     * 显示初始的占位图
     *
     * @param placeHolderResId
     */
    public void setPlaceHolder(int placeHolderResId) {
        if (mSurfaceView == null || mIvPlaceHolder == null) {
            return;
        }
        //盖在SurfaceView上
        mSurfaceView.setVisibility(INVISIBLE);
        mIvPlaceHolder.setVisibility(VISIBLE);
        mIvPlaceHolder.setImageResource(placeHolderResId);
    }

    /**
     * 隐藏占位图
     */
    public void hidePlaceHolder() {
        if (mSurfaceView == null || mIvPlaceHolder == null) {
            return;
        }
        mSurfaceView.setVisibility(VISIBLE);
        mIvPlaceHolder.setVisibility(GONE);
    }

    public void hideLoadData() {
        // The loading image is left up while the low-version notice is active, and it is only
        // hidden if it is currently visible.
        if (mIvLoad != null && !isLowVersion && mIvLoad.getVisibility() == VISIBLE) {
            mIvLoad.setVisibility(GONE);
        }
    }

    /**
     * 设置低版本状态
     */
    public void showLowVersionState() {
        //不进行占位
        isLowVersion = true;
        if (mLowVersion != null && mLowVersion.getVisibility() == GONE) {
            //显示低版本状态布局
            mLowVersion.setVisibility(VISIBLE);
        }

        // Uses GONE, unlike the placeholder's INVISIBLE. The surface only comes back through
        // resetVideoView, setSurfaceViewVisibility or hidePlaceHolder.
        if (mSurfaceView != null && mSurfaceView.getVisibility() == VISIBLE) {
            //隐藏SurfaceView
            mSurfaceView.setVisibility(GONE);
        }
    }

    /**
     * 显示直播页面老师加入房间的状态
     */
    public void showLiveTeacherJoinRoomState() {
        if (mTvState.getVisibility() == GONE) {
            mTvState.setVisibility(VISIBLE);
        }
        mTvState.setText(mContext.getResources().getString(R.string.ys_video_lecturer_join_room));
    }

    /**
     * 显示老师是否加入状态
     */
    public void showClassTeacherJoinRoomState() {
        if (mTvState.getVisibility() == GONE) {
            mTvState.setVisibility(VISIBLE);
        }
        mTvState.setText(ResourcesUtils.getStrings(mContext, R.string.ys_video_teacher_join_room));
    }

    //隐藏老师的在线状态
    public void hideTeacherJoinRoomState() {
        if (mTvState.getVisibility() == VISIBLE) {
            mTvState.setVisibility(GONE);
        }
    }

    //设置礼物
    public void setGift(String giftNum) {
        // Role 0 always hides the label. For other roles, room type 6 only prevents the label
        // being turned on, so a label that is already visible stays visible. The text is updated
        // in every case; giftNum "3" becomes "x3".
        if (role == 0) {
            if (mTvGift.getVisibility() == VISIBLE) {
                mTvGift.setVisibility(GONE);
            }
        } else {
            //不允许直播房间学生显示
            if (RoomInfo.getInstance().getRoomType() != 6) {
                if (mTvGift.getVisibility() == GONE) {
                    mTvGift.setVisibility(VISIBLE);
                }
            }

        }
        mTvGift.setText(String.format("x%s", giftNum));
    }

    //隐藏礼物
    public void hideGift() {
        mTvGift.setVisibility(GONE);
    }


    /**
     * 打开/关闭麦克风
     *
     * @param open
     */
    public void openMic(boolean open) {
        // Showing the view first means a microphone state change also undoes an earlier
        // hideVolume.
        if (mMicView != null) {
            if (mMicView.getVisibility() == GONE) {
                mMicView.setVisibility(VISIBLE);
            }
            mMicView.openMic(open);
        }
    }

    /**
     * 设置音量图
     *
     * @param index
     */
    public void setMicVolume(int index) {
        if (mMicView == null) {
            return;
        }
        if (mMicView.getVisibility() == GONE) {
            mMicView.setVisibility(VISIBLE);
        }
        // Unlike the icon setters below, this also makes a hidden microphone view visible again.
        mMicView.setIndex(index);
    }


    /**
     * mic被其他人占用
     */
    public void setMicOther() {
        if (mMicView == null) {
            return;
        }
        // The four icon setters only swap the microphone icon. They do not change whether the view
        // is shown.
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_other);
    }

    /**
     * mic被自己占用
     */
    public void setMicOccupy() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_occupy);
    }


    /**
     * 没有麦克风设备
     */
    public void setNoMic() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_nomic);
    }

    /**
     * 麦克风被禁用
     */
    public void setMicDisable() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_disable);
    }

    /**
     * 隐藏音量图
     */
    public void hideVolume() {
        if (mMicView != null) {
            mMicView.setVisibility(GONE);
        }
    }

    /**
     * 设置名称
     *
     * @param name
     */
    public void setName(String name) {
        if (mTvName.getVisibility() == GONE) {
            mTvName.setVisibility(VISIBLE);
        }
        mTvName.setText(name);
    }

    /**
     * 隐藏名称
     */
    public void hideName() {
        mTvName.setVisibility(GONE);
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setPenColor(int color) {
        // Tints through ViewUtils without showing the pen and without recording the colour in
        // penColor.
        ViewUtils.setImageTint(mContext, mIvPen, color);
    }

    public void setPenVisibility(int visibility) {
        mIvPen.setVisibility(visibility);
    }

    public void setHandVisibility(int visibility) {
        mhand.setVisibility(visibility);
    }

    /**
     * 设置画笔颜色
     *
     * @param color
     */
    public void setPenColor(String color) {
        this.penColor = color;
        if (mIvPen.getVisibility() == GONE) {
            mIvPen.setVisibility(VISIBLE);
        }
        // mutate gives this ImageView its own drawable state, so the tint does not spread to other
        // views sharing the same resource. The tint lasts until resetVideoView loads the pen image
        // again.
        Drawable drawable = mIvPen.getDrawable();
        Drawable wrap = DrawableCompat.wrap(drawable.mutate());
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse. "#FF0000"
        // tints the pen red.
        DrawableCompat.setTint(wrap, Color.parseColor(color));
        mIvPen.setImageDrawable(wrap);
    }



    /**
     * 是否正在被 主播对学生进行home的操作
     *
     * @param text home 键按住的计时
     */
    public void setHome(String text) {
        if (isCameraDisable || isLowVersion) {
            return;
        }
        if (mLlHome == null) {
            return;
        }

        if (mContext == null) {
            return;
        }

        // The home row is shown with a fixed background colour, and the text is the hold timer
        // passed in by the caller.
        mLlHome.setVisibility(VISIBLE);
        mLlHome.setBackgroundColor(mContext.getResources().getColor(R.color.color_student_press_home_button));
        mIvHome.setVisibility(VISIBLE);
        mTvHome.setText(text);
    }

    /**
     * 隐藏学生被home的操作
     */
    public void hideHome() {
        if (isCameraDisable || isLowVersion) {
            return;
        }
        if (mLlHome == null) {
            return;
        }
        mIvHome.setVisibility(GONE);
        mLlHome.setVisibility(GONE);
    }

    /**
     * 设置网络状态
     *
     * @param visibility VISIBLE or GONE
     */
    public void setNetBadVisibility(int visibility) {
        if (isLowVersion) {
            return;
        }
        mIvNetBad.setVisibility(visibility);
    }

    public void setSurfaceViewVisibility(int visibility) {
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(visibility);
        }
    }




    /**
     * 设置模式
     *
     * @param scalingMode 远程视频的渲染模式
     */
    public void setScalingType(int scalingMode) {
        // Applies only to the remote stream named by mStreamId. The mode value is handed to the
        // engine as it is.
        YSRoomInterface.getInstance().setRemoteVideoRenderMode(mStreamId, scalingMode);
    }

    /**
     * 开始播放视频
     */
    public void playVideo(String peerId) {
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        // peerId must not be null because equals is called on it. The mirror choice comes from
        // mPeerId, not from this argument, so both are expected to name the same user.
        if (me != null && peerId.equals(me.peerId)) {
            YSRoomInterface.getInstance().enableLocalVideo(mSourceId, true);
            YSRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mSurfaceView, 1, getMirrorMode());
        } else {
            // With no stream id the method returns before isVideoPlaying is set, so the flag still
            // shows the previous state.
            if (TextUtils.isEmpty(mStreamId)) {
                return;
            }
            YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, mSurfaceView, 1, getMirrorMode());
        }
        isVideoPlaying = true;
    }

    /**
     * 开始播放视频
     */
    public void playVideo(boolean isLocal) {
        if (isLocal) {
            playLocalVideo();
        } else {
            playRemoteVideo(mStreamId);
        }
    }

    /**
     * 停止播放视频
     */
    public void unPlayVideo(boolean isLocal) {
        if (isLocal) {
            unPlayLocalVideo();
        } else {
            unPlayRemoteVideo(mStreamId);
        }
    }

    /**
     * 播放本地视频
     */
    public void playLocalVideo() {
        // The flag is set before the engine calls, and unlike unPlayLocalVideo there is no check
        // for an empty mSourceId.
        isVideoPlaying = true;
        YSRoomInterface.getInstance().enableLocalVideo(mSourceId, true);
        YSRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mSurfaceView, 1, getMirrorMode());
    }

    /**
     * Returns 1 for mirrored and 2 for not mirrored. For the local user the choice is read from
     * the "classroom" preferences key "isVideoMirror". For remote users it comes from the user's
     * isVideoMirror flag, and it defaults to not mirrored when the user is unknown. getMySelf() is
     * null-checked here, as in playVideo(String).
     */
    private int getMirrorMode() {
        RoomUser user = YSRoomInterface.getInstance().getUser(mPeerId);
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        boolean self = me != null && me.peerId.equals(mPeerId);
        boolean isMirror = false;
        if (self) {
            Object objMirror = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
            if (objMirror != null && objMirror instanceof Boolean) {
                isMirror = (Boolean) objMirror;
            }
        } else {
            if (user != null) {
                isMirror = user.isVideoMirror;
            }
        }
        return isMirror ? 1 : 2;
    }

    /**
     * 播放远程视频
     */
    public void playRemoteVideo(String streamId) {
        // Defaults the render mode to 1, the same mode playVideo passes. Unlike playVideo(String),
        // it plays whatever id it is given without checking for an empty one.
        playRemoteVideo(streamId, 1);
    }

    public void playRemoteVideo(String streamId, int mode) {
        isVideoPlaying = true;
        YSRoomInterface.getInstance().startPlayRemoteVideo(streamId, mSurfaceView, mode, getMirrorMode());
    }


    /**
     * 停止播放 本地视频
     */
    public void unPlayLocalVideo() {
        isVideoPlaying = false;
        // The flag is cleared even when there is no source id and no engine call is made.
        if (!TextUtils.isEmpty(mSourceId)) {
            YSRoomInterface.getInstance().enableLocalVideo(mSourceId, false);
            YSRoomInterface.getInstance().stopPlayLocalVideo(mSourceId);
        }
    }

    /**
     * 停止播放 远程视频
     */
    public void unPlayRemoteVideo(String streamId) {
        isVideoPlaying = false;
        if (!TextUtils.isEmpty(streamId)) {
            YSRoomInterface.getInstance().stopPlayRemoteVideo(streamId);
        }
    }

    /**
     * 切换布局
     */
    public void switchfocusLayout(int type) {
        // The renderer's current image is cleared before the layout message is sent.
        mSurfaceView.clearImage();
        JSONObject jsonObject = new JSONObject();
        try {
            // Type 3 publishes {"roomLayout":"focusLayout","focusVideoId":<peer id>} to all. For a
            // peer "abc" this gives focusVideoId "abc". Any other type publishes
            // {"roomLayout":"videoLayout"} with no focus id.
            if (type == 3) {
                jsonObject.put("roomLayout", "focusLayout");
                jsonObject.put("focusVideoId", getPeerId());
                YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), jsonObject.toString(), true, null, null);
            } else {
                jsonObject.put("roomLayout", "videoLayout");
                YSRoomInterface.getInstance().pubMsg("SetRoomLayout", "SetRoomLayout", MsgType.__all.name(), jsonObject.toString(), true, null, null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置SurfaceView是否位于窗口最上层
     *
     * @param onTop true放在上层
     */
    public void setZOrderOnTop(boolean onTop) {
        // These are SurfaceView z-order settings, which take effect only when set before the
        // surface's window is attached.
        mSurfaceView.setZOrderOnTop(onTop);
    }

    /**
     * 设置SurfaceView是否位于其他SurfaceView之上
     *
     * @param mediaOverlay true放在上层
     */
    public void setZOrderMediaOverlay(boolean mediaOverlay) {
        mSurfaceView.setZOrderMediaOverlay(mediaOverlay);
    }

    public TextView getTvGift() {
        return mTvGift;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        // Replaces the context used later for string lookups, preferences, colours and tinting.
        // Views already inflated keep the context they were created with.
        this.mContext = mContext;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public boolean isMoved() {
        return isMoved;
    }

    public void setMoved(boolean moved) {
        isMoved = moved;
    }

    public boolean isSplitScreen() {
        return isSplitScreen;
    }

    public void setSplitScreen(boolean splitScreen) {
        isSplitScreen = splitScreen;
    }

    public boolean isVideoScaleToLarge() {
        return isVideoScaleToLarge;
    }

    public void setVideoScaleToLarge(boolean videoScaleToBig) {
        isVideoScaleToLarge = videoScaleToBig;
    }

    public boolean isFreeVideo() {
        return isFreeVideo;
    }

    public void setFreeVideo(boolean freeVideo) {
        isFreeVideo = freeVideo;
    }

    public void setAFailStatus(int errorCode) {
        // Codes 1 and 5 to 8 all show the generic "other" microphone icon. Any other code leaves
        // the icon unchanged.
        switch (errorCode) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
                setMicOther();
                break;
            case 2:
                //no mic device
                setNoMic();
                break;
            case 3:
                //mic disabled
                setMicDisable();
                break;
            case 4:
                //mic occupied
                setMicOccupy();
                break;
            default:
                break;
        }
    }

    public void setVFailStatus(int errorCode) {
        // Same mapping as setAFailStatus, except code 9 also falls into the generic case. Each
        // case makes the status icon visible through showVideoStatus.
        switch (errorCode) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                setVideoUnknown();
                break;
            case 2:
                //没有摄像头设备
                //no camera device
                setVideoNoCamera();
                break;
            case 3:
                //camera disabled
                setVideoDisable();
                break;
            case 4:
                //camera occupied
                setVideoOccupy();
                break;
            default:
                break;
        }
    }


    private void showVideoStatus(int iconId) {
        if (mIvVideoStatus == null) {
            return;
        }
        if (mIvVideoStatus.getVisibility() == GONE) {
            mIvVideoStatus.setVisibility(VISIBLE);
        }
        mIvVideoStatus.setImageResource(iconId);
    }

    /**
     * The group icon is a separate view from the status icon, so both can be shown at once.
     */
    private void showVideoGroup(int iconId) {
        if (mIvVideoGroup == null) {
            return;
        }
        if (mIvVideoGroup.getVisibility() == GONE) {
            mIvVideoGroup.setVisibility(VISIBLE);
        }
        mIvVideoGroup.setImageResource(iconId);
    }

    public void hideVideoGroup() {
        if (mIvVideoGroup == null) {
            return;
        }
        mIvVideoGroup.setVisibility(GONE);
    }

    public void setVideoGroupDiscuss() {
        showVideoGroup(R.mipmap.ys_icon_discuss);
    }

    public void setVideoGroupPrivateChat() {
        showVideoGroup(R.mipmap.ys_icon_priver_chat);
    }

    public void setVideoUnknown() {
        showVideoStatus(R.mipmap.ys_icon_video_status_other);
    }

    public void setVideoNoCamera() {
        showVideoStatus(R.mipmap.ys_icon_video_status_no_camera);
    }

    public void setVideoDisable() {
        showVideoStatus(R.mipmap.ys_icon_video_status_disable);
    }

    public void setVideoOccupy() {
        showVideoStatus(R.mipmap.ys_icon_video_status_occupy);
    }

    public void hideVideoStatus() {
        if (mIvVideoStatus == null) {
            return;
        }
        mIvVideoStatus.setVisibility(GONE);
    }

    public void showPrivateVoiceVisibility(int visibility) {
        if (mIvPrivateVoiceState == null) {
            return;
        }
        mIvPrivateVoiceState.setVisibility(visibility);
    }

    /**
     * 设置麦克风状态
     *
     * @param fromUser
     */
    public void onChangeMic(RoomUser fromUser) {
        if (fromUser != null) {
            // A mute value of 0 opens the microphone and 1 closes it. A null user or any other
            // mute value leaves the view unchanged.
            if (fromUser.mic.mute == 0) {
                //open mic
                openMic(true);
            } else if (fromUser.mic.mute == 1) {
                //close mic
                openMic(false);
            }
        }
    }


    /**
     * 视频初始占位——播放视频成功或者未收到上课消息时候
     * 隐藏图片
     */
    public void hideVideoPlaceView(RoomUser fromUser) {
        // Once class has begun, or the room allows release before class, only the loading and
        // status images are hidden and the placeholder stays up. Otherwise the placeholder is
        // removed, and in split-screen the remote render mode is set to 2 before that.
        if (RoomSession.isClassBegin || RoomControler.isReleasedBeforeClass()) {// 判断是否收到上课消息
            hideLoadData();
            hideVideoStatus();
        } else {
            if (isSplitScreen()) {
                //小班课自动铺满状态——跟随上课播放视频
                setScalingType(2);
            }
            hideVideoStatus();
            hidePlaceHolder();
        }
    }

    /**
     * Returns null until setPenColor(String) is called, and again after resetVideoView.
     */
    public String getPenColor() {
        return penColor;
    }
    public boolean isVideoPlaying() {
        return isVideoPlaying;
    }
}
