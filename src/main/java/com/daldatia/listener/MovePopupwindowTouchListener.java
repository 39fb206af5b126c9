/*
 * Moves a popup window by tracking finger offsets in raw screen coordinates. A down event records
 * the finger position and the touched view's screen position. Each move adds the finger's travel
 * to that start point, clamps the result so the view stays inside the bounds, and repositions the
 * popup with update. Other actions return false and are not consumed.
 */
package com.daldatia.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Drags a PopupWindow with the finger. The window is kept inside the view given to setView, or
 * inside the screen when no view is set.
 */
public class MovePopupwindowTouchListener implements View.OnTouchListener {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View mView;
    private float mDownX, mDownY;
    private int mStartX, mStartY;

    public MovePopupwindowTouchListener(PopupWindow popupWindow, Context context) {
        mPopupWindow = popupWindow;
        mContext = context;
    }

    public void setView(View view) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                mStartX = location[0];
                mStartY = location[1];
                return true;
            case MotionEvent.ACTION_MOVE:
                // The bounds default to the full display; a laid-out mView (width above zero)
                // replaces them with its on-screen rectangle.
                int left = 0, top = 0;
                int right = mContext.getResources().getDisplayMetrics().widthPixels;
                int bottom = mContext.getResources().getDisplayMetrics().heightPixels;
                if (mView != null && mView.getWidth() > 0) {
                    int[] bounds = new int[2];
                    mView.getLocationOnScreen(bounds);
                    left = bounds[0];
                    top = bounds[1];
                    right = left + mView.getWidth();
                    bottom = top + mView.getHeight();
                }
                int x = mStartX + (int) (event.getRawX() - mDownX);
                int y = mStartY + (int) (event.getRawY() - mDownY);
                // Clamp example: with bounds 0..1080 and a 300 px view, x 900 becomes 780; when
                // the view is wider than the bounds, the left edge wins.
                x = Math.max(left, Math.min(x, right - v.getWidth()));
                y = Math.max(top, Math.min(y, bottom - v.getHeight()));
                // Passing -1 for width and height keeps the popup's current size.
                mPopupWindow.update(x, y, -1, -1);
                return true;
            default:
                return false;
        }
    }
}
