/*
 * Feeds Teacher items to a RecyclerView whose default rows use the order_item_list layout and are
 * bound through an OrderHolder.
 */
package com.rennetia.user.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennetia.R;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.holder.OrderHolder;

public class OrderAdapter extends BaseRecyclerViewAdapter<Teacher> {


    public OrderAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * The new view is inflated with parent for its layout parameters but not attached, since
     * RecyclerView adds holders' views itself.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_item_list, parent, false);
        OrderHolder holder = new OrderHolder(view);
        return holder;
    }
}
