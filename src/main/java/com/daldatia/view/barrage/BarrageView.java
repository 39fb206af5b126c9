/*
 * addBarrage builds a single-line TextView for each Barrage, bordered or plain, and measures it to
 * learn its height and width. It places the line at a random multiple of that height from the top
 * and slides it from the view's width to minus its own width. When the animation ends, removal is
 * posted to a later frame. destroy clears every running animation and then all children.
 */
package com.daldatia.view.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Chat lines scrolling from right to left over the full-screen video. Each line goes to a random
 * row and is removed when it has left the view.
 */
public class BarrageView extends RelativeLayout {
    private static final int TEXT_SIZE_SP = 16;
    private Context mContext;
    private Random mRandom = new Random();

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void addBarrage(Barrage barrage) {
        final TextView textView = barrage.isShowBorder()
                ? new BorderTextView(mContext, getResources().getColor(barrage.getColor()))
                : new TextView(mContext);
        textView.setText(barrage.getContent());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setSingleLine(true);
        textView.setTextColor(getResources().getColor(barrage.getColor()));
        // A background colour of -1 means no background is set.
        if (barrage.getBackGroundColor() != -1) {
            textView.setBackgroundColor(barrage.getBackGroundColor());
        }
        // Measuring without limits gives the line's natural height and width before any layout
        // pass.
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int lineHeight = textView.getMeasuredHeight();
        // Counts how many lines fit in the view: a 300px view with 50px lines gives 6 rows and top
        // margins 0 to 250. A view not yet laid out has height 0, so it gets one row and margin 0.
        int rows = lineHeight > 0 ? Math.max(1, getHeight() / lineHeight) : 1;

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = mRandom.nextInt(rows) * lineHeight;
        addView(textView, params);

        // Before the first layout the width is 0, so the screen width is used as the start
        // position.
        int width = getWidth() > 0 ? getWidth() : BarrageTools.getScreenWidth(mContext);
        Animation animation = AnimationHelper.createTranslateAnim(mContext, width, -textView.getMeasuredWidth());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so the child is not detached during the draw pass that ended
                // its animation.
                post(new Runnable() {
                    @Override
                    public void run() {
                        textView.clearAnimation();
                        removeView(textView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(animation);
    }

    public void destroy() {
        // Animations are cleared before the children are removed.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.clearAnimation();
        }
        removeAllViews();
    }
}
