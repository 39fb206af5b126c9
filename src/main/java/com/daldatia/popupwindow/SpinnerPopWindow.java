/*
 * A drop-down list popup for CustomSpinner. The constructor inflates a layout holding a ListView
 * and sets up a focusable, wrap-content window with a transparent background. The adapter is
 * attached later through setAdatper, and refreshData passes new items and a selected index to it.
 * Clicking an item closes the popup, then reports the position to the listener.
 */
package com.daldatia.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.daldatia.R;
import com.daldatia.adapter.SpinnerAdapter;
import com.daldatia.view.CustomSpinner;

import java.util.List;

public class SpinnerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private SpinnerAdapter mAdapter;
    private CustomSpinner.OnItemSelectedListener mItemSelectListener;
    private Context mContext;

    public SpinnerPopWindow(Context context) {

        super(context);
        this.mContext = context;
        init();
    }

    public void setItemListener(CustomSpinner.OnItemSelectedListener mItemSelectListener) {
        this.mItemSelectListener = mItemSelectListener;
    }

    /**
     * refreshData has no effect until this has been called. mListView already exists, because init
     * runs in the constructor.
     */
    public void setAdatper(SpinnerAdapter adapter) {
        this.mAdapter = adapter;
        mListView.setAdapter(mAdapter);

    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.ys_spiner_window_layout, null);
        setContentView(view);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
    }

    public <T> void refreshData(List<T> list, int selIndex) {
        // Ignored when the list is null, the index is −1, or no adapter is set yet. Any other
        // index is passed through unchecked.
        if (list != null && selIndex != -1 && mAdapter != null) {
            mAdapter.refreshData(list, selIndex);

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Dismissed first, so the listener sees the popup already closed when it receives the
        // position.
        dismiss();

        if (mItemSelectListener != null) {
            mItemSelectListener.onItemSelected(pos);
        }
    }
}
