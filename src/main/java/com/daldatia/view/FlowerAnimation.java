/*
 * startAnimation copies the anchor ImageView's drawable into a new ImageView placed exactly over
 * the anchor in the window's content FrameLayout. It then runs rise, growth and fade together for
 * 1.5 seconds and removes the copy at the end. Nothing is stored between calls, so overlapping
 * taps each add their own copy.
 */
package com.daldatia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A copy of the flower button's icon floats up from the button, grows and fades out, then is
 * removed. It is drawn in the activity's content frame.
 */
public class FlowerAnimation {
    private static final long DURATION = 1500;

    public void startAnimation(View anchor) {
        // Only an ImageView that has a drawable can be copied; any other anchor does nothing.
        if (!(anchor instanceof ImageView) || ((ImageView) anchor).getDrawable() == null) {
            return;
        }
        final ViewGroup root = anchor.getRootView().findViewById(android.R.id.content);
        // Margin positioning needs a FrameLayout parent, so any other content root is skipped.
        if (!(root instanceof FrameLayout)) {
            return;
        }
        Drawable.ConstantState state = ((ImageView) anchor).getDrawable().getConstantState();
        final ImageView flower = new ImageView(anchor.getContext());
        // A drawable with a constant state gets its own new instance; one without a constant state
        // is shared with the button.
        flower.setImageDrawable(state != null ? state.newDrawable() : ((ImageView) anchor).getDrawable());
        int[] anchorLoc = new int[2];
        int[] rootLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        root.getLocationOnScreen(rootLoc);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(anchor.getWidth(), anchor.getHeight());
        // Screen positions are subtracted to place the copy inside the content frame: an anchor at
        // (300, 900) and a frame at (0, 80) give margins of 300 and 820.
        params.leftMargin = anchorLoc[0] - rootLoc[0];
        params.topMargin = anchorLoc[1] - rootLoc[1];
        root.addView(flower, params);

        AnimatorSet set = new AnimatorSet();
        // The copy rises three of its own heights while scaling to 1.5 times and fading out; a
        // 48px button travels 144px upward.
        set.playTogether(ObjectAnimator.ofFloat(flower, "translationY", 0, -3f * anchor.getHeight()),
                ObjectAnimator.ofFloat(flower, "scaleX", 1f, 1.5f),
                ObjectAnimator.ofFloat(flower, "scaleY", 1f, 1.5f),
                ObjectAnimator.ofFloat(flower, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy on end keeps finished flowers from piling up in the content
                // frame.
                root.removeView(flower);
            }
        });
        set.start();
    }
}
