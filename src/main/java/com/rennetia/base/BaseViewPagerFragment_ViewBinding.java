/*
 * Extends the title-bar binding so it also looks up the required TabLayout and ViewPager of a
 * BaseViewPagerFragment.
 */
package com.rennetia.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.rennetia.R;

public class BaseViewPagerFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private BaseViewPagerFragment target;

  public BaseViewPagerFragment_ViewBinding(BaseViewPagerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTabNav = Utils.findRequiredViewAsType(source, R.id.tab_nav, "field 'mTabNav'", TabLayout.class);
    target.mBaseViewPager = Utils.findRequiredViewAsType(source, R.id.base_viewPager, "field 'mBaseViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BaseViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabNav = null;
    target.mBaseViewPager = null;

    // Child fields are cleared first, then the parent clears the title bar. Each level holds its
    // own target, so a repeated unbind throws here before super is reached.
    super.unbind();
  }
}
