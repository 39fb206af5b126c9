/*
 * Base fragment that puts a subclass's content inside a shared layout with a TitleBar on top. The
 * outer layout comes from getLayoutId. Before views are bound, the subclass layout from
 * getContentLayoutId is inflated into a ViewStub. initWidget then sets up the title bar from the
 * overridable title, icon and click-listener hooks.
 */
package com.rennetia.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.rennetia.R;
import com.rennetia.widget.TitleBar;

/**
 * <p>
 * 实际使用时可实现以下方法:
 * {@link BaseTitleFragment#initBundle(Bundle)}
 * {@link BaseTitleFragment#initWidget(View)}
 * {@link BaseTitleFragment#initData()}
 */
public abstract class BaseTitleFragment extends BaseFragment {
    @BindView(R.id.nav_title_bar)
    TitleBar mTitleBar;

    /**
     * A ViewStub can be inflated only once, so this hook must run once for each created view;
     * getContentLayoutId must name a valid layout.
     */
    @Override
    protected void onBindViewBefore(View root) {
        super.onBindViewBefore(root);
        ViewStub stub = root.findViewById(R.id.lay_content);
        stub.setLayoutResource(getContentLayoutId());
        stub.inflate();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        // Subclasses that keep the defaults below pass 0 for both icons and null for both
        // listeners to TitleBar.
        mTitleBar.setTitle(getTitleRes());
        mTitleBar.setLeftIcon(getLeftIconRes());
        mTitleBar.setRightIcon(getRightIconRes());
        mTitleBar.setLeftIconOnClickListener(getLeftIconClickListener());
        mTitleBar.setRightIconOnClickListener(getRightIconClickListener());
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_title;
    }

    protected abstract int getContentLayoutId();

    protected abstract int getTitleRes();

    /**
     * The default 0 is passed unchanged to TitleBar.setLeftIcon; override to supply a drawable id.
     */
    protected int getLeftIconRes() {
        return 0;
    }

    protected int getRightIconRes() {
        return 0;
    }

    protected View.OnClickListener getLeftIconClickListener(){
        return null;
    }

    protected View.OnClickListener getRightIconClickListener(){
        return null;
    }
}
