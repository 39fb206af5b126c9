/*
 * Loading spinner drawn as twelve white spokes over a rounded background. The spokes are 30°
 * apart, and their transparency pattern rotates as a ValueAnimator steps its value from 12 down to
 * 1, repeating every 1500 ms without end. show and hide toggle visibility and start or cancel the
 * animator. Detaching from the window cancels a running animation, and reattaching restarts it if
 * the view is visible.
 */
package com.daldatia.view.yswidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.daldatia.R;

/**
 * des: 加载视图
 */
public class YSLoading extends View implements ValueAnimator.AnimatorUpdateListener {

    private Context mContext;

    private Paint mPaint;
    private int mCenterX, mCenterY;

    private RectF rectF = new RectF();
    private int mBgColor;
    private float mBgRadius;

    private int mLineColor;
    private int mLineWidth, mLineLength;
    private int mDuration;

    /**
     * mValue is the current animator step that drives the spoke alphas; mLastValue avoids
     * redrawing when an update repeats the same step.
     */
    private int mValue, mLastValue;
    public ValueAnimator mAnimator;
    /**
     * Set only when detaching cancelled a running animation; onAttachedToWindow consumes and
     * clears it.
     */
    private boolean mResumeOnAttach;

    public YSLoading(Context context) {
        this(context, null);
    }

    public YSLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YSLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPaint();
        initAnimator();
    }
    //初始化画笔
    private void initPaint() {
        mDuration = 1500;

        mBgColor = mContext.getResources().getColor(R.color.ys_loading_bg_color);
        mLineColor = Color.WHITE;

        mBgRadius = mContext.getResources().getDimension(R.dimen.dp_22);
        mLineWidth = (int) mContext.getResources().getDimension(R.dimen.dp_3);
        mLineLength = (int) mContext.getResources().getDimension(R.dimen.dp_11);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }
    //加载属性动画
    private void initAnimator() {
        // The value counts downward from 12 to 1 with a linear interpolator, so each step shifts
        // the brightest spoke by one position. RESTART makes each cycle begin again at 12.
        mAnimator = ValueAnimator.ofInt(12, 1);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addUpdateListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Centre and background rectangle come from the full measured size; padding is not taken
        // into account.
        mCenterX = w / 2;
        mCenterY = h / 2;
        rectF.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景
        mPaint.setColor(mBgColor);
        canvas.drawRoundRect(rectF, mBgRadius, mBgRadius, mPaint);
        //画线
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineWidth);
        for (int i = 0; i < 12; i++) {
            // Example with mValue 12: spoke 0 gets 255*11/12 = 233, spoke 1 gets 0, and spoke 2
            // gets 21. Lowering mValue by one moves this ramp one spoke along. setAlpha comes
            // after setColor because setColor also replaces the alpha.
            int alhpa = 255 * ((i - 1 + mValue) % 12) / 12;
            mPaint.setAlpha(alhpa);
            // Each spoke runs from lineLength plus half the stroke above the centre out to twice
            // lineLength. Twelve 30° turns add up to 360°, so the canvas ends the loop in its
            // original orientation.
            canvas.drawLine(mCenterX, mCenterY - mLineLength - mLineWidth / 2f, mCenterX, mCenterY - (mLineLength * 2), mPaint);
            canvas.rotate(30, mCenterX, mCenterY);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Updates arrive every frame, but the view is redrawn only when the integer step changes.
        mValue = (Integer) animation.getAnimatedValue();
        if (mValue != mLastValue) {
            postInvalidate();
            mLastValue = mValue;
        }
    }

    public void show() {
        setVisibility(VISIBLE);

        if (mAnimator == null) {
            initAnimator();
        }
        mAnimator.start();
    }

    public void hide() {
        setVisibility(GONE);
        // Cancelling leaves mValue at its last step, so the next show resumes the pattern from
        // there until the first update arrives.
        mAnimator.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation resumes only if detaching had interrupted it and the view is still
        // visible; the flag is cleared either way.
        if (mResumeOnAttach && mAnimator != null && getVisibility() == VISIBLE) {
            mAnimator.start();
        }
        mResumeOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null && mAnimator.isStarted()) {
            mResumeOnAttach = true;
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
