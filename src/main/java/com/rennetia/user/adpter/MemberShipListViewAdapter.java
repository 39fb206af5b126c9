/*
 * Generic ListView adapter that reports the size and items of the list it was given. For each row
 * it gets a ViewHolder for the configured layout and passes it, with that position's item, to the
 * subclass's convert, which does all binding.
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
public abstract class MemberShipListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    private int layoutId;

    public MemberShipListViewAdapter(Context mContext, List<T> mDatas, int layoutId) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }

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

    /**
     * The holder's convert view is returned after convert, so whatever convert sets is what the
     * list shows for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);
}
