/*
 * Shows a list of dates in a focusable popup and reports the tapped one. The owner first calls
 * setAdatper to attach the adapter, mark the current date and supply the date list. A row tap then
 * dismisses the popup and passes the date at that position, with the position, to the listener
 * from setItemListener. refreshData forwards new rows to the adapter that setAdatper attached.
 */
package com.beltemex.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beltemex.R;
import com.beltemex.adapter.SpinnerDropAdapter;
import com.beltemex.view.CalenderDropSpinner;

import java.util.Date;
import java.util.List;

/**
 * 下拉选择pop
 */

public class SpinnerDropPopWindow extends PopupWindow implements
        AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * 下拉列表视图
     */
    private ListView mListView;
    /**
     * 数据源
     */
    private SpinnerDropAdapter mAdapter;
    /**
     * item改变事件
     */
    private CalenderDropSpinner.OnItemSelectedListener mItemSelectListener;

    /**
     * Dates are looked up here by row position on a tap, so the adapter's rows must be in the same
     * order as this list.
     */
    private List<Date> mItems;

    public SpinnerDropPopWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public void setItemListener(CalenderDropSpinner.OnItemSelectedListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * Must run before any row can be tapped, since onItemClick reads mItems; the selected date is
     * given to the adapter before the ListView receives it.
     */
    public void setAdatper(SpinnerDropAdapter adapter, Date date, List<Date> mItems) {
        mAdapter = adapter;
        this.mItems = mItems;
        mAdapter.setSelectedDate(date);
        mListView.setAdapter(mAdapter);
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.ys_spiner_wx_drop_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    public <T> void refreshData(List<T> list, int selIndex) {
        // Nothing happens when the list is null, when selIndex is -1 or when no adapter has been
        // attached yet.
        if (list != null && selIndex != -1) {
            if (mAdapter != null) {
                mAdapter.refreshData(list, selIndex);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        dismiss();
        // 触发item改变事件
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemSelected(mItems.get(position), position);
        }
    }

}
