/*
 * Shows a small hint bubble to the left of a given anchor view, vertically centred on it, through
 * one shared instance that getInstance creates lazily. showHandPop stores the context, builds the
 * popup when none exists, and shows it only if it is not already on screen. The bubble's colours
 * are chosen from the room type in RoomInfo when the popup is built. dismiss closes a showing
 * popup and drops it, so the next show inflates a new view with the room type current at that
 * time.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.manage.RoomInfo;

/**
 * 弹出提示
 */
public class HandTipPopupWindow {
    private PopupWindow handPopupWindow;
    private View contentView;
    private Context mContext;
    private static HandTipPopupWindow instance;
    private TextView mTvtext;

    public static synchronized HandTipPopupWindow getInstance() {
        if (instance == null) {
            instance = new HandTipPopupWindow();
        }
        return instance;
    }

    /**
     * Clears only the static reference, so the next getInstance makes a new object; it does not
     * dismiss a popup that is still showing.
     */
    public void resetInstance() {
        instance = null;
    }

    private void initPopupWindow() {
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_hand_tip_view,
                null);
        mTvtext = contentView.findViewById(R.id.tv_text);
        // Room type 4 gets a white bubble with stroke_bg text, and every other type gets a blue
        // bubble with white text.
        if (RoomInfo.getInstance().getRoomType() == 4) {
            mTvtext.setTextColor(mContext.getResources().getColor(R.color.stroke_bg));
            mTvtext.setBackgroundResource(R.drawable.ys_shape_btn_white);
        } else {
            mTvtext.setTextColor(Color.WHITE);
            mTvtext.setBackgroundResource(R.drawable.ys_shape_btn_blue);
        }
        handPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with 0 (UNSPECIFIED) in both directions gives the content's natural size,
        // which showHandPop needs for its offsets before the popup has ever been laid out.
        contentView.measure(0, 0);
        handPopupWindow.setContentView(contentView);
        handPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        handPopupWindow.setOutsideTouchable(false);
        handPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 展示提示
     */
    public void showHandPop(final Context context, View parent) {
        this.mContext = context;
        // The popup is built lazily with the context passed to this call, so the context must be
        // set first.
        if (handPopupWindow == null) {
            initPopupWindow();
        }
        if (!handPopupWindow.isShowing()) {
            int width = contentView.getMeasuredWidth();
            int hight = contentView.getMeasuredHeight();
            // Example: with an anchor 100 px high and a bubble 40 px high, showY is 30 and cY is
            // 70, so a y offset of -70 moves the bubble up from the anchor's bottom to 30 px below
            // its top, centring it; the x offset of -(width + 7) puts the bubble's right edge 7 px
            // left of the anchor.
            int showY = (parent.getHeight() - hight) / 2;
            int cY = parent.getHeight() - showY;
            handPopupWindow.showAsDropDown(parent, -(width + 10) + 3, -cY, Gravity.START);
        }
    }

    public void dismiss() {
        if (handPopupWindow != null && handPopupWindow.isShowing()) {
            // If the Activity is finishing or destroyed the dismiss call is skipped, but the
            // reference is cleared either way.
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing() && !(((Activity) mContext).isDestroyed())) {
                    handPopupWindow.dismiss();
                }
            } else {
                handPopupWindow.dismiss();
            }
            handPopupWindow = null;
        }
    }
}
