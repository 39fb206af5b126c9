/*
 * A TextView that strokes a line along each of its four edges in a fixed color, then draws its
 * normal text on top.
 */
package com.daldatia.view.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

    private int border_color;

    public BorderTextView(Context context,int border_color) {
        this(context,null,border_color);
    }

    public BorderTextView(Context context, AttributeSet attrs,int border_color) {
        super(context, attrs);
        this.border_color = border_color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(border_color);
        paint.setStrokeWidth(5.0f);
        // The 5-pixel stroke is centered on the edge lines, so about half of each line falls
        // outside the view bounds; text is drawn after the border and covers it.
        canvas.drawLine(0, 0, getWidth(), 0, paint);
        canvas.drawLine(0, 0, 0, getHeight(), paint);
        canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);

        super.onDraw(canvas);
    }
}
