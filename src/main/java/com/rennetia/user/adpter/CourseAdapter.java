/*
 * Supplies RecyclerView rows for Teacher items, inflating course_item_list for each default view
 * type and handing the view to a CourseHolder for binding.
 */
package com.rennetia.user.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennetia.R;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.holder.CourseHolder;

public class CourseAdapter extends BaseRecyclerViewAdapter<Teacher> {


    public CourseAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Inflating against parent with attachToRoot false keeps the row's layout parameters while
     * leaving attachment to RecyclerView.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.course_item_list, parent, false);
        CourseHolder holder = new CourseHolder(view);
        return holder;
    }
}
