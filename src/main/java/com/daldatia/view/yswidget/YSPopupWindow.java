package com.daldatia.view.yswidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The window that carries a video's control box (YSPopToolsView). A touch outside closes it.
 */
public class YSPopupWindow extends PopupWindow {

    public YSPopupWindow(Context context) {
        super(context);
    }

    public void initPop(YSPopToolsView view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets a touch outside close the window; focusable lets the back key
        // close it too.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
