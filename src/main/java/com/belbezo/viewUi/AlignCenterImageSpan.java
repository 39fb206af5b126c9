/*
 * Draws an image span with its vertical centre aligned to the centre of the surrounding text line,
 * rather than to the baseline.
 */
package com.belbezo.viewUi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan居中
 */

public class AlignCenterImageSpan extends ImageSpan {
    public AlignCenterImageSpan(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //将icon和文本的中心线对齐
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Drawable drawable = getDrawable();
        // The midpoint between ascent and descent around baseline y, minus half the drawable's
        // height, gives the top offset. For example, y=100, ascent=-30, descent=8 and bounds
        // bottom 20 give (108+70)/2-10=79, so the icon spans 79 to 99, centred at 89.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
