/*
 * Returns the display width in pixels from the context's display metrics.
 */
package com.daldatia.view.barrage;

import android.content.Context;

public class BarrageTools {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
