/*
 * Generic ListView adapter over a list the caller owns. getCount, getItem and getItemId read
 * straight from that list, and getView gets a ViewHolder for the configured layout, then leaves
 * all binding to the subclass's convert. The adapter stores a reference to the list rather than a
 * copy, so changes to it appear once the owner calls notifyDataSetChanged.
 */
package com.rennetia.user.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennetia.user.holder.ViewHolder;

import java.util.List;

/**
 * a universal ListView Adapter that you just need focus on
 * how to setData for the item of ListView
 */
public abstract class CourseListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    private int layoutId;
    private int clickTemp = -1;

    public CourseListViewAdapter(Context mContext, List<T> mDatas, int layoutId) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }

    public void setSeclection(int position) {
        clickTemp = position;
    }

    /**
     * mDatas must not be null here, since size() is called on it directly.
     */
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);
}
