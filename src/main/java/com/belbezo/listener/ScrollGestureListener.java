/*
 * Drags a scaled view and clamps its translation to the part that overflows the container.
 */
package com.belbezo.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 拖动放大后的视图：平移量限制在视图超出容器的范围内
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final View mTargetView;
    private final ViewGroup mViewGroup;

    ScrollGestureListener(View targetView, ViewGroup viewGroup) {
        mTargetView = targetView;
        mViewGroup = viewGroup;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distances are the previous position minus the current one, so subtracting them moves
        // the view with the finger.
        translate(mTargetView.getTranslationX() - distanceX, mTargetView.getTranslationY() - distanceY);
        return true;
    }

    /** Moves the view, keeping the scaled view over the whole container where it can. */
    void translate(float x, float y) {
        // Scaling about the default centre pivot splits the overflow evenly: a 400 px view at
        // scale 2 in a 400 px container gives (800 − 400) / 2 = 200, so x = 250 becomes 200; with
        // no overflow the limit is 0.
        float maxX = Math.max(0, (mTargetView.getWidth() * mTargetView.getScaleX() - mViewGroup.getWidth()) / 2);
        float maxY = Math.max(0, (mTargetView.getHeight() * mTargetView.getScaleY() - mViewGroup.getHeight()) / 2);
        mTargetView.setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        mTargetView.setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
    }
}
