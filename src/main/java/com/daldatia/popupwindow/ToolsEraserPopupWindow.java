/*
 * Builds a popup panel for the eraser that holds at most one size bar, and reports each size the
 * user drags to through a single optional listener. The owner creates it, registers the listener,
 * then calls showPopPen with the tool's button to open or close it beside that button.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belbezo.common.GlobalToolsType;

/**
 * 橡皮擦: eraser size.
 */
public class ToolsEraserPopupWindow {
    private PopupWindow mPopupWindow;
    private onToolsListener mListener;

    /**
     * @param showSize offer the size bar
     */
    public ToolsEraserPopupWindow(Context context, boolean showSize) {
        LinearLayout panel = ToolsPopupHelper.newPanel(context);
        if (showSize) {
            // The bar starts at the shared eraser size, and only drags by the user reach
            // SeekBarSize.
            ToolsPopupHelper.addSizeBar(panel, GlobalToolsType.global_erasersize, new ToolsPopupHelper.OnSizeListener() {
                @Override
                public void onSize(int size) {
                    if (mListener != null) {
                        mListener.SeekBarSize(size);
                    }
                }
            });
        }
        mPopupWindow = ToolsPopupHelper.newPopup(panel);
        // Fixes the width at 200 dp converted to pixels, e.g. 400 pixels at density 2.
        mPopupWindow.setWidth((int) (200 * context.getResources().getDisplayMetrics().density));
    }

    public void SetonToolsListener(onToolsListener listener) {
        mListener = listener;
    }

    public void showPopPen(View anchor) {
        ToolsPopupHelper.toggle(mPopupWindow, anchor);
    }

    public void dismisspop() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface onToolsListener {
        void SeekBarSize(int size);
    }
}
