/*
 * Builds the popup for the text tool: a colour palette with its first entry marked, plus an
 * optional size bar that starts at the shared font size. Palette picks and user drags on the bar
 * go to one optional listener as SelectedColor and SeekBarProgress, and showPopPen toggles the
 * panel beside the tool's button.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daldatia.view.ColorSelectorView;
import com.belbezo.common.GlobalToolsType;

/**
 * 文字: text colour and size.
 */
public class ToolsFontPopupWindow {
    private PopupWindow mPopupWindow;
    /**
     * Public so the owner can reach the palette; the constructor sets it to the palette inside the
     * panel.
     */
    public ColorSelectorView colorSelectorView;
    private onToolsPenListener mListener;

    /**
     * @param showSize offer the size bar
     */
    public ToolsFontPopupWindow(Context context, boolean showSize) {
        LinearLayout panel = ToolsPopupHelper.newPanel(context);
        colorSelectorView = ToolsPopupHelper.addColorSelector(panel, 0, new ColorSelectorView.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // The listener may be set after construction or not at all, so each callback
                // checks for it at call time.
                if (mListener != null) {
                    mListener.SelectedColor(color);
                }
            }
        });
        if (showSize) {
            ToolsPopupHelper.addSizeBar(panel, GlobalToolsType.global_fontsize, new ToolsPopupHelper.OnSizeListener() {
                @Override
                public void onSize(int size) {
                    if (mListener != null) {
                        mListener.SeekBarProgress(size);
                    }
                }
            });
        }
        mPopupWindow = ToolsPopupHelper.newPopup(panel);
    }

    public void SetOnToolsListener(onToolsPenListener listener) {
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

    public interface onToolsPenListener {
        void SelectedColor(int color);

        void SeekBarProgress(int progress);
    }
}
