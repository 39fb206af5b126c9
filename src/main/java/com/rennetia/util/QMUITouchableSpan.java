package com.rennetia.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable piece of text in its own text and background colours, without underline. The
 * pressed colours are taken for a movement method that reports presses; LinkMovementMethod,
 * which the dialogs use, reports none.
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private final int mNormalTextColor;
    private final int mNormalBgColor;

    /**
     * The pressed colours are not stored; updateDrawState always draws the normal ones.
     */
    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBgColor, int pressedBgColor) {
        mNormalTextColor = normalTextColor;
        mNormalBgColor = normalBgColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's link colour is never applied; the underline is
        // switched off here.
        ds.setColor(mNormalTextColor);
        ds.bgColor = mNormalBgColor;
        ds.setUnderlineText(false);
    }
}
