/*
 * Draws the seven weekday characters, starting with Sunday, in equal columns across the padded
 * width, with each character centred in its column in grey.
 */
package com.beltemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ysresources.R;

/**
 * 类描述：自定义星期栏
 */
public class WeekBar extends AppCompatTextView {

    private TextPaint textPaint;
    public String[] days;

    public WeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        days = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        textPaint = getPaint();
        // Centre alignment makes the x passed to drawText the middle of each column.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(context.getResources().getColor(R.color.pub_grey));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The TextView's own text, if any, is drawn first, and the weekday labels are painted over
        // it.
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int viewWidth = getMeasuredWidth() - paddingRight - paddingLeft;
        int viewHeight = getMeasuredHeight() - paddingTop - paddingBottom;
        for (int i = 0; i < days.length; i++) {
            // Each column edge is computed from the total width rather than a fixed cell width, so
            // rounding never builds up. With a width of 703, column 1 spans 100 to 200 and column
            // 6 spans 602 to 703, plus paddingLeft.
            Rect textBackRect =
                    new Rect(
                            i * viewWidth / days.length + paddingLeft,
                            paddingTop,
                            ((i + 1) * viewWidth / days.length) + paddingLeft,
                            viewHeight + paddingTop);

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;
            float bottom = fontMetrics.bottom;
            // top is negative and bottom positive, so subtracting their mean from the column
            // centre places the baseline where the glyph box is vertically centred.
            int baseLineY = (int) (textBackRect.centerY() - top / 2 - bottom / 2);
            canvas.drawText(days[i], textBackRect.centerX(), baseLineY, textPaint);
        }


    }

}
