/*
 * Shows a formatted month date with a drop-down arrow and opens a SpinnerDropPopWindow listing the
 * dates from setData when either is tapped. Each opening builds a new adapter and popup and sizes
 * the popup to three quarters of this view's width, centered under it. On a choice it updates the
 * shown text, then forwards the date and position to the outer listener. The context must be an
 * Activity, since the popup is anchored to its window.
 */
package com.beltemex.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltemex.R;
import com.beltemex.adapter.SpinnerDropAdapter;
import com.beltemex.popup.SpinnerDropPopWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalenderDropSpinner extends FrameLayout {
    private Context mContext;
    private TextView tv_value;
    private ImageView bt_dropdown;
    private Date mSeletedDate;
    private int mSelectedColor, mNormalColor;
    private List<Date> mItems;
    View myView;
    private SpinnerDropAdapter mAdapter;
    private SpinnerDropPopWindow mSpinerPopWindow;
    OnItemSelectedListener listener;
    /**
     * When the device language is English, the abbreviated English month name, a spaced comma and
     * the year are shown. Other languages use sdf2: the year, then the two-digit month followed by
     * 月.
     */
    private SimpleDateFormat sdf1 =new SimpleDateFormat("MMM , yyyy", Locale.ENGLISH);
    private SimpleDateFormat sdf2 =new SimpleDateFormat("yyyy MM月");

    public CalenderDropSpinner(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CalenderDropSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        myView = LayoutInflater.from(mContext).inflate(R.layout.ys_spinner_wx_drop_layout, null);
        addView(myView);
        tv_value = (TextView) myView.findViewById(R.id.tv_value);
        bt_dropdown = (ImageView) myView.findViewById(R.id.bt_dropdown);
        tv_value.setOnClickListener(onClickListener);
        bt_dropdown.setOnClickListener(onClickListener);
    }

    public void setValue(Date date) {
        if (tv_value != null) {
            tv_value.setText(getTime(date));
            // The stored date changes only when the text view exists; it is the date the next
            // popup marks as selected.
            mSeletedDate = date;
        }
    }

    public void setData(List<Date> list) {
        mItems = list;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            startPopWindow();
        }
    };

    /**
     * 弹出下拉窗口
     */
    public void startPopWindow() {
        // The same mItems feeds both the adapter and the popup's tap lookup, which keeps row
        // positions aligned.
        mAdapter = new SpinnerDropAdapter<>(mContext);
        mAdapter.refreshData(mItems,0);
        // Closes a popup still on screen before replacing it with a new one.
        dismiss();
        mSpinerPopWindow = new SpinnerDropPopWindow(mContext);
        mSpinerPopWindow.setAdatper(mAdapter,mSeletedDate,mItems);
        mSpinerPopWindow.setItemListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(Date item, int position) {
                // 刷新选择
                if (item != null) {
                    // A null item leaves the shown text as it is but is still forwarded to the
                    // listener.
                    setValue(item);
                }
                if (listener != null) {
                    listener.onItemSelected(item, position);
                }
            }
        });
        showSpinWindow();
    }

    /**
     * 创建下拉列表
     */
    private void showSpinWindow() {
        // 设置弹窗宽度
        mSpinerPopWindow.setWidth(myView.getWidth()/4*3);
        // 获取控件的位置
        int[] location = new int[2];
        myView.getLocationOnScreen(location);
        // Widths use integer steps: a 400-pixel view gives 400/4*3 = 300 and halfWidth = (400 -
        // 300)/2 = 50. The popup therefore sits centered, 3 pixels below the view's bottom edge.
        int halfWidth = (myView.getWidth() - myView.getWidth()/4*3) / 2;
        if (!mSpinerPopWindow.isShowing()) {
            // Casts the context to Activity to reach the decor view; any other context type throws
            // ClassCastException.
            mSpinerPopWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0] + halfWidth, location[1] + myView.getHeight()+3);
        }
    }

    public void dismiss() {
        // The reference is cleared only when the popup was showing.
        if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
            mSpinerPopWindow.dismiss();
            mSpinerPopWindow = null;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Date item, int position);
    }
    public String getTime(Date date){
        if (date!=null){

            String lan = mContext.getResources().getConfiguration().locale.getLanguage();
            if (lan.equals("en")){
                return sdf1.format(date);
            }else {
                return sdf2.format(date);
            }
        }else {
            return "";
        }


    }
}
