package com.rennetia.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rennetia.R;

/**
 * Title fragment whose body is a tab row over a pager; subclasses give the pager its adapter and
 * the tabs follow the adapter's page titles.
 */
public abstract class BaseViewPagerFragment extends BaseTitleFragment {
    TabLayout mTabNav;
    ViewPager mBaseViewPager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_base_viewpager;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        // Both views must be set once super.initWidget returns. Tabs are built from the adapter's
        // page titles and follow an adapter that subclasses set later.
        mTabNav.setupWithViewPager(mBaseViewPager);
    }
}
