/*
 * Sets an activity's status bar colour on Lollipop and later, and does nothing on older versions.
 */
package com.daldatia.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {
    public static void setColor(Activity activity, int color) {
        if (!VersionUtil.hasLollipop()) {
            return;
        }
        Window window = activity.getWindow();
        // Clearing translucency and asking the window to draw system bar backgrounds is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
