/*
 * Turns both a pull on the layout and a scroll to the bottom of its RecyclerView child into calls
 * on one listener. mIsOnLoading marks a load-more in flight, and the layout's own refreshing flag
 * marks a refresh. Each blocks the other, and onComplete clears both, so the listener has to call
 * onComplete after every onRefreshing and every onLoadMore.
 */
package com.rennetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh around a RecyclerView, which also asks for more when the list is scrolled to its
 * end. A request in flight (refresh or more) blocks the other until {@link #onComplete()}.
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private SuperRefreshLayoutListener listener;
    private boolean mIsOnLoading;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is its own refresh listener, so every pull passes through the check in
        // onRefresh.
        setOnRefreshListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get the scroll hook; a RecyclerView added
        // later in code gets none.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 limits this to downward scrolls, and canScrollVertically(1)
                        // returning false means the list is at its bottom. Every further scroll
                        // event there calls loadMore, and the flag turns those calls into a single
                        // request.
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    private void loadMore() {
        // Checking isRefreshing keeps a load-more from starting while a pull refresh is still
        // running.
        if (listener != null && !mIsOnLoading && !isRefreshing()) {
            mIsOnLoading = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null && !mIsOnLoading) {
            listener.onRefreshing();
        } else {
            // With no listener, or while more is loading, the spinner that the pull started is
            // switched off at once, so it does not keep spinning.
            setRefreshing(false);
        }
    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh or load in flight. */
    public void onComplete() {
        mIsOnLoading = false;
        setRefreshing(false);
    }

    public interface SuperRefreshLayoutListener {
        void onRefreshing();

        void onLoadMore();
    }
}
