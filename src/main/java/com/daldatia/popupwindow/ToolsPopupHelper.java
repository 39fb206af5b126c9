/*
 * Builds the pieces the tool popups assemble: a padded vertical panel, a palette, a 0–100 size
 * bar, a row of exclusive type buttons and the popup window itself. Each builder appends its view
 * to the panel passed in, so the order of calls fixes the top-to-bottom layout. Choices are
 * reported through small callback interfaces that the popups forward to their own listeners, and
 * toggle opens or closes a popup beside its anchor.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldatia.R;
import com.daldatia.view.ColorSelectorView;

/**
 * Parts shared by the drawing tool popups (pen, font, shape, eraser): the panel, the size bar,
 * the row of type buttons, and showing the panel beside the tool strip.
 */
class ToolsPopupHelper {
    /**
     * Upper end of every size bar; a stored size above it shows as a full bar, since the SeekBar
     * clamps its progress to the max.
     */
    static final int MAX_SIZE = 100;

    interface OnSizeListener {
        void onSize(int size);
    }

    interface OnTypeListener {
        void onType(int index);
    }

    static LinearLayout newPanel(Context context) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(context.getResources().getColor(R.color.ys_loading_bg_color));
        int padding = (int) context.getResources().getDimension(R.dimen.dp_6);
        panel.setPadding(padding, padding, padding, padding);
        return panel;
    }

    /** The palette, with selectIndex marked at first. */
    static ColorSelectorView addColorSelector(LinearLayout panel, int selectIndex, ColorSelectorView.OnColorSelectedListener listener) {
        ColorSelectorView colors = new ColorSelectorView(panel.getContext(), selectIndex);
        colors.setOnColorSelectedListener(listener);
        panel.addView(colors);
        return colors;
    }

    /**
     * Returns the enum constant names in array order, so position i in the result matches
     * values[i] and a button index can be mapped back to its constant.
     */
    static String[] names(Enum<?>[] values) {
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }

    static SeekBar addSizeBar(LinearLayout panel, int size, final OnSizeListener listener) {
        SeekBar seekBar = new SeekBar(panel.getContext());
        seekBar.setMax(MAX_SIZE);
        // The progress is set before the change listener is attached, and the listener also checks
        // fromUser, so building the bar never sends the starting size back to the callback.
        seekBar.setProgress(size);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    listener.onSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        panel.addView(seekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return seekBar;
    }

    /**
     * One button per name; the chosen one is shown at full strength, the others faded.
     */
    static void addTypeRow(LinearLayout panel, String[] names, int selected, final OnTypeListener listener) {
        final LinearLayout row = new LinearLayout(panel.getContext());
        int padding = (int) panel.getContext().getResources().getDimension(R.dimen.dp_6);
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            TextView button = new TextView(panel.getContext());
            button.setText(names[i]);
            button.setTextColor(Color.WHITE);
            button.setPadding(padding, padding, padding, padding);
            // If selected matches no index, every button starts faded.
            button.setAlpha(i == selected ? 1f : 0.5f);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row holds only these buttons, so child j is button j; fading them all
                    // again leaves only the tapped one at full strength.
                    for (int j = 0; j < row.getChildCount(); j++) {
                        row.getChildAt(j).setAlpha(j == index ? 1f : 0.5f);
                    }
                    listener.onType(index);
                }
            });
            row.addView(button);
        }
        panel.addView(row);
    }

    static PopupWindow newPopup(View content) {
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touches outside the popup and focus let a tap elsewhere or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * Shows the panel to the right of the tool's button, top edges aligned; a second tap on the
     * button closes it.
     */
    static void toggle(PopupWindow popupWindow, View anchor) {
        if (popupWindow.isShowing()) {
            // A call while the panel is open closes it, so the same button both opens and closes
            // it.
            popupWindow.dismiss();
        } else {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Uses the window coordinates of the anchor's top-left corner, with x moved past its
            // right edge; e.g. an 80-pixel-wide button at (0, 300) puts the panel at (80, 300).
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1]);
        }
    }
}
