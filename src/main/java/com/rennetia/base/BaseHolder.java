package com.rennetia.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * Row of a {@link BaseRecyclerViewAdapter}: its views are bound on creation and filled by
 * {@link #bindItem(Object)}.
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Binds the holder's fields once per holder; bindItem then runs again each time the row is
     * recycled.
     */
    public BaseHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    protected abstract void bindItem(T item);
}
