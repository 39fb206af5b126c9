/*
 * Overlays a video with a top bar and a full-screen toggle that slide in and out, plus a barrage
 * (danmu) icon and barrage view that appear only in full-screen mode. A tap anywhere on the view
 * toggles the controls, and a 5-second CountDownTimer hides them again; the timer is created once
 * at construction and later restarted through setDownTimer. The full-screen button flips
 * isFullScreen, updates the barrage views and reports the change to the OnVideoControllerListener.
 * Hand-view calls are passed on to the inflated YSHandView, and barrage items are built from
 * mCurrentMessage, which callers set before calling addDanmu.
 */
package com.daldatia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gardavex.bean.RoomUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.daldatia.R;
import com.daldatia.manage.RoomSession;
import com.daldatia.popupwindow.LuckDrawPopupWindow;
import com.daldatia.popupwindow.TimerPopupWindow;
import com.daldatia.view.barrage.Barrage;
import com.daldatia.view.barrage.BarrageView;
import com.belbezo.utils.ScreenUtils;
import com.ysresources.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class VideoControllerView extends FrameLayout implements View.OnClickListener {

    private LinearLayout mHomeTopRetuenOrNum;
    /**
     * Value passed to openDanmu on the next barrage click, then inverted; starting at false means
     * the first click closes the barrage (hides the view, shows the closed icon) and the second
     * opens it again.
     */
    private boolean showDanmu = false;//显示弹幕

    private CheckBox mCbRetuen;//返回
    private CheckBox mQuanping;//全屏/还原
    private ImageView mBarrage;//弹幕
    private BarrageView mBarrageView;//弹幕View

    private ImageView mIvMp3;//全显示的声音类型

    /**
     * Pixel distance every slide animation moves by: controls slide up by it to hide, and the
     * barrage icon slides down by it.
     */
    private float mAnimTransValus;//动画移动范围
    private boolean isFullScreen = false;//是否全屏
    /**
     * Returned from onTouchEvent; when false the DOWN event still toggles the controls, but the
     * gesture is not consumed, so the rest of it is not delivered to this view.
     */
    private boolean intercept = true;//是否拦截

    private OnVideoControllerListener mOnVideoControllerListener;

    /**
     * Single timer reused for every auto-hide; startTime creates it and setDownTimer cancels or
     * restarts it.
     */
    private CountDownTimer mDownTimer;

    /**
     * Text turned into a barrage item by addDanmu; release resets it to null.
     */
    private String mCurrentMessage = null;//当前发送的消息
    private Context mContext;

    private YSHandView mHandview;

    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first because initListener attaches click listeners to the views it looks
     * up, and initData starts the auto-hide timer right away.
     */
    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // Attaching to this FrameLayout makes the layout's children direct children here, so the
        // findViewById calls below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.ys_live_video_controller_view, this, true);
        mHomeTopRetuenOrNum = (LinearLayout) findViewById(R.id.ll_home_top_retuen_num);
        mCbRetuen = (CheckBox) findViewById(R.id.iv_home_return);
        mQuanping = (CheckBox) findViewById(R.id.iv_quanping);
        mBarrage = (ImageView) findViewById(R.id.iv_barrage);
        mIvMp3 = (ImageView) findViewById(R.id.ys_iv_home_mp3);
        mBarrageView = (BarrageView) findViewById(R.id.barrageView);
        mHandview = (YSHandView) findViewById(R.id.ys_hand_view);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initData() {
        mAnimTransValus = ScreenUtils.getInstance().dp2px(getResources().getDimension(R.dimen.dp_35));
        startTime();
    }

    private void initListener() {
        mCbRetuen.setOnClickListener(this);
        mQuanping.setOnClickListener(this);
        mBarrage.setOnClickListener(this);
        mHandview.bindClick(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles. A VISIBLE bar is hidden, a GONE bar is shown and the timer
        // restarted so it hides again after 5 s; an INVISIBLE bar changes nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mHomeTopRetuenOrNum.getVisibility() == View.VISIBLE) {
                showController(false);
            } else if (mHomeTopRetuenOrNum.getVisibility() == View.GONE) {
                showController(true);
                setDownTimer(true);
            }
        }
        // Consuming the DOWN event (intercept true) keeps the rest of the gesture coming to this
        // view.
        return intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_home_return) {
            fullScreen(false);
            if (mOnVideoControllerListener != null) {
                mOnVideoControllerListener.close();
            }
        } else if (id == R.id.iv_quanping) {//有任务执行时不切换全屏
            // Full-screen switching is blocked while the timer popup or lucky-draw popup is
            // showing, or while an MP4 is being published.
            if (TimerPopupWindow.getInstance().isShowTimerPopup() ||
                    LuckDrawPopupWindow.getInstance().isShwoLuckPopup()
                    || RoomSession.isPublishMp4)
                return;
            // The field is flipped before fullScreen and the listener run, so both see the new
            // mode.
            isFullScreen = !isFullScreen;
            fullScreen(isFullScreen);
            if (mOnVideoControllerListener != null) {
                mOnVideoControllerListener.fullScreen(isFullScreen);
            }
        } else if (id == R.id.iv_barrage) {
            openDanmu(showDanmu);
            showDanmu = !showDanmu;
        }
    }


    public void upDate(RoomUser user) {
        if (mHandview != null) {
            mHandview.upDate(user);
        }
    }

    public void acceptSortResult(JSONObject jsonObject, int handPushType) {
        if (mHandview != null) {
            mHandview.acceptSortResult(jsonObject, handPushType);
        }
    }

    public void setHandView() {
        if (mHandview != null)
            mHandview.setHandView();
    }

    /**
     * Only the first call builds and starts the timer; later calls do nothing, even after it has
     * finished, so restarts go through setDownTimer. onTick is empty; only onFinish, 5000 ms after
     * start, has an effect.
     */
    public void startTime() {
        if (mDownTimer == null) {
            mDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    showController(false);
                }
            }.start();
        }
    }

    /**
     * 显隐弹幕图标
     */
    public void showIvDanmu(boolean show) {
        // Outside full screen the icon is hidden at once without animation, whatever show is.
        if (!isFullScreen) {
            mBarrage.setVisibility(GONE);
            return;
        }
        if (!show) {
            // Hiding slides the icon down by mAnimTransValus and sets GONE only when the slide
            // ends.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBarrage, "translationY", 0, mAnimTransValus);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mBarrage.setVisibility(GONE);
                }
            });
            objectAnimator.start();
        } else {
            // Showing makes the icon visible at once and slides it from the offset back to 0.
            ObjectAnimator.ofFloat(mBarrage, "translationY", mAnimTransValus, 0).start();
            mBarrage.setVisibility(VISIBLE);
        }
    }

    /**
     * 操作弹幕
     */
    public void openDanmu(boolean isOpen) {
        if (isOpen) {
            mBarrage.setImageResource(R.mipmap.ys_icon_open_danmu);
            mBarrageView.setVisibility(VISIBLE);
        } else {
            mBarrage.setImageResource(R.mipmap.ys_icon_close_danmu);
            mBarrageView.setVisibility(GONE);
        }
    }


    /**
     * 全屏显示各种控制按钮
     */
    public void fullScreen(boolean fullScreen) {
        // Changes only the views; isFullScreen itself is changed only by onClick and
        // setFullScreen.
        if (fullScreen) {
            showIvDanmu(true);
            openDanmu(true);
        } else {
            showIvDanmu(false);
            openDanmu(false);
        }
    }

    public void showController(boolean show) {
        // The barrage icon comes up with the controls only in full screen, and any hide request
        // hides it too.
        if (isFullScreen && show) {
            showIvDanmu(true);
        } else {
            showIvDanmu(false);
        }
        if (show) {
            showControllerAnim();
        } else {
            hideControllerAnim();
        }
    }

    private void showControllerAnim() {
        // The bar starts mAnimTransValus above its place and slides down to 0; it becomes VISIBLE
        // when the animation starts, so it is visible while it moves.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mHomeTopRetuenOrNum, "translationY", -mAnimTransValus, 0);
        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mHomeTopRetuenOrNum.setVisibility(VISIBLE);
                // clearAnimation removes any legacy view Animation; it does not affect this
                // ObjectAnimator.
                mHomeTopRetuenOrNum.clearAnimation();
            }
        });
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mQuanping, "translationY", -mAnimTransValus, 0);
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mQuanping.setVisibility(VISIBLE);
                mQuanping.clearAnimation();
            }
        });
        objectAnimator1.start();
        objectAnimator2.start();
    }


    private void hideControllerAnim() {
        // Slides up by the offset and sets GONE only at the end, so a tap during the slide still
        // sees VISIBLE and hides again.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mHomeTopRetuenOrNum, "translationY", 0, -mAnimTransValus);
        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHomeTopRetuenOrNum.setVisibility(GONE);
            }
        });
        objectAnimator1.start();
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mQuanping, "translationY", 0, -mAnimTransValus);
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mQuanping.setVisibility(GONE);
            }
        });
        objectAnimator2.start();
    }

    /**
     * Glide loads the animated GIF into the icon on each call with show true.
     */
    public void showMp3(boolean show) {
        if (show) {
            mIvMp3.setVisibility(VISIBLE);
            Glide.with(mContext).asGif().load(R.drawable.ys_mp3).into(mIvMp3);
        } else {
            mIvMp3.setVisibility(GONE);
        }
    }

    public void pauseMp3(boolean pause) {
        // Works only after showMp3(true) has put a GifDrawable in the icon; with no drawable the
        // call does nothing.
        GifDrawable drawable = (GifDrawable) mIvMp3.getDrawable();
        if (drawable != null) {
            if (pause) {
                drawable.stop();
            } else {
                drawable.start();
            }
        }
    }

    public void setDuration(int max) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        Date date = new Date(max);
        formatter.format(date);
    }

    /**
     * Cancelling and then starting runs the full 5 s again from the start; passing false just
     * stops the auto-hide. Nothing happens if startTime never created the timer.
     */
    public void setDownTimer(boolean isStart) {
        if (mDownTimer != null) {
            mDownTimer.cancel();
            if (isStart)
                mDownTimer.start();
        }
    }

    public void addDanmu() {
        // Messages are dropped while the barrage is closed; otherwise mCurrentMessage is turned by
        // Tools.getFaceMixed into the barrage content.
        if (mBarrageView.getVisibility() == VISIBLE) {
            Barrage barrage = new Barrage(Tools.getFaceMixed(mContext, mCurrentMessage));
            mBarrageView.addBarrage(barrage);
        }
    }

    public String getmCurrentMessage() {
        return mCurrentMessage;
    }

    public void setmCurrentMessage(String mCurrentMessage) {
        this.mCurrentMessage = mCurrentMessage;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    /**
     * Callbacks for the full-screen button (new mode) and the return button.
     */
    public interface OnVideoControllerListener {
        void fullScreen(boolean isFullScreen);

        void close();
    }

    public void setOnVideoControllerListener(OnVideoControllerListener onVideoControllerListener) {
        this.mOnVideoControllerListener = onVideoControllerListener;
    }

    /**
     * Clears the pending message and destroys the barrage view.
     */
    public void release() {
        mCurrentMessage = null;
        mBarrageView.destroy();
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
