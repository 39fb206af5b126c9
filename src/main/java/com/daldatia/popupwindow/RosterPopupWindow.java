/*
 * Shows the roster as a popup pinned to the top-right corner of an activity, nearly as tall as the
 * screen, through one lazily created shared instance. Each show call closes any open popup and
 * asks RoomOperation to fetch the room's user count and users. It then rebuilds the popup and its
 * YSRosterView from the layout. The three refresh methods pass new data to that view only while
 * the popup is showing, so data that arrives after it closes is dropped. Every dismissal cancels
 * the pending fetch and reports code 2 to the registered listener.
 */
package com.daldatia.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.listener.OnPopWindowListener;
import com.daldatia.manage.RoomOperation;
import com.daldatia.view.yswidget.YSRosterView;
import com.belbezo.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 花名册弹窗
 */
public class RosterPopupWindow {
    /**
     * Created on the first getInstance call and cleared by resetInstance, so the next getInstance
     * call builds a new object.
     */
    private static RosterPopupWindow instance;
    /**
     * Rebuilt on every showRosterPop call. dismiss sets it to null only when it was showing. After
     * a touch outside closes it, the reference stays and isShow falls back to isShowing.
     */
    private PopupWindow rosterPopupWindow;
    private Context mContext;
    private YSRosterView mRosterView;

    public static synchronized RosterPopupWindow getInstance() {
        if (instance == null) {
            instance = new RosterPopupWindow();
        }
        return instance;
    }

    /**
     * Clears only the static reference. A caller that still holds the old object keeps its popup
     * and its listener.
     */
    public void resetInstance() {
        instance = null;
    }

    /**
     * 初始化弹窗
     */
    private void initPopupWindow() {
        ViewGroup menuView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_ppw_roster, null);
        mRosterView = (YSRosterView) menuView.findViewById(R.id.ls_roster);

        // 创建一个PopuWidow对象
        rosterPopupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹窗的View
        rosterPopupWindow.setContentView(menuView);
        // 设置弹窗动画效果
        rosterPopupWindow.setAnimationStyle(R.style.YSPop_file_animation);
        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹窗的背景
        rosterPopupWindow.setBackgroundDrawable(dw);
        // 设置弹窗可点击
        rosterPopupWindow.setOutsideTouchable(true);
        rosterPopupWindow.setTouchable(true);
        // A background drawable plus outside-touchable and focusable lets a touch outside close
        // the popup. That closing runs the dismiss listener below.
        rosterPopupWindow.setFocusable(true);

        rosterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Stops the fetch started in showRosterPop. This runs on every dismissal,
                // including the one showRosterPop triggers itself.
                RoomOperation.getInstance().cancelGetBigRoomUnmberAndUsers();
                if (mRosterListener != null) {
                    mRosterListener.onPopWindowDiss(2);
                }

            }
        });

    }

    /**
     * 显示花名册
     */
    public void showRosterPop(Context context) {
        mContext = context;
        // Must come before the fetch on the next line. Closing fires the listener that cancels
        // fetching, so reversing the two would cancel the new request.
        dismiss();
        RoomOperation.getInstance().getBigRoomUnmberAndUsers(mContext);
        initPopupWindow();
        int[] wh = ScreenUtils.getInstance().getScreenSize();
        // Uses the second element of the screen size minus 55 dp. For example, a 1080 px value at
        // density 3 gives 1080 − 165 = 915 px.
        rosterPopupWindow.setHeight(wh[1] - ScreenUtils.getInstance().dp2px(55.0F));
        if (null != rosterPopupWindow && !rosterPopupWindow.isShowing()) {
            // The context is cast to Activity, so any other kind of Context throws
            // ClassCastException.
            rosterPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.END
                    | Gravity.TOP, 0, 0);
        }
    }

    public void dismiss() {
        if (null != rosterPopupWindow && rosterPopupWindow.isShowing()) {
            rosterPopupWindow.dismiss();
            rosterPopupWindow = null;
        }
    }

    /**
     * True only while a popup exists and is on screen.
     */
    public boolean isShow() {
        if (null != rosterPopupWindow) {
            return rosterPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * The refresh methods forward to the roster view only while the popup is showing. Calls made
     * while it is hidden are ignored, not queued.
     */
    public void refreshList() {
        if (null != rosterPopupWindow && rosterPopupWindow.isShowing()) {
            if (mRosterView != null) {
                mRosterView.refreshList();
            }
        }
    }

    public void refreshBigRoomList(ArrayList<RoomUser> list) {
        if (null != rosterPopupWindow && rosterPopupWindow.isShowing()) {
            if (mRosterView != null) {
                mRosterView.refreshBigRoomList(list);
            }
        }
    }

    public void refreshRosterNum(int courseware, int teacher) {
        if (null != rosterPopupWindow && rosterPopupWindow.isShowing()) {
            if (mRosterView != null) {
                mRosterView.refreshRosterNum(courseware, teacher);
            }
        }
    }

    /**
     * Receives onPopWindowDiss(2) on every dismissal. It may be null.
     */
    private OnPopWindowListener mRosterListener;

    public void setOnRosterListener(OnPopWindowListener listener) {
        mRosterListener = listener;
    }
}
