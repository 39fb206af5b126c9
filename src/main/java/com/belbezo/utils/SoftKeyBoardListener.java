/*
 * Watches the decor view's visible frame on every global layout and turns large height changes
 * into keyboard show and hide callbacks, each carrying the size of the change.
 */
package com.belbezo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** 监听软键盘弹出和收起：可见区域高度变化超过200像素即认为键盘状态改变 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * The last visible height that fired a callback, or the first one measured; 0 means no
     * baseline yet.
     */
    private int mVisibleHeight;

    private SoftKeyBoardListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the baseline, so a keyboard that is already open
                // then is taken as the normal state.
                if (mVisibleHeight == 0) {
                    mVisibleHeight = visibleHeight;
                    return;
                }
                // For example, going from 1800 to 1100 gives keyBoardShow(700), and going back to
                // 1800 gives keyBoardHide(700); a change of 200 or less fires nothing and keeps
                // the old baseline.
                if (mVisibleHeight - visibleHeight > 200) {
                    listener.keyBoardShow(mVisibleHeight - visibleHeight);
                    mVisibleHeight = visibleHeight;
                } else if (visibleHeight - mVisibleHeight > 200) {
                    listener.keyBoardHide(visibleHeight - mVisibleHeight);
                    mVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // No handle is returned; the layout listener stays registered on the decor view's tree
        // observer.
        new SoftKeyBoardListener(activity, listener);
    }
}
