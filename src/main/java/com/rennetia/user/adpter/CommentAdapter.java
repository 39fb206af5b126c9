/*
 * Adapts a list of Teacher items to a RecyclerView. Each default row is built from the
 * comment_item_list layout and wrapped in a CommentHolder.
 */
package com.rennetia.user.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennetia.R;
import com.rennetia.base.BaseRecyclerViewAdapter;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.holder.CommentHolder;

public class CommentAdapter extends BaseRecyclerViewAdapter<Teacher> {


    public CommentAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * The parent is passed only for layout parameters, and attachToRoot is false because
     * RecyclerView attaches the returned view itself.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.comment_item_list, parent, false);
        CommentHolder holder = new CommentHolder(view);
        return holder;
    }
}
