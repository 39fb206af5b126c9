/*
 * Draws a microphone bitmap at the left and, while the mic is open, three vertical round-capped
 * bars to its right, each taller than the one before. onMeasure works out the bitmap rectangle,
 * bar width and drawable height from the measured size. Bars numbered up to mPrecess use the
 * blue_btn colour and the rest are white. openMic swaps the bitmap and shows or hides the bars,
 * setMicIcon sets a custom icon with the bars hidden, and setIndex sets how many bars are lit;
 * each one schedules a redraw.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.daldatia.R;

public class VolumeView extends View {

    private Paint mPaint;
    private RectF mBitmapRect;
    private Bitmap mBitmap;
    private Bitmap mMicOpenBitmap;
    private Bitmap mMicCloseBitmap;
    private static final int TOTAL_LINE = 3;

    /**
     * 每条直线高度相对总高度的步长比例
     */
    private double mStep = 0.19999999999999998;
    /**
     * 当前多少条直线
     */
    private int mPrecess = 1;

    /**
     * 直线的宽度
     */
    private int mLineWidth = 5;
    /**
     * 可绘制的总高度
     */
    private int mHeight;
    private int mMicWidth;
    private Context mContext;
    private boolean openMic = true;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mBitmapRect = new RectF();
        mMicOpenBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ys_icon_video_open_mic);
        mMicCloseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ys_icon_video_close_mic);
        mBitmap = mMicOpenBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null)
            canvas.drawBitmap(mBitmap, null, mBitmapRect, mPaint);
        // With the mic closed or a custom icon set, only the bitmap is drawn.
        if (!openMic) return;
        for (int i = 1; i <= TOTAL_LINE; i++) {
            drawLine(i, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Worked example at 200×76 px: mic width 76*15/19 = 60, bar width (200-60-5)/5 = 27. The
        // space after the 5-px gap holds five bar widths: three bars with gaps the same width
        // between them.
        mMicWidth = mHeight * 15 / 19;
        mLineWidth = (width - mMicWidth - 5) / 5;
        mPaint.setStrokeWidth(mLineWidth);
        mBitmapRect.set(0, 0, mMicWidth, mHeight);
        // The bitmap rectangle uses the full height; only the bar geometry uses the height reduced
        // by 5.
        mHeight = mHeight - 5;
    }

    public void openMic(boolean open) {
        mBitmap = open ? mMicOpenBitmap : mMicCloseBitmap;
        openMic = open;
        postInvalidate();
    }

    /**
     * 设置图标
     */
    public void setMicIcon(int resid) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resid);
        // Bars stay hidden until openMic(true), which also brings back the open-mic bitmap.
        openMic = false;
        postInvalidate();
    }

    /**
     * 设置进度
     */
    public void setIndex(int precess) {
        // Unchanged values skip the redraw. A value of 3 or more lights all bars, and 0 or less
        // lights none.
        if (mPrecess == precess) return;
        mPrecess = precess;
        postInvalidate();
    }

    /**
     * 画直线
     */
    private void drawLine(int line, Canvas canvas) {
        int color = line <= mPrecess ? mContext.getResources().getColor(R.color.blue_btn)
                : mContext.getResources().getColor(R.color.white);
        mPaint.setColor(color);
        canvas.drawLine(getLeft(line), getTop(line), getLeft(line),
                getBottom(line), mPaint);
    }

    /**
     * 左点的X坐标 = 麦克风宽度 + 5 + （线的宽度+线的间隙）* (line - 1) + 线的宽度的一半
     * 线的间隙 = 线的宽度
     */
    private int getLeft(int line) {
        // With the example numbers (mic width 60, bar width 27) the bar centres are at x = 78, 132
        // and 186.
        return mMicWidth + 5 + (line - 1) * (2 * mLineWidth) + mLineWidth / 2;
    }

    /**
     * 上点的Y坐标 = 总高度 - 总高度 * line * 步长 - 线的宽度的一半
     */
    private int getTop(int line) {
        // With mHeight 71 and bar width 27, bar 1 gets top 43 and bar 3 gets top 15.
        return (int) (mHeight - line * mHeight * mStep - mLineWidth / 2);
    }

    private int getBottom(int line) {
        // Adding back the same height leaves every bottom at about mHeight minus the bar width (44
        // in the example), so the bars share a baseline and differ only in their tops.
        return (int) (getTop(line) + mHeight * line * mStep - mLineWidth / 2);
    }
}
