/*
 * Builds the popup for the shape tool, stacking a row of shape buttons, a colour palette and a
 * size bar in that order. The row lists every ToolsFormType constant, with the one matching the
 * shared form type lit. A tapped index is mapped back through values() to the constant passed to
 * SelectedForm. Colour picks and user drags on the bar go to the same optional listener, and
 * showPopPen toggles the panel beside the tool's button.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daldatia.view.ColorSelectorView;
import com.belbezo.common.GlobalToolsType;
import com.belbezo.entity.ToolsFormType;

/**
 * 形状: shape, colour and line size.
 */
public class ToolsFormPopupWindow {
    private PopupWindow mPopupWindow;
    public ColorSelectorView colorSelectorView;
    private onToolsFormListener mListener;

    public ToolsFormPopupWindow(Context context) {
        LinearLayout panel = ToolsPopupHelper.newPanel(context);
        final ToolsFormType[] types = ToolsFormType.values();
        // Button i carries the name of types[i], so the index handed back equals the constant's
        // ordinal.
        ToolsPopupHelper.addTypeRow(panel, ToolsPopupHelper.names(types), GlobalToolsType.global_formtype.ordinal(), new ToolsPopupHelper.OnTypeListener() {
            @Override
            public void onType(int index) {
                if (mListener != null) {
                    mListener.SelectedForm(types[index]);
                }
            }
        });
        colorSelectorView = ToolsPopupHelper.addColorSelector(panel, 0, new ColorSelectorView.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (mListener != null) {
                    mListener.SelectedColor(color);
                }
            }
        });
        // Unlike in the other tools, the size bar here is always shown; it starts at the shared
        // form size.
        ToolsPopupHelper.addSizeBar(panel, GlobalToolsType.global_formsize, new ToolsPopupHelper.OnSizeListener() {
            @Override
            public void onSize(int size) {
                if (mListener != null) {
                    mListener.SeekBarProgress(size);
                }
            }
        });
        mPopupWindow = ToolsPopupHelper.newPopup(panel);
    }

    public void SetOnToolsListener(onToolsFormListener listener) {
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

    public interface onToolsFormListener {
        void SelectedColor(int color);

        void SeekBarProgress(int progress);

        void SelectedForm(ToolsFormType type);
    }
}
