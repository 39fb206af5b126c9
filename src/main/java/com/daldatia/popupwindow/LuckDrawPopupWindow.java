/*
 * Shows a panel at the bottom of the activity's window in one of two states: a draw frame, or a
 * winners list filled by WinningAdapter. Each show method first closes any popup that is showing,
 * then inflates a new one and sets it to the given width and height, so no view state carries over
 * between calls. One instance is shared through getInstance. The close button and dismiss both
 * close a showing popup and null it, which makes isShwoLuckPopup report false.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daldatia.R;
import com.daldatia.adapter.WinningAdapter;

import java.util.List;

/**
 * 弹出抽奖
 */

public class LuckDrawPopupWindow {
    private PopupWindow luckDrawPopupWindow;
    private Context mContext;
    private static LuckDrawPopupWindow instance;
    /**
     * Both frames are in the same layout, and each show method makes exactly one of them visible.
     */
    private FrameLayout mLuckyDraw, mLuckWinning;
    private ListView mWinning;

    public static synchronized LuckDrawPopupWindow getInstance() {
        if (instance == null) {
            instance = new LuckDrawPopupWindow();
        }
        return instance;
    }

    public void resetInstance() {
        instance = null;
    }

    private void initPopupWindow() {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ppw_luck_draw_ys,
                null);
        ImageView close = rootView.findViewById(R.id.luck_close);
        mLuckyDraw = rootView.findViewById(R.id.frame_lucky_draw);
        mLuckWinning = rootView.findViewById(R.id.frame_winning);
        mWinning = rootView.findViewById(R.id.lv_winning);
        luckDrawPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        luckDrawPopupWindow.setContentView(rootView);
        luckDrawPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        luckDrawPopupWindow.setOutsideTouchable(false);
        luckDrawPopupWindow.setTouchable(true);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 设置界面大小样式
     */
    public void showLucking(final Context context, int width, int hight) {
        this.mContext = context;
        // dismiss clears the field only when a popup is showing, but initPopupWindow replaces it
        // in either case.
        dismiss();
        initPopupWindow();
        // These sizes replace the WRAP_CONTENT given at construction, and they are set before
        // showing so the first layout uses them.
        luckDrawPopupWindow.setWidth(width);
        luckDrawPopupWindow.setHeight(hight);

        if (!luckDrawPopupWindow.isShowing()) {
            // The context must be an Activity, or this cast throws ClassCastException; the panel
            // is placed at the bottom of the decor view with no offset.
            luckDrawPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity
                    .BOTTOM, 0, 0);
        }
        // Visibility is switched after the window is shown, so the same layout serves as the draw
        // state here and the winners state below.
        mLuckWinning.setVisibility(View.GONE);
        mLuckyDraw.setVisibility(View.VISIBLE);
    }

    public void showLuckDrawDatas(final Context context, int width, int hight, List<String> numberList, String
            username) {
        this.mContext = context;
        dismiss();
        initPopupWindow();
        luckDrawPopupWindow.setWidth(width);
        luckDrawPopupWindow.setHeight(hight);
        if (!luckDrawPopupWindow.isShowing()) {
            luckDrawPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity
                    .BOTTOM, 0, 0);
        }
        mLuckWinning.setVisibility(View.VISIBLE);
        mLuckyDraw.setVisibility(View.GONE);
        WinningAdapter adapter = new WinningAdapter(numberList, username, mContext);
        // findViewById returns null when the layout has no lv_winning view, and in that case the
        // adapter is simply not attached.
        if (mWinning != null) {
            mWinning.setAdapter(adapter);
        }
    }

    public void dismiss() {
        // If no popup is showing, nothing happens and the field keeps its value.
        if (luckDrawPopupWindow != null && luckDrawPopupWindow.isShowing()) {
            luckDrawPopupWindow.dismiss();
            luckDrawPopupWindow = null;
        }
    }

    /**
     * True only while a popup exists and is on screen.
     */
    public boolean isShwoLuckPopup() {
        if (luckDrawPopupWindow != null && luckDrawPopupWindow.isShowing()) {
            return true;
        }
        return false;
    }
}
