/*
 * Plays a remote video stream into an RtcSurfaceViewRenderer and keeps a VideoPaintView drawing
 * layer sized to match the rendered picture. There are two control styles, chosen by mLiveType.
 * Live type 1 shows sliding enter/exit fullscreen buttons; any other value shows a
 * YSVideoController bar, and only to a user whose role is 0. setStream starts playback through
 * YSRoomInterface and a 5-second countdown that hides the controls; a tap on the root view shows
 * them again and restarts it. setChildViewSize records the largest allowed area, and
 * surfaceChanged turns the real surface size into ratios of it. Pausing swaps the live renderer
 * for a captured still frame. Close, reset and fullscreen events go out through OnVideoListener.
 */
package com.belbezo.viewUi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.bumptech.glide.Glide;
import com.belbezo.R;
import com.belbezo.bean.MsgType;
import com.belbezo.common.VideoPaintView;
import com.belbezo.utils.ScreenUtils;
import com.ysresources.utils.Tools;

import java.util.Map;

import org.chwebrtc.EglRenderer;

/**
 * @description 桌面共享
 */
public class Mp4View extends RelativeLayout implements View.OnClickListener {
    private static final double vol = 0.5;
    private RelativeLayout mRootView;
    private YSVideoController mVideoControl;
    private CountDownTimer mDownTimer;
    /**
     * 1 selects the fullscreen-button style; any other value selects the controller bar. Read by
     * onStart, the countdown, stopVideo, hideLaoding and tap handling.
     */
    private int mLiveType;
    private ImageView mIvFullscreen, mIvExitFullscreen;
    /**
     * Decides which of the two fullscreen buttons tap handling animates. Changed only by
     * setFullScreen.
     */
    private boolean mVideoFullScreen;
    private String mStreamId;
    /**
     * Distance, in pixels, that the fullscreen buttons slide when shown or hidden. Set once in
     * init.
     */
    private float mAnimTransValus;
    private OnVideoListener mListener;
    private RelativeLayout mRLLoading;
    private ImageView mIvLoading;
    private ImageView mClose, mIvSuf;
    private RtcSurfaceViewRenderer mVideoView;
    /**
     * The "url" entry is read in setStream. The whole map goes to the controller in controlMedia,
     * so it must be non-null before setStream.
     */
    private Map<String, Object> shareMediaAttrs;
    private String mUrl;
    /**
     * maxWidth and maxHeight stay 0 until setChildViewSize runs. Until then surfaceChanged rejects
     * any non-zero size as too large.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Share of the max area the surface covers. A 640x360 surface in a 1280x720 max gives 0.5 and
     * 0.5. Reused by setChildViewSize while paused.
     */
    private float mXRatio;
    private float mYRatio;
    private VideoPaintView mPaintView;
    /**
     * Set by pauseMedia and cleared on detach. setChildViewSize only resizes children while this
     * is true.
     */
    private boolean isPause = false;

    /**
     * 暂停渲染
     */
    EglRenderer.FrameListener mFrameListener = new EglRenderer.FrameListener() {

        @Override
        public void onFrame(final Bitmap bitmap) {
            // The hosting context must be an Activity for this cast. If mContext is still null,
            // nothing happens.
            Activity activity = (Activity) mContext;
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIvSuf != null) {
                        mIvSuf.setImageBitmap(bitmap);
                    }
                    if (mVideoView != null) {
                        mVideoView.setVisibility(GONE);
                    }
                }
            });
        }
    };

    public Mp4View(Context context) {
        this(context, null);
    }

    public Mp4View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Mp4View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before init, which inflates the layout with this context.
        this.mContext = context;
        init();
    }

    /**
     * Inflates the layout into this view, looks up the children and routes clicks to onClick.
     * Reset and close from the controller bar are forwarded to the listener, if one is set.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_play_mp4_view, this, true);
        mRootView = (RelativeLayout) findViewById(R.id.rel_video_play);
        mIvFullscreen = (ImageView) findViewById(R.id.video_fullscreen);
        mIvExitFullscreen = (ImageView) findViewById(R.id.video_exit_fullscreen);
        mIvSuf = (ImageView) findViewById(R.id.suf_img);
        mClose = (ImageView) findViewById(R.id.iv_close);
        mVideoView = (RtcSurfaceViewRenderer) findViewById(R.id.suf_mp4);
        mVideoControl = (YSVideoController) findViewById(R.id.ys_video_control);
        mRLLoading = (RelativeLayout) findViewById(R.id.re_laoding);
        mIvLoading = (ImageView) findViewById(R.id.loadingImageView);
        mPaintView = findViewById(R.id.video_paint);
        setBackgroundColor(Color.BLACK);
        mRootView.setOnClickListener(this);
        mIvFullscreen.setOnClickListener(this);
        mIvExitFullscreen.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mVideoControl.setYSVideoControllerListener(new YSVideoController.YSVideoControllerListenerAdapter() {
            @Override
            public void onReset() {
                super.onReset();
                if (mListener != null) {
                    mListener.resetMaxWindow();
                }
            }

            @Override
            public void onClose() {
                super.onClose();
                if (mListener != null) {
                    mListener.closeWindow();
                }
            }
        });
        // The loading GIF keeps playing until hideLaoding hides it.
        Glide.with(this).asGif().load(R.drawable.ys_mp4).into(mIvLoading);
        // Slide distance used by showControllerAnimator for the fullscreen buttons.
        mAnimTransValus = ScreenUtils.getInstance().dp2px(getResources().getDimension(R.dimen.dp_35));

    }

    /**
     * 设置close按钮
     *
     * @param visiable
     */
    public void setCloseVisibility(int visiable) {
        mClose.setVisibility(visiable);
    }

    /**
     * 设置视频控制器关闭和复位是否显示
     *
     * @param visibility
     */
    public void setVideoControllerResetAndCLoseVisibility(int visibility) {
        mVideoControl.setResetAndCLoseVisibility(visibility);
    }

    /**
     * 设置直播类型  LIVE_TYPE_VIDEO = 0 | LIVE_TYPE_WHITE_BOARD = 1
     *
     * @param liveType
     */
    public void setLiveType(int liveType) {
        this.mLiveType = liveType;
    }

    /**
     * publish成功后，用户会接收一个streamId，不同用户操作这个streamId播放对应的mp4，桌面共享
     *
     * @param streamId streamId 流id
     */
    public void setStream(String streamId, Map<String, Object> shareMediaAttrs) {
        // Call setLiveType before this method, because onStart reads mLiveType right away to
        // decide whether to start the countdown.
        this.mStreamId = streamId;
        this.shareMediaAttrs = shareMediaAttrs;
        mUrl = Tools.objectToString(shareMediaAttrs.get("url"));
        onStart();
    }

    /**
     * Creates the 5000 ms countdown only once; later calls do nothing while it exists. Restarting
     * it is left to setDownTimer. When it finishes, it hides the fullscreen button in type 1 and
     * the controller bar otherwise.
     */
    public void startTime() {
        if (mDownTimer == null) {
            mDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (mLiveType == 1) {
                        showControllerAnimator(false);
                    } else {
                        videoControlAnimator(false);
                    }
                }
            }.start();
        }

    }

    /**
     * Hiding moves the bar down by its own height plus 15 px, which pushes it below its resting
     * place. Showing returns it to 0 over 300 ms.
     */
    private void videoControlAnimator(boolean show) {
        ObjectAnimator animator = null;
        if (show) {
            animator = ObjectAnimator.ofFloat(mVideoControl, "translationY", 0);
            // Restarts the countdown each time the controller is shown.
            setDownTimer();
        } else {
            animator = ObjectAnimator.ofFloat(mVideoControl, "translationY", mVideoControl.getHeight() + 15);
        }
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Does nothing until startTime has created the timer. Cancel followed by start gives a full
     * new 5 s.
     */
    public void setDownTimer() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer.start();
        }

    }

    /**
     * 关闭awind
     */
    public void stopVideo() {
        // Stops remote playback of the current stream. In type 1 it also leaves fullscreen, which
        // notifies the listener.
        YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        if (mLiveType == 1) {
            setFullScreen(false);
        }
    }

    /**
     * Removes the loading overlay. In type 1 it also reveals the enter-fullscreen button, which
     * the countdown or a tap later hides.
     */
    public void hideLaoding() {
        if (mRLLoading != null) {
            mRLLoading.setVisibility(GONE);
        }
        if (mIvLoading != null) {
            mIvLoading.setVisibility(GONE);
        }
        if (mLiveType == 1) {
            mIvFullscreen.setVisibility(VISIBLE);
        }

    }

    /**
     * Forces the controller visible if it is GONE, then passes it the stream id, the attributes
     * and the given time.
     */
    public void controlMedia(long time) {
        if (mVideoControl != null && (mVideoControl.getVisibility() == GONE)) {
            mVideoControl.setVisibility(VISIBLE);
        }
        mVideoControl.updateViewState(mStreamId, shareMediaAttrs, time);
    }

    public interface OnVideoListener {
        /**
         * 老师点击关闭回收直播
         */
        void closeWindow();

        /**
         * 学生视频和桌面共享点击复位闪到初始位置
         */
        void resetMaxWindow();

        /**
         * 全屏和关闭全屏需要调整
         *
         * @param isFullScreen true 全屏 false 竖屏
         */
        void switchFullscreen(boolean isFullScreen);
    }

    /**
     * Does nothing with the renderer when mStreamId is null, but still runs the countdown logic
     * below.
     */
    private void onStart() {
        if (mStreamId != null) {
            YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, mVideoView, 2, 2);
            mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // Zero sizes and sizes larger than the recorded max are ignored. This keeps
                    // both ratios in (0, 1].
                    if (height == 0 || width == 0 || width > maxWidth || height > maxHeight) {
                        return;
                    }
                    mXRatio = width / (float) maxWidth;
                    mYRatio = height / (float) maxHeight;
                    if (mPaintView != null) {
                        RelativeLayout.LayoutParams paramsPaint = (LayoutParams) mPaintView.getLayoutParams();
                        paramsPaint.addRule(RelativeLayout.CENTER_IN_PARENT);
                        paramsPaint.width = width;
                        paramsPaint.height = height;
                        mPaintView.setLayoutParams(paramsPaint);
                        // The pad gets the same size as the paint view, so drawing coordinates
                        // match the video area.
                        mPaintView.setPadSizeAndMode(3, width, height);
                        mPaintView.onChange();
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
        }

        // Type 1 always starts the countdown. Otherwise only a role-0 user, the only one
        // controllerOfdisplayHiding shows the bar to, gets it.
        if (mLiveType == 1) {
            startTime();
        } else {
            RoomUser myUser = YSRoomInterface.getInstance().getMySelf();
            if (myUser.role == 0) {
                startTime();
            }
        }
    }


    /**
     * 移除自定义监听
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        YSRoomInterface.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), null);
        if (mVideoView != null) {
            if (mFrameListener != null) {
                try {
                    mVideoView.removeFrameListener(mFrameListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mVideoView = null;
        }
        if (mPaintView != null) {
            mPaintView.release();
            mPaintView = null;
        }
        isPause = false;
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }

    /**
     * 老师发布mp4视频白板
     */
    public void pubVideoWhiteboard() {
        // Can be called from any thread, because the view change is posted to the UI thread. It
        // only makes the drawing layer visible.
        Activity activity = (Activity) mContext;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPaintView != null) {
                    mPaintView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * 老师删除mp4视频白板
     */
    public void delVideoWhiteboard() {
        // Clears the drawing on the UI thread. The layer keeps its visibility.
        Activity activity = (Activity) mContext;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPaintView != null) {
                    mPaintView.clearPaint();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap on the root view toggles controls. The close button forwards closeWindow to the
        // listener, if one is set.
        int id = v.getId();
        if (id == R.id.video_fullscreen) { //left full screen
            setFullScreen(true);
        } else if (id == R.id.video_exit_fullscreen) {// left exit full screen
            setFullScreen(false);
        } else if (id == R.id.rel_video_play) {
            controllerOfdisplayHiding();
        } else if (id == R.id.iv_close) { // close
            if (mListener != null) {
                mListener.closeWindow();
            }
        }
    }


    protected Context mContext;

    /**
     * 设置视频宽和高需要与画笔同步
     *
     * @param sizes
     */
    public void setChildViewSize(int[] sizes) {
        // sizes holds width then height and is always stored. Resizing happens only while paused,
        // using the ratios from the last accepted surfaceChanged. For example, 1000x600 with
        // ratios 0.5 gives a 500x300 frame and pad.
        maxWidth = sizes[0];
        maxHeight = sizes[1];
        if (!isPause) {
            return;
        }
        int muliWidth = (int) ((float) maxWidth * mXRatio);
        int muliHeight = (int) ((float) maxHeight * mYRatio);

        // Ratios are still 0 if no surface size was ever accepted. This check stops the views from
        // being collapsed to nothing.
        if (muliWidth <= 0 || muliHeight <= 0) {
            return;
        }
        // The frozen frame is resized only while it is shown.
        if (mIvSuf != null && mIvSuf.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams paramsPaint = (LayoutParams) mIvSuf.getLayoutParams();
            paramsPaint.addRule(RelativeLayout.CENTER_IN_PARENT);
            paramsPaint.width = muliWidth;
            paramsPaint.height = muliHeight;
            mIvSuf.setLayoutParams(paramsPaint);
        }
        if (mPaintView != null) {
            RelativeLayout.LayoutParams paramsPaint = (LayoutParams) mPaintView.getLayoutParams();
            paramsPaint.addRule(RelativeLayout.CENTER_IN_PARENT);
            paramsPaint.width = muliWidth;
            paramsPaint.height = muliHeight;
            mPaintView.setLayoutParams(paramsPaint);
            mPaintView.setPadSizeAndMode(3, muliWidth, muliHeight);
            mPaintView.onChange();
        }

    }

    /**
     * 主动关闭桌面共享,关闭视频白板
     */
    public void stopMedia() {
        // Removes the injected stream for the url saved in setStream and drops the whiteboard
        // messages.
        YSRoomInterface.getInstance().removeInjectStreamUrl(mUrl);
        YSRoomInterface.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), null);
        // setClickable(false) after setOnClickListener stops the close button from sending further
        // clicks.
        mClose.setClickable(false); // 取消点击事件
    }

    /**
     * In type 1, it animates the button for the current fullscreen state: shown if GONE, otherwise
     * hidden. Otherwise it only shows the bar, and only for role 0; hiding is left to the
     * countdown.
     */
    private void controllerOfdisplayHiding() {
        if (mLiveType == 1) {
            if (mVideoFullScreen) {
                showControllerAnimator(mIvExitFullscreen.getVisibility() == View.GONE);
            } else {
                showControllerAnimator(mIvFullscreen.getVisibility() == View.GONE);
            }
        } else {
            RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
            if (mySelf != null && mySelf.role == 0) {
                videoControlAnimator(true);
            }
        }
    }


    /**
     * 视频全屏和恢复动画
     */
    private void showControllerAnimator(boolean showControler) {
        // The exit button slides from -mAnimTransValus (above) and the enter button from
        // +mAnimTransValus (below). VISIBLE is set when the show animation starts and GONE when
        // the hide animation ends. The GONE checks in controllerOfdisplayHiding therefore see the
        // state as of the last finished or started animation.
        if (mVideoFullScreen) {
            if (showControler) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mIvExitFullscreen, "translationY", -mAnimTransValus, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mIvExitFullscreen.setVisibility(View.VISIBLE);
                        mIvExitFullscreen.clearAnimation();
                    }
                });
                animator.start();
                // Showing restarts the countdown, so the button hides again 5 s after the last
                // tap.
                setDownTimer();
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mIvExitFullscreen, "translationY", 0, -mAnimTransValus);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIvExitFullscreen.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }

        } else {
            if (showControler) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mIvFullscreen, "translationY", mAnimTransValus, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mIvFullscreen.setVisibility(View.VISIBLE);
                        mIvFullscreen.clearAnimation();
                    }
                });
                animator.start();
                setDownTimer();
            } else {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mIvFullscreen, "translationY", 0, mAnimTransValus);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIvFullscreen.setVisibility(View.GONE);
                    }
                });
                animator.start();
            }
        }

    }

    /**
     * 全屏控制
     *
     * @param isFullScreen
     */
    public void setFullScreen(boolean isFullScreen) {
        // The flag is stored before the listener is told, so a listener reading state sees the new
        // mode. Exactly one of the two buttons ends up visible.
        this.mVideoFullScreen = isFullScreen;
        if (mListener != null) {
            mListener.switchFullscreen(isFullScreen);
        }
        if (mIvExitFullscreen != null) {
            mIvExitFullscreen.setVisibility(isFullScreen ? VISIBLE : GONE);
        }
        if (mIvFullscreen != null) {
            mIvFullscreen.setVisibility(isFullScreen ? GONE : VISIBLE);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIvSuf == null || mPaintView == null) {
            return;
        }
        // Stretches the frozen frame to full width, and adjustViewBounds lets its height follow
        // the bitmap's aspect ratio.
        LayoutParams layoutParamsSuf = (LayoutParams) mIvSuf.getLayoutParams();
        layoutParamsSuf.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mIvSuf.setLayoutParams(layoutParamsSuf);
        mIvSuf.setAdjustViewBounds(true);
        // The measured size exists only after layout, so the pad sizing is posted. A zero width or
        // height skips it.
        mIvSuf.post(new Runnable() {
            @Override
            public void run() {
                int height = mIvSuf.getHeight();
                int width = mIvSuf.getWidth();
                if (mPaintView != null && height != 0 && width != 0) {
                    mPaintView.setPadSizeAndMode(3, width, height);
                }
            }
        });

    }

    /**
     * 设置暂停视频
     *
     * @param pause
     */
    public void pauseMedia(boolean pause) {
        // The pause state reaches the controller even when the renderer or image has already been
        // released.
        this.isPause = pause;
        mVideoControl.setPauserState(pause);
        if (mVideoView == null || mIvSuf == null) {
            return;
        }
        if (isPause) {
            // Pausing only registers the capture. The renderer is hidden once mFrameListener
            // receives a frame.
            mVideoView.addFrameListener(mFrameListener, 1.0f);
        } else {
            // Resuming wipes the drawing, stops capture, brings the renderer back and drops the
            // still bitmap.
            if (mPaintView != null) {
                mPaintView.clearPaint();
            }
            mVideoView.removeFrameListener(mFrameListener);
            mVideoView.setVisibility(VISIBLE);
            mIvSuf.setImageBitmap(null);
        }
    }


    public void setVideoListener(OnVideoListener listener) {
        this.mListener = listener;
    }
}
