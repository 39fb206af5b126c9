/*
 * Process-wide screen metrics helper. It reads the set activity's resources when one is present
 * and the system resources otherwise. Layout code can record a content height and a notch height
 * here for later readers.
 */
package com.belbezo.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** 屏幕尺寸：屏幕宽、内容区高、刘海高度和dp换算 */
public class ScreenUtils {

    private static ScreenUtils mInstance;
    /**
     * Held until resetInstance clears it; while it is null, metrics come from
     * Resources.getSystem().
     */
    private Activity mActivity;
    private int mContentViewHeight;
    private int mNotchHeight;

    public static synchronized ScreenUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenUtils();
        }
        return mInstance;
    }

    public void resetInstance() {
        synchronized (ScreenUtils.class) {
            mActivity = null;
            mInstance = null;
        }
    }

    public void setmACtivity(Activity activity) {
        mActivity = activity;
    }

    private DisplayMetrics metrics() {
        return mActivity != null ? mActivity.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /** {width, height}; the height is the content area's once it is known. */
    public int[] getScreenSize() {
        DisplayMetrics dm = metrics();
        // A positive content height replaces the display height; 0 or a negative value falls back
        // to the full display height.
        return new int[]{dm.widthPixels, mContentViewHeight > 0 ? mContentViewHeight : dm.heightPixels};
    }

    public int dp2px(float dp) {
        // Rounds to the nearest pixel; for example, 10dp at density 2.75 gives (int)(27.5 + 0.5) =
        // 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public void setContentViewHeight(int height) {
        mContentViewHeight = height;
    }

    public void setHeightOfLiuHaiping(int height) {
        mNotchHeight = height;
    }

    public int getNotchSize() {
        return mNotchHeight;
    }

    public int getNavigationBarHeight() {
        Resources res = mActivity != null ? mActivity.getResources() : Resources.getSystem();
        // Looks up the framework's navigation_bar_height dimension by name and returns 0 if it
        // does not exist; it does not check whether a bar is actually shown.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
