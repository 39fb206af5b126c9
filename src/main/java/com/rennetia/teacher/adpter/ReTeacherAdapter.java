/*
 * Adapts Teacher items for a RecyclerView. The base adapter takes a context and a column count,
 * and this subclass only creates each row's view and holder.
 */
package com.rennetia.teacher.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennetia.R;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.teacher.holder.ReTeacherHolder;

public class ReTeacherAdapter extends BaseRecyclerViewAdapter<Teacher> {

    public ReTeacherAdapter(Context mContext, int column) {
        super(mContext, column);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup mParent, int mViewType) {
        View root =mInflater.inflate(R.layout.teacher_item_list, mParent, false);
        // Rows are bound by ReTeacherHolder.
        return new ReTeacherHolder (root);
    }
}
