/*
 * Binds Teacher items into RecyclerView rows laid out by order_finish_item_list, each wrapped in a
 * FinishOrderHolder; the inflater comes from BaseRecyclerViewAdapter.
 */
package com.rennetia.user.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennetia.R;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.holder.FinishOrderHolder;

public class FinishOrderAdapter extends BaseRecyclerViewAdapter<Teacher> {


    public FinishOrderAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Called for the default view type; returns a new holder around a view not yet attached to
     * parent.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.order_finish_item_list, parent, false);
        FinishOrderHolder holder = new FinishOrderHolder(view);
        return holder;
    }
}
