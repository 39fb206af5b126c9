/*
 * Runs view animations for the classroom screen: it slides the course and navigation areas against
 * each other, fades a view out, and flies a gift icon to a target label. A single instance keeps
 * the application context and an isChange flag. Only changePosition flips that flag, while
 * recoveryPosition and movePosition only read it. Gift animations add a temporary ImageView to the
 * given root and remove it when the animation ends.
 */
package com.daldatia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.manage.RoomInfo;

/**
 * description:界面各种动画的集合
 */
public class AnimationUtil {

    /**
     * One shared instance for the whole process, created on the first getInstance call.
     */
    private static AnimationUtil mInstance = null;
    private Context mContext;
    /**
     * True after an odd number of changePosition calls, meaning the two areas are in their moved
     * positions.
     */
    private boolean isChange = false;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static AnimationUtil getInstance(Context context) {
        synchronized ("") {
            if (mInstance == null) {
                mInstance = new AnimationUtil(context);
            }
        }
        return mInstance;
    }

    private AnimationUtil(Context context) {
        // The application context is kept rather than the caller's, so this instance does not hold
        // on to an Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 更换视频和白板的位置
     */
    public void changePosition(FrameLayout fl_course, RelativeLayout rl_navigation) {
        // Example: with navigation 200px high and course 600px high, the course slides down 200
        // and the navigation slides up 600 over 500ms. The else branch animates both back to 0.
        if (!isChange) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(fl_course, "translationY", rl_navigation.getHeight());
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl_navigation, "translationY", -fl_course.getHeight());
            animator2.setDuration(500);
            animator2.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(fl_course, "translationY", 0);
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl_navigation, "translationY", 0);
            animator2.setDuration(500);
            animator2.start();
        }
        // Flipped after every call, so calls alternate between moving and restoring.
        isChange = !isChange;
    }

    /**
     * 恢复位置
     */
    public void recoveryPosition(FrameLayout fl_course, RelativeLayout rl_navigation) {
        // Resets both translations with the default duration but leaves isChange true. The next
        // changePosition therefore takes its back-to-0 branch and then clears the flag.
        if (isChange) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(fl_course, "translationY", 0);
            animator1.start();
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl_navigation, "translationY", 0);
            animator2.start();
        }
    }

    /**
     * 移动位置
     */
    public void movePosition(FrameLayout fl_course, RelativeLayout rl_navigation) {
        if (isChange) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(fl_course, "translationY", rl_navigation.getHeight());
            animator1.start();
            // Example: navigation 200px high moves to -200/2 - 20 = -120. The course moves down by
            // the full 200.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(rl_navigation, "translationY", -rl_navigation.getHeight() / 2 - 20);
            animator2.start();
        }
    }

    /**
     * 隐藏View时的动画
     */
    public void hideViewAniamtion(final View view, Context mContext) {
        // Views already invisible or gone are left alone, so no animation runs for them.
        if (view.getVisibility() == View.VISIBLE) {
            AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.ys_chat_button_hide_anim);
            view.startAnimation(set);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden only once the animation finishes, so it stays visible
                    // while the hide animation plays.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void sendGiftAnim(final RelativeLayout rootView, final TextView tvGift, int fromX, int fromY) {
        final ImageView giftImage = new ImageView(mContext);
        giftImage.setScaleType(ImageView.ScaleType.FIT_XY);
        giftImage.setAdjustViewBounds(true);
        giftImage.setImageResource(R.mipmap.ys_icon_gift);
        // The icon is a square a quarter of the content height on each side, centred in rootView.
        final int size = RoomInfo.getInstance().getContentHeight() / 4;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.height = size;
        layoutParams.width = size;
        giftImage.setLayoutParams(layoutParams);
        rootView.addView(giftImage);
        // Posting defers the measurement until after rootView has laid out the new icon, so the
        // window positions read below are the laid-out ones.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                tvGift.getLocationInWindow(location);
                float toX = location[0] + tvGift.getWidth() / 2;
                float toY = location[1] + tvGift.getHeight() / 2;
                int[] giftLocation = new int[2];
                giftImage.getLocationInWindow(giftLocation);
                int startX = giftLocation[0] + size / 2;
                int startY = giftLocation[1] + size / 2;
                // Example: icon centre (500, 800) and label centre (900, 1500) give a translation
                // of (400, 700), which moves the icon's centre onto the label's centre.
                float translationX = toX - startX;
                float translationY = toY - startY;
                ObjectAnimator scaleXBig = ObjectAnimator.ofFloat(giftImage, "scaleX", 1.0f, 2.0f);
                ObjectAnimator scaleYBig = ObjectAnimator.ofFloat(giftImage, "scaleY", 1.0f, 2.0f);
                ObjectAnimator scaleXSmall = ObjectAnimator.ofFloat(giftImage, "scaleX", 2.0f, 0.0f);
                ObjectAnimator scaleYSmall = ObjectAnimator.ofFloat(giftImage, "scaleY", 2.0f, 0.0f);
                ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(giftImage, "translationX", 0, translationX);
                ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(giftImage, "translationY", 0, translationY);
                AnimatorSet bigSet = new AnimatorSet();
                bigSet.play(scaleXBig).with(scaleYBig);
                bigSet.setDuration(1000);

                AnimatorSet smallSet = new AnimatorSet();
                smallSet.playTogether(scaleXSmall, scaleYSmall, translationXAnim, translationYAnim);
                smallSet.setDuration(1500);

                AnimatorSet allSet = new AnimatorSet();
                // First phase: 1s growth to double size. Second phase: 1.5s shrink to zero while
                // moving to the label.
                allSet.play(bigSet).before(smallSet);
                allSet.start();

                allSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The temporary icon is hidden and removed from rootView, so repeated
                        // gifts do not pile up views.
                        giftImage.clearAnimation();
                        giftImage.setVisibility(View.GONE);
                        rootView.removeView(giftImage);
                    }
                });
            }
        });

    }
}
