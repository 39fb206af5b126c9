/*
 * Plays a shared remote media stream with a drawing overlay sized to the video surface, fullscreen
 * buttons and a media controller that hides itself. Callers first set the stream and its
 * attributes through setStream and the type through setLiveType. onStart then starts playback,
 * keeps the overlay matched to the surface and starts a five-second timer that hides the controls.
 * Live type 1 uses sliding fullscreen and exit buttons; any other type uses the sliding media
 * controller. When paused in type 1, the last frame is shown as a still image in place of the
 * renderer. Remote "VideoWhiteboard" messages show or clear the overlay. One static instance is
 * shared and cleared when the view is destroyed.
 */
package com.daldatia.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import gardavex.bean.RoomUser;
import gardavex.room.YSRoomInterface;
import gardavex.rtc.RtcSurfaceViewRenderer;

import com.bumptech.glide.Glide;
import com.daldatia.R;
import com.daldatia.base.BaseFragment_YS;
import com.daldatia.manage.RoomInfo;
import com.daldatia.view.yswidget.YSVideoView;
import com.belbezo.bean.MsgType;
import com.belbezo.common.VideoPaintView;
import com.belbezo.manage.RoomControler;
import com.belbezo.utils.ScreenUtils;
import com.belbezo.viewUi.YSVideoController;
import com.ysresources.utils.Tools;

import java.util.Map;

import org.chwebrtc.EglRenderer;

public class VideoFragment extends BaseFragment_YS implements View.OnClickListener {

    /**
     * Shared instance; onDestroyView sets it to null, so a later getInstance call creates a fresh
     * fragment.
     */
    private static VideoFragment mInstance;

    private RtcSurfaceViewRenderer suf_mp4;
    private ImageView loadingImageView;
    private VideoPaintView videoPaint;
    /**
     * The "url" entry of the share attributes, stored by setStream and passed to
     * removeInjectStreamUrl when the close button is pressed.
     */
    private String mUlr;
    /**
     * Value 1 selects the fullscreen-button behaviour; every other value uses the media controller
     * instead.
     */
    private int mLiveType;
    private boolean mVideoFullScreen;            //true 视频全屏，false 视频小窗口
    private ImageView mIvFullscreen;
    private ImageView mIvExitFullscreen;
    private YSVideoController mVideoControl;
    private double vol = 0.5;

    private boolean isPause = false;
    private RelativeLayout mRootView;
    private ImageView mIvSuf;
    private CountDownTimer mDownTimer;
    /**
     * Distance in pixels that the fullscreen buttons slide when shown or hidden, worked out once
     * in init.
     */
    private float mAnimTransValus;

    private String mStreamId;               //流id
    //视频屏幕共享属性
    private Map<String, Object> shareMediaAttrs;

    private OnVideoListener mListener;
    private ImageView mClose;
    private RelativeLayout re_laoding;
    private YSVideoView ysVideoView;
    private int printWidth;
    private int printHeight;

    public static VideoFragment getInstance() {
        synchronized ("") {
            if (mInstance == null) {
                mInstance = new VideoFragment();
            }
            return mInstance;
        }
    }

    /**
     * @param liveType
     */
    public void setLiveType(int liveType) {
        // Read in onStart, stopVideo, hideLaoding, pauseMedia and the timer, so set it before the
        // fragment starts.
        mLiveType = liveType;
    }

    /**
     * 设置流id
     *
     * @param streamId
     * @param shareMediaAttrs
     */
    public void setStream(String streamId, Map<String, Object> shareMediaAttrs) {
        mStreamId = streamId;
        this.shareMediaAttrs = shareMediaAttrs;
        // shareMediaAttrs is dereferenced directly, so a null map throws here.
        mUlr = Tools.objectToString(shareMediaAttrs.get("url"));
    }

    /**
     * Builds and starts the timer only once; while it exists, later calls do nothing and restarts
     * go through setDownTimer. It runs 5000 ms; the 1000 ms ticks do nothing, and only onFinish
     * acts.
     */
    public void startTime() {
        if (mDownTimer == null) {
            mDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Type 1 hides the fullscreen or exit button; other types slide the media
                    // controller out.
                    if (mLiveType == 1) {
                        showControllerAnimator(false);
                    } else {
                        videoControlAnimator(false);
                    }
                }
            }.start();
        }

    }

    private void videoControlAnimator(boolean isShow) {
        ObjectAnimator hideAnim = null;

        if (isShow) {
            // A translation of 0 puts the controller back in its laid-out place, and the timer
            // restart hides it again 5 seconds later.
            hideAnim = ObjectAnimator.ofFloat(mVideoControl, "translationY", 0);
            setDownTimer();
        } else {
            // Moves the controller 15 px past its own height below its position, so it slides
            // fully out of view.
            hideAnim = ObjectAnimator.ofFloat(mVideoControl, "translationY", mVideoControl.getHeight() + 15);
        }
        // Both the show and the hide slides take 300 ms.
        hideAnim.setDuration(300);
        hideAnim.start();

    }

    /**
     * cancel followed by start runs the full 5-second countdown again; before startTime has made
     * the timer, this does nothing.
     */
    public void setDownTimer() {
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer.start();
        }
    }


    @Override
    public void init(View view) {
        mRootView = (RelativeLayout) view.findViewById(R.id.rel_video_play);

        mIvFullscreen = (ImageView) view.findViewById(R.id.video_fullscreen);
        mIvExitFullscreen = (ImageView) view.findViewById(R.id.video_exit_fullscreen);
        mIvSuf = (ImageView) view.findViewById(R.id.suf_img);
        mClose = (ImageView) view.findViewById(R.id.iv_video_close);
        suf_mp4 = (RtcSurfaceViewRenderer) view.findViewById(R.id.suf_mp4);
        mVideoControl = (YSVideoController) view.findViewById(R.id.ys_video_control);
        re_laoding = (RelativeLayout) view.findViewById(R.id.re_laoding);
        loadingImageView = (ImageView) view.findViewById(R.id.loadingImageView);
        videoPaint = (VideoPaintView) view.findViewById(R.id.video_paint);

        // A tap on the video surface shows or hides the controls through
        // controllerOfdisplayHiding.
        suf_mp4.setOnClickListener(this);
        mIvFullscreen.setOnClickListener(this);
        mIvExitFullscreen.setOnClickListener(this);
        mClose.setOnClickListener(this);

        // Animated loading image that stays until hideLaoding hides it.
        Glide.with(this).asGif().load(R.drawable.ys_mp4).into(loadingImageView);
        mAnimTransValus = ScreenUtils.getInstance().dp2px(getResources().getDimension(R.dimen.dp_35));

    }

    @Override
    public int setLayoutResourceID() {
        return R.layout.fragment_video_ys;
    }


    @Override
    public void onStart() {
        super.onStart();
        if (mStreamId != null) {
            //远端视频
            YSRoomInterface.getInstance().startPlayRemoteVideo(mStreamId, suf_mp4, 2, 2);
            // Each change in surface size resizes the drawing overlay to the same width and height
            // and centres it, so strokes line up with the video.
            suf_mp4.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int surfaceWidth, int surfaceHeight) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPaint.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    params.width = surfaceWidth;
                    params.height = surfaceHeight;
                    videoPaint.setLayoutParams(params);
                    // The pad size is updated only for a non-zero surface, skipping a surface that
                    // has no size yet.
                    if (videoPaint != null && surfaceHeight != 0 && surfaceWidth != 0) {
                        videoPaint.setPadSizeAndMode(3, surfaceWidth, surfaceHeight);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                }
            });
        }
        // Type 1 always starts the auto-hide timer; other types start it only when getMySelfRole()
        // returns 0.
        if (mLiveType == 1) {
            startTime();
        } else {
            if (RoomInfo.getInstance().getMySelfRole() == 0) {
                startTime();
            }
        }
    }

    /**
     * 是否是本地视频
     *
     * @return
     */
    public boolean isLocalVideo(String currUserId) {
        // Gives false when there is no local user; a null currUserId also gives false, because
        // equals(null) is false.
        RoomUser mySelf = YSRoomInterface.getInstance().getMySelf();
        if (mySelf != null && mySelf.peerId.equals(currUserId)) {
            return true;
        }
        return false;
    }

    public void stopVideo() {
        //取消远端视频流
        YSRoomInterface.getInstance().stopPlayRemoteVideo(mStreamId);
        // In type 1 the fragment also leaves fullscreen, so the host is told through
        // switchFullscreen.
        if (mLiveType == 1) {
            setFullScreen(false);
        }
    }

    public void hideLaoding() {
        if (re_laoding != null) {
            re_laoding.setVisibility(View.GONE);
        }
        if (loadingImageView != null) {
            loadingImageView.setVisibility(View.GONE);
        }
        // Once loading ends, the fullscreen button appears only in type 1.
        if (mLiveType == 1 && mIvExitFullscreen != null) {
            mIvFullscreen.setVisibility(View.VISIBLE);
        }
    }


    public void controlMedia(long currentTime) {
        if (mVideoControl != null) {
            // The controller is made visible on the first update and then gets the stream id, the
            // share attributes and the current play time.
            if (mVideoControl.getVisibility() == View.GONE) {
                mVideoControl.setVisibility(View.VISIBLE);
            }
            mVideoControl.updateViewState(mStreamId, shareMediaAttrs, currentTime);
        }
        if (mClose != null && mClose.getVisibility() == View.GONE) {
            mClose.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDestroyView() {
        // Cancelling stops onFinish from running animations on views that are being torn down.
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer = null;
        }
        if (suf_mp4 != null) {
            // Removal is wrapped in try so that an exception from the renderer does not skip the
            // rest of the cleanup.
            if (mFrameListener != null) {
                try {
                    suf_mp4.removeFrameListener(mFrameListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            suf_mp4 = null;
        }
        if (videoPaint != null) {
            videoPaint.release();
            videoPaint = null;
        }
        isPause = false;
        // Cleared so that the next getInstance call creates a new fragment and does not return
        // this destroyed one.
        mInstance = null;
        super.onDestroyView();
    }

    @Override
    public void onRemoteMsg(final String id, final String nameRemoteMsg, long ts, final Object data, final boolean inList, final String fromId, final String TellWhom, String type) {
        // Returns early when the fragment is detached; otherwise the view change is posted to the
        // UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //视频白板开关
                if (nameRemoteMsg.equals("VideoWhiteboard")) {
                    if (videoPaint != null) {
                        videoPaint.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }

    @Override
    public void onRemoteDelMsg(final String id, final String msgName, String __UpdateTime, String fromID, String ___context, String type, long ts, String extensionId) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //白板擦除消息
                if (!RoomControler.isMultiWhiteboard() && msgName.equals("VideoWhiteboard")) {
                    videoPaint.clearPaint();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_fullscreen) {
            setFullScreen(true);

        } else if (id == R.id.video_exit_fullscreen) {
            setFullScreen(false);

        } else if (id == R.id.suf_mp4) {
            controllerOfdisplayHiding();

        } else if (id == R.id.iv_video_close) {
            // Closing removes the injected stream by its URL, deletes the "VideoWhiteboard"
            // message for everyone and disables the button so it cannot send these requests twice.
            YSRoomInterface.getInstance().removeInjectStreamUrl(mUlr);
            YSRoomInterface.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard", MsgType.__all.name(), null);
            mClose.setClickable(false);
        }

    }

    //控制全屏按钮的隐藏和显示
    private void controllerOfdisplayHiding() {
        // Type 1 toggles the button that fits the mode, showing it only if it is GONE. Example: in
        // fullscreen with the exit button visible, boo is false, so the button slides away.
        if (mLiveType == 1) {
            boolean boo;
            if (mVideoFullScreen) {
                boo = mIvExitFullscreen.getVisibility() != View.GONE ? false : true;
                showControllerAnimator(boo);
            } else {
                boo = mIvFullscreen.getVisibility() != View.GONE ? false : true;
                showControllerAnimator(boo);
            }
        } else {
            // Other types never toggle here; a tap only shows the controller, and only when
            // getMySelfRole() returns 0.
            if (RoomInfo.getInstance().getMySelfRole() == 0) {
                videoControlAnimator(true);
            }
        }
    }

    private void showControllerAnimator(boolean isShowContoller) {
        ObjectAnimator hideAnim = null;
        // In fullscreen the exit button slides down from -mAnimTransValus to 0 and hides by
        // sliding back up; in window mode the fullscreen button rises from +mAnimTransValus and
        // hides by sliding back down.
        if (mVideoFullScreen) {
            if (isShowContoller) {
                hideAnim = ObjectAnimator.ofFloat(mIvExitFullscreen, "translationY", -mAnimTransValus, 0);
                hideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The button becomes visible when the slide begins, so the movement can be
                        // seen.
                        mIvExitFullscreen.setVisibility(View.VISIBLE);
                        mIvExitFullscreen.clearAnimation();

                    }
                });
                hideAnim.start();
                // Restarts the countdown so the button just shown hides itself again after 5
                // seconds.
                setDownTimer();
            } else {
                hideAnim = ObjectAnimator.ofFloat(mIvExitFullscreen, "translationY", 0, -mAnimTransValus);
                hideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The button becomes GONE only when the slide ends, so
                        // controllerOfdisplayHiding treats it as visible until then.
                        mIvExitFullscreen.setVisibility(View.GONE);
                    }
                });
                hideAnim.start();
            }
        } else {
            if (isShowContoller) {
                hideAnim = ObjectAnimator.ofFloat(mIvFullscreen, "translationY", mAnimTransValus, 0);
                hideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mIvFullscreen.setVisibility(View.VISIBLE);
                        mIvFullscreen.clearAnimation();
                    }
                });
                hideAnim.start();
                setDownTimer();
            } else {
                hideAnim = ObjectAnimator.ofFloat(mIvFullscreen, "translationY", 0, mAnimTransValus);
                hideAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIvFullscreen.setVisibility(View.GONE);
                    }
                });
                hideAnim.start();
            }
        }
    }


    //设置全屏播放 true 设置屏 false 小窗口
    public void setFullScreen(boolean isFullScreen) {
        // The mode is stored first, so later calls to showControllerAnimator animate the button
        // that matches it; after the call exactly one of the two buttons is visible.
        mVideoFullScreen = isFullScreen;
        if (mListener != null) {
            mListener.switchFullscreen(isFullScreen);
        }
        if (mIvExitFullscreen != null) {
            mIvExitFullscreen.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        }
        if (mIvFullscreen != null) {
            mIvFullscreen.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    public void setListener(OnVideoListener listener) {
        mListener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mIvSuf != null && videoPaint != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvSuf.getLayoutParams();
            // -1 is MATCH_PARENT; with adjustViewBounds the image height follows the aspect ratio
            // of its bitmap.
            params.width = -1;
            mIvSuf.setLayoutParams(params);
            mIvSuf.setAdjustViewBounds(true);
            // Posting waits for the next layout pass, so the width and height read inside reflect
            // the new configuration; a size of 0 is skipped.
            mIvSuf.post(new Runnable() {
                @Override
                public void run() {
                    int surfaceHeight = mIvSuf.getHeight();
                    int surfaceWidth = mIvSuf.getWidth();
                    if (videoPaint != null && surfaceHeight != 0 && surfaceWidth != 0) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoPaint.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                        params.width = surfaceWidth;
                        params.height = surfaceHeight;
                        videoPaint.setLayoutParams(params);
                        if (videoPaint != null && surfaceHeight != 0 && surfaceWidth != 0) {
                            videoPaint.setPadSizeAndMode(3, surfaceWidth, surfaceHeight);
                        }
                        // Called after the overlay has its new size and pad size.
                        videoPaint.onChange();
                    }
                }
            });
        }
    }


    public void pauseMedia(boolean isPause) {
        this.isPause = isPause;
        if (suf_mp4 != null && mIvSuf != null) {
            // Pausing in type 1 adds a frame listener at full scale, so the next rendered frame
            // becomes a bitmap in mIvSuf and the renderer is hidden; resuming removes the
            // listener, shows the renderer again and clears the image.
            if (isPause) {
                if (mLiveType == 1) {
                    suf_mp4.addFrameListener(mFrameListener, 1.0f);
                }
            } else {
                if (mLiveType == 1) {
                    suf_mp4.removeFrameListener(mFrameListener);
                }
                suf_mp4.setVisibility(View.VISIBLE);
                mIvSuf.setImageBitmap(null);
            }
            // The controller's pause state is updated for every live type, but only when the
            // renderer and the image view exist.
            mVideoControl.setPauserState(isPause);
        }
    }

    /**
     * Receives a captured frame and, on the UI thread, swaps the live renderer for the still
     * image; it does nothing when the fragment is detached.
     */
    EglRenderer.FrameListener mFrameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(final Bitmap bitmap) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIvSuf != null) {
                        mIvSuf.setImageBitmap(bitmap);
                    }
                    if (suf_mp4 != null) {
                        suf_mp4.setVisibility(View.GONE);
                    }
                }
            });

        }
    };

    /**
     * Implemented by the host, which setFullScreen tells about each fullscreen change.
     */
    public interface OnVideoListener {
        void switchFullscreen(boolean isFullscreen);
    }
}
