/*
 * Lets the user pick one of three chat targets, numbered 1 to 3, from a popup placed above an
 * anchor view, and dims the activity window while it is open. initPopupWindow must run before
 * showChatPop. It inflates and measures the content, wires the click handlers and creates the
 * PopupWindow, which later calls reuse. A click highlights the chosen item, reports its number to
 * the listener and closes the popup. The dismiss listener then restores full window opacity. The
 * type passed to initPopupWindow is kept in a static field that all instances share.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldatia.R;

/**
 * 发表状态切换弹出框
 */
public class SelectedChatPopupWindow {
    //设置默认是群聊还是私聊
    private static int Selected = 1;
    /**
     * Must be an Activity, because setalpha casts it to dim the window.
     */
    private Context mContext;
    private PopupWindow mChatPopWindow;
    private TextView chatAll;
    private TextView chatOther;
    private TextView chatSelf;
    private View view;

    /**
     * While this is null, clicks on the items do nothing at all: no highlight, no report, no
     * dismissal.
     */
    private onSelectedChatClickListener listener;

    public void setOnSelectedChatClickListener(onSelectedChatClickListener listener) {
        this.listener = listener;
    }

    public SelectedChatPopupWindow(Context mContext) {
        this.mContext = mContext;
    }

    public void initPopupWindow(int Type) {
        // Stored in a static field, so a value set through one instance is seen by every instance.
        // A value outside 1–3 leaves the layout's own text colours.
        Selected = Type;
        view = LayoutInflater.from(mContext).inflate(R.layout.pop_selected_chat, null, false);
        // Measured with unspecified specs so that showChatPop can read the natural size before
        // anything has been laid out.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        chatAll = (TextView) view.findViewById(R.id.msg_all_chat);
        chatOther = (TextView) view.findViewById(R.id.msg_other_chat);
        chatSelf = (TextView) view.findViewById(R.id.msg_self_chat);
        //设置TextView默认颜色状态
        setTextColor(Selected);
        // The three handlers follow the same steps: highlight their item, report 1, 2 or 3, then
        // dismiss. The dismissal restores opacity.
        chatAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    setTextColor(1);
                    listener.onClickSelected(1);
                    dismiss();
                }
            }
        });
        chatOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    setTextColor(2);
                    listener.onClickSelected(2);
                    dismiss();

                }
            }
        });
        chatSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    setTextColor(3);
                    listener.onClickSelected(3);
                    dismiss();
                }
            }
        });
        // The window is created once. Later calls put newly inflated content into the same window.
        if (mChatPopWindow == null)
            mChatPopWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹窗的View
        mChatPopWindow.setContentView(view);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00cccccc);
        // 设置弹窗的背景
        mChatPopWindow.setBackgroundDrawable(dw);
        // 设置弹窗可点击
        mChatPopWindow.setOutsideTouchable(true);
        mChatPopWindow.setFocusable(true);

        // Undoes the 0.8 dimming from showChatPop on every dismissal, including a touch outside.
        mChatPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setalpha(1.0f);

            }
        });
    }


    /**
     * 显示选择发表对象弹框
     */
    public void showChatPop(View anchor, View popupwindow) {
        if (mChatPopWindow != null) {
            // These sizes come from the measure call in initPopupWindow; without that call they
            // would read 0.
            int measuredHeight = mChatPopWindow.getContentView().getMeasuredHeight();
            int measuredWidth = mChatPopWindow.getContentView().getMeasuredWidth();

            int mAnchorHeight = popupwindow.getMeasuredHeight();
            int mAnchorWidth = anchor.getMeasuredWidth();
            if (!mChatPopWindow.isShowing()) {
                // The x offset moves the popup left so its right edge lands at three quarters of
                // the anchor's width. For example, a 300 px popup and a 202 px anchor give 202/4*3
                // = 150 (integer division), so x = −150. The y offset lifts it by its own height
                // plus the second view's height, less 10. For example, 120 and 80 give −190.
                mChatPopWindow.showAsDropDown(anchor, -(measuredWidth - (mAnchorWidth / 4 * 3)), -(measuredHeight + mAnchorHeight - 10));
            }
            // Runs even when the popup is already showing, so the window stays at 0.8.
            setalpha(0.8f);
        }

    }

    /**
     * 设置屏幕背景透明度
     */
    private void setalpha(Float alpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    /**
     * 设置TextView的颜色
     */
    private void setTextColor(int Type) {
        // Does nothing before initPopupWindow has inflated the view. The chosen item gets blue_btn
        // and the other two get white.
        if (view != null) {
            if (Type == 1) {
                chatAll.setTextColor(mContext.getResources().getColor(R.color.blue_btn));
                chatOther.setTextColor(Color.WHITE);
                chatSelf.setTextColor(Color.WHITE);
            } else if (Type == 2) {
                chatAll.setTextColor(Color.WHITE);
                chatOther.setTextColor(mContext.getResources().getColor(R.color.blue_btn));
                chatSelf.setTextColor(Color.WHITE);

            } else if (Type == 3) {
                chatAll.setTextColor(Color.WHITE);
                chatOther.setTextColor(Color.WHITE);
                chatSelf.setTextColor(mContext.getResources().getColor(R.color.blue_btn));

            }
        }

    }

    public boolean isShow() {
        if (null != mChatPopWindow) {
            return mChatPopWindow.isShowing();
        }
        return false;
    }

    /**
     * Does nothing before initPopupWindow. The window object is kept, so showChatPop can show it
     * again.
     */
    public void dismiss() {
        if (null != mChatPopWindow) {
            mChatPopWindow.dismiss();
        }
    }

    /**
     * type is 1, 2 or 3, matching the item that was clicked.
     */
    public interface onSelectedChatClickListener {
        void onClickSelected(int type);
    }
}
