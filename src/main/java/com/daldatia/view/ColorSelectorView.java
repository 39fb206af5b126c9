/*
 * Builds one clickable square per colour string in Config.mColor and restyles every square's
 * border whenever the pick changes. A tap goes through select, which records the index in both
 * mSelectIndex and defaultIndex, redraws, and then hands the parsed colour int to the listener.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.belbezo.Config;

/**
 * The pen palette of the drawing tool popups: the colours of Config.mColor in rows of six. The
 * picked swatch is outlined. defaultIndex holds the colour the user picked here, -1 while the
 * colour given by the room (the primaryColor property) applies.
 */
public class ColorSelectorView extends LinearLayout {
    private static final int PER_ROW = 6;
    public int defaultIndex = -1;
    /**
     * Index of the outlined swatch, first taken from the constructor. It is not range checked, so
     * a value outside the palette just outlines nothing.
     */
    public int mSelectIndex;
    private View[] mSwatches;
    private OnColorSelectedListener mListener;

    public ColorSelectorView(Context context, int selectIndex) {
        super(context);
        setOrientation(VERTICAL);
        mSelectIndex = selectIndex;
        int size = dp2px(28);
        int margin = dp2px(4);
        mSwatches = new View[Config.mColor.length];
        LinearLayout row = null;
        for (int i = 0; i < Config.mColor.length; i++) {
            // A new row starts at every multiple of six, so fourteen colours give rows of 6, 6 and
            // 2; i = 0 creates the first row before any swatch needs it.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            // Final copy of the loop index for the click listener to capture.
            final int index = i;
            View swatch = new View(context);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch, params);
            mSwatches[i] = swatch;
        }
        // Draws the initial borders so the constructor's index shows as picked.
        updateSwatches();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Forgets the user's own pick, so the room's colour applies again.
     */
    public void cleanDefaultColor() {
        defaultIndex = -1;
    }

    private void select(int index) {
        mSelectIndex = index;
        // Only a tap sets defaultIndex; the constructor leaves it at -1.
        defaultIndex = index;
        updateSwatches();
        if (mListener != null) {
            // Each Config.mColor entry must be a string Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            mListener.onColorSelected(Color.parseColor(Config.mColor[index]));
        }
    }

    private void updateSwatches() {
        for (int i = 0; i < mSwatches.length; i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(Config.mColor[i]));
            // The picked swatch gets a 3dp white stroke and every other swatch a 1dp grey one.
            drawable.setStroke(dp2px(i == mSelectIndex ? 3 : 1), i == mSelectIndex ? Color.WHITE : Color.GRAY);
            mSwatches[i].setBackground(drawable);
        }
    }

    private int dp2px(float dp) {
        // Rounds to the nearest pixel: 4dp at density 2.625 is 10.5, plus 0.5 truncates to 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
