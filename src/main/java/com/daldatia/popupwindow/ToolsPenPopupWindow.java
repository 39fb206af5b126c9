/*
 * Builds the popup for the pen tool: an optional row of pen-type buttons, a colour palette and an
 * optional size bar, stacked top to bottom. The caller chooses which palette entry is marked at
 * first, while the type row and the size bar start from the shared pen type and pen size. Every
 * choice the user makes goes to one optional listener, and showPopPen opens the panel beside the
 * tool's button or closes it if it is already open.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daldatia.view.ColorSelectorView;
import com.belbezo.common.GlobalToolsType;
import com.belbezo.entity.ToolsPenType;

/**
 * 画笔: pen type, colour and size.
 */
public class ToolsPenPopupWindow {
    private PopupWindow mPopupWindow;
    public ColorSelectorView colorSelectorView;
    private onToolsPenListener mListener;

    /**
     * @param showPenType offer the pen types
     * @param showSize    offer the size bar
     * @param selectIndex palette entry marked at first
     */
    public ToolsPenPopupWindow(Context context, boolean showPenType, boolean showSize, int selectIndex) {
        LinearLayout panel = ToolsPopupHelper.newPanel(context);
        if (showPenType) {
            // Final so the click callback can map a button index back to its ToolsPenType, where
            // index i is the constant with ordinal i.
            final ToolsPenType[] types = ToolsPenType.values();
            ToolsPopupHelper.addTypeRow(panel, ToolsPopupHelper.names(types), GlobalToolsType.global_pentype.ordinal(), new ToolsPopupHelper.OnTypeListener() {
                @Override
                public void onType(int index) {
                    if (mListener != null) {
                        mListener.SelectedPen(types[index]);
                    }
                }
            });
        }
        // The palette is added even when both flags are false, so colorSelectorView is always set
        // by the constructor.
        colorSelectorView = ToolsPopupHelper.addColorSelector(panel, selectIndex, new ColorSelectorView.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (mListener != null) {
                    mListener.SelectedColor(color);
                }
            }
        });
        if (showSize) {
            ToolsPopupHelper.addSizeBar(panel, GlobalToolsType.global_pensize, new ToolsPopupHelper.OnSizeListener() {
                @Override
                public void onSize(int size) {
                    if (mListener != null) {
                        mListener.SeekBarProgress(size);
                    }
                }
            });
        }
        // The popup wraps whatever rows were added, so its size follows the flags.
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

        void SelectedPen(ToolsPenType type);

        void SeekBarProgress(int progress);
    }
}
