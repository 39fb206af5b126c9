package com.rennetia.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of every fragment: inflates the layout, binds its views, reads the arguments and then runs
 * the widget and data hooks, in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected View mRoot;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept from onAttach so that initData and later callbacks have a context.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        // Runs before ButterKnife.bind, so bound fields are still null here.
        onBindViewBefore(mRoot);
        ButterKnife.bind(this, mRoot);
        // Unlike BaseActivity, arguments are read after the views are bound, and there is no way
        // to refuse them. bundle is null when no arguments were set.
        initBundle(getArguments());
        initWidget(mRoot);
        initData();
        return mRoot;
    }

    protected abstract int getLayoutId();

    protected void onBindViewBefore(View root) {
    }

    protected void initBundle(Bundle bundle) {
    }

    protected void initWidget(View root) {
    }

    protected void initData() {
    }
}
