/*
 * Adapts Teacher items for a RecyclerView with the same row layout as ReTeacherAdapter, but binds
 * rows with TeacherHolder.
 */
package com.rennetia.teacher.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennetia.R;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.teacher.holder.TeacherHolder;

public class TeacherAdapter extends BaseRecyclerViewAdapter<Teacher> {

    public TeacherAdapter(Context mContext, int column) {
        super(mContext, column);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup mParent, int mViewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View root =mInflater.inflate(R.layout.teacher_item_list, mParent, false);
        return new TeacherHolder(root);
    }
}
