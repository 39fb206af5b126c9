/*
 * Draws a filled dot centered in the view with a 3 px white ring around it; setColor and setRadius
 * change the dot and redraw it.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.daldatia.R;


public class YSPointView extends View {
    private Context mContext;

    private Paint mPaint;
    /**
     * Starting size, replaced by the measured size in onMeasure before the first draw.
     */
    private int mRectWidth=60;
    private int mRectHeight=60;
    private int mRadius=10;
    private int mColor;

    public YSPointView(Context context) {
        this(context,null);
    }

    public YSPointView(Context context, AttributeSet attrs) {
        this(context,attrs, 0);
    }

    public YSPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init();
    }


    private void init() {
        mColor = mContext.getResources().getColor(R.color.ys_draw_yellow);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRectWidth = getMeasuredWidth();
        mRectHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.WHITE);
        // The white circle is drawn first and 3 px larger, so the colored one leaves a ring. In a
        // 60x60 view with radius 10, the white circle has radius 13 at (30,30).
        canvas.drawCircle(mRectWidth/2,mRectHeight/2,mRadius+3,mPaint);
        mPaint.setColor(mColor);
        canvas.drawCircle(mRectWidth/2,mRectHeight/2,mRadius,mPaint);

    }

    public void setRadius(int radius){
        // The argument is halved, so setRadius(20) draws a dot of radius 10. postInvalidate allows
        // the call from any thread.
        mRadius=radius/2;

        postInvalidate();
    }
    public void setColor(int color){
        mColor=color;

        postInvalidate();
    }
}
