/*
 * Zooms and pans a view inside its container from touches on the container. One touch listener
 * sends multi-finger events to a ScaleGestureDetector and single-finger events, only while zoomed
 * in, to ScrollGestureBinder. Each zoom step also re-clamps the translation through
 * ScrollGestureListener.translate, and reset puts zoom and offset back to their start.
 */
package com.belbezo.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给容器里的视图加上双指缩放（1到5倍）和单指拖动
 */
public class GestureViewBinder {

    private static final float MAX_SCALE = 5f;

    private final ViewGroup mViewGroup;
    private final View mTargetView;
    private final ScrollGestureBinder mScrollGestureBinder;
    private final ScrollGestureListener mScrollGestureListener;
    private final ScaleGestureDetector mScaleGestureDetector;
    /**
     * Kept between 1 and MAX_SCALE; setScaleX and setScaleY always receive this value.
     */
    private float mScale = 1f;

    /** null when the container or the view is missing. */
    public static GestureViewBinder bind(Context context, ViewGroup viewGroup, View targetView) {
        if (context == null || viewGroup == null || targetView == null) {
            return null;
        }
        return new GestureViewBinder(context, viewGroup, targetView);
    }

    private GestureViewBinder(Context context, ViewGroup viewGroup, View targetView) {
        mViewGroup = viewGroup;
        mTargetView = targetView;
        mScrollGestureListener = new ScrollGestureListener(targetView, viewGroup);
        mScrollGestureBinder = new ScrollGestureBinder(context, mScrollGestureListener);
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies the current zoom and is then clamped: 4 × 1.5 = 6 becomes
                // 5, and 1.2 × 0.5 = 0.6 becomes 1.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                mTargetView.setScaleX(mScale);
                mTargetView.setScaleY(mScale);
                // Zooming out shrinks the allowed translation, so the current offset is passed
                // back through translate to be clamped again.
                mScrollGestureListener.translate(mTargetView.getTranslationX(), mTargetView.getTranslationY());
                return true;
            }
        });
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() > 1) {
                    mScaleGestureDetector.onTouchEvent(event);
                } else if (mScale > 1f) {
                    mScrollGestureBinder.onTouchEvent(event);
                }
                // Consuming every event keeps the rest of each gesture coming to this listener.
                return true;
            }
        });
    }

    /** true: the view is laid out to fill the whole container. */
    public void setFullGroup(boolean fullGroup) {
        if (!fullGroup) {
            return;
        }
        // Posted so the container's width and height are read after layout; passing false changes
        // nothing and does not undo an earlier call.
        mViewGroup.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mTargetView.getLayoutParams();
                lp.width = mViewGroup.getWidth();
                lp.height = mViewGroup.getHeight();
                mTargetView.setLayoutParams(lp);
            }
        });
    }

    public void reset() {
        mScale = 1f;
        mTargetView.setScaleX(1f);
        mTargetView.setScaleY(1f);
        mTargetView.setTranslationX(0);
        mTargetView.setTranslationY(0);
    }
}
