/*
 * Keeps one app-wide toolbox popup along with its listeners. init creates an empty popup for an
 * Activity, addwidget fills it with a new YSToolboxView wired to the room controller listener, and
 * show opens it centred above a button. Each time the popup closes, the toolbox listener is told
 * with code 3. show does nothing until addwidget has set the content.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.view.yswidget.YSRoomControllerView;
import com.daldatia.view.yswidget.YSToolboxView;

/**
 * 工具箱: the popup that holds the toolbox grid (YSToolboxView), opened from the room's control
 * bar.
 */
public class YSToolboxPopupWindow {
    private static YSToolboxPopupWindow instance;
    private Activity mActivity;
    private PopupWindow mPopupWindow;
    private YSRoomControllerView.OnRoomControllerListener mRoomControllerListener;
    private OnPopWindowListener mToolboxListener;

    public static synchronized YSToolboxPopupWindow getInstance() {
        if (instance == null) {
            instance = new YSToolboxPopupWindow();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Fires on any dismissal, whether through dismiss or a tap outside.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mToolboxListener != null) {
                    mToolboxListener.onPopWindowDiss(3);
                }
            }
        });
    }

    public void setRoomControllerListener(YSRoomControllerView.OnRoomControllerListener listener) {
        mRoomControllerListener = listener;
    }

    public void setToolboxWindowListener(OnPopWindowListener listener) {
        mToolboxListener = listener;
    }

    /**
     * Fills the toolbox with the tools of the user's role; called once the room is joined.
     */
    public void addwidget() {
        // Without init there is no Activity to build the view from, so the call is skipped.
        if (mActivity == null) {
            return;
        }
        YSToolboxView toolboxView = new YSToolboxView(mActivity);
        // The listener is passed when the view is built, so setRoomControllerListener must come
        // before addwidget for this view to get it.
        toolboxView.setRoomControllerListener(mRoomControllerListener);
        toolboxView.AddView();
        mPopupWindow.setContentView(toolboxView);
    }

    /**
     * Opens the toolbox above the given button.
     */
    public void show(View anchor) {
        // Skipped while the popup is already open, so a second tap does not reopen it.
        if (mPopupWindow == null || mPopupWindow.getContentView() == null || mPopupWindow.isShowing()) {
            return;
        }
        View content = mPopupWindow.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centred horizontally over the anchor, with its bottom on the anchor's top; e.g. a
        // 100-pixel button at x 500 with 300-pixel content gives x = 500 + (100 - 300) / 2 = 400.
        mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                location[1] - content.getMeasuredHeight());
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
