/*
 * Shows a list of raised hand users in a small popup placed to the left of a hand button, with an
 * arrow lined up on that button's center. showHandPop stores the context and list, rebuilds the
 * views and adapter, sizes the popup, computes x and y in calculationXY, and then moves the arrow.
 * setDataUpdateView pushes new data into the current adapter and closes the popup once the adapter
 * reports no items. The popup's x and y and the hand button's screen location are kept in fields,
 * because updateArrow reads them after positioning.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.daldatia.R;
import com.daldatia.adapter.HandAdapter;
import com.daldatia.bean.HandRoomuserList;
import com.daldatia.view.RecyclerLinearManager;
import com.belbezo.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 举手弹窗
 */
public class HandPopupWindow {
    private ViewGroup contentView;
    private Context mContext;
    private PopupWindow handPopupWindow;
    private RecyclerView mRecyclerView;
    private RecyclerLinearManager linearLayoutManager;
    /**
     * Screen position passed to showAtLocation, set by calculationXY.
     */
    private int x, y;
    private HandAdapter mAdapter;
    private ArrayList<HandRoomuserList> mUsers;
    /**
     * Singleton. The adapter and the views are rebuilt on each show.
     */
    private static HandPopupWindow instance = null;
    private int saveY;
    private int[] locationTop;
    /**
     * Hand button's screen position from the latest calculationXY; updateArrow reads its y.
     */
    private int[] locationHand;
    private ImageView mIvarrow;


    public static synchronized HandPopupWindow getInstance() {
        if (instance == null) {
            instance = new HandPopupWindow();
        }

        return instance;
    }

    public HandPopupWindow() {

    }


    public void resetInstance() {
        instance = null;
    }


    //更新数据
    public void setDataUpdateView(ArrayList<HandRoomuserList> users) {
        mUsers = users;
        if (mAdapter != null) {
            mAdapter.setData(mUsers);
        }
        updatePop();
    }

    //更新view
    private void updatePop() {
        if (handPopupWindow != null && handPopupWindow.isShowing()) {
            // The adapter exists whenever the popup is showing, because both are created together
            // in initPopupWindow.
            if (mAdapter.getItemCount() == 0) {
                dismiss();
            }

        }
    }

    private void initPopupWindow() {
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.ys_hand_pop_view, null);
        mRecyclerView = contentView.findViewById(R.id.hand_recyclerview);
        mIvarrow = contentView.findViewById(R.id.iv_arrow);
        linearLayoutManager = new RecyclerLinearManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Each show gets an adapter over the list and context passed to showHandPop;
        // setDataUpdateView refreshes it while the popup is up.
        mAdapter = new HandAdapter(mContext, mUsers);
        mRecyclerView.setAdapter(mAdapter);

        contentView.measure(0, 0);

        handPopupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        handPopupWindow.setContentView(contentView);
        handPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        handPopupWindow.setOutsideTouchable(true);
        handPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });


    }


    /**
     * users must not be null. An empty list returns before anything is dismissed, so an open popup
     * stays as it is.
     */
    public void showHandPop(Context context, ArrayList<HandRoomuserList> users, View bottomView, View handView) {
        mContext = context;
        mUsers = users;

        if (mUsers.size() == 0) {
            return;
        }
        dismiss();

        initPopupWindow();
        //6项及以上时高度限制为6项
        if (mAdapter.getItemCount() >= 6) {
            View viewHeight = mRecyclerView.getChildAt(0);
            if (viewHeight != null) {
                int height = viewHeight.getMeasuredHeight() * 6 + ScreenUtils.getInstance().dp2px(12);

                handPopupWindow.setHeight(height);

            }
        }
        // Positions are computed before showing, from the measured content size.
        calculationXY(bottomView, handView);

        if (!handPopupWindow.isShowing()) {
            // NO_GRAVITY makes x and y offsets from the window's top left.
            handPopupWindow.showAtLocation(bottomView, Gravity.NO_GRAVITY, x, y);

        }

        updateArrow(handView);


    }

    private void calculationXY(View bottomView, View handView) {
        /**
         * 底部View可见时记录其屏幕位置，否则为0
         */
        locationTop = new int[2];
        if (bottomView.getVisibility() == View.VISIBLE) {
            bottomView.getLocationOnScreen(locationTop);
        } else {
            locationTop[0] = 0;
            locationTop[1] = 0;
        }
        locationHand = new int[2];
        handView.getLocationOnScreen(locationHand);
        /**
         * 计算x，y坐标
         */
        int height = 0;
        if (mAdapter.getItemCount() > 1) {
            View viewHeight = mRecyclerView.getChildAt(0);
            if (viewHeight != null) {
                height = viewHeight.getMeasuredHeight() + ScreenUtils.getInstance().dp2px(12);

            }
        }
        // Puts the popup's right edge 5 px left of the hand button.
        x = locationHand[0] - contentView.getMeasuredWidth() - 5;
        if (mAdapter != null && mAdapter.getItemCount() == 1) {
            // With one item the content is centered on the button: top 800, button 100, content
            // 300 gives y = 800 - 100 = 700.
            y = locationHand[1] - (contentView.getMeasuredHeight() - handView.getMeasuredHeight()) / 2;

        } else {
            // Otherwise one row plus padding is centered: top 800, button 100, row height 140
            // gives y = 800 + (-40)/2 = 780; height stays 0 if no row was measured.
            y = locationHand[1] + (handView.getMeasuredHeight() - height) / 2;

        }

    }


    /**
     * 箭头的随着举手按钮上下移动
     */

    public void updateArrow(View handView) {
        // Arrow shift is the button's center minus the arrow's unshifted center: button top 800
        // and height 100, y 700, arrow 20 give 850 - 710 = 140; the halves use integer division.
        if (handPopupWindow != null && handPopupWindow.isShowing()) {
            //移动箭头的位置
            int hymax = mIvarrow.getMeasuredHeight();
            int bymax = handView.getMeasuredHeight();
            float arrowUP = (locationHand[1] + bymax / 2) - (y + hymax / 2);
            mIvarrow.setTranslationY(arrowUP);
        }
    }


    public void dismiss() {
        if (handPopupWindow != null && handPopupWindow.isShowing()) {
            handPopupWindow.dismiss();
            // Cleared only when showing, so the next show builds a new window.
            handPopupWindow = null;
        }
    }


}
