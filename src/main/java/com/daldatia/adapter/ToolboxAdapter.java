/*
 * Backs a grid with ready-made tool widgets. getView returns the widget at that position itself
 * and ignores convertView, so each widget is one view that only one cell can hold.
 */
package com.daldatia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.daldatia.view.yswidget.YSIconWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbox grid: each cell is one of the given tool widgets.
 */
public class ToolboxAdapter extends BaseAdapter {
    private List<YSIconWidget> mWidgets = new ArrayList<>();

    public void setData(List<YSIconWidget> widgets) {
        mWidgets = widgets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWidgets.size();
    }

    @Override
    public Object getItem(int position) {
        return mWidgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YSIconWidget widget = mWidgets.get(position);
        // A grid's children take AbsListView.LayoutParams; these make each widget fill the cell's
        // width and wrap its height.
        widget.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return widget;
    }
}
