/*
 * Keeps a growing list of items for a RecyclerView and, in mode 2 only, one extra footer row after
 * the last item whose text and visibility follow a paging state. Subclasses create item rows in
 * onCreateDefaultViewHolder, and these must be BaseHolder rows because binding casts to that type.
 * This class adds click and long-click handling to each item row and fills rows from the list.
 * Callers append pages with addAll, empty the list with clear, and move the footer between states
 * with setState.
 */
package com.rennetia.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennetia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the paged screens. Mode 2 adds a footer row after the items that shows the
 * paging state: 1 no more items, 5 hidden, 8 loading.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MODE_FOOTER = 2;
    private static final int STATE_NO_MORE = 1;
    private static final int STATE_LOADING = 8;
    private static final int VIEW_TYPE_FOOTER = -1;

    protected LayoutInflater mInflater;
    private final List<T> mItems = new ArrayList<>();
    private final int mMode;
    /**
     * Starts at 5, which the footer binding treats as hidden; only 1 and 8 make the footer
     * visible.
     */
    private int mState = 5;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerViewAdapter(Context context, int mode) {
        mInflater = LayoutInflater.from(context);
        mMode = mode;
    }

    protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index just past the last item: with 3 items, position 3 is the
        // footer. Outside mode 2 the count stops at the item count, so no position reaches it.
        return position == mItems.size() ? VIEW_TYPE_FOOTER : 0;
    }

    @Override
    public int getItemCount() {
        return mItems.size() + (mMode == MODE_FOOTER ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.recycler_footer_view, parent, false)) {
            };
        }
        final RecyclerView.ViewHolder holder = onCreateDefaultViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the row was made, so it stays right
                // after rows move; NO_POSITION during a pending layout or a removal is ignored.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(position, holder.getItemId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION) {
                    // Returning false lets the long press go on to other handling when nobody
                    // listens.
                    return false;
                }
                onItemLongClickListener.onLongClick(position, holder.getItemId());
                return true;
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            TextView footer = (TextView) holder.itemView;
            footer.setVisibility(mState == STATE_NO_MORE || mState == STATE_LOADING ? View.VISIBLE : View.GONE);
            footer.setText(mState == STATE_LOADING ? "正在加载…" : "没有更多数据了");
        } else {
            ((BaseHolder<T>) holder).bindItem(mItems.get(position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setState(int state, boolean update) {
        mState = state;
        if (update && mMode == MODE_FOOTER) {
            // The footer's position equals the item count, so only that row redraws; outside mode
            // 2 there is no footer row to notify.
            notifyItemChanged(mItems.size());
        }
    }

    public int getState() {
        return mState;
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        // A null or empty page changes nothing and triggers no redraw.
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Returns null for the footer position or any other index outside the items, instead of
        // throwing.
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    public void updateItem(int position) {
        if (position >= 0 && position < mItems.size()) {
            notifyItemChanged(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, long itemId);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position, long itemId);
    }
}
