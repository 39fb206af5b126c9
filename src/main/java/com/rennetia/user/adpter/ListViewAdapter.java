/*
 * Generic ListView adapter over a caller-owned list that also marks one row as selected.
 * setSeclection stores a position, and getView gives the row at that position the selected
 * backgrounds and colorPrimary text, while every other row gets the plain look. Only after this
 * styling does it call the subclass's convert. The stored position starts at -1, so no row is
 * highlighted until a selection is made.
 */
package com.rennetia.user.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennetia.R;
import com.rennetia.user.holder.ViewHolder;

import java.util.List;

/**
 * a universal ListView Adapter that you just need focus on
 * how to setData for the item of ListView
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas;
    private int layoutId;
    /**
     * Position of the highlighted row; -1 matches no row.
     */
    private int clickTemp = -1;

    public ListViewAdapter(Context mContext, List<T> mDatas, int layoutId) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }

    /**
     * Only records the position; rows already on screen keep their old look until getView runs for
     * them again.
     */
    public void setSeclection(int position) {
        clickTemp = position;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout given as layoutId must hold LinearLayouts with ids bg and all_bg and
        // TextViews with ids money, shixiao and yxq, since getView casts and styles them on every
        // call.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        // highlight the selected item, reset the others
        if (clickTemp == position) {
            ((LinearLayout) holder.getView(R.id.bg)).setBackgroundResource(R.drawable.bg_member_ship);
            ((LinearLayout) holder.getView(R.id.all_bg)).setBackgroundResource(R.drawable.bg_wallet_vip_item);
            ((TextView) holder.getView(R.id.money)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            ((TextView) holder.getView(R.id.shixiao)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            ((TextView) holder.getView(R.id.yxq)).setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            ((LinearLayout) holder.getView(R.id.bg)).setBackgroundResource(R.drawable.bg_member);
            ((LinearLayout) holder.getView(R.id.all_bg)).setBackgroundResource(R.drawable.bg_input_bank);
            ((TextView) holder.getView(R.id.money)).setTextColor(mContext.getResources().getColor(R.color.fontcolor));
            ((TextView) holder.getView(R.id.shixiao)).setTextColor(mContext.getResources().getColor(R.color.fontcolor));
            ((TextView) holder.getView(R.id.yxq)).setTextColor(mContext.getResources().getColor(R.color.fontcolor));
        }
        // convert runs after the selection styling, so any colours or backgrounds it sets on the
        // same views take precedence.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t);
}
