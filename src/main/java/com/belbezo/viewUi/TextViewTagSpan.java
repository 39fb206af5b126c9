/*
 * Replaces its text range with a pill. Its width is the text measured at the tag size plus one
 * radius on each side. draw paints a rounded rectangle one text-height tall, centred vertically in
 * the line, and then draws the text inside it.
 */
package com.belbezo.viewUi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 标签样式：文字画在圆角色块上（文字颜色、色块颜色、文字大小、圆角与内边距）
 */
public class TextViewTagSpan extends ReplacementSpan {

    private final int mTextColor;
    private final int mBackgroundColor;
    private final int mTextSize;
    private final int mRadius;

    public TextViewTagSpan(int textColor, int backgroundColor, int textSize, int radius) {
        mTextColor = textColor;
        mBackgroundColor = backgroundColor;
        mTextSize = textSize;
        mRadius = radius;
    }

    private Paint tagPaint(Paint paint) {
        // Working on a copy leaves the caller's paint unaffected by the size and colour changes
        // below.
        Paint tag = new Paint(paint);
        tag.setTextSize(mTextSize);
        return tag;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, text 40px wide with radius 8 reserves 56px; fm is left unchanged, so the
        // line height comes from the surrounding text.
        return (int) tagPaint(paint).measureText(text, start, end) + mRadius * 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint tag = tagPaint(paint);
        float width = tag.measureText(text, start, end) + mRadius * 2;
        Paint.FontMetrics fm = tag.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float centerY = (top + bottom) / 2f;
        tag.setColor(mBackgroundColor);
        canvas.drawRoundRect(new RectF(x, centerY - textHeight / 2, x + width, centerY + textHeight / 2), mRadius, mRadius, tag);
        tag.setColor(mTextColor);
        // The baseline is placed so that the ascent-to-descent box is centred on centerY, and the
        // text is inset by one radius.
        canvas.drawText(text, start, end, x + mRadius, centerY - (fm.ascent + fm.descent) / 2, tag);
    }
}
