/*
 * Adds pull-up-to-load-more to a pull-to-refresh layout that wraps a ListView. It records the raw
 * touch Y on down, move and up. When a gesture ends with the last item visible and the finger
 * moved up at least mTouchSlop pixels, it sets isLoading, shows a footer and calls
 * OnLoadListener.onLoad. Scroll callbacks run the same check, throttled by a static 100 ms timer.
 * The listener must call setLoading(false) when done, since isLoading blocks every later load
 * until then.
 */
package com.rennetia.user;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rennetia.R;

public class ListSwipeRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    // 滑动到下端自动加载的ListView
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private View mListViewFooter;

    // 按下时的y坐标
    private int mYDown;
    // 抬起时的y坐标, 与mYDown一起用于滑动到底部时判断是上拉还是下拉
    private int mLastY;
    // 是否在加载中 ( 上拉加载更多 )
    private boolean isLoading = false;

    // 上拉距离 , 判断是否是在上拉
    private int mTouchSlop = 150;

    /**
     * The footer is inflated once with no parent, so setLoading adds and removes this same view
     * for the layout's whole life.
     */
    public ListSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 填充底部加载布局
        mListViewFooter = LayoutInflater.from(context).inflate(R.layout.recycler_footer_view, null, false);
    }

    public ListSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Runs after the children are laid out, so child 0 exists; the lookup repeats on each layout
     * until a ListView is found or setListView supplies one.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mListView == null) { // 获取ListView对象
            getListView();
        }
    }

    /**
     * 获取ListView对象
     */
    private void getListView() {
        // Only a ListView at child 0 is picked up; any other first child leaves mListView null, so
        // isBottom stays false and no load starts.
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            if (childView instanceof ListView) {
                mListView = (ListView) childView;
                // 设置滚动监听器
                mListView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Unlike the layout lookup, this also calls setLoading(true), adding the footer and blocking
     * loads until setLoading(false) is called; mListView is assigned first because setLoading
     * checks it.
     */
    public void setListView(ListView listView) {
        this.mListView = listView;
        setLoading(true);
        // 设置滚动监听器
        mListView.setOnScrollListener(this);
    }

    /**
     * 按下抬起处理事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are read here, before children see the event, so they are recorded even when
        // the ListView consumes the touch; the event always goes on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                // 上拉距离达到mTouchSlop, 且当前的适配器的最后一个可视的item是最后一个item, 进行数据加载
                mLastY = (int) event.getRawY();
                // Example: down at raw Y 900 and up at 700 gives 200 ≥ 150, so with the last item
                // visible the load starts.
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 是否可以加载更多, 条件是到了最底部, listview不在加载中, 且为上拉操作.
     */
    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp();
    }


    /**
     * 判断是否到了最底部
     */
    private boolean isBottom() {
        if (mListView != null && mListView.getAdapter() != null) {
            // Compares positions only: with 20 items the last visible position must be 19.
            return mListView.getLastVisiblePosition() == (mListView.getAdapter().getCount() - 1);
        }
        return false;
    }

    /**
     * 是否是上拉操作
     */
    private boolean isPullUp() {
        Log.e("ListSwipeRefreshLayout","mTouchSlop ："+ mTouchSlop+"(mYDown - mLastY) ："+(mYDown - mLastY));
        // Positive when the finger moved up; with mYDown 900 and mLastY 850 the 50 px gap is below
        // 150, so it is not a pull-up.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    /**
     * 开始加载数据
     */
    private void loadData() {
        // Set before the callback, so a listener that calls setLoading(false) synchronously ends
        // the load and the footer goes.
        setLoading(true);
        if (mOnLoadListener != null) {
            mOnLoadListener.onLoad();
        }
    }

    /**
     * 加载状态
     */
    public void setLoading(boolean loading) {
        // The footer is removed whenever any footer exists and re-added only if the list then has
        // none, so repeated calls with true never add it twice.
        isLoading = loading;
        if (mListView != null && mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mListViewFooter);
        }
        if (isLoading) {
            if (mListView != null && mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView(mListViewFooter);
            }
        } else {
            // Zeroing both makes isPullUp give 0 until the next touch, so a scroll callback right
            // after a load ends cannot reuse the old gesture.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 设置加载数据的接口
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 100毫秒内的重复回调直接忽略
        if(isFastDoubleClick(100)){
            return;
        }
        // Same gate as on touch-up; isLoading keeps the scroll and touch paths from starting two
        // loads.
        if (canLoad()) {
            loadData();
        }
    }


    public View getmListViewFooter() {
        return mListViewFooter;
    }
    /**
     * Static, so one timestamp is shared by every instance and caller.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick(long time) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A hit does not update lastClickTime, so calls at 1000, 1050 and 1100 ms pass, skip,
        // pass; a zero gap is not treated as a repeat.
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 加载更多数据的回调接口
     */
    public interface OnLoadListener {
        /**
         * Called after isLoading is set; the implementer must call setLoading(false) to remove the
         * footer and allow the next load.
         */
        void onLoad();
    }
}
