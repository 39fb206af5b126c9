/*
 * An abstract list screen that loads pages of items over HTTP into a RecyclerView, with
 * pull-to-refresh and load-more. initWidget gets the adapter from the subclass and attaches it, so
 * it must run before initData, which uses mAdapter. initData sets up the listeners and the shared
 * response handler, then starts the first refresh. Subclasses send requests in requestData using
 * mHandler and mPageNo. The handler parses each reply into result, passes it to setListData, and
 * its onFinish clears isRefreshing through onComplete.
 */
package com.rennetia.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rennetia.R;
import com.rennetia.common.result.Result;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.teacher.bean.TeacherTime;
import com.rennetia.widget.GsonUtils;
import com.rennetia.widget.RecyclerRefreshLayout;
import com.rennetia.widget.SimplexToast;
import com.rennetia.widget.TDevice;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基本列表
 */
public abstract class BaseRecyclerViewFragment<T> extends BaseFragment implements RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerViewAdapter.OnItemClickListener, BaseRecyclerViewAdapter.OnItemLongClickListener {
    protected RecyclerRefreshLayout recyclerRefreshLayout;
    protected RecyclerView mRecyclerView;
    /**
     * Set by onRefreshing and cleared by onComplete; while it is set, setListData empties the
     * adapter first, so a load-more page is appended instead.
     */
    protected boolean isRefreshing;
    /**
     * Page to request: onRefreshing resets it to 1 and onLoadMore increments it before calling
     * requestData.
     */
    protected int mPageNo;
    protected BaseRecyclerViewAdapter<T> mAdapter;
    /**
     * Single handler shared by every request; it is created in initData just before the first
     * onRefreshing call.
     */
    protected TextHttpResponseHandler mHandler;
    /**
     * Last parsed response, replaced on each successful parse.
     */
    protected Result<T> result;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycler_view;
    }
    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        this.recyclerRefreshLayout = (RecyclerRefreshLayout) mRoot.findViewById(R.id.refreshLayout);
        this.mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.recyclerView);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter comes from the subclass and also receives this fragment's click and
        // long-click callbacks.
        mAdapter = getRecyclerAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // 设置下拉刷新时的颜色值,颜色值需要定义在xml中
        this.recyclerRefreshLayout.
                setColorSchemeResources(
                        android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
    }

    @Override
    protected void initData() {
        super.initData();
        this.recyclerRefreshLayout.setSuperRefreshLayoutListener(this);
        // Starting adapter state before any reply; the handler and setListData later move it to 8
        // or 1.
        mAdapter.setState(5, false);
        // 设置下拉刷新监听器
        this.recyclerRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshing();
                // Hides the swipe spinner as soon as the request is sent, without waiting for the
                // reply.
                recyclerRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Hides the soft keyboard when the user starts dragging the list, but only if a
                // view has focus.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState
                        && getActivity() != null
                        && getActivity().getCurrentFocus() != null)
                    TDevice.hideSoftKeyboard(getActivity().getCurrentFocus());
            }
        });
        mHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Replies containing a quoted "list" key are parsed with the subclass's
                    // getType; any other reply is read as raw JSON with "code" and "data" fields.
                    if (responseString.contains("\"list\"")) {
                        result = GsonUtils.fromJson(responseString, getType());
                        // A null result or null data map sets state 1, which makes onLoadMore
                        // return early.
                        if (null != result && null != result.getData()) {
                            setListData(result);
                            onRequestSuccess(1);
                        } else {
                            mAdapter.setState(1, true);
                        }
                    } else {
                        // getString throws if "data" or "code" is missing, so the catch below
                        // passes such replies to onFailure.
                        JSONObject jsonObject = new JSONObject(responseString);
                        String data = jsonObject.getString("data");
                        String code = jsonObject.getString("code");
                        // Rows are loaded only for code "200" with a non-empty array; for example,
                        // code "200" with data "[]", or code "500", both set state 1.
                        if ("200".equals(code)) {
                            if (!"[]".equals(data)) {
                                JSONArray jsonArray = new JSONArray(data);
                                TypeToken<List<Teacher>> typeToken =
                                        new TypeToken<List<Teacher>>() {
                                        };
                                List<Teacher> list =
                                        GsonUtils.fromJson(jsonArray.toString(), typeToken.getType());
                                // Wraps the parsed list in a new Result so setListData can consume
                                // it like the other path.
                                result = new Result(null, null, null, null, "ok", list, null,
                                        null);
                                setListData(result);
                                onRequestSuccess(1);
                            } else {
                                mAdapter.setState(1, true);
                            }
                        } else {
                            mAdapter.setState(1, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseString, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onRequestError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onRequestFinish();
            }
        };
        // First load, made once mHandler exists.
        onRefreshing();
    }

    protected void onComplete() {
        recyclerRefreshLayout.onComplete();
        isRefreshing = false;
    }

    /**
     * Adds one page from resultBean to the adapter. A data map with a "list" entry is read from
     * that entry, a data map without one is parsed from its whole string form, and a null data map
     * falls back to getData1. In every branch, a page of 10 or more items sets state 8 and a
     * shorter, empty or null page sets state 1. For example, 7 rows marks the end of the list.
     */
    protected void setListData(Result<T> resultBean) {
        if (isRefreshing) {
            mAdapter.clear();
        }
        Gson gson = new GsonBuilder()
                .create();
        if (null != resultBean.getData()) {
            // The "list" entry is turned back into JSON with Gson and parsed again with a typed
            // token, which gives a typed list.
            if (resultBean.getData().containsKey("list")) {
                TypeToken<List<Teacher>> typeToken =
                        new TypeToken<List<Teacher>>() {
                        };
                @SuppressWarnings("unchecked")
                List<T> list =
                        (List<T>) GsonUtils.fromJson((gson.toJson(resultBean.getData().get("list"))),
                                typeToken.getType());
                mAdapter.addAll(list);
                if (null != list && !list.isEmpty() && list.size() >= 10) {
                    mAdapter.setState(8, true);
                } else {
                    mAdapter.setState(1, true);
                }
            } else {
                TypeToken<List<Teacher>> typeToken = new TypeToken<List<Teacher>>() {
                };
                String s=resultBean.getData().toString();
                @SuppressWarnings("unchecked")
                List<T> list =
                        (List<T>) GsonUtils.fromJson(resultBean.getData().toString(), new TypeToken<List<Map<String, TeacherTime>>>() {
                        }.getType());
                mAdapter.addAll(list);
                if (null != list && !list.isEmpty() && list.size() >= 10) {
                    mAdapter.setState(8, true);
                } else {
                    mAdapter.setState(1, true);
                }
            }

        } else {
            // No data map, so the list held by getData1 is used as it is.
            List<T> list = resultBean.getData1();
            mAdapter.addAll(list);
            if (null != list && !list.isEmpty() && list.size() >= 10) {
                mAdapter.setState(8, true);
            } else {
                mAdapter.setState(1, true);
            }
        }
    }

    /**
     * Hook called from the handler's onFinish; overriders should keep calling onComplete or
     * isRefreshing stays set.
     */
    protected void onRequestFinish() {
        onComplete();
    }

    ;

    /**
     * Empty hook; the handler always passes 1 after rows are added.
     */
    protected void onRequestSuccess(int code) {
    }

    ;

    /**
     * Default failure action, also reached from parse errors in onSuccess.
     */
    protected void onRequestError() {
        SimplexToast.show(mContext, "读取数据失败！");
    }

    ;

    public void onTabReselect() {
        // Refreshes only after initWidget has found the RecyclerView.
        if (mRecyclerView != null) {
            onRefreshing();
        }
    }

    ;

    @Override
    public void onItemClick(int position, long itemId) {

    }

    @Override
    public void onLongClick(int position, long itemId) {

    }

    /**
     * 实现下拉刷新
     */
    @Override
    public void onRefreshing() {
        // Marks a refresh so the next setListData clears old rows, then restarts at page 1 at the
        // top of the list.
        isRefreshing = true;
        mPageNo = 1;
        mRecyclerView.scrollToPosition(0);
        requestData();
    }

    /**
     * 实现加载更多
     */
    @Override
    public void onLoadMore() {
        // State 1 is set after a short, empty or failed page, so no further page is requested.
        if (1 == mAdapter.getState())
            return;
        mAdapter.setState(8, true);
        mPageNo++;
        requestData();
    }

    /**
     * Called once in initWidget; the returned adapter is kept in mAdapter.
     */
    protected abstract BaseRecyclerViewAdapter<T> getRecyclerAdapter();

    /**
     * Subclasses send the request here with mHandler; mPageNo is already set for the page wanted.
     */
    protected abstract void requestData();

    /**
     * Type that GsonUtils uses to parse replies that contain a "list" key.
     */
    protected abstract Type getType();
}
