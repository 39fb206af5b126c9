package com.daldatia.view.barrage;

import android.view.animation.Interpolator;

/**
 * Fast at the start and the end, slow in the middle, so a barrage line lingers mid-screen.
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // tan over -π/4..π/4 maps 0 to 0, 0.5 to 0.5 and 1 to 1, steepest at the ends.
        return (float) (Math.tan((input * 2 - 1) / 4 * Math.PI)) / 2.0f + 0.5f;
    }
}
