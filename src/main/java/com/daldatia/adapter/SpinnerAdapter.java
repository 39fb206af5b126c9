/*
 * Draws each item of any list as a padded TextView through String.valueOf, so an object shows its
 * toString and a null item shows "null". The row at the selected index is blue and the rest use
 * the chat text color.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldatia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of SpinnerPopWindow: each item's text, the selected one highlighted.
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private List<?> mObjects = new ArrayList<>();
    private int mSelectItem;

    public SpinnerAdapter(Context context) {
        mContext = context;
    }

    /**
     * The selection is clamped into the list.
     */
    public <T> void refreshData(List<T> objects, int selIndex) {
        mObjects = objects;
        // For example, 3 items with selIndex 5 give min(5, 2) = 2, and selIndex -1 gives 0. An
        // empty list gives max(0, -1) = 0, which matches no row.
        mSelectItem = Math.max(0, Math.min(selIndex, objects.size() - 1));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused and a new one is made only when none is given. Padding and
        // color are set on every call because a reused view keeps its earlier state.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = (int) mContext.getResources().getDimension(R.dimen.dp_6);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(String.valueOf(mObjects.get(position)));
        textView.setTextColor(mContext.getResources().getColor(position == mSelectItem ? R.color.blue_btn : R.color.ys_chat_text_color));
        return textView;
    }
}
