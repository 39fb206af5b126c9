/*
 * Draws a round progress ring in three layers: a filled centre disc, a full background ring, and a
 * foreground arc starting at the top whose sweep is mAngle degrees. The sweep is set either
 * directly by setProgress or by a ValueAnimator that runs from -360 to 0 over mDuration
 * milliseconds and shrinks a full ring down to nothing. The end of that run is reported to an
 * OnArcViewListener. Ring bounds, centre and disc radius are computed in onMeasure, so setArcWidth
 * and setArcDivideWidth only change the geometry at the next measure pass.
 */
package com.daldatia.view.yswidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daldatia.R;

public class YSArcView extends View {
    private Paint mPaint;
    private int mArcWidth;
    private int mArcDivideWidth;
    private int mColor;
    private int mBgColor;
    private int mCenterColor;
    private RectF rectF;
    /**
     * Sweep in degrees passed to drawArc. Negative values draw counter-clockwise from the start
     * angle.
     */
    private float mAngle = 0;
    private int mDuration;
    private int mCenterX;
    private int mCenterY;
    private int mCenterRadius;
    private ValueAnimator mAnimator;
    private OnArcViewListener mOnArcViewListener;

    public YSArcView(Context context) {
        this(context, null);
    }

    public YSArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes missing from XML fall back to 10px ring and gap widths, a blue arc, and a
        // white background and centre.
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.YSArc, 0, 0);
        try {
            mArcWidth = t.getDimensionPixelSize(R.styleable.YSArc_arc_width, 10);
            mArcDivideWidth = t.getDimensionPixelSize(R.styleable.YSArc_arc_divide_width, 10);
            mColor = t.getColor(R.styleable.YSArc_arc_arc_color, Color.BLUE);
            mBgColor = t.getColor(R.styleable.YSArc_arc_bg_color, Color.WHITE);
            mCenterColor = t.getColor(R.styleable.YSArc_arc_center_color, Color.WHITE);
        } finally {
            t.recycle();
        }
        init();
        initAnimator();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Round caps give the ends of a partial arc rounded tips.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        rectF = new RectF();
    }

    private void initAnimator() {
        // Each update replaces mAngle, going from -360 (full ring) up to 0 (empty ring).
        mAnimator = ValueAnimator.ofFloat(-360, 0);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                // The listener fires only when the animated value is exactly 0, which the last
                // frame of a finished run delivers.
                if (mAngle == 0 && mOnArcViewListener != null) {
                    mOnArcViewListener.onAnimFinish();
                }
                postInvalidate();
            }
        });
    }

    public void setArcWidth(int arcWidth) {
        mArcWidth = arcWidth;
    }

    public void setArcDivideWidth(int mArcDivideWidth) {
        this.mArcDivideWidth = mArcDivideWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Insets the oval by half the stroke width so that the stroke, which is centred on the
        // oval's edge, stays inside the view. For example, a 100x100 view with a 10px ring gives a
        // rect from 5 to 95.
        int rectF_b = mArcWidth / 2;
        rectF.set(rectF_b, rectF_b,
                width - rectF_b,
                height - rectF_b);
        mCenterX = width / 2;
        mCenterY = height / 2;
        // Leaves room for the ring and a gap of mArcDivideWidth on each side, using only the
        // width. For example, width 100, ring 10 and gap 10 give (100-20-20)/2 = 30.
        mCenterRadius = (width - mArcWidth * 2 - mArcDivideWidth * 2) / 2;
    }

    public void setCenterColorAndBg(int centerColor, int bgColor) {
        mCenterColor = centerColor;
        mBgColor = bgColor;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One stroke width serves both ring draws. The FILL pass for the disc ignores it.
        mPaint.setStrokeWidth(mArcWidth);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCenterColor);
        canvas.drawCircle(mCenterX, mCenterY, mCenterRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mBgColor);
        canvas.drawArc(rectF, 0, 360, false, mPaint);
        mPaint.setColor(mColor);
        Log.e("@@@", "onDraw: " + mAngle);
        // 270 degrees is the top of the oval, so the foreground arc starts at twelve o'clock.
        canvas.drawArc(rectF, 270, mAngle, false, mPaint);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setProgress(int progress) {
        // Integer maths runs before the float assignment. For example, 33 gives 33*360/100 = 118
        // (118.8 truncated). A positive sweep draws clockwise.
        this.mAngle = progress * 360 / 100;
        postInvalidate();
    }

    public void start() {
        if (mAnimator == null) {
            initAnimator();
        }
        // Duration is read on each start, so setDuration must come first. With the default 0, the
        // animator goes straight to its end value.
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    public void setOnArcViewListener(OnArcViewListener onArcViewListener) {
        this.mOnArcViewListener = onArcViewListener;
    }

    public interface OnArcViewListener {
        public void onAnimFinish();
    }
}
