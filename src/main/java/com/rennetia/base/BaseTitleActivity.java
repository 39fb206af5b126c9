/*
 * A base activity that places the subclass's content layout below a shared title bar.
 * onBindViewBefore inflates getContentLayoutId into the lay_content stub, and initWidget then sets
 * the bar's title, icons and click listeners from overridable hooks.
 */
package com.rennetia.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.rennetia.R;
import com.rennetia.widget.TitleBar;

public abstract class BaseTitleActivity<T> extends BaseActivity{
    @BindView(R.id.nav_title_bar)
    protected TitleBar mTitleBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_base_title;
    }

    @Override
    protected void onBindViewBefore() {
        // A ViewStub can be inflated only once, so this step must run once per activity.
        ViewStub vs = (ViewStub) findViewById(R.id.lay_content);
        vs.setLayoutResource(getContentLayoutId());
        vs.inflate();
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        return super.initBundle(bundle);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Looks the bar up again by id, so the field is set even without the annotation binding.
        mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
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

    protected abstract int getContentLayoutId();

    protected abstract int getTitleRes();

    /**
     * Default of 0 is passed to setLeftIcon; override to supply a drawable resource.
     */
    protected int getLeftIconRes() {
        return 0;
    }

    protected int getRightIconRes() {
        return 0;
    }

    /**
     * Default null listener for the right icon.
     */
    protected View.OnClickListener getRightIconClickListener() {
        return null;
    }

    protected View.OnClickListener getLeftIconClickListener() {
        // By default the left icon closes the activity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        return listener;
    }


}
