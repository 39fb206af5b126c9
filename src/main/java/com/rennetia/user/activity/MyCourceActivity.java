/*
 * Reuses the order screen's layout under the my_course title and only swaps in
 * MyCourceViewFragment.
 */
package com.rennetia.user.activity;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity;
import com.rennetia.user.activity.fragment.MyCourceViewFragment;

/**
 * 待上课: hosts the list of upcoming classes.
 */
public class MyCourceActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_order;
    }

    @Override
    protected int getTitleRes() {
        return R.string.my_course;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected void initData() {
        super.initData();
        // The fragment goes into the same fag_conment container AllOrderActivity uses, replacing
        // whatever is already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fag_conment, new MyCourceViewFragment()).commit();
    }
}
