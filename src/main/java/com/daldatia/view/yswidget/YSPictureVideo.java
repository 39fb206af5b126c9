/*
 * Shows one user's video as a floating tile that can be dragged. The tile has a video surface, a
 * placeholder image, a mic volume indicator, a name, a pen icon, a bad-network icon and a video
 * status icon. Callers bind the tile to a user with setYSPicVideoParam, which stores the peer,
 * source and stream ids. updatePlayState and updataUserProperty then read that user's mic, camera
 * and properties from the YSRoomInterface singleton. From that state they start or stop playback,
 * or show a placeholder or a failure icon. playVideo, unPlayVideo and getMirrorMode all depend on
 * the stored ids, so the ids must be set before playback calls. onLayout scales the child sizes to
 * the tile height, and onTouchEvent drags the tile within the screen size captured at
 * construction.
 */
package com.daldatia.view.yswidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.daldatia.R;
import com.daldatia.view.VolumeView;
import com.belbezo.utils.SPUtils;
import com.belbezo.utils.ScreenUtils;
import com.ysresources.utils.Tools;

import cz.msebera.android.httpclient.util.TextUtils;

public class YSPictureVideo extends RelativeLayout {
    private Context mContext;
    private static final int YS_BASE_VIDEO_WIDTH = 328;
    /**
     * Reference tile height in pixels used by onLayout; a tile exactly 188 px tall gets scale
     * factor 1.0.
     */
    private static final int YS_BASE_VIDEO_HEIGHT = 188;

    public RtcSurfaceViewRenderer mSurfaceView;
    private ImageView mIvPlaceHolder;
    private VolumeView mMicView;
    private TextView mTvName;
    /**
     * Id of the bound user; getMirrorMode compares it with the local user's id, and
     * resetYSPictureVideoView empties it.
     */
    private volatile String mPeerId = "";
    /**
     * Local video source id, used only when the bound user is the local user.
     */
    private volatile String mSourceId = "";
    /**
     * Remote stream id, used only when the bound user is not the local user.
     */
    private volatile String mStreamId = "";
    private ImageView mIvPen;
    private LinearLayout mLlHome;
    private ImageView mIvHome;
    private TextView mTvHome;
    private ImageView mIvNetBad;
    public View mVideoView;
    /**
     * Screen size read once at construction; onTouchEvent uses index 0 as the width limit and
     * index 1 as the height limit.
     */
    private int[] mScreen;
    /**
     * Raw screen coordinates of the previous touch event, used to compute each move delta.
     */
    private float lastX;
    private float lastY;
    /**
     * -1 marks no role; this class only stores and returns the value.
     */
    private int role = -1;
    private ImageView mIvVideoStatus;
    private ImageView mIvLoad;


    public YSPictureVideo(Context context) {
        this(context, null);
    }

    public YSPictureVideo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSPictureVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns the root passed in, so mVideoView refers to this
        // layout itself.
        mVideoView = LayoutInflater.from(mContext).inflate(R.layout.ys_picture_video, this, true);
        mSurfaceView = findViewById(R.id.sf_video);
        mIvPlaceHolder = findViewById(R.id.iv_placeholder);
        mMicView = findViewById(R.id.view_volume);
        mTvName = findViewById(R.id.tv_name);
        mIvPen = findViewById(R.id.iv_pen);
        mLlHome = findViewById(R.id.ll_home);
        mTvHome = findViewById(R.id.tv_home);
        mIvHome = findViewById(R.id.iv_home);
        mIvNetBad = findViewById(R.id.iv_net_bad);
        mIvVideoStatus = findViewById(R.id.iv_video_status);
        mIvLoad = findViewById(R.id.iv_load);

        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The size is captured once, so later changes to the screen size are not reflected in drag
        // clamping.
        mScreen = ScreenUtils.getInstance().getScreenSize();
    }

    /**
     * Unbinds the tile for reuse: ids, role and name are cleared, overlays are hidden, and the mic
     * shows as open. Playback is not stopped here, so unPlayVideo must run first while the source
     * and stream ids are still set.
     */
    public void resetYSPictureVideoView() {
        setPeerId("");
        setRole(-1);
        setName("");
        setSourceId("");
        mIvPlaceHolder.setVisibility(GONE);
        mLlHome.setVisibility(GONE);
        mIvHome.setVisibility(GONE);
        mIvPen.setVisibility(GONE);
        // Restores the default pen image, which drops any tint setPenColor applied to the mutated
        // drawable.
        mIvPen.setImageResource(R.mipmap.ys_icon_pen);
        openMic(true);

        // Brings the loading indicator back for the next binding.
        if (mIvLoad != null && mIvLoad.getVisibility() == GONE) {
            mIvLoad.setVisibility(VISIBLE);
        }
    }

    public String getPeerId() {
        return mPeerId;
    }

    public void setPeerId(String peerId) {
        this.mPeerId = peerId;
    }

    public void setSourceId(String sourceId) {
        this.mSourceId = sourceId;
    }

    public void setStream(String streamId) {
        this.mStreamId = streamId;
    }


    public void showClassCameraClose() {
        setPlaceHolder(R.mipmap.ys_icon_video_status_close);
    }

    /**
     * Swaps the live surface for a static image; nothing changes unless both views were found in
     * the layout.
     */
    public void setPlaceHolder(int resId) {
        if (mSurfaceView != null && mIvPlaceHolder != null) {
            mSurfaceView.setVisibility(GONE);
            mIvPlaceHolder.setVisibility(VISIBLE);
            mIvPlaceHolder.setImageResource(resId);
        }
    }

    public void hidePlaceHolder() {
        if (mSurfaceView != null && mIvPlaceHolder != null) {
            mSurfaceView.setVisibility(VISIBLE);
            mIvPlaceHolder.setVisibility(GONE);
        }
    }

    /**
     * Forces the indicator visible before passing on the open or closed state, because a hidden
     * indicator would not show the state.
     */
    public void openMic(boolean isOpen) {
        if (mMicView != null && mMicView.getVisibility() == GONE) {
            mMicView.setVisibility(VISIBLE);

        }
        if (mMicView != null) {
            mMicView.openMic(isOpen);
        }
    }

    /**
     * updateVolume passes levels 1, 2 or 3; the indicator is made visible first so the level is
     * shown.
     */
    public void setMicVolume(int level) {
        if (mMicView.getVisibility() == View.GONE) {
            mMicView.setVisibility(View.VISIBLE);
        }
        mMicView.setIndex(level);
    }

    public void setMicOccupy() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_occupy);
    }

    public void setMicOther() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_other);
    }

    public void setNoMic() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_nomic);
    }

    public void setMicDisable() {
        if (mMicView == null) {
            return;
        }
        mMicView.setMicIcon(R.mipmap.ys_icon_video_mic_disable);
    }

    public void setName(String name) {
        if (mTvName.getVisibility() == GONE) {
            mTvName.setVisibility(VISIBLE);
        }
        mTvName.setText(name);
    }

    /**
     * Both flags are set together so the surface is drawn above other surfaces, such as a video
     * tile behind this floating one.
     */
    public void setZOrderOnTop(boolean onTop) {
        if (mSurfaceView != null) {
            mSurfaceView.setZOrderOnTop(onTop);
            mSurfaceView.setZOrderMediaOverlay(onTop);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int lh;
        double alp;
        lh = getMeasuredHeight();
        getMeasuredWidth();

        // Scale child sizes relative to the base video height, capped at 1.5x
        alp = (double) lh / YS_BASE_VIDEO_HEIGHT;
        if (alp >= 1.5) {
            alp = 1.5;
        }
        // Example: a 282 px tall tile gives alp 1.5 (the cap), so the home icon becomes 45 px and
        // the home text 37.5 px. A 94 px tile gives 0.5 and a 15 px icon, and there is no lower
        // bound.
        int wDefault = 30;
        int tSzDefault = 25;
        int penDefault = 26;
        int micDefault = 24;
        int nameDefault = 22;

        // The casts rely on the layout putting the home, pen and net icons inside LinearLayouts
        // and the mic view inside a RelativeLayout. Any other parent type throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvHome.getLayoutParams();
        layoutParams.height = layoutParams.width = (int) (wDefault * alp);
        mIvHome.setLayoutParams(layoutParams);
        mTvHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tSzDefault * alp));


        LinearLayout.LayoutParams penParams = (LinearLayout.LayoutParams) mIvPen.getLayoutParams();
        penParams.height = penParams.width = (int) (penDefault * alp);
        mIvPen.setLayoutParams(penParams);

        LinearLayout.LayoutParams netParams = (LinearLayout.LayoutParams) mIvNetBad.getLayoutParams();
        // The bad-network icon reuses the pen icon's base size of 26.
        netParams.height = netParams.width = (int) (penDefault * alp);
        mIvNetBad.setLayoutParams(netParams);

        mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nameDefault * alp));

        RelativeLayout.LayoutParams micParams = (RelativeLayout.LayoutParams) mMicView.getLayoutParams();
        micParams.height = (int) (micDefault * alp);
        // Keeps the mic indicator at a 40:24 width-to-height ratio; at alp 1.0 it is 24 px high
        // and 40 px wide.
        micParams.width = (int) (micDefault * alp * 40 / 24);
        mMicView.setLayoutParams(micParams);
    }

    /**
     * A null or empty color only makes the pen visible. A non-empty value goes to
     * Color.parseColor, which throws IllegalArgumentException for unparsable text.
     */
    public void setPenColor(String penColor) {
        if (mIvPen.getVisibility() == GONE) {
            mIvPen.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(penColor)) {
            // mutate keeps the tint from affecting other views that share the same drawable state.
            Drawable wrap = DrawableCompat.wrap(mIvPen.getDrawable().mutate());
            DrawableCompat.setTint(wrap, Color.parseColor(penColor));
            mIvPen.setImageDrawable(wrap);
        }
    }

    /**
     * For the local user, enables and plays the local source by mSourceId; for anyone else, plays
     * the remote stream by mStreamId. getMySelf must return a user here, and the ids must already
     * be set by setYSPicVideoParam.
     */
    public void playVideo(String peerId) {
        if (mSurfaceView != null) {
            if (mSurfaceView.getVisibility() == GONE) {
                mSurfaceView.setVisibility(VISIBLE);
            }
            if (YSRoomInterface.getInstance().getMySelf().peerId.equals(peerId)) {
                YSRoomInterface.getInstance().enableLocalVideo(mSourceId, true);
                YSRoomInterface.getInstance().startPlayLocalVideo(mSourceId, mSurfaceView, 1, getMirrorMode());
            } else {
                YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, mSurfaceView, 1, getMirrorMode());
            }
        }
    }

    /**
     * Returns 1 for mirrored and 2 for not mirrored. The local user's setting comes from shared
     * preferences, while a remote user's comes from their RoomUser; an unknown user is not mirrored.
     */
    private int getMirrorMode() {
        boolean isMirror = false;
        RoomUser userById = YSRoomInterface.getInstance().getUser(mPeerId);
        RoomUser me = YSRoomInterface.getInstance().getMySelf();
        if (me != null && me.peerId.equals(mPeerId)) {
            // Reads the stored mirror flag, defaulting to false; a non-Boolean value leaves
            // isMirror false.
            Object isVideoMirror = SPUtils.get(mContext, "classroom", "isVideoMirror", false);
            if (isVideoMirror == null) {
                return 2;
            }
            if (isVideoMirror instanceof Boolean) {
                isMirror = (boolean) isVideoMirror;
            }
        } else if (userById != null) {
            isMirror = userById.isVideoMirror;
        }
        if (isMirror) {
            return 1;
        } else {
            return 2;
        }
    }


    /**
     * The caller chooses the path, usually through isLocalVideo. The local path also disables the
     * local source before stopping playback.
     */
    public void unPlayVideo(boolean isLocalVideo) {

        if (isLocalVideo) {
            YSRoomInterface.getInstance().enableLocalVideo(mSourceId, false);
            YSRoomInterface.getInstance().stopPlayLocalVideo(mSourceId);
        } else {
            YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        }
    }


    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Maps audio failure codes to mic icons. Codes 2, 3 and 4 each get their own icon, 1 and 5 to
     * 8 share the "other" icon, and 0 or any unlisted code changes nothing.
     */
    public void setAFailStatus(int msg) {

        if (msg == 0) {
            return;
        }

        switch (msg) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
                setMicOther();
                break;
            case 2:
                setNoMic();
                break;
            case 3:
                setMicDisable();
                break;
            case 4:
                setMicOccupy();
                break;
            default:
                break;
        }

    }

    /**
     * Same pattern for video status icons, with 9 added to the "other" group; 0, -1 and unlisted
     * codes leave the icon unchanged.
     */
    public void setVFailStatus(int msg) {
        if (msg == 0 || msg == -1) {
            return;
        }
        switch (msg) {
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                setVideoUnknown();
                break;
            case 2:
                setVideoNoCamera();
                break;
            case 3:
                setVideoDisable();
                break;
            case 4:
                setVideoOccupy();
                break;
            default:
                break;
        }
    }

    private void showVideoStatus(int resid) {
        if (mIvVideoStatus == null) return;
        if (mIvVideoStatus.getVisibility() == View.GONE) {
            mIvVideoStatus.setVisibility(View.VISIBLE);
        }
        mIvVideoStatus.setImageResource(resid);
    }

    /**
     * Hides the status icon so a working video is not covered by an old failure icon.
     */
    private void hideVideoStatus() {
        if (mIvVideoStatus == null) return;
        if (mIvVideoStatus.getVisibility() == View.VISIBLE) {
            mIvVideoStatus.setVisibility(View.GONE);
        }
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

    /**
     * Refreshes only the part named by key. Every case except isVideoMirror reads its data from
     * roomUser rather than value, and unknown keys are ignored.
     */
    public void updataUserProperty(String key, Object value, RoomUser roomUser) {
        switch (key) {
            case "primaryColor":
                setPenColor((String) roomUser.properties.get("primaryColor"));
                break;
            case "medialinebad":
                boolean netBad = Tools.isTrue(roomUser.properties.get("medialinebad"));
                if (mIvNetBad != null) {
                    mIvNetBad.setVisibility(netBad ? View.VISIBLE : View.GONE);
                }
                break;
            case "mic":
                // A nonzero failure code shows the failure icon and skips the open state;
                // otherwise mute 0 means the mic shows as open.
                int afail = roomUser.mic.afail;
                int mute = roomUser.mic.mute;
                if (afail != 0) {
                    setAFailStatus(afail);
                } else {
                    openMic(mute == 0);
                }
                break;
            case "cameras":
                // Acts only when the user has exactly one camera. Zero or several cameras return
                // without any change, whereas updatePlayState uses the first camera whenever there
                // is one.
                if (roomUser.cameraIds == null || roomUser.cameraIds.size() != 1) {
                    return;
                }
                RoomUser.CameraInfo cameraInfo = roomUser.getCameraInfo(roomUser.cameraIds.get(0));
                int vfail = cameraInfo.vfail;
                int vmute = cameraInfo.mute;
                if (vfail != 0) {
                    setVFailStatus(vfail);
                } else {
                    if (vmute == 0) {
                        playVideo(roomUser.peerId);
                        hidePlaceHolder();
                        hideVideoStatus();
                    } else {
                        showClassCameraClose();
                        unPlayVideo(isLocalVideo(roomUser.peerId));
                    }
                }
                break;
            case "isVideoMirror":
                // Applies the mirror to the surface directly, without restarting playback through
                // getMirrorMode.
                boolean isMirror = Tools.isTrue(value);
                if (isMirror) {
                    mSurfaceView.setMirror(true);
                } else {
                    mSurfaceView.setMirror(false);
                }
                break;

        }
    }

    /**
     * Full refresh of mic, network and camera state for peerId. A user with no mic info shows a
     * closed mic, and a user with no cameras shows the no-camera icon.
     */
    public void updatePlayState(String peerId) {
        if (mVideoView == null) {
            return;
        }
        RoomUser userById = YSRoomInterface.getInstance().getUser(peerId);
        if (userById == null) {
            return;
        }
        if (userById.mic != null) {
            int afail = userById.mic.afail;
            int mute = userById.mic.mute;
            if (afail != 0) {
                setAFailStatus(afail);
            } else {
                openMic(mute == 0);
            }
        } else {
            openMic(false);
        }

        // The network icon changes only when the property exists; otherwise its previous
        // visibility stays.
        if (userById.properties.containsKey("medialinebad")) {
            boolean netBad = Tools.isTrue(userById.properties.get("medialinebad"));
            if (mIvNetBad != null) {
                mIvNetBad.setVisibility(netBad ? View.VISIBLE : View.GONE);
            }
        }

        if (userById.cameraIds != null && userById.cameraIds.size() > 0) {
            RoomUser.CameraInfo cameraInfo = userById.getCameraInfo(userById.cameraIds.get(0));
            int failCamera = cameraInfo.vfail;
            int vmute = cameraInfo.mute;
            if (failCamera != 0) {
                setVFailStatus(failCamera);
            } else {
                if (vmute == 0) {
                    playVideo(peerId);
                    hidePlaceHolder();
                    hideVideoStatus();
                } else {
                    unPlayVideo(isLocalVideo(peerId));
                    showClassCameraClose();
                }
            }
        } else {
            setVideoNoCamera();
        }
    }

    /**
     * Returns false when the local user is unknown, so callers take the remote path.
     */
    public boolean isLocalVideo(String peerId) {
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        return mySelf != null && mySelf.peerId.equals(peerId);
    }

    /**
     * Copies the binding from a YSVideoView for the same user. If the room does not know that
     * user, nothing changes, so later play calls still use the old ids.
     */
    public void setYSPicVideoParam(YSVideoView mVideoView) {
        RoomUser userById = YSRoomInterface.getInstance().getUser(mVideoView.getPeerId());
        if (userById == null) {
            return;
        }
        setName(userById.nickName);
        setPeerId(userById.peerId);
        setSourceId(mVideoView.getSourceId());
        setStream(mVideoView.getStreamId());
        if (!TextUtils.isEmpty(mVideoView.getPenColor())) {
            setPenColor(mVideoView.getPenColor());
        }
    }

    /**
     * Volume buckets: 0 to 10000 gives level 1, up to 20000 gives level 2, and up to 30000 gives
     * level 3. For example, 15000 gives level 2, and anything above 30000 leaves the level as it
     * was. A failed or missing mic shows as closed.
     */
    public void updateVolume(String peerId, int volume) {
        if (mVideoView == null) {
            return;
        }
        RoomUser roomUser = YSRoomInterface.getInstance().getUser(peerId);
        if (roomUser == null) {
            return;
        }
        if (roomUser.mic != null) {
            int afail = roomUser.mic.afail;
            if (afail == 0) {
                if (volume <= 10000) {
                    setMicVolume(1);
                } else if (volume <= 20000) {
                    setMicVolume(2);
                } else if (volume <= 30000) {
                    setMicVolume(3);
                }
            } else {
                openMic(false);
            }
        } else {
            openMic(false);
        }
    }

    // Drag the view, keeping it within the screen bounds
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits so multi-touch events still match the plain
        // action constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float dx, dy;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is previous minus current, so it is subtracted from the position.
                // Example: a finger moving from raw x 100 to 130 gives dx -30, and the tile moves
                // 30 px right.
                dx = lastX - event.getRawX();
                dy = lastY - event.getRawY();
                float _y = getY() - dy;
                float _x = getX() - dx;
                // Clamps the new position to the range from 0 to the screen size minus the tile
                // size, so the whole tile stays on screen.
                if (_y < 0) {
                    _y = 0;
                } else if (_y > mScreen[1] - getHeight()) {
                    _y = mScreen[1] - getHeight();
                }
                if (_x < 0) {
                    _x = 0;
                } else if (_x > mScreen[0] - getWidth()) {
                    _x = mScreen[0] - getWidth();
                }
                // A zero-duration animator set moves the view at once, setting x and y together.
                ObjectAnimator animY = ObjectAnimator.ofFloat(this, "y", getY(), _y);
                ObjectAnimator animX = ObjectAnimator.ofFloat(this, "x", getX(), _x);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animX, animY);
                set.setDuration(0);
                set.start();
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what makes the view receive the
        // following MOVE events.
        return true;
    }
}
